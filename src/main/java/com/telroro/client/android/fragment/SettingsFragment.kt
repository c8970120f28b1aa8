/*
 * Runs the settings screen as a passive view: the presenter pushes account and filter values in
 * through the SettingsView setters, and user actions go back to it as presenter calls. The nested
 * UserPreferencesFragment builds the preference rows from XML and keeps no local copy of their
 * values. onCreateView attaches listeners that hand every toggle, list choice and row click to the
 * presenter. Text fields and the notifications switch are edited in dialogs, and the presenter's
 * field errors go to whichever dialog is open. The presenter brackets its updates with
 * beginUpdates and endUpdates, which disable and then re-enable the whole preference tree.
 */
package com.telroro.client.android.fragment

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceDataStore
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.TwoStatePreference
import androidx.recyclerview.widget.RecyclerView
import com.telroro.client.android.R
import com.telroro.client.android.databinding.FragmentSettingsBinding
import com.telroro.client.android.dialog.EmailDialog
import com.telroro.client.android.dialog.NameDialog
import com.telroro.client.android.dialog.NamePreference
import com.telroro.client.android.dialog.NotificationsDialog
import com.telroro.client.android.dialog.NotificationsPreference
import com.telroro.client.android.dialog.PasswordDialog
import com.telroro.client.android.dialog.SimpleStringDialog
import com.telroro.client.android.dialog.ValuePreference
import com.telroro.client.android.util.getNavController
import com.telroro.client.presenter.ISettingsPresenter
import com.telroro.client.presenter.ISettingsPresenter.ReportInterval
import com.telroro.client.view.SettingsView

