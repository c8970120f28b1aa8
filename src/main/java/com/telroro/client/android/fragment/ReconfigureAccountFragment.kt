/*
 * Reuses the layout and logic of AbstractAccountFragment to change an existing account instead of
 * signing up a new one. onCreateView lets the base class build the view, then retitles it, hides
 * the sign-up and logo elements, and passes the account id from the navigation arguments to the
 * presenter. When the presenter is finished, it calls navigateUpOrToAccountStatusView.
 */
package com.telroro.client.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.navArgs
import com.telroro.client.android.R
import com.telroro.client.android.util.getNavController
import com.telroro.client.presenter.IReconfigureAccountPresenter
import com.telroro.client.view.ReconfigureAccountView

class ReconfigureAccountFragment : AbstractAccountFragment<IReconfigureAccountPresenter>(
        IReconfigureAccountPresenter::class.java), ReconfigureAccountView {

    private val args: ReconfigureAccountFragmentArgs by navArgs()

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(layoutInflater, container, savedInstanceState)

        disableAutomaticViewStateRestoration()

        enableUnchangedPasswordPlaceholder = true
        headerTextView.setText(R.string.account_edit_header_reconfigure)
        saveButton.setText(R.string.button_save)

        // With the logo hidden, guideBegin 0 moves its guideline to the parent's top edge, so
        // content constrained to it starts at the top instead of below an empty logo area.
        hide(signUpTitleTextView, signUpSubtitleTextView, signInButton, logoImageView)
        (logoBottomGuideline.layoutParams as ConstraintLayout.LayoutParams).guideBegin = 0

        // The presenter gets the account id during view creation, before any user input can reach
        // it.
        withPresenter {
            accountId = args.accountId
        }

        return view
    }

    override fun navigateUpOrToAccountStatusView(accountId: Long) {
        // navigateUp returns false when it cannot go up; only in that case does the fragment move
        // forward to the status screen of the same account.
        if (!getNavController().navigateUp()) {
            val navController = getNavController()
            val action = ReconfigureAccountFragmentDirections.accountStatusAction(accountId)
            navController.navigate(action)
        }
    }
}
