/*
 * Declares a screen that shows a refresh indicator and a plain list of address strings.
 */
package com.telroro.client.view

interface ListedAddressesView : View {
    fun showRefreshing()
    fun hideRefreshing()
    fun setAddresses(addresses: List<String>)
}
