/*
 * Plural rule handing Plurals.getInt n > 1, so 0 and 1 match.
 */
package com.telroro.i18next

private object PluralsMHashPlurals36 : PluralRule(1, { n -> 
        Plurals.getInt(n > 1)
})
