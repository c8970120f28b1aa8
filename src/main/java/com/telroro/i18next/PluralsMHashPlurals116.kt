/*
 * Index 0 is returned for a count of 1 and index 1 for any other count, including 0.
 */
package com.telroro.i18next

internal object PluralsMHashPlurals116: Function1<Int, Int?> {
    override fun invoke(p1: Int): Int? =
        if (p1 != 1) 1 else 0
}
