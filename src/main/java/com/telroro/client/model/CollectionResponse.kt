/*
 * Carries a collection of items of type T together with the shared Response fields, for kotlinx
 * serialization.
 */
package com.telroro.client.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so absent keys decode as false, null or empty; the JSON key status
 * fills loginStatus.
 */
@Serializable
data class CollectionResponse<T>(
    override val success: Boolean = false,
    override val message: String? = null,
    override val auth: String? = null,
    override val errors: List<Error> = emptyList(),

    @SerialName("status")
    override val loginStatus: Response.LoginStatus? = null,
    val items: Collection<T> = emptyList(),
) : Response
