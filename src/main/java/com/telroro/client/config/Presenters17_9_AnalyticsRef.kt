/*
 * Subclassing TypeReference captures Analytics as a generic type token for Kodein.
 */
package com.telroro.client.config

import com.telroro.client.Analytics

import org.kodein.type.TypeReference

class Presenters17_9_AnalyticsRef : TypeReference<Analytics>()
