/*
 * Gives 1 when the count exceeds 1 and gives 0 otherwise, so 0 and 1 both give 0.
 */
package com.telroro.i18next

internal object PluralsMHashPlurals122: Function1<Int, Int?> {
    override fun invoke(p1: Int): Int? =
        if (p1 > 1) 1 else 0
}