class SettingsFragment
  : AbstractPreferencesFragment<ISettingsPresenter>(ISettingsPresenter::class.java),
  SettingsView {

  // Each key pairs a preference key string with the row's class; the first type argument is the
  // type that preferences[...] returns, so the property accesses below need no cast.
  companion object {
    private val RootKey = Key<Preference, Unit>("root")
    private val NameKey = Key<NamePreference, String>("name")
    private val EmailKey = Key<ValuePreference, String>("email")
    private val LoginKey = Key<ValuePreference, String>("login")
    private val PasswordKey = Key<Preference, Unit>("password")
    private val ReportIntervalKey = Key<ListPreference, String>("report_interval")
    private val ManageAccountsKey = Key<Preference, Unit>("manage_accounts")
    private val WhitelistedAddressesKey = Key<Preference, Unit>("whitelisted_addresses")
    private val BlacklistedAddressesKey = Key<Preference, Unit>("blacklisted_addresses")
    private val NewsletterFilteredEnabledKey = Key<TwoStatePreference, Boolean>("newsletter_filter_enabled")
    private val ServerBlacklistFilterEnabledKey =
      Key<TwoStatePreference, Boolean>("server_blacklist_filter_enabled")
    private val HeaderBlacklistFilterEnabledKey =
      Key<TwoStatePreference, Boolean>("header_blacklist_filter_enabled")
    private val NotificationsKey = Key<NotificationsPreference, Unit>("notifications")
  }

  // Looked up on every access; the layout must host a PreferenceFragmentCompat under
  // inner_user_settings_fragment, or the cast throws.
  override val preferencesFragment: PreferenceFragmentCompat
    get() = childFragmentManager.findFragmentById(R.id.inner_user_settings_fragment) as PreferenceFragmentCompat

  override fun onCreateView(
    layoutInflater: LayoutInflater,
    container: ViewGroup?,
    bundle: Bundle?
  ): View {
    val binding = FragmentSettingsBinding.inflate(layoutInflater, container, false)

    // The list entry values must be enum ordinals as strings, matching setReportInterval: choosing
    // the entry "2" gives values()[2], the third ReportInterval constant.
    preferences[ReportIntervalKey].setOnPreferenceChangeListener { _, newValue ->
      val reportInterval = ReportInterval.values()[(newValue as String).toInt()]

      withPresenter { p ->
        p.onSetReportIntervalOptionAction(reportInterval)
        p.onSaveAction()
      }

      // Returning false rejects the change, so the list keeps showing the old value until the
      // presenter calls setReportInterval after saving.
      false
    }

    // Like the other switches, this one does not flip itself; the checked state only changes when
    // the presenter calls the matching setter.
    preferences[NewsletterFilteredEnabledKey].setOnPreferenceChangeListener { _, newValue ->
      val enabled = newValue as Boolean
      withPresenter { p ->
        p.onSetNewsletterFilterEnabledAction(enabled)
        p.onSaveAction()
      }
      false
    }

    preferences[ServerBlacklistFilterEnabledKey].setOnPreferenceChangeListener { _, newValue ->
      val enabled = newValue as Boolean
      withPresenter { p ->
        p.onSetServerBlacklistFilterEnabledAction(enabled)
        p.onSaveAction()
      }
      false
    }

    preferences[HeaderBlacklistFilterEnabledKey].setOnPreferenceChangeListener { _, newValue ->
      val enabled = newValue as Boolean
      withPresenter { p ->
        p.onSetHeaderBlacklistFilterEnabledAction(enabled)
        p.onSaveAction()
      }
      false
    }

    // Returning true from a click listener marks the click as handled.
    preferences[ManageAccountsKey].setOnPreferenceClickListener {
      withPresenter { p ->
        p.onManageAccountsAction()
      }
      true
    }

    preferences[WhitelistedAddressesKey].setOnPreferenceClickListener {
      withPresenter { p ->
        p.onWhitelistedAddressesAction()
      }
      true
    }

    preferences[BlacklistedAddressesKey].setOnPreferenceClickListener {
      withPresenter { p ->
        p.onBlacklistedAddressesAction()
      }
      true
    }

    preferences[EmailKey].setOnPreferenceClickListener {
      // The listener receives a plain Preference, so it is cast to the row type that the key
      // declares.
      onEmailClick(it as ValuePreference)
      true
    }

    preferences[NameKey].setOnPreferenceClickListener {
      onNameClick(it as NamePreference)
      true
    }

    preferences[LoginKey].setOnPreferenceClickListener {
      onLoginClick(it as ValuePreference)
      true
    }

    preferences[PasswordKey].setOnPreferenceClickListener {
      onPasswordClick()
      true
    }

    preferences[NotificationsKey].setOnPreferenceClickListener {
      onNotificationsClick(it as NotificationsPreference)
      true
    }

    // The screen starts disabled and stays that way until the presenter's first endUpdates.
    preferences[RootKey].isEnabled = false

    return binding.root
  }

  private fun onEmailClick(preference: ValuePreference) {
    showDialog(EmailDialog().apply {
      // The preference holds null until the presenter sets an email, so the dialog opens with an
      // empty field.
      oldEmail = preference.value.orEmpty()
      onCancel = {
        withPresenter { p ->
          p.onCancelAction()
        }
      }
      // The new value is set before onSaveAction so that the save includes it; the name, login and
      // notifications dialogs use the same order.
      onSave = { d ->
        withPresenter { p ->
          p.onSetEmailAction(d.newEmail)
          p.onSaveAction()
        }
      }
    })
  }

  private fun onNameClick(preference: NamePreference) {
    showDialog(NameDialog().apply {
      initialFirstName = preference.firstName.orEmpty()
      initialLastName = preference.lastName.orEmpty()
      onCancel = {
        withPresenter { p ->
          p.onCancelAction()
        }
      }
      onSave = { d ->
        withPresenter { p ->
          p.onSetFirstNameAction(d.firstName)
          p.onSetLastNameAction(d.lastName)
          p.onSaveAction()
        }
      }
    })
  }

  private fun onLoginClick(preference: ValuePreference) {
    showDialog(SimpleStringDialog().apply {
      titleResId = R.string.settings_user_login_dialog_username
      valueLabelResId = R.string.settings_user_login_dialog_username
      initialValue = preference.value.orEmpty()
      onCancel = {
        withPresenter { p ->
          p.onCancelAction()
        }
      }
      onSave = { d ->
        withPresenter { p ->
          p.onSetLoginAction(d.value)
          p.onSaveAction()
        }
      }
    })
  }

  private fun onPasswordClick() {
    showDialog(PasswordDialog().apply {
      onCancel = {
        withPresenter { p ->
          p.onCancelAction()
        }
      }
      // Unlike the other dialogs, no onSaveAction follows; the presenter receives all three
      // password fields in one call, and field errors come back through the password error
      // setters.
      onSave = { d ->
        withPresenter { p ->
          p.onChangePasswordAction(d.currentPassword, d.newPassword, d.newPasswordConfirm)
        }
      }
    })
  }

  private fun onNotificationsClick(preference: NotificationsPreference) {
    showDialog(NotificationsDialog().apply {
      initialNotificationsEnabled = preference.notificationsEnabled
      // The visibility flags stored on the preference are copied in, so a newly opened dialog
      // matches the state the presenter last pushed.
      setDeviceNotificationsDisabledWarningVisible(
        preference.showDeviceNotificationsDisabledWarning)
      setGotoDeviceNotificationsSettingsButtonVisible(
        preference.showGotoDeviceNotificationsSettingsButton)
      setAllowNotificationsButtonVisible(
        preference.showAllowNotificationsButton)
      onCancel = {
        withPresenter { p ->
          p.onCancelAction()
        }
      }
      onSave = { d ->
        withPresenter { p ->
          p.onSetNotificationsEnabledAction(d.notificationsEnabled)
          p.onSaveAction()
        }
      }
      onGotoDeviceNotificationsSettingsButtonClicked = {
        withPresenter { p ->
          p.onGotoDeviceNotificationsSettingsAction()
        }
      }
      onAllowDeviceNotificationsButtonClicked = {
        withPresenter { p ->
          p.onAllowDeviceNotificationsAction()
        }
      }
    })
  }

  override fun beginUpdates() {
    preferences[RootKey].isEnabled = false
  }

  override fun endUpdates() {
    preferences[RootKey].isEnabled = true
    // Any open dialog is closed once the presenter ends an update cycle.
    dismissCurrentDialog()
  }

  override fun setFirstName(firstName: String?) {
    preferences[NameKey].firstName = firstName
  }

  override fun setLastName(lastName: String?) {
    preferences[NameKey].lastName = lastName
  }

  override fun setEmail(email: String?) {
    preferences[EmailKey].value = email
  }

  override fun setLogin(login: String?) {
    preferences[LoginKey].value = login
  }

  override fun setReportInterval(reportInterval: ReportInterval) {
    // Writes the ordinal as a string, the inverse of the parse in the report interval listener.
    preferences[ReportIntervalKey].value = reportInterval.ordinal.toString()
  }

  override fun setNewsletterFilterEnabled(enabled: Boolean) {
    preferences[NewsletterFilteredEnabledKey].isChecked = enabled
  }

  override fun setServerBlacklistFilterEnabled(enabled: Boolean) {
    preferences[ServerBlacklistFilterEnabledKey].isChecked = enabled
  }

  override fun setHeaderBlacklistFilterEnabled(enabled: Boolean) {
    preferences[HeaderBlacklistFilterEnabledKey].isChecked = enabled
  }

  override fun setNotificationsEnabled(enabled: Boolean) {
    preferences[NotificationsKey].notificationsEnabled = enabled
  }

  // The flag is stored on the preference for future dialogs and also applied to the dialog that is
  // open now, if it is a NotificationsDialog; the next two setters follow the same pattern.
  override fun setDeviceNotificationsDisabledWarningVisible(visible: Boolean) {
    preferences[NotificationsKey].showDeviceNotificationsDisabledWarning = visible
    (currentDialog as? NotificationsDialog)?.setDeviceNotificationsDisabledWarningVisible(visible)
  }

  override fun setGotoDeviceNotificationsSettingsButtonVisible(visible: Boolean) {
    preferences[NotificationsKey].showGotoDeviceNotificationsSettingsButton = visible
    (currentDialog as? NotificationsDialog)?.setGotoDeviceNotificationsSettingsButtonVisible(visible)
  }

  override fun setAllowDeviceNotificationsButtonVisible(visible: Boolean) {
    preferences[NotificationsKey].showAllowNotificationsButton = visible
    (currentDialog as? NotificationsDialog)?.setAllowNotificationsButtonVisible(visible)
  }

  override fun setLoginVisible(visible: Boolean) {
    preferences[LoginKey].isVisible = visible
  }

  // Each error setter acts only when the open dialog has the matching type, so the calls aimed at
  // other dialogs do nothing.
  override fun clearErrors() {
    setFirstNameError(null)
    setLastNameError(null)
    setEmailError(null)
    setLoginError(null)
    setCurrentPasswordError(null)
    setNewPasswordError(null)
    setNewPasswordConfirmError(null)
  }

  override fun setFirstNameError(error: String?) {
    (currentDialog as? NameDialog)?.setFirstNameError(error)
  }

  override fun setLastNameError(error: String?) {
    (currentDialog as? NameDialog)?.setLastNameError(error)
  }

  override fun setEmailError(error: String?) {
    (currentDialog as? EmailDialog)?.setNewEmailError(error)
  }

  // SimpleStringDialog is only opened for the login here, so its value error is the login error.
  override fun setLoginError(error: String?) {
    (currentDialog as? SimpleStringDialog)?.setValueError(error)
  }

  override fun setCurrentPasswordError(error: String?) {
    (currentDialog as? PasswordDialog)?.setCurrentPasswordError(error)
  }

  override fun setNewPasswordError(error: String?) {
    (currentDialog as? PasswordDialog)?.setNewPasswordError(error)
  }

  override fun setNewPasswordConfirmError(error: String?) {
    (currentDialog as? PasswordDialog)?.setNewPasswordConfirmError(error)
  }

  override fun navigateToBlacklistedAddressesView() {
    getNavController().navigate(SettingsFragmentDirections.blackListedAddessesAction())
  }

  override fun navigateToWhitelistedAddressesView() {
    getNavController().navigate(SettingsFragmentDirections.whiteListedAddessesAction())
  }

  override fun navigateToManageAccountsView() {
    getNavController().navigate(SettingsFragmentDirections.manageAccountsAction())
  }

  override fun navigateToDeviceNotificationsSettings() {
    // On API 26 and above this opens the app's own notification settings page; older versions open
    // the app details page, which is addressed by a package URI.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // FLAG_ACTIVITY_NEW_TASK is added because startActivity is called on a Context rather than
      // on an Activity.
      requireContext().startActivity(Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        .putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().packageName))
    } else {
      requireContext().startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        .setData(Uri.fromParts("package", requireContext().packageName, null)))
    }
  }

  // The permission prompt is delegated to the main activity, and its boolean result is reported to
  // the presenter as either a granted action or a denied action.
  override fun askForNotificationsPermission() {
    withMainActivity { activity ->
      activity.askForNotificationsPermission { granted ->
        if (granted) {
          withPresenter { p ->
            p.onDeviceNotificationsGrantedAction()
          }
        } else {
          withPresenter { p ->
            p.onDeviceNotificationsDeniedAction()
          }
        }
      }
    }
  }

  class UserPreferencesFragment : PreferenceFragmentCompat() {
    /**
     * The item animator is removed so that rows do not animate when the presenter changes values
     * or visibility, for example through setLoginVisible.
     */
    override fun onCreateRecyclerView(
      inflater: LayoutInflater,
      parent: ViewGroup,
      savedInstanceState: Bundle?
    ): RecyclerView =
      super.onCreateRecyclerView(inflater, parent, savedInstanceState)
        .apply { itemAnimator = null }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
      setPreferencesFromResource(R.xml.user_preferences, rootKey)

      // Nothing is persisted locally; changes go through the listeners to the presenter
      preferenceManager.preferenceDataStore = object : PreferenceDataStore() {
        // Only the put methods are overridden; the inherited getters return the default value
        // passed to them, so rows show their XML defaults until the presenter sets values.
        override fun putString(key: String, value: String?) = Unit
        override fun putBoolean(key: String, value: Boolean) = Unit
        override fun putInt(key: String, value: Int) = Unit
      }
    }
  }
}
