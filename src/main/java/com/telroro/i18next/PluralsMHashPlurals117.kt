/*
 * Maps a count of 1 to index 0 and every other count, including 0, to index 1.
 */
package com.telroro.i18next

internal object PluralsMHashPlurals117: Function1<Int, Int?> {
    override fun invoke(p1: Int): Int? =
        if (p1 != 1) 1 else 0
}
