/*
 * Plural rule handing Plurals.getInt n != 1, so only one stands apart.
 */
package com.telroro.i18next

private object PluralsMHashPlurals31 : PluralRule(1, { n -> Plurals.getInt(n != 1) })
