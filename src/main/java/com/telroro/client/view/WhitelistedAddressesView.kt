/*
 * A marker type for whitelisted-address screens that adds nothing to the ListedAddressesView
 * contract it extends.
 */
package com.telroro.client.view

interface WhitelistedAddressesView : ListedAddressesView
