/*
 * Country record that kotlinx.serialization encodes and decodes.
 */
package com.telroro.client.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so absent fields still decode.
 */
@Serializable
data class Country(
    var code: String? = null,
    var name: String? = null,
    var currencyCode: String? = null,
    var euCountry: Boolean = false,
)
