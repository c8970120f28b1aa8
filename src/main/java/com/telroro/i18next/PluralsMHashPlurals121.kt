/*
 * Only 1 maps to index 0, and all other counts, including 0, map to index 1.
 */
package com.telroro.i18next

internal object PluralsMHashPlurals121: Function1<Int, Int?> {
    override fun invoke(p1: Int): Int? =
        if (p1 != 1) 1 else 0
}
