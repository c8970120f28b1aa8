/*
 * Runs the presenter's OAuth2 provider lookup for the account's stored email, with no OAuth2
 * state, as a callable suspend object.
 */
package com.telroro.client.presenter.impl

import com.telroro.client.repository.DirectoryRepository
import com.telroro.client.view.AbstractAccountView

internal class InitProviderIdLookup<V : AbstractAccountView>(private val presenter: AbstractAccountPresenter<V>) {
  /**
   * The !! throws NullPointerException if the account has no email yet.
   */
  suspend operator fun invoke() =
    presenter.findOauth2Provider(presenter.account.email!!, DirectoryRepository.Oauth2State.NoState)
}
