/*
 * Subclassing TypeReference captures MessageViewerView as a generic type token for Kodein.
 */
package com.telroro.client.config

import com.telroro.client.view.MessageViewerView

import org.kodein.type.TypeReference

class Presenters17_6_MessageViewerViewRef : TypeReference<MessageViewerView>()
