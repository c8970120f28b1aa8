/*
 * Counts greater than 1 give index 1, and 0, 1 or negative counts give 0.
 */
package com.telroro.i18next

internal object PluralsMHashPlurals120: Function1<Int, Int?> {
    override fun invoke(p1: Int): Int? =
        if (p1 > 1) 1 else 0
}
