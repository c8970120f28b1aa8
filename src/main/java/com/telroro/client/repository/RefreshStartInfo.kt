/*
 * Keeps the cached start info in the transient app data repository current, fetching through
 * FetchStartInfo only when needed and otherwise doing nothing.
 */
package com.telroro.client.repository

internal class RefreshStartInfo(
    private val forceUpdate: Boolean,
    private val repository: RepositoryImpl
) {
    suspend operator fun invoke() {
        val transientAppDataRepository = repository.transientAppDataRepository
        // Refetch when forced, missing, or older than a minute
        if (forceUpdate || transientAppDataRepository.startInfo == null || transientAppDataRepository.secondsSinceLastStartInfoUpdate > forceStartInfoUpdateAfterSeconds) {
            // The fetched result is written back, so later calls within the time window skip the
            // network.
            transientAppDataRepository.startInfo = repository.unwrapData { FetchStartInfo(repository)() }
        }
    }
}
