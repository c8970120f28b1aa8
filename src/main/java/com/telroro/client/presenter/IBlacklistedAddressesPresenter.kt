/*
 * Listed-address presenter for the blacklist; adds no members.
 */
package com.telroro.client.presenter

interface IBlacklistedAddressesPresenter : IListedAddressesPresenter
