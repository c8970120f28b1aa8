/*
 * Keeps a sorted local copy of one set of addresses taken from the user record and sends filtered
 * copies of it to the view. Subclasses supply listOp and delistOp, which change the list on the
 * backend and return the updated User, and allOp, which picks the address set out of a User. Add,
 * edit, remove and refresh all end in update, which re-sorts the list and reapplies the current
 * search.
 */
package com.telroro.client.presenter.impl

import com.telroro.client.LoggerFactory
import com.telroro.client.Strings
import com.telroro.client.isValidEmail
import com.telroro.client.model.User
import com.telroro.client.presenter.IListedAddressesPresenter
import com.telroro.client.repository.DirectoryRepository
import com.telroro.client.repository.api.ApiRequestFailure
import com.telroro.client.view.ListedAddressesView

abstract class ListedAddressesPresenter(
        loggerFactory: LoggerFactory,
        view: ListedAddressesView,
        strings: Strings,
        directoryRepository: DirectoryRepository,
        private val listOp: suspend (address: String) -> User,
        private val delistOp: suspend (address: String) -> User,
        private val allOp: (User) -> Set<String>
) : Presenter<ListedAddressesView>(loggerFactory, view, strings, directoryRepository), IListedAddressesPresenter {

    /**
     * Holds the addresses in ascending order, set only by update; filtering keeps that order.
     */
    private var addresses: List<String> = listOf()
    /**
     * Holds the last search text after trimming and lowercasing; an empty value means no filter.
     */
    private var query = ""

    override fun onResume() {
        super.onResume()
        doLaunch {
            refreshAsync(false)
        }
    }

    override fun onAddAddressAction(address: String) {
        doLaunch {
            onAddAddressActionAsync(address)
        }
    }

    suspend fun onAddAddressActionAsync(address: String) {
        try {
            // Only ApiRequestFailure is caught here; any other exception leaves this method.
            update(callBackend { listOp(address) })
            view!!.showSuccessMessage(strings.listedAddressAddSuccess(address))
        } catch (e: ApiRequestFailure) {
            view?.showErrorMessage(strings.listedAddressAddFailed(address))
        }
    }

    override fun onUpdateAddressAction(address: String, newAddress: String) {
        doLaunch {
            onUpdateAddressActionAsync(address, newAddress)
        }
    }

    suspend fun onUpdateAddressActionAsync(address: String, newAddress: String) {
        try {
            // The new address is listed before the old one is delisted, so if listing fails the
            // old entry stays; the User returned by delistOp is the block's value and feeds
            // update.
            update(callBackend {
                listOp(newAddress)
                delistOp(address)
            })
            view!!.showSuccessMessage(strings.listedAddressUpdateSuccess(newAddress))
        } catch (e: ApiRequestFailure) {
            view?.showErrorMessage(strings.listedAddressUpdateFailed(address))
        }
    }

    override fun onRemoveAddressAction(address: String) {
        doLaunch {
            onRemoveAddressActionAsync(address)
        }
    }

    suspend fun onRemoveAddressActionAsync(address: String) {
        try {
            update(callBackend { delistOp(address) })
            view!!.showSuccessMessage(strings.listedAddressRemoveSuccess(address))
        } catch (e: ApiRequestFailure) {
            view?.showErrorMessage(strings.listedAddressRemoveFailed(address))
        }
    }

    // Wildcard entries are checked as e-mail addresses with a placeholder local part.
    override fun isValidAddress(address: String): Boolean {
        val prefix = "wildcard@"
        return when {
            address.startsWith("*@") ->
                (prefix + address.substring(2)).isValidEmail()
            address.startsWith("*") ->
                (prefix + "s" + address.substring(1)).isValidEmail()
            else ->
                address.isValidEmail()
        }
    }

    private fun update(user: User) {
        // The set has no duplicates, and sorting gives a stable display order.
        addresses = allOp(user).toList().sorted()
        // Reapplies the current filter so the new list shows under the same search.
        onSearchAction(query)
    }

    override fun onRefreshAction() {
        doLaunch {
            onRefreshActionAsync()
        }
    }

    private suspend fun onRefreshActionAsync() {
        view!!.showRefreshing()
        try {
            refreshAsync(true)
        } finally {
            view!!.hideRefreshing()
        }
    }

    private suspend fun refreshAsync(force: Boolean) {
        doLaunch {
            // Clears the search first, so after a refresh update shows the full list.
            query = ""
            // onResume passes false and the explicit refresh passes true, which is handed straight
            // to info.
            val info = callBackend { directoryRepository.info(force) }
            update(info.user!!)
        }
    }

    override fun onSearchAction(searchQuery: String) {
        query = searchQuery.trim().lowercase()
        val results = when {
            query.isEmpty() -> addresses
            else -> addresses.filter { (it.lowercase()).contains(query) }.toList()
        }
        view!!.setAddresses(results)
    }
}
