/*
 * Plural rule that always returns 0, so one form serves every count.
 */
package com.telroro.i18next

private object PluralsMHashPlurals16 : PluralRule(1, { n -> 
        0
})
