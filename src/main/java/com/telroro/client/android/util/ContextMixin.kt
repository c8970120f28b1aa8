/*
 * Converts dp to pixels using the implementing component's screen density.
 */
package com.telroro.client.android.util

interface ContextMixin {
    fun getDp(dp: Int): Int {
        return (dp * (getContext(this).resources.displayMetrics.densityDpi / 160.0)).toInt()
    }
}
