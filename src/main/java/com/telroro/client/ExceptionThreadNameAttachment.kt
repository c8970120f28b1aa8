package com.telroro.client

/**
 * Throwable attachment containing the name of a thread.
 */
internal class ExceptionThreadNameAttachment(val threadName: String) :
    Throwable(
        ""
    )
