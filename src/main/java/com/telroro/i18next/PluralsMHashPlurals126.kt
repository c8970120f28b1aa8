/*
 * Returns 0 for a count of exactly 1 and returns 1 for every other count, zero included.
 */
package com.telroro.i18next

internal object PluralsMHashPlurals126: Function1<Int, Int?> {
    override fun invoke(p1: Int): Int? =
        if (p1 != 1) 1 else 0
}
