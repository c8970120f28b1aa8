/*
 * Plural rule giving Plurals.getInt the check n != 1 per count.
 */
package com.telroro.i18next

private object PluralsMHashPlurals29 : PluralRule(1, { n -> Plurals.getInt(n != 1) })
