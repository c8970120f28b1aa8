/*
 * Returns 1 only for counts above 1, so 0, 1 and negative counts all give 0.
 */
package com.telroro.i18next

internal object PluralsMHashPlurals118: Function1<Int, Int?> {
    override fun invoke(p1: Int): Int? =
        if (p1 > 1) 1 else 0
}
