/*
 * Takes the index from the last digit and the last two digits: 31 gives 0, 42 gives 1, and 111
 * gives 2.
 */
package com.telroro.i18next

internal object PluralsMHashPlurals125: Function1<Int, Int?> {
    override fun invoke(p1: Int): Int? =
        when {
            (p1 % 10)==1 && ((p1 % 100)!=11) -> 0
            ((2 <= (p1 % 10))&&((p1 % 10) <= 4))&&(((p1 % 100) < 10)||((p1 % 100) >= 20)) -> 1
            else -> 2
        }
}
