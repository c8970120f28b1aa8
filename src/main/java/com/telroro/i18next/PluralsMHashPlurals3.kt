/*
 * Plural rule passing Plurals.getInt n > 1, grouping 0 with 1.
 */
package com.telroro.i18next

private object PluralsMHashPlurals3 : PluralRule(1, { n -> Plurals.getInt(n > 1) })
