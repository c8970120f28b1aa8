/*
 * Adapts the shared settings repository logic to Android by giving it a store built from the
 * context; the companion holds the preference file names that the store opens.
 */
package com.telroro.client.repository

import android.content.Context
import com.telroro.client.BuildInfo
import com.telroro.client.LoggerFactory

class AndroidLocalSettingsRepository(
    loggerFactory: LoggerFactory,
    context: Context,
    buildInfo: BuildInfo
) : AbstractLocalSettingsRepositoryImpl(loggerFactory, AndroidSettingsStore(loggerFactory, context), buildInfo) {

    companion object {
        const val PREFERENCES_NAME = "com.telroro.preferences"
        const val FIREBASE_PREFERENCES_NAME = "com.google.android.gms.measurement.prefs"
    }
}
