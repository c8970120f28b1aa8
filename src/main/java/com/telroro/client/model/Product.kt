/*
 * Serializable product record whose id and iPhone identifier are fixed, while the other fields can
 * be reassigned.
 */
package com.telroro.client.model

import kotlinx.serialization.Serializable

@Serializable
data class Product(
	val id: Long,
	val iPhoneIdentifier: String,
	var name: String,
	var description: String,
	var price: Double,
	var accountCount: Int,
	var months: Int
)
