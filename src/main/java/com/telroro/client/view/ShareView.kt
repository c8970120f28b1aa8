/*
 * Declares sharing a URL or moving to a share email with a given body.
 */
package com.telroro.client.view

interface ShareView : View {

    fun showShareScreen(url: String)

    fun navigateToSendShareEmailView(body: String)
}
