/*
 * Plural rule passing Plurals.getInt whether n differs from exactly one.
 */
package com.telroro.i18next

private object PluralsMHashPlurals28 : PluralRule(1, { n -> 
        Plurals.getInt(n != 1)
})
