/*
 * Returns 0 for a count of 1, 1 for counts 2 through 4, and 2 for all others, such as 0 or 5.
 */
package com.telroro.i18next

internal object PluralsMHashPlurals107: Function1<Int, Int?> {
    override fun invoke(p1: Int): Int? =
        when {
            p1 == 1 -> 0
            (2 <= p1)&&(p1 <= 4) -> 1
            else -> 2
        }
}
