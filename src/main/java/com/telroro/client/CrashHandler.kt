/*
 * Abstracts a crash-reporting backend that receives log lines, exceptions and a user id.
 */
package com.telroro.client

public interface CrashHandler {
    public val isEnabled: Boolean

    public fun log(message: String)
    public fun recordException(t: Throwable)
    public fun setUserDetails(userId: Long)
}
