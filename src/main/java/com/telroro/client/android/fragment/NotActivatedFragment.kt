/*
 * Shows the screen for an account that is not yet activated: an info text built around the email
 * address, and buttons to request a new activation code or to sign out. Views are bound in
 * onCreateView, and their click listeners are set in onViewCreated, which runs after it, so the
 * lateinit fields are already assigned when the listeners are attached. Button taps only notify
 * INotActivatedPresenter. The presenter answers through setEmail and the two navigation callbacks,
 * which lead to the sign-in or tutorial screen.
 */
package com.telroro.client.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.telroro.client.android.MainActivity
import com.telroro.client.android.R
import com.telroro.client.android.databinding.FragmentNotActivatedBinding
import com.telroro.client.android.util.getHtmlText
import com.telroro.client.android.util.getNavController
import com.telroro.client.presenter.INotActivatedPresenter
import com.telroro.client.view.NotActivatedView

@MainActivity.RequireToolbarHidden
@MainActivity.RequireDrawerHidden
class NotActivatedFragment : ViewFragment<INotActivatedPresenter>(INotActivatedPresenter::class.java), NotActivatedView {

    private lateinit var infoTextView: TextView

    private lateinit var sendActivationCodeButton: MaterialButton

    private lateinit var signOutButton: MaterialButton

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentNotActivatedBinding.inflate(layoutInflater, container, false)
        infoTextView = binding.notActivatedInfoTextView
        sendActivationCodeButton = binding.notActivatedSendNewCodeButton
        signOutButton = binding.notActivatedSignOutButton

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Requesting a new code and signing out are both left entirely to the presenter; the
        // fragment changes no state of its own here.
        sendActivationCodeButton.setOnClickListener {
            withPresenter {
                onSendNewActivationCodeAction()
            }
        }
        signOutButton.setOnClickListener {
            withPresenter {
                onLogoutAction()
            }
        }
    }

    override fun setEmail(email: String) {
        // The email is formatted into the sign_up_activate_info string resource through
        // getHtmlText.
        infoTextView.text = getHtmlText(R.string.sign_up_activate_info, email)
    }

    override fun navigateToSignInView() {
        val navController = getNavController()
        val action = NotActivatedFragmentDirections.signInAction()
        navController.navigate(action)
    }

    override fun navigateToTutorialView() {
        val navController = getNavController()
        val action = NotActivatedFragmentDirections.tutorialAction()
        navController.navigate(action)
    }
}
