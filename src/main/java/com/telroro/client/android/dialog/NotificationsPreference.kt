/*
 * Stores the notifications on or off value through notifying, defaulting to false, plus three
 * plain flags not routed through it.
 */
package com.telroro.client.android.dialog

import android.content.Context
import android.util.AttributeSet

class NotificationsPreference(context: Context, attrs: AttributeSet?) : KPreference(context, attrs) {
    var notificationsEnabled: Boolean by notifying(false)

    var showDeviceNotificationsDisabledWarning = false
    var showGotoDeviceNotificationsSettingsButton = false
    var showAllowNotificationsButton = false
}
