/*
 * Turns each typed setting into a JSON string or a primitive under a fixed key. Credentials and
 * the notifications token are cached in fields loaded at construction, and their setters persist
 * the value and then notify registered listeners. The unlocked message ids live in a lazily loaded
 * set that its own monitor guards. Consent, attribution data, hasSignedIn and the rate dialog time
 * are read from the store on every get.
 */
package com.telroro.client.repository

import com.telroro.client.BuildInfo
import com.telroro.client.LoggerFactory
import com.telroro.client.NotificationsConsent
import com.telroro.client.NotificationsToken
import com.telroro.client.model.DateTime
import com.telroro.client.platform.areNotificationsEnabled
import com.telroro.client.platform.generateDeviceId
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

/**
 * Local settings kept in a [SettingsStore], so that they survive a restart of the app. Values are
 * read from the store once and written back on every change.
 */
abstract class AbstractLocalSettingsRepositoryImpl(
    loggerFactory: LoggerFactory,
    private val settingsStore: SettingsStore,
    buildInfo: BuildInfo
) : LocalSettingsRepository {

    /**
     * ignoreUnknownKeys lets stored JSON that still holds fields a class no longer declares
     * decode. encodeDefaults writes default-valued fields too.
     */
    private val json = Json { encodeDefaults = true; ignoreUnknownKeys = true }

    /**
     * Returns null when the key is absent; a stored value the serializer cannot parse makes
     * decodeFromString throw.
     */
    private fun <T> load(key: String, serializer: KSerializer<T>): T? =
        settingsStore.getString(key, null)?.let { json.decodeFromString(serializer, it) }

    /**
     * A null value removes the key, so the next load returns null rather than parsing a stored
     * string.
     */
    private fun <T : Any> store(key: String, serializer: KSerializer<T>, value: T?) {
        if (value == null) settingsStore.remove(key) else settingsStore.put(key, json.encodeToString(serializer, value))
    }

    override val isBackgroundRefreshAvailable: Boolean
        get() = com.telroro.client.platform.isBackgroundRefreshAvailable()

    /**
     * The first read generates an id and persists it. Later reads in this run use the lazy value,
     * and later runs find the stored one.
     */
    override val deviceId: String by lazy {
        settingsStore.getString(KEY_DEVICE_ID, null)
            ?: generateDeviceId().also { settingsStore.put(KEY_DEVICE_ID, it) }
    }

    private val credentialsListeners = Listeners<Credentials?>()

    /**
     * Loaded once at construction, so the settings store must already be readable when this class
     * is built.
     */
    override var credentials: Credentials? = load(KEY_CREDENTIALS, Credentials.serializer())
        set(value) {
            val oldValue = field
            field = value
            store(KEY_CREDENTIALS, Credentials.serializer(), value)
            if (value != null) {
                // hasSignedIn is only ever set here, never cleared, so it stays true after the
                // credentials are set to null.
                settingsStore.put(KEY_HAS_SIGNED_IN, true)
            }
            // The field and the store are updated on every set, but listeners hear only of changes
            // that hasChanged accepts.
            if (Credentials.hasChanged(oldValue, value)) {
                credentialsListeners.notify(value)
            }
        }

    override fun hasCredentials(): Boolean = credentials != null

    override fun addOnCredentialsChangedListener(onCredentials: (Credentials?) -> Unit) {
        credentialsListeners.add(onCredentials)
    }

    override val firstOpenTime: DateTime?
        get() = settingsStore.getFirebaseFirstOpenTime()?.let { DateTime.at(it) }

    private val notificationsTokenListeners = Listeners<NotificationsToken>()

    override var notificationsToken: NotificationsToken? = load(KEY_NOTIFICATIONS_TOKEN, NotificationsToken.serializer())
        set(value) {
            field = value
            store(KEY_NOTIFICATIONS_TOKEN, NotificationsToken.serializer(), value)
            if (value != null) {
                // Only non-null tokens reach listeners. Setting null clears the stored token
                // silently, and setting the same token again notifies again.
                notificationsTokenListeners.notify(value)
            }
        }

    override fun addOnNotificationsTokenChangedListener(onNotificationsToken: (notificationsToken: NotificationsToken) -> Unit) {
        notificationsTokenListeners.add(onNotificationsToken)
    }

    /**
     * Undetermined until the user has answered.
     */
    override var notificationsConsent: NotificationsConsent?
        get() = load(KEY_NOTIFICATIONS_CONSENT, NotificationsConsent.serializer()) ?: NotificationsConsent.Undetermined
        set(value) = store(KEY_NOTIFICATIONS_CONSENT, NotificationsConsent.serializer(), value)

    override suspend fun areSystemNotificationsEnabled(): Boolean = areNotificationsEnabled()

    override val hasSignedIn: Boolean
        get() = settingsStore.getBoolean(KEY_HAS_SIGNED_IN, false)

    override var attributionData: AttributionData?
        get() = settingsStore.getString(KEY_ATTRIBUTION_DATA, null)?.let { AttributionData.deserializeFromString(it) }
        set(value) {
            if (value == null) settingsStore.remove(KEY_ATTRIBUTION_DATA) else settingsStore.put(KEY_ATTRIBUTION_DATA, value.serializeToString())
        }

    private val unlockedMessageIds: MutableSet<String> by lazy {
        (load(KEY_UNLOCKED_MESSAGE_IDS, ListSerializer(String.serializer())) ?: emptyList()).toMutableSet()
    }

    /**
     * Long ids become decimal strings, so both overloads share one set: 42L and "42" are the same
     * entry.
     */
    override fun setUnlocked(messageId: Long) = setUnlocked(messageId.toString())

    override fun isUnlocked(messageId: Long): Boolean = isUnlocked(messageId.toString())

    override fun setUnlocked(messageId: String) {
        synchronized(unlockedMessageIds) {
            // add returns false for an id already present, so the store is rewritten only when an
            // id is new, and then with the whole list.
            if (unlockedMessageIds.add(messageId)) {
                store(KEY_UNLOCKED_MESSAGE_IDS, ListSerializer(String.serializer()), unlockedMessageIds.toList())
            }
        }
    }

    override fun isUnlocked(messageId: String): Boolean = synchronized(unlockedMessageIds) { messageId in unlockedMessageIds }

    /**
     * The epoch until the rate dialog has been displayed once.
     */
    override var lastRateDialogDisplayTime: DateTime
        get() = DateTime.at(settingsStore.getLong(KEY_LAST_RATE_DIALOG_DISPLAY_TIME, 0L))
        set(value) = settingsStore.put(KEY_LAST_RATE_DIALOG_DISPLAY_TIME, value.msSinceEpoch)

    /**
     * The stored values are found by these strings, so renaming a key leaves its earlier value
     * unread.
     */
    private companion object {
        const val KEY_DEVICE_ID = "deviceId"
        const val KEY_CREDENTIALS = "credentials"
        const val KEY_HAS_SIGNED_IN = "hasSignedIn"
        const val KEY_NOTIFICATIONS_TOKEN = "notificationsToken"
        const val KEY_NOTIFICATIONS_CONSENT = "notificationsConsent"
        const val KEY_ATTRIBUTION_DATA = "attributionData"
        const val KEY_UNLOCKED_MESSAGE_IDS = "unlockedMessageIds"
        const val KEY_LAST_RATE_DIALOG_DISPLAY_TIME = "lastRateDialogDisplayTime"
    }
}
