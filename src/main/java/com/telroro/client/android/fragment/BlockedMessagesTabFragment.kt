/*
 * A messages tab whose getTab tells the shared MessagesTabFragment base that it shows
 * MessagesTab.Blocked.
 */
package com.telroro.client.android.fragment

import com.telroro.client.presenter.IBlockedMessagesTabPresenter
import com.telroro.client.presenter.MessagesTab

class BlockedMessagesTabFragment : MessagesTabFragment<IBlockedMessagesTabPresenter>(IBlockedMessagesTabPresenter::class.java) {
  override fun getTab(): MessagesTab {
    return MessagesTab.Blocked
  }
}
