/*
 * Index 1 is returned only for counts above 1, so a count of 0 or 1 returns 0.
 */
package com.telroro.i18next

internal object PluralsMHashPlurals127: Function1<Int, Int?> {
    override fun invoke(p1: Int): Int? =
        if (p1 > 1) 1 else 0
}
