/*
 * Creates one CrashHandlerLogger per name, and all of them share the given CrashHandler.
 */
package com.telroro.client

public class CrashHandlerLoggerFactory(
    private val crashHandler: CrashHandler,
) : LoggerFactory {
    override fun create(name: String): Logger = CrashHandlerLogger(name, crashHandler)
}
