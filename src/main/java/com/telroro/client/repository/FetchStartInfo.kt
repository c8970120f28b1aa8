/*
 * Requests start info from the API with the device id, the stored notification token (null when
 * none exists), the consent flag and whether system notifications are enabled.
 */
package com.telroro.client.repository

import com.telroro.client.platform.Platform
import com.telroro.client.platform.platform

internal class FetchStartInfo(
    private val repository: RepositoryImpl
) {
    /**
     * settings() is called once per argument instead of being held in a local.
     */
    suspend operator fun invoke() =
        repository.api.info(
            repository.settings().deviceId,
            repository.settings().notificationsToken?.token,
            repository.settings().notificationsConsent,
            repository.settings().areSystemNotificationsEnabled(),
            // Background refresh availability is only reported on iOS
            if (platform() == Platform.iOS) repository.settings().isBackgroundRefreshAvailable else null
        )
}
