/*
 * Uses only the last two digits: 1 gives 1, 2 gives 2, 3 or 4 give 3, and all else gives 0, so 101
 * gives 1.
 */
package com.telroro.i18next

internal object PluralsMHashPlurals108: Function1<Int, Int?> {
    override fun invoke(p1: Int): Int? =
        when (p1 % 100) {
            1 -> 1
            2 -> 2
            3, 4 -> 3
            else -> 0
        }
}
