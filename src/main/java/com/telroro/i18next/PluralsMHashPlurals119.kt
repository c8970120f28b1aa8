/*
 * Always returns index 0 regardless of the count, and never returns null.
 */
package com.telroro.i18next

internal object PluralsMHashPlurals119: Function1<Int, Int?> {
    override fun invoke(p1: Int): Int? =
        0
}
