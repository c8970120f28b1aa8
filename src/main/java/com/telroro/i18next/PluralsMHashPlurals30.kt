/*
 * Plural rule giving Plurals.getInt whether n differs from 1.
 */
package com.telroro.i18next

private object PluralsMHashPlurals30 : PluralRule(1, { n -> Plurals.getInt(n != 1) })
