/*
 * Plural rule with a constant selector: any count n yields 0.
 */
package com.telroro.i18next

private object PluralsMHashPlurals15 : PluralRule(1, { n -> 0 })
