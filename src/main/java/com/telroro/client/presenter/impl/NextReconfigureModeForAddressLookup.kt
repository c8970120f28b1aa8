/*
 * Looks up an email's mail-server provider and its OAuth2 provider id side by side through the
 * presenter, and returns both as one pair. The given OAuth2 state reaches only the OAuth2 lookup;
 * the provider lookup uses just the email.
 */
package com.telroro.client.presenter.impl

import com.telroro.client.csAsync
import com.telroro.client.model.EmailProvider
import com.telroro.client.oauth2.Oauth2Client
import com.telroro.client.repository.DirectoryRepository
import com.telroro.client.view.AbstractAccountView

internal class NextReconfigureModeForAddressLookup<V : AbstractAccountView>(
  private val presenter: AbstractAccountPresenter<V>,
  private val email: String,
  private val state: DirectoryRepository.Oauth2State,
) {
  suspend operator fun invoke(): Pair<EmailProvider?, Oauth2Client.ProviderId?> {
    // Both lookups run concurrently; the results are awaited in order.
    val emailProvider = presenter.csAsync { presenter.findEmailProvider(email) }
    val providerId = presenter.csAsync { presenter.findOauth2Provider(email, state) }

    // The pair holds the email provider first and the OAuth2 provider id second, and either may be
    // null.
    return Pair(emailProvider.await(), providerId.await())
  }
}
