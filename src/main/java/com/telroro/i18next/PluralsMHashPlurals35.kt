/*
 * Plural rule giving Plurals.getInt n != 1, so 0 matches 2.
 */
package com.telroro.i18next

private object PluralsMHashPlurals35 : PluralRule(1, { n -> Plurals.getInt(n != 1) })
