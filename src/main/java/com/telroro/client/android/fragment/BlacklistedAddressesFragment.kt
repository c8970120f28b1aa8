/*
 * The blacklist screen: all behaviour comes from ListedAddressesFragment, typed to the blacklist
 * presenter and view.
 */
package com.telroro.client.android.fragment

import com.telroro.client.presenter.IBlacklistedAddressesPresenter
import com.telroro.client.view.BlacklistedAddressesView

class BlacklistedAddressesFragment : ListedAddressesFragment<IBlacklistedAddressesPresenter>(IBlacklistedAddressesPresenter::class.java), BlacklistedAddressesView {
}
