/*
 * Wraps the presenter's email-provider lookup for one fixed address as a suspend object, so each
 * call repeats the lookup.
 */
package com.telroro.client.presenter.impl

import com.telroro.client.view.AbstractAccountView

internal class ReconfigureEmailProviderLookup<V : AbstractAccountView>(
  private val presenter: AbstractAccountPresenter<V>, private val email: String,
) {
  suspend operator fun invoke() = presenter.findEmailProvider(email)
}
