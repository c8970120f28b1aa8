/*
 * Plural rule whose selector returns 0 for every count, ignoring n.
 */
package com.telroro.i18next

private object PluralsMHashPlurals132 : PluralRule(1, { n -> 0 })
