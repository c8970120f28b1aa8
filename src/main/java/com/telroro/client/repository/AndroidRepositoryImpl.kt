/*
 * Extends the shared repository so that signing out on Android also empties the injected HTTP
 * cookie store.
 */
package com.telroro.client.repository

import com.telroro.client.Analytics
import com.telroro.client.LoggerFactory
import com.telroro.client.oauth2.Oauth2Client
import com.telroro.client.repository.api.Api
import java.net.CookieManager

class AndroidRepositoryImpl(
    loggerFactory: LoggerFactory,
    api: Api,
    localSettingsRepository: LocalSettingsRepository,
    transientAppDataRepository: TransientAppDataRepository,
    oauth2Clients: List<Oauth2Client>,
    private val cookieManager: CookieManager,
    analytics: Analytics
) : RepositoryImpl(loggerFactory, api, localSettingsRepository, transientAppDataRepository, oauth2Clients, analytics) {

    /**
     * Cookies are removed only after super.signOut() returns normally; if it throws, the cookie
     * store is left untouched.
     */
    override suspend fun signOut() {
        super.signOut()
        cookieManager.cookieStore.removeAll()
    }
}
