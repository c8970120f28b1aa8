/*
 * Shows a share link built from the stored credentials' auth each time the screen resumes. When
 * the share screen reports a result URL, its message query parameter is read, and only a non-empty
 * one opens the email view.
 */
package com.telroro.client.presenter.impl

import com.telroro.client.LoggerFactory
import com.telroro.client.Strings
import com.telroro.client.Urls
import com.telroro.client.presenter.ISharePresenter
import com.telroro.client.repository.DirectoryRepository
import com.telroro.client.repository.LocalSettingsRepository
import com.telroro.client.view.ShareView
import io.ktor.http.Url

class SharePresenter(
    loggerFactory: LoggerFactory,
    view: ShareView,
    strings: Strings,
    directoryRepository: DirectoryRepository,
    private val localSettingsRepository: LocalSettingsRepository
)
    : Presenter<ShareView>(loggerFactory, view, strings, directoryRepository), ISharePresenter {

    override fun onResume() {
        super.onResume()

        // Credentials and their auth must already be stored; a null in either throws
        // NullPointerException.
        val credentials = localSettingsRepository.credentials!!
        val auth = credentials.auth!!
        val shareUrl = Urls.shareUrl(auth)
        view!!.showShareScreen(shareUrl)
    }

    override fun onShareAction(shareResultUrl: String) {
        // A result URL ending in ?message=hello yields hello; a missing parameter becomes an empty
        // string, so nothing happens.
        val message = Url(shareResultUrl).parameters["message"] ?: ""
        if (message.isNotEmpty()) {
            view!!.navigateToSendShareEmailView(message)
        }
    }

}
