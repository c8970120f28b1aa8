/*
 * Subclassing TypeReference captures ManageAccountsView as a generic type token for Kodein.
 */
package com.telroro.client.config

import com.telroro.client.view.ManageAccountsView

import org.kodein.type.TypeReference

class Presenters17_8_ManageAccountsViewRef : TypeReference<ManageAccountsView>()
