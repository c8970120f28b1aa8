/*
 * Subclassing TypeReference captures CustomerView as a generic type token for Kodein.
 */
package com.telroro.client.config

import com.telroro.client.view.CustomerView

import org.kodein.type.TypeReference

class Presenters17_7_CustomerViewRef : TypeReference<CustomerView>()
