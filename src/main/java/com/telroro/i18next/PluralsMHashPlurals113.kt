/*
 * Returns index 0 whatever the count is, and never returns null.
 */
package com.telroro.i18next

internal object PluralsMHashPlurals113: Function1<Int, Int?> {
    override fun invoke(p1: Int): Int? =
        0
}
