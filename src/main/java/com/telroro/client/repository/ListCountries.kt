/*
 * Fetches the country list directly from the API, with no caching.
 */
package com.telroro.client.repository

internal class ListCountries(private val repository: RepositoryImpl) {

    suspend operator fun invoke() = repository.api.listCountries()
}
