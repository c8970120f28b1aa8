/*
 * Holds a serializable error with a required name, where value and message may be omitted.
 */
package com.telroro.client.model

import kotlinx.serialization.Serializable

@Serializable
data class Error(
    val name: String,
    val value: String? = null,
    val message: String? = null
)
