package com.telroro.client.repository

/**
 * Key-value storage that keeps the local settings across starts of the app.
 */
interface SettingsStore {
    fun put(key: String, v: String)
    fun put(key: String, v: Int)
    fun put(key: String, v: Long)
    fun put(key: String, v: Boolean)
    fun getString(key: String, def: String?): String?
    fun getInt(key: String, def: Int): Int
    fun getLong(key: String, def: Long): Long
    fun getBoolean(key: String, def: Boolean): Boolean
    fun remove(key: String)
    fun getFirebaseFirstOpenTime(): Long?
}
