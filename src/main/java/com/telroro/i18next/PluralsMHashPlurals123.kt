/*
 * Returns index 0 for any count and never returns null.
 */
package com.telroro.i18next

internal object PluralsMHashPlurals123: Function1<Int, Int?> {
    override fun invoke(p1: Int): Int? =
        0
}
