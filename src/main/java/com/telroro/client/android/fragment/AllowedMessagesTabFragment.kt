/*
 * A messages tab whose getTab tells the shared MessagesTabFragment base that it shows
 * MessagesTab.Allowed.
 */
package com.telroro.client.android.fragment

import com.telroro.client.presenter.IAllowedMessagesTabPresenter
import com.telroro.client.presenter.MessagesTab

class AllowedMessagesTabFragment : MessagesTabFragment<IAllowedMessagesTabPresenter>(IAllowedMessagesTabPresenter::class.java) {
  override fun getTab(): MessagesTab {
    return MessagesTab.Allowed
  }
}
