/*
 * Chooses the app-wide LoggerFactory inside a Kodein singleton, so the choice is made once, on
 * first request. It returns either the console factory or one that routes logs through the
 * injected CrashHandler, and logs which path it took.
 */
package com.telroro.client.config

import com.telroro.client.BuildInfo
import com.telroro.client.ConsoleLoggerFactory
import com.telroro.client.CrashHandler
import com.telroro.client.CrashHandlerLoggerFactory
import com.telroro.client.LoggerFactory
import com.telroro.client.platform.getPropertyOverride
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

/**
 * Read once at top-level initialization; only the exact strings "true" or "1" enable it, and any
 * other value leaves it false.
 */
val forceLoggingViaCrashHandler = getPropertyOverride("telroro.enable_crash_handler_logging")
    .let { it == "true" || it == "1" }

fun commonLoggingModule() = DI.Module("commonLogging") {
    bind<LoggerFactory>() with singleton {
        val consoleLoggerFactory = ConsoleLoggerFactory()
        val logger = consoleLoggerFactory.create("CommonLoggingModule")
        val crashHandler = instance<CrashHandler>()

        // Order matters: the forced flag beats the debug check only while the CrashHandler is
        // enabled, so a debug build with the flag on and a disabled handler still gets console
        // logging.
        when {
            forceLoggingViaCrashHandler && crashHandler.isEnabled -> {
                logger.warn { "Logging via CrashHandler forced." }
                CrashHandlerLoggerFactory(crashHandler)
            }
            instance<BuildInfo>().isDebug -> {
                logger.info { "Debug build detected. Using console logger." }
                // Fallback to a console logger when in DEBUG
                consoleLoggerFactory
            }
            // Reached only in release builds, so the CrashHandler branch below runs only when it
            // is enabled.
            !crashHandler.isEnabled -> {
                logger.warn {
                    """Release build detected but the configured CrashHandler is disabled. Console logging will be used."""
                }
                consoleLoggerFactory
            }
            else -> {
                logger.warn { "Release build detected. All logging will be done using the configured CrashHandler." }
                CrashHandlerLoggerFactory(crashHandler)
            }
        }
    }
}
