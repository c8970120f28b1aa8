/*
 * Plural rule giving Plurals.getInt whether count n is not 1.
 */
package com.telroro.i18next

private object PluralsMHashPlurals4 : PluralRule(1, { n -> 
        Plurals.getInt(n != 1)
})
