/*
 * Search, add, update, remove and refresh for a list of addresses, with isValidAddress letting
 * callers check input first.
 */
package com.telroro.client.presenter

interface IListedAddressesPresenter : IPresenter {
    fun onSearchAction(searchQuery: String)
    fun onAddAddressAction(address: String)
    fun onUpdateAddressAction(address: String, newAddress: String)
    fun onRemoveAddressAction(address: String)
    fun onRefreshAction()

    fun isValidAddress(address: String): Boolean
}
