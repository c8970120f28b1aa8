/*
 * Wires internationalisation into Kodein: one shared I18Next, configured from build info and a
 * named logger, plus a Strings singleton built by StringsImpl from an injected dependency.
 */
package com.telroro.client.config

import com.telroro.client.BuildInfo
import com.telroro.client.LoggerFactory
import com.telroro.client.Strings
import com.telroro.client.StringsImpl
import com.telroro.client.Translations
import com.telroro.i18next.I18Next
import com.telroro.i18next.LogMode

import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

fun commonI18nModule() = DI.Module("i18n") {
  // Singleton, so the first request builds it and later requests reuse the same configured
  // instance.
  bind<I18Next>() with singleton {
    val info: BuildInfo = instance()
    val factory: LoggerFactory = instance()

    I18Next {
      val logger = factory.create("i18n")
      debugMode = info.isDebug
      fallbackLanguage = "en"
      // Log modes other than VERBOSE, WARNING and ERROR are dropped silently.
      log = { mode, msg ->
        when (mode) {
          LogMode.VERBOSE -> logger.debug(msg)
          LogMode.WARNING -> logger.warn(msg)
          LogMode.ERROR -> logger.error(msg)
          else -> {
          }
        }
      }
      defaultNamespace = "common"
      backends.add(Translations)
    }
  }

  bind<Strings>() with singleton { StringsImpl(instance()) }
}
