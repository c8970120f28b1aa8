/*
 * Plural rule passing Plurals.getInt n != 1, so only 1 differs.
 */
package com.telroro.i18next

private object PluralsMHashPlurals39 : PluralRule(1, { n -> 
        Plurals.getInt(n != 1)
})
