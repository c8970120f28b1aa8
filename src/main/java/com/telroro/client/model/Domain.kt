/*
 * Serializable holder of a mutable nullable id and name, both defaulting to null.
 */
package com.telroro.client.model

import kotlinx.serialization.Serializable

@Serializable
data class Domain(var id: Long? = null, var name: String? = null)
