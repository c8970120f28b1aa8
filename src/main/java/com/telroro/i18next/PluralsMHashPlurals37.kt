/*
 * Plural rule giving Plurals.getInt whether n differs from exactly 1.
 */
package com.telroro.i18next

private object PluralsMHashPlurals37 : PluralRule(1, { n -> 
        Plurals.getInt(n != 1)
})
