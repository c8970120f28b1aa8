/*
 * Handle to a pending OAuth 2 request, which the caller disposes of when done.
 */
package com.telroro.client.oauth2

interface Oauth2Operation {
    fun dispose()
}
