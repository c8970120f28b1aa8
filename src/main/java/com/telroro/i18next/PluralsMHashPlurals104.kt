/*
 * Returns 0 only for a count of 1 and 1 for every other count, including 0.
 */
package com.telroro.i18next

internal object PluralsMHashPlurals104: Function1<Int, Int?> {
    override fun invoke(p1: Int): Int? =
        if (p1 != 1) 1 else 0
}
