/*
 * Serializable record of an operating system's name, version and optional variant.
 */
package com.telroro.client.config

import kotlinx.serialization.Serializable

/**
 * Decoding input that lacks variant leaves it null.
 */
@Serializable
internal data class Os(
    val name: String,
    val version: String,
    val variant: String? = null
)
