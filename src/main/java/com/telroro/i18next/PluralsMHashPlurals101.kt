/*
 * Maps a count to index 0, 1 or 2: a count of 1 gives 0, while 0 or 115 give 1 and 20 gives 2.
 */
package com.telroro.i18next

internal object PluralsMHashPlurals101: Function1<Int, Int?> {
    override fun invoke(p1: Int): Int? =
        when {
            p1 == 1 -> 0
            (p1 == 0)||((p1 % 100) in 1..19) -> 1
            else -> 2
        }
}
