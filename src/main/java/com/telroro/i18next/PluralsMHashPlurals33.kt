/*
 * Plural rule passing Plurals.getInt whether the count is not 1.
 */
package com.telroro.i18next

private object PluralsMHashPlurals33 : PluralRule(1, { n -> Plurals.getInt(n != 1) })
