package com.telroro.client.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.telroro.client.android.R
import com.telroro.client.android.util.getNavController
import com.telroro.client.presenter.IAddAccountPresenter
import com.telroro.client.view.AddAccountView

/**
 * Uses the AbstractAccountFragment form to add an e-mail account to the signed-in user. The
 * sign-up parts of that form are hidden.
 */
class AddAccountFragment : AbstractAccountFragment<IAddAccountPresenter>(
        IAddAccountPresenter::class.java), AddAccountView {

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(layoutInflater, container, savedInstanceState)

        disableAutomaticViewStateRestoration()

        headerTextView.setText(R.string.account_edit_header_add)
        saveButton.setText(R.string.button_save)

        // Setting the guideline's begin to 0 removes the space the hidden logo would otherwise
        // keep.
        hide(signUpTitleTextView, signUpSubtitleTextView, signInButton, logoImageView)
        (logoBottomGuideline.layoutParams as ConstraintLayout.LayoutParams).guideBegin = 0

        return view
    }

    override fun navigateUpOrToAccountStatusView(accountId: Long) {
        // The screen below is the list or the messages, not this account's status: the new
        // account's status screen takes this screen's place.
        getNavController().navigate(AddAccountFragmentDirections.accountStatusAction(accountId))
    }
}
