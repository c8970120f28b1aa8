/*
 * Creates a ConsoleLogger for each requested name.
 */
package com.telroro.client

class ConsoleLoggerFactory : LoggerFactory {

    override fun create(name: String): Logger {
        return ConsoleLogger(name)
    }
}
