/*
 * Sets up the generic listed-addresses presenter for the blacklist: adding an entry calls
 * directoryRepository.blacklist, removing one calls deblacklist, and the current entries are read
 * from User.blacklistedSenders.
 */
package com.telroro.client.presenter.impl

import com.telroro.client.LoggerFactory
import com.telroro.client.Strings
import com.telroro.client.model.User
import com.telroro.client.presenter.IBlacklistedAddressesPresenter
import com.telroro.client.repository.DirectoryRepository
import com.telroro.client.view.BlacklistedAddressesView

class BlacklistedAddressesPresenter internal constructor(
    loggerFactory: LoggerFactory,
    view: BlacklistedAddressesView,
    strings: Strings,
    directoryRepository: DirectoryRepository,
) : IBlacklistedAddressesPresenter, ListedAddressesPresenter(
    loggerFactory,
    view,
    strings,
    directoryRepository,
    directoryRepository::blacklist,
    directoryRepository::deblacklist,
    User::blacklistedSenders
)
