/*
 * Reuses the listed-addresses contract unchanged under its own type, so this screen can be told
 * apart from others by type.
 */
package com.telroro.client.view

interface BlacklistedAddressesView : ListedAddressesView
