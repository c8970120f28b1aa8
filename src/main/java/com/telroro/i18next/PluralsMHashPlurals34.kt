/*
 * Plural rule that returns 0 whatever count n it receives.
 */
package com.telroro.i18next

private object PluralsMHashPlurals34 : PluralRule(1, { n -> 
        0
})
