/*
 * Returns 0 only when the count is 1 and returns 1 for all other values, including 0.
 */
package com.telroro.i18next

internal object PluralsMHashPlurals115: Function1<Int, Int?> {
    override fun invoke(p1: Int): Int? =
        if (p1 != 1) 1 else 0
}
