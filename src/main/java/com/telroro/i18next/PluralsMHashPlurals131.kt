/*
 * Plural rule that hands Plurals.getInt whether count n differs from 1.
 */
package com.telroro.i18next

private object PluralsMHashPlurals131 : PluralRule(1, { n -> Plurals.getInt(n != 1) })
