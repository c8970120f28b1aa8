/*
 * Plural rule handing Plurals.getInt the check n != 1 for counts.
 */
package com.telroro.i18next

private object PluralsMHashPlurals40 : PluralRule(1, { n -> 
        Plurals.getInt(n != 1)
})
