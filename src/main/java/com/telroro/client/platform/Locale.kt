/*
 * Wraps java.util.Locale and exposes the current, preferred, supported and all available locales;
 * current and supported are read once from string resources through getStringByName and then
 * cached.
 */
package com.telroro.client.platform

import androidx.core.os.LocaleListCompat

class Locale(private val javaLocale: java.util.Locale) {
    val language: String
        get() = javaLocale.language

    val country: String?
        get() = javaLocale.country

    val languageTag: String
        get() = javaLocale.toLanguageTag()

    override fun toString(): String = javaLocale.toString()

    companion object {
        private val supportedLocales by lazy {
            // A comma-separated value such as "en,fr" yields one Locale per entry; lazy caching
            // means later resource changes are not picked up.
            getStringByName("android.supported_languages")
                .split(',')
                .map { java.util.Locale(it).let(::Locale) }
        }

        private val currentLocale by lazy {
            Locale(java.util.Locale(getStringByName("android.current_language"), java.util.Locale.getDefault().country ?: ""))
        }

        val current: Locale
            get() = currentLocale

        val preferred: List<Locale>
            get() = LocaleListCompat.getDefault().toList().map(::Locale)

        val supported: List<Locale>
            get() = supportedLocales

        val all: List<Locale>
            get() = java.util.Locale.getAvailableLocales().map { Locale(it) }
    }
}
