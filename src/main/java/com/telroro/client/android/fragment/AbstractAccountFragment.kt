/*
 * Builds the shared account-editing screen, which concrete fragments extend with their own
 * presenter type. onCreateView inflates one layout, keeps every widget in a field, and wires
 * clicks, text changes, focus losses and switch toggles to presenter actions, so user input flows
 * out through withPresenter. The presenter drives the other direction through the
 * AbstractAccountView setters and the show...Screen methods. Each of those methods toggles a fixed
 * set of widgets between visible and gone, adjusts labels and hints, and fades the root layout in
 * the first time. The password field's focus listener is shared state: the unchanged-password
 * placeholder handler replaces it, and removing that handler puts back the plain
 * report-on-focus-loss listener.
 */
package com.telroro.client.android.fragment

import android.animation.LayoutTransition
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText
import com.telroro.client.android.R
import com.telroro.client.android.adapter.NoneFilteringArrayAdapter
import com.telroro.client.android.databinding.FragmentAcceptTermsBinding
import com.telroro.client.android.databinding.FragmentEditAccountBinding
import com.telroro.client.android.dialog.MaterialFullScreenDialog
import com.telroro.client.android.dialog.VideoPlayerDialog
import com.telroro.client.android.util.getDrawable
import com.telroro.client.android.util.getEndIconView
import com.telroro.client.android.util.getTextInputLayout
import com.telroro.client.android.util.onFocusLost
import com.telroro.client.oauth2.Oauth2Client
import com.telroro.client.presenter.IAbstractAccountPresenter
import com.telroro.client.view.AbstractAccountView
import com.telroro.client.view.AppPasswordProviderId

/**
 * Generic over the presenter interface, so subclasses can pass their own presenter class to
 * ViewFragment while reusing this whole layout and the AbstractAccountView implementation. All
 * widget fields are lateinit and can only be used after onCreateView has run.
 */
