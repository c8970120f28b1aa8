/*
 * Builds the sign-in screen from its view binding and implements SignInView, so the
 * ISignInPresenter drives errors, navigation and a dialog through the methods here. User input
 * flows the other way: clicks, OAuth2 provider choices and each text change are handed to the
 * presenter through withPresenter. onCreateView must run first, because it assigns the lateinit
 * view fields that onViewCreated and the view methods read. It also sets which OAuth2 buttons are
 * visible and wires the hidden app info button behind a long press on the logo.
 */
package com.telroro.client.android.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog

import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.telroro.client.android.MainActivity
import com.telroro.client.android.R
import com.telroro.client.android.databinding.FragmentSignInBinding
import com.telroro.client.android.util.getNavController
import com.telroro.client.android.util.getTextInputLayout
import com.telroro.client.android.util.onTextChanged
import com.telroro.client.oauth2.Oauth2Client.ProviderId.AOL
import com.telroro.client.oauth2.Oauth2Client.ProviderId.Google
import com.telroro.client.oauth2.Oauth2Client.ProviderId.Microsoft
import com.telroro.client.oauth2.Oauth2Client.ProviderId.Yahoo
import com.telroro.client.presenter.ISignInPresenter
import com.telroro.client.view.SignInView

@MainActivity.RequireToolbarHidden
@MainActivity.RequireDrawerHidden
class SignInFragment :
    ViewFragment<ISignInPresenter>(ISignInPresenter::class.java),
    SignInView {

    /**
     * Every field is assigned in onCreateView; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var logoImageView: ImageView
    private lateinit var appInfoButton: FloatingActionButton
    private lateinit var emailEditText: TextInputEditText
    private lateinit var passwordEditText: TextInputEditText
    private lateinit var signInButton: MaterialButton
    private lateinit var oauth2GoogleButton: MaterialButton
    private lateinit var oauth2MicrosoftButton: MaterialButton
    private lateinit var oauth2YahooButton: MaterialButton
    private lateinit var oauth2AolButton: MaterialButton
    /**
     * Typed as a plain View since only its click listener is used.
     */
    private lateinit var signUpButton: View
    private lateinit var forgotPasswordButton: MaterialButton

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        container: ViewGroup?,
        bundle: Bundle?
    ): View {
        // attachToParent is false because the fragment attaches the returned root itself;
        // container still supplies the layout params.
        FragmentSignInBinding.inflate(layoutInflater, container, false).apply {
            logoImageView = this.signInLogoImageView
            emailEditText = this.signInEmailEditText
            passwordEditText = this.signInPasswordEditText
            signInButton = this.signInSignInButton
            oauth2GoogleButton = this.signInOauth2GoogleButton
            oauth2MicrosoftButton = this.signInOauth2MicrosoftButton
            oauth2YahooButton = this.signInOauth2YahooButton
            oauth2AolButton = this.signInOauth2AolButton
            signUpButton = this.signInSignUpButton
            forgotPasswordButton = this.signInForgotPasswordButton
            appInfoButton = this.signInAppInfoButton
            // Each provider button stays visible only if the presenter lists that provider. GONE
            // frees its space, so if only Google and Microsoft are listed, the Yahoo and AOL
            // buttons vanish and the rest close up.
            withPresenter {
                val supportedProviders = it.supportedOauth2Providers
                oauth2GoogleButton.visibility = if (supportedProviders.contains(Google)) View.VISIBLE else View.GONE
                oauth2MicrosoftButton.visibility = if (supportedProviders.contains(Microsoft)) View.VISIBLE else View.GONE
                oauth2YahooButton.visibility = if (supportedProviders.contains(Yahoo)) View.VISIBLE else View.GONE
                oauth2AolButton.visibility = if (supportedProviders.contains(AOL)) View.VISIBLE else View.GONE
            }
            // Hidden on every view creation; only the logo long press below can reveal it.
            appInfoButton.visibility = View.GONE
            // Long-pressing the logo notifies the presenter and toggles the app info button
            logoImageView.setOnLongClickListener {
                withPresenter { it.onLogoAction() }
                // VISIBLE becomes GONE, and any other state becomes VISIBLE. Returning true
                // consumes the long press.
                appInfoButton.visibility = if (appInfoButton.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                true
            }
            appInfoButton.setOnClickListener {
                withMainActivity { it.displayAppInfo() }
            }
            return root
        }
    }

    /**
     * Shows a single-line URI field prefilled with the current base URL. OK hands the edited text
     * to the presenter; Cancel only closes the dialog.
     */
    override fun showDebugScreen(baseUrl: String) {
        val editText = EditText(requireActivity()).apply {
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
            maxLines = 1
            // The margins take effect because the field sits inside the FrameLayout built below,
            // not directly in the dialog.
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(getDp(16), getDp(8), getDp(16), getDp(8))
            }
            setText(baseUrl)
        }
        AlertDialog.Builder(requireActivity()).apply {
            setTitle("Change base URL")
            val container = FrameLayout(requireContext())
            container.addView(editText)
            setView(container)
            // The text is read when OK is pressed, so the presenter gets the user's edits rather
            // than the original baseUrl.
            setPositiveButton(getString(R.string.button_ok)) { _, _ ->
                withPresenter { it.onSetBaseUrlAction(editText.text.toString()) }
            }
            setNegativeButton(getString(R.string.button_cancel)) { _, _ -> }
            show()
        }
    }

    /**
     * Listeners are attached here because onCreateView has already assigned every field they use.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        signUpButton.setOnClickListener {
            withPresenter { it.onSignUpAction() }
        }
        forgotPasswordButton.setOnClickListener {
            withPresenter { it.onForgotPasswordAction() }
        }
        signInButton.setOnClickListener {
            withPresenter { it.onSignInAction() }
        }
        oauth2GoogleButton.setOnClickListener {
            withPresenter { it.onOauth2Action(Google) }
        }
        oauth2MicrosoftButton.setOnClickListener {
            withPresenter { it.onOauth2Action(Microsoft) }
        }
        oauth2YahooButton.setOnClickListener {
            withPresenter { it.onOauth2Action(Yahoo) }
        }
        oauth2AolButton.setOnClickListener {
            withPresenter { it.onOauth2Action(AOL) }
        }
        // Each change sends the field's current text to the presenter, so it always holds the
        // latest email and password.
        emailEditText.addTextChangedListener(onTextChanged { s ->
            withPresenter { it.onSetEmailAction(s) }
        })
        passwordEditText.addTextChangedListener(onTextChanged { s ->
            withPresenter { it.onSetPasswordAction(s) }
        })
    }

    /**
     * A null error removes the message from each field's TextInputLayout.
     */
    override fun clearErrors() {
        setEmailError(null)
        setPasswordError(null)
    }

    override fun setEmailError(error: String?) {
        // The error is shown on the enclosing TextInputLayout, not on the edit text itself.
        emailEditText.getTextInputLayout().error = error
    }

    override fun setPasswordError(error: String?) {
        passwordEditText.getTextInputLayout().error = error
    }

    override fun navigateToSignUpView() {
        // Each navigate call follows an action generated for this fragment's navigation graph.
        getNavController().navigate(SignInFragmentDirections.signUpAction())
    }

    override fun navigateToMessagesView() {
        getNavController().navigate(SignInFragmentDirections.mainGraphAction())
    }

    override fun navigateToTutorialView() {
        getNavController().navigate(SignInFragmentDirections.tutorialAction())
    }

    override fun navigateToNotActivatedView() {
        getNavController().navigate(SignInFragmentDirections.notActivatedAction())
    }

    /**
     * Opens the URL in another app through ACTION_VIEW instead of navigating inside this app.
     */
    override fun navigateToForgotPasswordView(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
