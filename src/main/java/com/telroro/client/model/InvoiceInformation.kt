package com.telroro.client.model

import kotlinx.serialization.Serializable

/**
 * The customer's billing details; every field may be absent, and the screens edit them in place.
 */
@Serializable
data class InvoiceInformation(
    var contactFirstName: String? = null,
    var contactLastName: String? = null,
    var contactEmail: String? = null,
    var addressLine1: String? = null,
    var addressLine2: String? = null,
    var postcode: String? = null,
    var city: String? = null,
    var state: String? = null,
    var country: Country? = null,
    var vatNumber: String? = null
)
