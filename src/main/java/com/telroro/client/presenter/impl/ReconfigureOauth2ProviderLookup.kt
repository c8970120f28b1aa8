/*
 * Wraps the presenter's OAuth2 provider lookup for one fixed address as a suspend object, always
 * passing NoState, unlike NextReconfigureModeForAddressLookup, which takes a caller-given state.
 */
package com.telroro.client.presenter.impl

import com.telroro.client.repository.DirectoryRepository
import com.telroro.client.view.AbstractAccountView

internal class ReconfigureOauth2ProviderLookup<V : AbstractAccountView>(
  private val presenter: AbstractAccountPresenter<V>, private val email: String,
) {
  suspend operator fun invoke() =
    presenter.findOauth2Provider(email, DirectoryRepository.Oauth2State.NoState)
}
