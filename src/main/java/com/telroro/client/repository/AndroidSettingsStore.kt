/*
 * Implements SettingsStore on Android SharedPreferences opened in private mode under the app's
 * preference name. Each write opens its own editor and commits it with apply(). Reads see the
 * change at once, but it reaches disk asynchronously. Separately, it reads the Firebase
 * measurement preferences to find a first-open time.
 */
package com.telroro.client.repository

import android.content.Context
import com.telroro.client.Logger
import com.telroro.client.LoggerFactory

class AndroidSettingsStore(loggerFactory: LoggerFactory, val context: Context) : SettingsStore {

    internal val log: Logger = loggerFactory.create(this::class.simpleName!!)

    /**
     * Opened once at construction; every put, get, remove and clear goes through this one
     * instance.
     */
    private val preferences = context.getSharedPreferences(AndroidLocalSettingsRepository.PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun clear() {
        preferences.edit().clear().apply()
    }

    override fun put(key: String, v: String) {
        preferences.edit().putString(key, v).apply()
    }

    override fun put(key: String, v: Int) {
        preferences.edit().putInt(key, v).apply()
    }

    override fun put(key: String, v: Long) {
        preferences.edit().putLong(key, v).apply()
    }

    override fun put(key: String, v: Boolean) {
        preferences.edit().putBoolean(key, v).apply()
    }

    override fun getString(key: String, def: String?): String? {
        return preferences.getString(key, def)
    }

    override fun getInt(key: String, def: Int): Int {
        return preferences.getInt(key, def)
    }

    override fun getLong(key: String, def: Long): Long {
        return preferences.getLong(key, def)
    }

    override fun getBoolean(key: String, def: Boolean): Boolean {
        return preferences.getBoolean(key, def)
    }

    override fun remove(key: String) {
        preferences.edit().remove(key).apply()
    }

    /**
     * Returns null when the key is absent or holds 0 or less, because the 0L default is filtered
     * out. Also returns null when the read throws, for example when the key holds another type,
     * and logs a warning in that case.
     */
    override fun getFirebaseFirstOpenTime(): Long? {
        return try {
            context.getSharedPreferences(AndroidLocalSettingsRepository.FIREBASE_PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getLong("first_open_time", 0L)
                .takeIf { it > 0L }
        } catch (e: Throwable) {
            log.warn(e) { "Failed to determine firstOpenTime from Firebase preferences" }
            null
        }
    }
}
