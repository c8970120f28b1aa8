/*
 * Ignores the count and returns index 0 every time, never null.
 */
package com.telroro.i18next

internal object PluralsMHashPlurals11: Function1<Int, Int?> {
    override fun invoke(p1: Int): Int? =
        0
}
