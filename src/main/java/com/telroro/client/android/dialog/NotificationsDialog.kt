/*
 * Full-screen settings dialog with one notifications switch and a warning panel holding two action
 * buttons. Callers set initialNotificationsEnabled, the three visibility setters and the two click
 * callbacks, either before or after the content view exists. The show flags remember each
 * requested visibility, so onCreateContentView can apply it to views that did not exist when the
 * setter ran. The setters also update views that are already built. notificationsEnabled reads the
 * switch live, and hasChanged compares it with the initial value.
 */
package com.telroro.client.android.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.telroro.client.android.databinding.DialogSettingsNotificationsBinding

class NotificationsDialog : MaterialFullScreenDialog<NotificationsDialog>() {

    private lateinit var notificationsEnabledSwitch: SwitchMaterial
    /**
     * These stay null until onCreateContentView runs, so the setters' safe calls only record the
     * flag before then.
     */
    private var gotoDeviceNotificationsSettingsButton: MaterialButton? = null
    private var allowDeviceNotificationsButton: MaterialButton? = null
    private var deviceNotificationsDisabledWarningLayout: View? = null

    private var showGotoDeviceNotificationsSettingsButton = false
    private var showAllowNotificationsButton = false
    private var showDeviceNotificationsDisabledWarning = false

    var initialNotificationsEnabled = false

    val notificationsEnabled: Boolean
        get() = notificationsEnabledSwitch.isChecked

    /**
     * Example: with the initial value false, toggling the switch on gives true, and toggling it
     * back off gives false again.
     */
    override fun hasChanged(): Boolean =
        notificationsEnabled != initialNotificationsEnabled

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?): View? {
        val binding = DialogSettingsNotificationsBinding.inflate(inflater, container, false)
        notificationsEnabledSwitch = binding.notificationsEnabledSwitch
        gotoDeviceNotificationsSettingsButton = binding.deviceNotificationsDisabledWarningGotoDeviceNotificationsSettingsButton
        allowDeviceNotificationsButton = binding.deviceNotificationsDisabledWarningAllowDeviceNotificationsButton
        deviceNotificationsDisabledWarningLayout = binding.deviceNotificationsDisabledWarningLayout
        // The lambda reads the callback property at click time, so a callback assigned after the
        // view is built is still the one invoked.
        binding.deviceNotificationsDisabledWarningGotoDeviceNotificationsSettingsButton.setOnClickListener {
            onGotoDeviceNotificationsSettingsButtonClicked()
        }
        binding.deviceNotificationsDisabledWarningAllowDeviceNotificationsButton.setOnClickListener {
            onAllowDeviceNotificationsButtonClicked()
        }
        val view = binding.root
        // Runs once per view creation; assigning initialNotificationsEnabled afterwards does not
        // move the switch, though hasChanged will use the new value.
        notificationsEnabledSwitch.isChecked = initialNotificationsEnabled
        // The non-null assertions hold because all three fields were assigned just above.
        gotoDeviceNotificationsSettingsButton!!.visibility = if (showGotoDeviceNotificationsSettingsButton) View.VISIBLE else View.GONE
        allowDeviceNotificationsButton!!.visibility = if (showAllowNotificationsButton) View.VISIBLE else View.GONE
        deviceNotificationsDisabledWarningLayout!!.visibility = if (showDeviceNotificationsDisabledWarning) View.VISIBLE else View.GONE
        return view
    }

    var onGotoDeviceNotificationsSettingsButtonClicked: () -> Unit = {}
    var onAllowDeviceNotificationsButtonClicked: () -> Unit = {}

    /**
     * Can be called at any time; the stored flag covers a view created later.
     */
    fun setDeviceNotificationsDisabledWarningVisible(visible: Boolean) {
        showDeviceNotificationsDisabledWarning = visible
        deviceNotificationsDisabledWarningLayout?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setGotoDeviceNotificationsSettingsButtonVisible(visible: Boolean) {
        showGotoDeviceNotificationsSettingsButton = visible
        gotoDeviceNotificationsSettingsButton?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setAllowNotificationsButtonVisible(visible: Boolean) {
        showAllowNotificationsButton = visible
        allowDeviceNotificationsButton?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
