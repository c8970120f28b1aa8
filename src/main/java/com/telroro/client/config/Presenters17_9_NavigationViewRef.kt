/*
 * Subclassing TypeReference captures NavigationView as a generic type token for Kodein.
 */
package com.telroro.client.config

import com.telroro.client.view.NavigationView

import org.kodein.type.TypeReference

class Presenters17_9_NavigationViewRef : TypeReference<NavigationView>()
