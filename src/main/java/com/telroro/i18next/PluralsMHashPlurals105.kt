/*
 * A count of 1 gives index 0, and every other count, including 0 and negatives, gives 1.
 */
package com.telroro.i18next

internal object PluralsMHashPlurals105: Function1<Int, Int?> {
    override fun invoke(p1: Int): Int? =
        if (p1 != 1) 1 else 0
}
