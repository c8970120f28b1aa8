/*
 * Subclassing TypeReference captures NotificationsService as a generic type token for Kodein.
 */
package com.telroro.client.config

import com.telroro.client.NotificationsService

import org.kodein.type.TypeReference

class Presenters17_9_NotificationsServiceRef : TypeReference<NotificationsService>()
