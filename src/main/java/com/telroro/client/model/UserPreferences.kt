/*
 * Mutable serializable user settings whose defaults leave locales and time zone null, both
 * blacklist filters off and notifications on.
 */
package com.telroro.client.model

import kotlinx.serialization.Serializable

@Serializable
data class UserPreferences(
    var reportIntervalOption: Int = 0,
    var textLocale: String? = null,
    var formatLocale: String? = null,
    var timeZone: String? = null,
    var serverBlacklistFilterEnabled: Boolean = false,
    var headerBlacklistFilterEnabled: Boolean = false,
    var notificationsEnabled: Boolean = true,
)
