/*
 * Fetches the product list directly from the API, with no caching.
 */
package com.telroro.client.repository

internal class ListProducts(private val repository: RepositoryImpl) {

    suspend operator fun invoke() = repository.api.listProducts()
}
