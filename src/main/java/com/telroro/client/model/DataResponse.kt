package com.telroro.client.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An API response that contains a specific expected [data] object
 **/
@Serializable
data class DataResponse<T>(
    override val success: Boolean = false,
    override val message: String? = null,
    override val auth: String? = null,
    override val errors: List<Error> = listOf(),
    @SerialName("status")
    override val loginStatus: Response.LoginStatus? = null,
    val data: T? = null,
) : Response
