/*
 * Returns 0 when the count equals 1 and returns 1 for all other counts, including 0.
 */
package com.telroro.i18next

internal object PluralsMHashPlurals110: Function1<Int, Int?> {
    override fun invoke(p1: Int): Int? =
        if (p1 != 1) 1 else 0
}
