/*
 * Builds, only when invoked, a message naming the protected path and the api's
 * lastProtectedAccessTime. The path is fixed at construction, and the access time is read at call
 * time.
 */
package com.telroro.client.repository.api

internal class PreemptiveLoginRequiredMessage(
    private val path: String,
    private val api: com.telroro.client.repository.api.KtorApi
) : () -> Any {
    override fun invoke(): Any {
        // lastProtectedAccessTime is read when invoked, not at construction; 1800 seconds equals
        // estimatedBackendSessionTimeoutMillis (1800 * 1000 ms).
        return "Access to protected path '$path' is likely to require a reauthentication since last protected access was more than 1800 seconds ago. Faking a LoginRequired response to trigger a new authentication preemptively. lastProtectedAccessTime=${api.lastProtectedAccessTime.get()}"
    }
}
