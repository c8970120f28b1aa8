/*
 * Plural rule giving Plurals.getInt whether n > 1, so 0 and 1 match.
 */
package com.telroro.i18next

private object PluralsMHashPlurals2 : PluralRule(1, { n -> Plurals.getInt(n > 1) })
