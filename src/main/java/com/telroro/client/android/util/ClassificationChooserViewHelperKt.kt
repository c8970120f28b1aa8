/*
 * Extension helpers that set a view's layout height and measure the height a view wants at its
 * parent's current width.
 */
@file:JvmName("ClassificationChooserViewHelperKt")

package com.telroro.client.android.util

import android.view.View
import android.view.ViewGroup

fun View.setHeight(height: Int) {
    layoutParams = layoutParams.apply { this.height = height }
}

fun View.getDesiredHeight(): Int {
    measure(
        View.MeasureSpec.makeMeasureSpec((parent as View).width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST)
    )
    return measuredHeight
}
