/*
 * Plural rule passing Plurals.getInt whether n exceeds 1, so 0 and 1 match.
 */
package com.telroro.i18next

private object PluralsMHashPlurals17 : PluralRule(1, { n -> Plurals.getInt(n > 1) })
