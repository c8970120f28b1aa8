package com.telroro.client.model

import kotlinx.serialization.Serializable

/**
 * Many searches return a smaller subset of items, but require the total size be known
 */
@Serializable
data class SearchResult<T>(
    val items: List<T> = listOf(),
    val totalSize : Int = 0,
    val countLimitReached : Boolean = false,
    val timestamp: DateTime
)
