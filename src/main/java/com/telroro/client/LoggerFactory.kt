package com.telroro.client

/**
 * Strategy how loggers are created.
 */
interface LoggerFactory {
    /**
     * Called with the name that the returned Logger reports.
     */
    fun create(name: String): Logger
}
