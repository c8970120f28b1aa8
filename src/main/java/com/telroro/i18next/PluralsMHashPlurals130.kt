/*
 * Returns index 0 no matter the count and never returns null.
 */
package com.telroro.i18next

internal object PluralsMHashPlurals130: Function1<Int, Int?> {
    override fun invoke(p1: Int): Int? =
        0
}
