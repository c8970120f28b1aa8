/*
 * Serializable report history entry holding a time, flags that default to false and an optional
 * classification, so decoding accepts input that omits them.
 */
package com.telroro.client.model

import kotlinx.serialization.Serializable

@Serializable
data class ReportHistoryItem(
	val time: DateTime,
	val released: Boolean = false,
	val reported: Boolean = false,
	val whitelisted: Boolean = false,
	val blacklisted: Boolean = false,
	val classification: MessageInfo.Classification? = null
)
