/*
 * Plural rule with a constant selector returning 0 for any n.
 */
package com.telroro.i18next

private object PluralsMHashPlurals26 : PluralRule(1, { n -> 
        0
})
