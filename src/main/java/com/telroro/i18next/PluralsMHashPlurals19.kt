/*
 * Plural rule giving Plurals.getInt the result of n != 1, so only 1 differs.
 */
package com.telroro.i18next

private object PluralsMHashPlurals19 : PluralRule(1, { n -> Plurals.getInt(n != 1) })
