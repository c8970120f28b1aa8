/*
 * Serializable role holding a name and a set of permissions that defaults to empty.
 */
package com.telroro.client.model

import kotlinx.serialization.Serializable

@Serializable
data class Role(
    val name : String,
    val permissions: Set<String> = emptySet()
)
