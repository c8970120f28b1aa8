/*
 * Deferred log-message function that builds the stored protected-access-time text only when
 * invoked.
 */
package com.telroro.client.repository.api

import com.telroro.client.platform.Date

class LastProtectedAccessTimeMessage(
    private val date: Date
) : () -> Any {
    override fun invoke(): Any {
        return "Storing new lastProtectedAccessTime $date"
    }
}
