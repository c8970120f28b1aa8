/*
 * Screen for whitelisted addresses, reusing ListedAddressesFragment with the
 * IWhitelistedAddressesPresenter interface.
 */
package com.telroro.client.android.fragment

import com.telroro.client.presenter.IWhitelistedAddressesPresenter
import com.telroro.client.view.WhitelistedAddressesView

class WhitelistedAddressesFragment : ListedAddressesFragment<IWhitelistedAddressesPresenter>(IWhitelistedAddressesPresenter::class.java), WhitelistedAddressesView {
}
