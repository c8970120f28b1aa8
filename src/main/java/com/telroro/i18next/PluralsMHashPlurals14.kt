/*
 * Plural rule passing Plurals.getInt the check n != 1, so 0 and 2 match.
 */
package com.telroro.i18next

private object PluralsMHashPlurals14 : PluralRule(1, { n -> Plurals.getInt(n != 1) })
