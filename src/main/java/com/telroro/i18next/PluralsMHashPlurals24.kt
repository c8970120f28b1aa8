/*
 * Plural rule passing Plurals.getInt the check n != 1 for each count.
 */
package com.telroro.i18next

private object PluralsMHashPlurals24 : PluralRule(1, { n -> Plurals.getInt(n != 1) })
