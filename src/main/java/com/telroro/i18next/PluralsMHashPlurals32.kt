/*
 * Plural rule giving Plurals.getInt the check n != 1 for counts.
 */
package com.telroro.i18next

private object PluralsMHashPlurals32 : PluralRule(1, { n -> 
        Plurals.getInt(n != 1)
})
