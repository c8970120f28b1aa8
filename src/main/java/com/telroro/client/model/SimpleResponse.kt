/*
 * Serializable Response whose every field has a default, so a payload lacking any key still
 * decodes, with success false and no errors.
 */
package com.telroro.client.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SimpleResponse(
    override val success: Boolean = false,
    override val message: String? = null,
    override val auth: String? = null,
    override val errors: List<Error> = emptyList(),
    @SerialName("status")
    override val loginStatus: Response.LoginStatus? = null
) : Response
