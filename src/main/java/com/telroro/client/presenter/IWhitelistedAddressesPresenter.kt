/*
 * Listed-address presenter for the whitelist; adds no members.
 */
package com.telroro.client.presenter

interface IWhitelistedAddressesPresenter : IListedAddressesPresenter
