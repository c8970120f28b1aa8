/*
 * Derives index 0, 1 or 2 from the final digits: 101 gives 0, 22 gives 1, and 0 or 14 give 2.
 */
package com.telroro.i18next

internal object PluralsMHashPlurals13: Function1<Int, Int?> {
    override fun invoke(p1: Int): Int? =
        when {
            (p1 % 10)==1 && ((p1 % 100)!=11) -> 0
            ((2 <= (p1 % 10))&&((p1 % 10) <= 4))&&(((p1 % 100) < 10)||((p1 % 100) >= 20)) -> 1
            else -> 2
        }
}
