/*
 * Only a count of 1 yields index 0, and every other count yields 1, including 0.
 */
package com.telroro.i18next

internal object PluralsMHashPlurals109: Function1<Int, Int?> {
    override fun invoke(p1: Int): Int? =
        if (p1 != 1) 1 else 0
}
