/*
 * Reuses the account form built by AbstractAccountFragment and adapts it into a sign-up screen. It
 * does this by turning off automatic view state restoration, sending sign-in clicks to the
 * presenter, relabelling the save button and swapping the header text for the logo. It implements
 * SignUpView's navigation using this fragment's generated directions.
 */
package com.telroro.client.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.telroro.client.android.MainActivity
import com.telroro.client.android.R
import com.telroro.client.android.util.getNavController
import com.telroro.client.presenter.ISignUpPresenter
import com.telroro.client.view.SignUpView

@MainActivity.RequireToolbarHidden
@MainActivity.RequireDrawerHidden
class SignUpFragment :
    AbstractAccountFragment<ISignUpPresenter>(ISignUpPresenter::class.java),
    SignUpView {

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        container: ViewGroup?,
        bundle: Bundle?
    ): View {
        // The parent builds the view first; the inherited views below are touched only after it
        // returns.
        val view = super.onCreateView(layoutInflater, container, bundle)

        disableAutomaticViewStateRestoration()

        signInButton.setOnClickListener {
            withPresenter { it.onSignInAction() }
        }

        // The shared save button reads Continue on this screen.
        saveButton.setText(R.string.button_continue)

        // The logo takes the header text's place at the top of the form.
        hide(headerTextView)
        show(logoImageView)

        return view
    }

    /**
     * This leads to the sign-in screen, which links back here through its own signUpAction.
     */
    override fun navigateToSignInView() {
        getNavController().navigate(SignUpFragmentDirections.signInAction())
    }

    override fun navigateToTutorialView() {
        getNavController().navigate(SignUpFragmentDirections.tutorialAction())
    }

    override fun navigateToNotActivatedView() {
        getNavController().navigate(SignUpFragmentDirections.notActivatedAction())
    }
}
