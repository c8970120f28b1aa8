/*
 * Plural rule giving Plurals.getInt n != 1, so 0 and 5 match.
 */
package com.telroro.i18next

private object PluralsMHashPlurals27 : PluralRule(1, { n -> 
        Plurals.getInt(n != 1)
})
