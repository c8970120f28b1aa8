/*
 * Sends 0 for exactly 1, 1 for 2–4, otherwise 2, so 0 and 5 give 2.
 */
package com.telroro.i18next

private object PluralsMHashPlurals21 : PluralRule(1, { n -> Plurals.getInt(if (n == 1) 0 else if (n in 2..4) 1 else 2) })
