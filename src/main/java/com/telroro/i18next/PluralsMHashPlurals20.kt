/*
 * Plural rule whose selector ignores n and always yields 0.
 */
package com.telroro.i18next

private object PluralsMHashPlurals20 : PluralRule(1, { n -> 0 })
