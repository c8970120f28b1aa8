/*
 * Counts of 2 or more give index 1, while 0 and 1 give index 0.
 */
package com.telroro.i18next

internal object PluralsMHashPlurals129: Function1<Int, Int?> {
    override fun invoke(p1: Int): Int? =
        if (p1 > 1) 1 else 0
}
