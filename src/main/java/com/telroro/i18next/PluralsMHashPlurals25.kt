/*
 * Plural rule handing Plurals.getInt whether the count is anything but 1.
 */
package com.telroro.i18next

private object PluralsMHashPlurals25 : PluralRule(1, { n -> Plurals.getInt(n != 1) })