abstract class AbstractAccountFragment<P: IAbstractAccountPresenter>(presenterType: Class<P>):
        ViewFragment<P>(presenterType), AbstractAccountView {
    lateinit var rootLayout: ConstraintLayout
    lateinit var emailEditText: TextInputEditText
    lateinit var passwordEditText: TextInputEditText
    lateinit var oauth2GoogleButton: View
    lateinit var oauth2MicrosoftButton: View
    lateinit var oauth2YahooButton: View
    lateinit var oauth2AolButton: View
    /**
     * Maps each OAuth2 provider ID to its sign-in button. The OAuth2 screens walk the entries to
     * leave only the selected provider's button visible, and the other screens walk the values to
     * make every button visible again.
     */
    private lateinit var oauth2Buttons: Map<Oauth2Client.ProviderId, View>
    lateinit var settingsLayout: View
    lateinit var manualSettingsLayout: View
    lateinit var showManualSettingsButton: Button
    lateinit var saveButton: Button
    lateinit var usernameEditText: TextInputEditText
    lateinit var hostEditText: TextInputEditText
    lateinit var portEditText: TextInputEditText
    lateinit var encryptedSwitch: SwitchMaterial
    lateinit var manualSettingsJunkFolderFilteringSwitch: SwitchMaterial
    lateinit var oauth2JunkFolderFilteringSwitch: SwitchMaterial
    lateinit var oauth2InfoTextView: TextView
    lateinit var headerTextView: TextView
    lateinit var signUpTitleTextView: TextView
    lateinit var signUpSubtitleTextView: TextView
    lateinit var oauth2Layout: View
    lateinit var reconfigureButton: Button
    lateinit var protocolAutoCompleteTextView: AutoCompleteTextView
    lateinit var signInButton: Button
    lateinit var logoImageView: ImageView
    lateinit var logoBottomGuideline: Guideline

    lateinit var appPasswordProviderLayout: View
    lateinit var appPasswordProviderDoneButton: Button
    lateinit var appPasswordProviderGenerateButton: Button
    lateinit var appPasswordProviderVideoLayout: View
    lateinit var appPasswordProviderImageView: ImageView
    lateinit var appPasswordProviderInfoTextView: TextView
    lateinit var appPasswordProviderVideoDescriptionTextView: TextView

    /**
     * Holds the terms dialog only while it may be on screen. It is cleared when the dialog reports
     * cancel and when the fragment pauses.
     */
    private var acceptTermsDialog: AcceptTermsDialog? = null

    /**
     * Original text colors of the password field. They are captured before the placeholder handler
     * first greys the text and are used to restore it.
     */
    private var passwordEditTextColor: ColorStateList? = null

    /**
     * Guards install and uninstall of the placeholder handler, so repeated screen switches neither
     * stack the handler nor undo it twice.
     */
    private var unchangedPasswordPlaceholderHandlerInstalled: Boolean = false

    /**
     * Opt-in flag, read only when the placeholder handler is installed. It must be set before
     * showEditManualScreen or showReconfigureManualScreen runs, or no placeholder appears.
     */
    var enableUnchangedPasswordPlaceholder: Boolean = false

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container, because the fragment system adds the
        // returned root view itself.
        val binding = FragmentEditAccountBinding.inflate(layoutInflater, container, false)

        rootLayout = binding.editAccountRootLayout
        emailEditText = binding.editAccountEmailEditText
        passwordEditText = binding.editAccountPasswordEditText
        oauth2GoogleButton = binding.editAccountOauth2GoogleButton
        oauth2MicrosoftButton = binding.editAccountOauth2MicrosoftButton
        oauth2YahooButton = binding.editAccountOauth2YahooButton
        oauth2AolButton = binding.editAccountOauth2AolButton
        oauth2Layout = binding.editAccountOauth2ButtonsLayout
        settingsLayout = binding.editAccountSettingsLayout
        manualSettingsLayout = binding.editAccountManualSettingsLayout
        showManualSettingsButton = binding.editAccountShowManualSettingsButton
        saveButton = binding.editAccountSaveButton
        usernameEditText = binding.editAccountUsernameEditText
        hostEditText = binding.editAccountHostEditText
        portEditText = binding.editAccountPortEditText
        encryptedSwitch = binding.editAccountEncryptedSwitch
        manualSettingsJunkFolderFilteringSwitch = binding.editAccountManualSettingsJunkFolderFilteringSwitch
        oauth2JunkFolderFilteringSwitch = binding.editAccountOauth2JunkFolderFilteringSwitch
        oauth2InfoTextView = binding.editAccountOauth2InfoTextView
        headerTextView = binding.editAccountHeaderTextView
        signUpTitleTextView = binding.editAccountSignUpTitleTextView
        signUpSubtitleTextView = binding.editAccountSignUpSubtitleTextView
        reconfigureButton = binding.editAccountReconfigureButton
        protocolAutoCompleteTextView = binding.editAccountProtocolAutoCompleteTextView
        signInButton = binding.editAccountSignInButton
        logoImageView = binding.editAccountLogoImageView
        logoBottomGuideline = binding.editAccountLogoBottomGuideline

        appPasswordProviderLayout = binding.editAccountAppPasswordProviderLayout
        appPasswordProviderDoneButton = binding.editAccountAppPasswordProviderDoneButton
        appPasswordProviderGenerateButton = binding.editAccountAppPasswordProviderGenerateButton
        appPasswordProviderVideoLayout = binding.editAccountAppPasswordProviderVideoLayout
        appPasswordProviderImageView = binding.editAccountAppPasswordProviderImageView
        appPasswordProviderInfoTextView = binding.editAccountAppPasswordProviderInfoTextView
        appPasswordProviderVideoDescriptionTextView = binding.editAccountAppPasswordProviderVideoDescriptionTextView

        // Animates size changes of children, not only appearing and disappearing, so the
        // constraint layout reflows smoothly when show and hide toggle whole sections.
        rootLayout.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        oauth2Buttons = mapOf(
            Oauth2Client.ProviderId.Google to oauth2GoogleButton,
            Oauth2Client.ProviderId.Microsoft to oauth2MicrosoftButton,
            Oauth2Client.ProviderId.Yahoo to oauth2YahooButton,
            Oauth2Client.ProviderId.AOL to oauth2AolButton)

        saveButton.setOnClickListener {
            withPresenter { onSaveAction() }
        }

        reconfigureButton.setOnClickListener {
            withPresenter { onReconfigureAction() }
        }

        // Each provider button passes its own fixed provider ID, so the presenter learns which
        // OAuth2 flow was chosen without inspecting the view.
        oauth2GoogleButton.setOnClickListener {
            withPresenter { onOauth2Action(Oauth2Client.ProviderId.Google) }
        }

        oauth2MicrosoftButton.setOnClickListener {
            withPresenter { onOauth2Action(Oauth2Client.ProviderId.Microsoft) }
        }

        oauth2YahooButton.setOnClickListener {
            withPresenter { onOauth2Action(Oauth2Client.ProviderId.Yahoo) }
        }

        oauth2AolButton.setOnClickListener {
            withPresenter { onOauth2Action(Oauth2Client.ProviderId.AOL) }
        }

        // The email is reported on every keystroke. It is also reported whenever setEmail writes
        // the field, because the watcher fires for setText as well.
        emailEditText.addTextChangedListener(OnChangedTextWatcher {
            withPresenter { p -> p.onSetEmailAction(it) }
        })

        // Password, login and host are reported only when their field loses focus, so the
        // presenter sees a finished value rather than each keystroke. This password listener is
        // overwritten by the placeholder handler and restored by its uninstall.
        passwordEditText.onFocusChangeListener = onFocusLost {
            withPresenter { p -> p.onSetPasswordAction(it) }
        }

        usernameEditText.onFocusChangeListener = onFocusLost {
            withPresenter { p -> p.onSetLoginAction(it) }
        }

        hostEditText.onFocusChangeListener = onFocusLost {
            withPresenter { p -> p.onSetHostAction(it) }
        }

        // Switch listeners also fire on programmatic isChecked changes. So setEncrypted and
        // setJunkFolderFilteringEnabled echo back to the presenter whenever they actually change
        // the state.
        encryptedSwitch.setOnCheckedChangeListener { _, isChecked ->
            withPresenter { onSetEncryptedAction(isChecked) }
        }
        manualSettingsJunkFolderFilteringSwitch.setOnCheckedChangeListener { _, isChecked ->
            withPresenter { onSetJunkFolderFilteringEnabledAction(isChecked) }
        }
        // Both junk filtering switches feed the same action. One sits in the manual settings
        // section and one in the OAuth2 section, and setJunkFolderFilteringEnabled keeps them in
        // step.
        oauth2JunkFolderFilteringSwitch.setOnCheckedChangeListener { _, isChecked ->
            withPresenter { onSetJunkFolderFilteringEnabledAction(isChecked) }
        }

        showManualSettingsButton.setOnClickListener {
            withPresenter { onToggleManualAction() }
        }

        appPasswordProviderDoneButton.setOnClickListener {
            withPresenter { onCompleteAppPasswordProviderSetupAction() }
        }

        appPasswordProviderGenerateButton.setOnClickListener {
            withPresenter { onInitiateAppPasswordProviderSetupAction() }
        }

        appPasswordProviderVideoLayout.setOnClickListener {
            withPresenter { onPlayAppPasswordProviderTutorialVideoAction() }
        }

        // Any edit to these fields clears the error shown on their input layout.
        listOf(emailEditText,
            passwordEditText,
            usernameEditText,
            hostEditText,
            portEditText).forEach {
            clearErrorOnChange(it)
        }

        // The end icon of these three input layouts empties the field and focuses it. The port
        // field gets its own variant below, and the password end icon is left to the placeholder
        // handling.
        listOf(emailEditText, usernameEditText, hostEditText).forEach {
            it.getTextInputLayout().setEndIconOnClickListener { _ ->
                it.setText("")
                it.requestFocus()
            }
        }

        // The port is parsed only when the field loses focus, after surrounding spaces are
        // trimmed, so " 993 " becomes 993.
        portEditText.setOnFocusChangeListener { _, hasFocus ->
            if(!hasFocus) {
                val text = portEditText.text.toString().trim()

                // Anything that is not a number is reported as port 0
                try {
                    withPresenter { onSetPortAction(text.toInt()) }
                } catch(e: NumberFormatException) {
                    withPresenter { onSetPortAction(0) }
                }
            }
        }

        portEditText.getTextInputLayout().setEndIconOnClickListener {
            portEditText.setText("0")
            // Puts the cursor after the single character of "0", so new digits go after it; "0993"
            // still parses to 993.
            portEditText.setSelection(1)
            portEditText.requestFocus()
        }

        // Protocol choices are read once, when the view is created, and the list is empty if there
        // is no presenter yet. The item click handler indexes this same array by the clicked
        // position.
        val protocols = presenter?.possibleProtocols ?: arrayOf()

        protocolAutoCompleteTextView.setAdapter(
            NoneFilteringArrayAdapter(
                requireActivity(),
                R.layout.exposed_dropdown_menu_popup_item,
                protocols
            )
        )

        protocolAutoCompleteTextView.setOnItemClickListener { parent, view, position, id ->
            withPresenter { onSetProtocolAction(protocols[position]) }
        }

        return binding.root
    }

    override fun onPause() {
        // A visible terms dialog is dismissed on pause, and the reference is dropped either way.
        // After resuming, the presenter has to call showAcceptTermsScreen again to show the
        // dialog.
        acceptTermsDialog?.let {
            if(it.isVisible) {
                it.dismiss()
            }

            acceptTermsDialog = null
        }

        super.onPause()
    }

    /**
     * Clears the error in beforeTextChanged, which also runs for setText. A presenter that sets a
     * field's error and then its text therefore loses the error, so text must come first and error
     * second.
     */
    private fun clearErrorOnChange(editText: TextInputEditText) {
        editText.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                editText.getTextInputLayout().error = null
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {}
        })
    }

    /**
     * The action bar title is taken from the email only while the title is blank. The first email
     * that arrives then becomes the title, and later calls leave it alone.
     */
    override fun setEmail(email: String?) {
        emailEditText.setText(email)

        val supportActionBar = (requireActivity() as AppCompatActivity).supportActionBar

        if(supportActionBar != null && supportActionBar.title.isNullOrBlank()) {
            supportActionBar.title = email
        }
    }

    /**
     * Disabling also removes focusability and hides the end icon, so the field can be neither
     * typed into nor cleared.
     */
    override fun setEmailEnabled(enabled: Boolean) {
        emailEditText.isEnabled = enabled
        emailEditText.isFocusable = enabled
        emailEditText.isFocusableInTouchMode = enabled

        emailEditText.getTextInputLayout().isEndIconVisible = enabled
    }

    override fun setPassword(password: String?) {
        passwordEditText.setText(password)
    }

    /**
     * Showing the password also shows the surrounding settings section, but hiding the password
     * leaves that section as it is.
     */
    override fun setPasswordVisible(visible: Boolean) {
        passwordEditText.getTextInputLayout().visibility = if(visible) View.VISIBLE else View.GONE

        if(visible) {
            settingsLayout.visibility = View.VISIBLE
        }
    }

    // Shows a placeholder in the empty password field while it is not focused,
    // so an unchanged password can be told apart from an entered one
    private fun installUnchangedPasswordPlaceholderHandler() {
        // Does nothing when the feature is off or a handler is already in place.
        if(enableUnchangedPasswordPlaceholder && !unchangedPasswordPlaceholderHandlerInstalled) {
            // Captured only once, so a later reinstall does not record the grey placeholder color
            // as the original color.
            if(passwordEditTextColor == null) {
                passwordEditTextColor = passwordEditText.textColors
            }

            // The placeholder is drawn in the hint color so that it reads as a hint rather than as
            // a real password.
            val placeholderColor = passwordEditText.hintTextColors.defaultColor

            passwordEditText.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
                val text = passwordEditText.text.toString()

                if (hasFocus) {
                    // On focus, a field still showing the placeholder is emptied and returned to
                    // normal masked input with its end icon visible.
                    if (text == getString(R.string.account_edit_password_unchanged_placeholder)) {
                        passwordEditText.setText("")
                        passwordEditText.setTextColor(passwordEditTextColor)
                        passwordEditText.transformationMethod =
                            PasswordTransformationMethod.getInstance()
                        passwordEditText.getTextInputLayout().isEndIconVisible = true
                    }
                } else {
                    // On focus loss, an empty field gets the placeholder. The placeholder is
                    // unmasked so its words are readable, and the end icon is hidden and
                    // unchecked.
                    if (text.isEmpty()) {
                        passwordEditText.setText(getString(R.string.account_edit_password_unchanged_placeholder))
                        passwordEditText.setTextColor(placeholderColor)
                        passwordEditText.getTextInputLayout().isEndIconVisible = false
                        passwordEditText.transformationMethod = null
                        passwordEditText.getTextInputLayout().getEndIconView().isChecked = false
                    }

                    // Reports the text read before the placeholder was written. An emptied field
                    // sends "", a typed password sends that password, and a field that still held
                    // the placeholder sends the placeholder text itself.
                    withPresenter { onSetPasswordAction(text) }
                }
            }

            // Runs the new listener once for the current focus state, so an empty, unfocused field
            // shows the placeholder at once instead of after the next focus change.
            passwordEditText.onFocusChangeListener.onFocusChange(passwordEditText,
                passwordEditText.hasFocus())

            unchangedPasswordPlaceholderHandlerInstalled = true
        }
    }

    /**
     * Reverses the handler: it strips the placeholder text, restores the saved colors and masking,
     * resets the end icon, and puts back the same focus-lost listener that onCreateView installs.
     */
    private fun uninstallUnchangedPasswordPlaceholderHandler() {
        if(unchangedPasswordPlaceholderHandlerInstalled) {
            // Trimmed before the comparison, unlike the check inside the handler.
            val text = passwordEditText.text.toString().trim()

            if(text == getString(R.string.account_edit_password_unchanged_placeholder)) {
                passwordEditText.setText("")
            }

            if(passwordEditTextColor != null) {
                passwordEditText.setTextColor(passwordEditTextColor)
            }

            passwordEditText.transformationMethod =
                PasswordTransformationMethod.getInstance()
            passwordEditText.getTextInputLayout().getEndIconView().isChecked = false
            passwordEditText.getTextInputLayout().isEndIconVisible = true

            passwordEditText.onFocusChangeListener = onFocusLost {
                withPresenter { p -> p.onSetPasswordAction(it) }
            }

            unchangedPasswordPlaceholderHandlerInstalled = false
        }
    }

    /**
     * Restores the default hints that the app password screen overwrites for the password field
     * and, in the Au case, for the username field.
     */
    private fun resetPlaceholders() {
        passwordEditText.getTextInputLayout().hint = getString(R.string.account_edit_password)
        usernameEditText.getTextInputLayout().hint = getString(R.string.account_edit_username)
    }

    override fun setLogin(login: String?) {
        usernameEditText.setText(login)
    }

    override fun setLoginEnabled(enabled: Boolean) {
        usernameEditText.isEnabled = enabled
        usernameEditText.isFocusable = enabled
        usernameEditText.isFocusableInTouchMode = enabled

        usernameEditText.getTextInputLayout().isEndIconVisible = enabled
    }

    /**
     * Showing the login also shows the manual settings section, but hiding it leaves that section
     * alone.
     */
    override fun setLoginVisible(visible: Boolean) {
        usernameEditText.getTextInputLayout().visibility = if(visible) View.VISIBLE else View.GONE

        if(visible) {
            manualSettingsLayout.visibility = View.VISIBLE
        }
    }

    override fun setHost(host: String?) {
        hostEditText.setText(host)
    }

    /**
     * Writes the port in base 10, so a port of 0 shows "0" rather than an empty field.
     */
    override fun setPort(port: Int) {
        portEditText.setText(port.toString(10))
    }

    override fun setProtocol(protocol: String?) {
        protocolAutoCompleteTextView.setText(protocol)
    }

    override fun setEncrypted(encrypted: Boolean) {
        encryptedSwitch.isChecked = encrypted
    }

    override fun setEmailError(error: String?) {
        emailEditText.getTextInputLayout().error = error
    }

    override fun setPasswordError(error: String?) {
        passwordEditText.getTextInputLayout().error = error
    }

    override fun setLoginError(error: String?) {
        usernameEditText.getTextInputLayout().error = error
    }

    override fun setHostError(error: String?) {
        hostEditText.getTextInputLayout().error = error
    }

    /**
     * As with login, showing the host reveals the manual section, and hiding the host does not
     * hide it.
     */
    override fun setHostVisible(visible: Boolean) {
        hostEditText.getTextInputLayout().visibility = if(visible) View.VISIBLE else View.GONE

        if(visible) {
            manualSettingsLayout.visibility = View.VISIBLE
        }
    }

    override fun setPortError(error: String?) {
        portEditText.getTextInputLayout().error = error
    }

    override fun setSaveButtonVisible(visible: Boolean) {
        saveButton.visibility = if(visible) View.VISIBLE else View.GONE
    }

    override fun setVideoTutorialVisible(visible: Boolean) {
        appPasswordProviderVideoLayout.visibility = if(visible) View.VISIBLE else View.GONE
    }

    override fun setJunkFolderFilteringEnabled(enabled: Boolean) {
        // Both switches get the same value. Each switch whose state actually changes fires its
        // listener, so the presenter can receive the same value up to twice.
        manualSettingsJunkFolderFilteringSwitch.isChecked = enabled
        oauth2JunkFolderFilteringSwitch.isChecked = enabled
    }

    override fun setJunkFolderFilteringVisible(visible: Boolean) {
        manualSettingsJunkFolderFilteringSwitch.visibility = if(visible) View.VISIBLE else View.GONE
        oauth2JunkFolderFilteringSwitch.visibility = if(visible) View.VISIBLE else View.GONE
    }

    /**
     * Fades in only while the root is not VISIBLE. The first screen shown animates in from
     * transparent, while later screen switches just swap widgets. setListener(null) drops any
     * listener left on the view's shared animator.
     */
    private fun fadeInRootViewIfNotVisible() {
        if (rootLayout.visibility != View.VISIBLE) {
            rootLayout.alpha = 0f
            rootLayout.visibility = View.VISIBLE

            rootLayout.animate()
                .alpha(1f)
                .setDuration(shortAnimationDuration)
                .setListener(null)
        }
    }

    // Edit texts are shown and hidden through their surrounding input layout
    private fun getViewToChangeVisibility(view: View): View {
        // AutoCompleteTextView is also an EditText, so the protocol field is toggled through its
        // input layout too.
        return when(view) {
            is EditText -> view.getTextInputLayout()
            else -> view
        }
    }

    /**
     * Sets VISIBLE on each view or its input layout. hide uses GONE, so hidden widgets take no
     * space in the layout.
     */
    protected fun show(vararg views: View) {
        views.map { getViewToChangeVisibility(it) }
            .forEach { it.visibility = View.VISIBLE }
    }

    protected fun hide(vararg views: View) {
        views.map { getViewToChangeVisibility(it) }
            .forEach { it.visibility = View.GONE }
    }

    /**
     * Full manual configuration: every credential and server field, the reconfigure button and the
     * manual section are shown. OAuth2, the app password panel and both junk filtering switches
     * are hidden. Hints are reset and the placeholder handler is installed before the fade-in.
     */
    override fun showEditManualScreen() {
        show(usernameEditText,
            hostEditText,
            portEditText,
            protocolAutoCompleteTextView,
            encryptedSwitch,
            emailEditText,
            passwordEditText,
            saveButton,
            settingsLayout,
            reconfigureButton,
            manualSettingsLayout)

        hide(oauth2Layout,
            showManualSettingsButton,
            appPasswordProviderLayout,
            manualSettingsJunkFolderFilteringSwitch,
            oauth2JunkFolderFilteringSwitch)

        // The toggle button is hidden here, but its label is still reset to the show wording so it
        // reads correctly when a later screen shows it.
        showManualSettingsButton.text = getString(R.string.account_edit_button_show_manual)

        resetPlaceholders()
        installUnchangedPasswordPlaceholderHandler()
        fadeInRootViewIfNotVisible()
    }

    override fun showEditOauth2Screen(oauth2ProviderId: Oauth2Client.ProviderId) {
        // Only the chosen provider's button stays visible; with four providers in the map, the
        // other three are set to gone.
        oauth2Buttons.entries.forEach { (providerId, button) ->
            button.visibility = if(providerId == oauth2ProviderId) View.VISIBLE else View.GONE
        }

        // Only the email, the OAuth2 section and the reconfigure button are shown. Hints are not
        // reset, and the placeholder handler is left as it was.
        show(emailEditText, oauth2Layout, reconfigureButton)

        hide(manualSettingsLayout,
            passwordEditText,
            saveButton,
            showManualSettingsButton,
            settingsLayout,
            appPasswordProviderLayout,
            manualSettingsJunkFolderFilteringSwitch,
            oauth2JunkFolderFilteringSwitch)

        // The info text is formatted with the provider's display name.
        oauth2InfoTextView.text = getString(R.string.account_edit_oauth2_address_edit,
            oauth2ProviderId.displayName)
        showManualSettingsButton.text =
            getString(R.string.account_edit_button_show_manual)
        fadeInRootViewIfNotVisible()
    }

    override fun showReconfigureStartScreen() {
        // Restores all four OAuth2 buttons that an OAuth2 screen may have hidden, although the
        // OAuth2 section itself stays hidden here.
        oauth2Buttons.values.forEach { it.visibility = View.VISIBLE }

        // Start of reconfiguration: only the email and the save button remain, so an address is
        // entered before anything else is shown.
        show(emailEditText, saveButton)

        hide(reconfigureButton,
            showManualSettingsButton,
            oauth2Layout,
            manualSettingsLayout,
            passwordEditText,
            settingsLayout,
            appPasswordProviderLayout,
            manualSettingsJunkFolderFilteringSwitch,
            oauth2JunkFolderFilteringSwitch)

        showManualSettingsButton.text =
            getString(R.string.account_edit_button_show_manual)

        resetPlaceholders()
        fadeInRootViewIfNotVisible()
    }

    override fun showReconfigureGuessScreen() {
        oauth2Buttons.values.forEach { it.visibility = View.VISIBLE }

        // Guess screen: email and password plus the manual settings toggle are shown, while the
        // individual server fields are hidden.
        show(emailEditText,
            passwordEditText,
            saveButton,
            settingsLayout,
            showManualSettingsButton)

        hide(reconfigureButton,
            oauth2Layout,
            manualSettingsLayout,
            usernameEditText,
            hostEditText,
            portEditText,
            protocolAutoCompleteTextView,
            encryptedSwitch,
            appPasswordProviderLayout,
            manualSettingsJunkFolderFilteringSwitch,
            oauth2JunkFolderFilteringSwitch)

        showManualSettingsButton.text = getString(R.string.account_edit_button_show_manual)

        resetPlaceholders()
        // Removes the placeholder handler, so no placeholder appears on this screen and any
        // placeholder text already in the field is cleared.
        uninstallUnchangedPasswordPlaceholderHandler()
        fadeInRootViewIfNotVisible()
    }

    override fun showReconfigureManualScreen() {
        oauth2Buttons.values.forEach { it.visibility = View.VISIBLE }

        // Same fields as the edit manual screen, except that the manual toggle is shown in place
        // of the reconfigure button and is labelled to hide the section again.
        show(usernameEditText,
            hostEditText,
            portEditText,
            protocolAutoCompleteTextView,
            encryptedSwitch,
            emailEditText,
            passwordEditText,
            saveButton,
            settingsLayout,
            showManualSettingsButton,
            manualSettingsLayout)

        hide(reconfigureButton,
            oauth2Layout,
            appPasswordProviderLayout,
            manualSettingsJunkFolderFilteringSwitch,
            oauth2JunkFolderFilteringSwitch)

        showManualSettingsButton.text =
            getString(R.string.account_edit_button_hide_manual)

        resetPlaceholders()
        installUnchangedPasswordPlaceholderHandler()
        fadeInRootViewIfNotVisible()
    }

    override fun showReconfigureOauth2Screen(oauth2ProviderId: Oauth2Client.ProviderId) {
        // Like showEditOauth2Screen, but the reconfigure button is hidden too and the info text
        // uses the reconfigure wording.
        oauth2Buttons.entries.forEach { (providerId, button) ->
            button.visibility = if(providerId == oauth2ProviderId) View.VISIBLE else View.GONE
        }

        show(emailEditText, oauth2Layout)

        hide(showManualSettingsButton,
            reconfigureButton,
            manualSettingsLayout,
            passwordEditText,
            saveButton,
            settingsLayout,
            appPasswordProviderLayout,
            manualSettingsJunkFolderFilteringSwitch,
            oauth2JunkFolderFilteringSwitch)

        oauth2InfoTextView.text = getString(R.string.account_edit_oauth2_address_reconfigure,
            oauth2ProviderId.displayName)
        showManualSettingsButton.text =
            getString(R.string.account_edit_button_show_manual)
        fadeInRootViewIfNotVisible()
    }

    /**
     * Shows only the email and the app password panel; everything else, including the password
     * field, is hidden. The when then fills in the panel's logo, texts and password hint for the
     * given provider ID.
     */
    override fun showReconfigureAppPasswordProviderScreen(id: AppPasswordProviderId, name: String) {
        oauth2Buttons.values.forEach { it.visibility = View.VISIBLE }

        show(emailEditText, appPasswordProviderLayout)

        hide(saveButton,
            reconfigureButton,
            showManualSettingsButton,
            oauth2Layout,
            manualSettingsLayout,
            passwordEditText,
            settingsLayout,
            usernameEditText,
            hostEditText,
            portEditText,
            protocolAutoCompleteTextView,
            encryptedSwitch,
            manualSettingsJunkFolderFilteringSwitch,
            oauth2JunkFolderFilteringSwitch)

        when(id) {
            AppPasswordProviderId.Apple -> {
                appPasswordProviderImageView.setImageDrawable(getDrawable(R.drawable.apple_logo))
                appPasswordProviderImageView.visibility = View.VISIBLE

                // getText keeps any styling stored in the resource, unlike getString.
                appPasswordProviderInfoTextView.text = getText(R.string.account_edit_provider_apple_info)
                appPasswordProviderDoneButton.text = getString(R.string.account_edit_provider_apple_button_done)
                appPasswordProviderGenerateButton.text = getString(R.string.account_edit_provider_apple_button_generate)

                appPasswordProviderVideoDescriptionTextView.text = getString(R.string.account_edit_provider_apple_video_description)
                passwordEditText.getTextInputLayout().hint = getString(R.string.account_edit_provider_apple_password)
            }
            AppPasswordProviderId.Google -> {
                appPasswordProviderImageView.setImageDrawable(getDrawable(R.drawable.btn_google_light_normal_ios))
                appPasswordProviderImageView.visibility = View.VISIBLE

                appPasswordProviderInfoTextView.text = getText(R.string.account_edit_provider_google_info)
                appPasswordProviderDoneButton.text = getString(R.string.account_edit_provider_google_button_done)
                appPasswordProviderGenerateButton.text = getString(R.string.account_edit_provider_google_button_generate)

                appPasswordProviderVideoDescriptionTextView.text = getString(R.string.account_edit_provider_google_video_description)
                passwordEditText.getTextInputLayout().hint = getString(R.string.account_edit_provider_google_password)
            }
            // The Au branch also changes the username hint and gives the generate button a help
            // label. It leaves the video description text as it was.
            AppPasswordProviderId.Au -> {
                appPasswordProviderImageView.setImageDrawable(getDrawable(R.drawable.au_logo))
                appPasswordProviderImageView.visibility = View.VISIBLE

                appPasswordProviderInfoTextView.text = getText(R.string.account_edit_provider_au_info)
                appPasswordProviderDoneButton.text = getString(R.string.account_edit_provider_au_button_done)
                appPasswordProviderGenerateButton.text = getString(R.string.account_edit_provider_au_button_open_help)

                passwordEditText.getTextInputLayout().hint = getString(R.string.account_edit_provider_au_password)
                usernameEditText.getTextInputLayout().hint = getString(R.string.account_edit_provider_au_username)
            }
            else -> {
                appPasswordProviderImageView.visibility = View.GONE

                appPasswordProviderInfoTextView.text = getString(R.string.account_edit_provider_generic_info,
                    name)
                appPasswordProviderDoneButton.text = getString(R.string.account_edit_provider_generic_button_done)
                appPasswordProviderGenerateButton.text = getString(R.string.account_edit_provider_generic_button_generate)

                appPasswordProviderVideoDescriptionTextView.text = getString(R.string.account_edit_provider_generic_video_description)
                passwordEditText.getTextInputLayout().hint = getString(R.string.account_edit_provider_generic_password)
            }
        }

        fadeInRootViewIfNotVisible()
    }

    override fun showAppPasswordProviderTutorialVideo(url: String) {
        // A fresh dialog and player are built on each call. The player is given the URL as its
        // only media item before the dialog is shown as a child fragment.
        val dialog = VideoPlayerDialog()

        dialog.player = SimpleExoPlayer.Builder(requireContext()).build()

        val mediaItem = MediaItem.fromUri(url)

        dialog.player.setMediaItem(mediaItem)
        dialog.show(childFragmentManager)
    }

    override fun navigateToAppPasswordProviderSetup(url: String) {
        // Opens the setup page in a Custom Tab with default options.
        val intent = CustomTabsIntent.Builder().build()

        intent.launchUrl(requireContext(), Uri.parse(url))
    }

    override fun showAcceptTermsScreen() {
        // Each call creates a new dialog and overwrites the stored reference.
        acceptTermsDialog = AcceptTermsDialog()

        // Cancelling only drops the reference, while accepting forwards to the presenter.
        acceptTermsDialog!!.onCancel = {
            acceptTermsDialog = null
        }

        acceptTermsDialog!!.onAccept = {
            withPresenter { onAcceptTermsAction() }
        }

        acceptTermsDialog!!.show(childFragmentManager)
    }

    /**
     * On every text change, passes the whole current text to the callback, not just the changed
     * range.
     */
    private class OnChangedTextWatcher(private val onChanged: (String) -> Unit): TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            onChanged(s.toString())
        }

        override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) { }

        override fun afterTextChanged(s: Editable) { }
    }

    /**
     * Full-screen terms dialog whose agree button dismisses it and then calls onAccept. onAccept
     * must be assigned before that button can be clicked.
     */
    class AcceptTermsDialog : MaterialFullScreenDialog<AcceptTermsDialog>() {
        lateinit var onAccept: (AcceptTermsDialog) -> Unit

        override fun hasChanged(): Boolean {
            return false
        }

        override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?): View {
            val binding = FragmentAcceptTermsBinding.inflate(inflater, container, false)

            // Makes links in this text view respond to taps.
            binding.textViewPrivacyText3.movementMethod = LinkMovementMethod.getInstance()

            // Dismisses first and then calls onAccept, so the callback runs while the dialog is
            // already going away.
            binding.btnAgreeTerms.setOnClickListener {
                dismiss()
                onAccept(this)
            }

            return binding.root
        }
    }
}
