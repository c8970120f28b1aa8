/*
 * Maps every count to index 0, so the count never changes the result.
 */
package com.telroro.i18next

internal object PluralsMHashPlurals124: Function1<Int, Int?> {
    override fun invoke(p1: Int): Int? =
        0
}
