package com.telroro.client.model

import kotlinx.serialization.Serializable

/**
 * Serialized response model for API calls.
 */
@Serializable
data class ApiResponse<T : Response>(val response: T)
