/*
 * Builds the whitelist screen by configuring ListedAddressesPresenter, which holds all of its
 * behaviour. It passes the repository's whitelist and dewhitelist functions and
 * User::whitelistedSenders as function references.
 */
package com.telroro.client.presenter.impl

import com.telroro.client.LoggerFactory
import com.telroro.client.Strings
import com.telroro.client.model.User
import com.telroro.client.presenter.IWhitelistedAddressesPresenter
import com.telroro.client.repository.DirectoryRepository
import com.telroro.client.view.WhitelistedAddressesView

class WhitelistedAddressesPresenter(
    loggerFactory: LoggerFactory,
    view: WhitelistedAddressesView,
    strings: Strings,
    directoryRepository: DirectoryRepository
): ListedAddressesPresenter(
    loggerFactory = loggerFactory,
    view,
    strings,
    directoryRepository,
    directoryRepository::whitelist,
    directoryRepository::dewhitelist,
    User::whitelistedSenders,
), IWhitelistedAddressesPresenter
