/*
 * Shows the status of one account and forwards the user's actions to an IAccountStatusPresenter,
 * reached through withPresenter. onCreateView binds the views, wires swipe-to-refresh and the two
 * buttons, hides the content and gives the presenter the account id from the navigation arguments.
 * The presenter then fills the screen through the AccountStatusView setters. It calls refreshDone,
 * which fades the content in the first time. Deleting an account takes two steps: the menu item
 * calls onDeleteAction, and the presenter's confirmation dialog calls onDeleteConfirmedAction.
 */
package com.telroro.client.android.fragment

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.navArgs
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.button.MaterialButton
import com.telroro.client.android.R
import com.telroro.client.android.databinding.FragmentAccountStatusBinding
import com.telroro.client.android.util.getDrawable
import com.telroro.client.android.util.getNavController
import com.telroro.client.android.util.getThemeColor
import com.telroro.client.presenter.IAccountStatusPresenter
import com.telroro.client.view.AccountStatusView
import com.telroro.client.view.NavigationView.Account

/**
 * Passes the presenter interface class to ViewFragment; every user action below goes through
 * withPresenter.
 */
class AccountStatusFragment : ViewFragment<IAccountStatusPresenter>(IAccountStatusPresenter::class.java), AccountStatusView {
  /**
   * Holds the navigation arguments; only accountId is read, in onCreateView.
   */
  private val args by navArgs<AccountStatusFragmentArgs>()

  /**
   * Its alpha doubles as a first-load flag: 0 from onCreateView until the first refreshDone starts
   * the fade.
   */
  private lateinit var rootContainerLayout: View

  private lateinit var swipeRefreshLayout: SwipeRefreshLayout
  private lateinit var editButton: MaterialButton
  private lateinit var pauseResumeButton: MaterialButton
  private lateinit var statusImageView: ImageView
  private lateinit var suspendedImageView: ImageView
  private lateinit var statusLabelTextView: TextView
  private lateinit var statusTextLabelTextView: TextView
  private lateinit var accessedTimeValueTextView: TextView
  private lateinit var filteredTimeValueTextView: TextView
  private lateinit var errorContainerLayout: View
  private lateinit var errorOccurredTimeValueTextView: TextView
  private lateinit var nextAttemptTimeContainerLayout: View
  private lateinit var nextAttemptTimeValueTextView: TextView
  private lateinit var errorTextTextView: TextView

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
    // fragment.
    setHasOptionsMenu(true)
  }

  override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // Inflates with attachToParent false, because the root returned from onCreateView is attached
    // by the fragment machinery.
    val binding = FragmentAccountStatusBinding.inflate(layoutInflater, container, false)
    rootContainerLayout = binding.layoutRootContainer
    swipeRefreshLayout = binding.accountStatusSwipeRefreshLayout
    editButton = binding.buttonEdit
    pauseResumeButton = binding.buttonPauseResume
    statusImageView = binding.imageViewStatus
    suspendedImageView = binding.imageViewSuspended
    statusLabelTextView = binding.textViewStatusLabel
    statusTextLabelTextView = binding.textViewStatusText
    accessedTimeValueTextView = binding.textViewAccessedTimeValue
    filteredTimeValueTextView = binding.textViewFilteredTimeValue
    errorContainerLayout = binding.layoutErrorContainer
    errorOccurredTimeValueTextView = binding.textViewErrorOccurredTimeValue
    nextAttemptTimeContainerLayout = binding.layoutNextAttemptTimeContainer
    nextAttemptTimeValueTextView = binding.textViewNextAttemptTimeValue
    errorTextTextView = binding.textViewErrorText

    val root = binding.root

    // The first argument true makes the spinner scale; it travels from 5 to 50 dp, converted by
    // getDp.
    swipeRefreshLayout.setProgressViewOffset(true, getDp(5), getDp(50))
    swipeRefreshLayout.setColorSchemeColors(getThemeColor(R.attr.swipeRefreshForegroundColor))
    swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getThemeColor(R.attr.swipeRefreshBackgroundColor))
    // Swipe and the refresh menu item both end in onRefreshAction; the spinner stays until the
    // presenter calls hideRefreshing.
    swipeRefreshLayout.setOnRefreshListener { withPresenter { onRefreshAction() } }

    pauseResumeButton.setOnClickListener { withPresenter { onPauseResumeAction() } }
    editButton.setOnClickListener { withPresenter { onEditAction() } }

    // Hidden until the first refresh completes, then faded in
    rootContainerLayout.alpha = 0.0F

    // Set after all listeners are in place and while the content is still transparent.
    withPresenter { accountId = args.accountId }

    return root
  }

  /**
   * animate() returns an animator that starts by itself on the next frame, so its unused result is
   * suppressed.
   */
  @SuppressLint("CheckResult")
  override fun refreshDone() {
    // Only a fully transparent layout is faded, so later refreshes don't restart the animation.
    if (rootContainerLayout.alpha == 0.0F) {
      rootContainerLayout
        .animate()
        .alpha(1.0F)
        .setDuration(shortAnimationDuration)
    }
  }

  override fun showRefreshing() {
    // Sets isRefreshing only when it would change, so a repeated call is a no-op.
    if (!swipeRefreshLayout.isRefreshing) {
      swipeRefreshLayout.isRefreshing = true
    }
  }

  override fun hideRefreshing() {
    if (swipeRefreshLayout.isRefreshing) {
      swipeRefreshLayout.isRefreshing = false
    }
  }

  /**
   * The account's email becomes the action bar title; a null email gives an empty title.
   */
  override fun setEmail(email: String?) {
    (requireActivity() as AppCompatActivity).supportActionBar!!.title = email
  }

  @SuppressLint("UseCompatLoadingForDrawables")
  override fun setSuspended(suspended: Boolean) {
    // A suspended account gets a resume button and the suspended overlay icon; otherwise the
    // button offers pause and the overlay is cleared.
    if (suspended) {
      pauseResumeButton.setText(R.string.account_status_button_resume)
      pauseResumeButton.icon = getDrawable(R.drawable.ic_service_resume)
      suspendedImageView.setImageDrawable(getDrawable(R.drawable.ic_status_suspended))
    } else {
      pauseResumeButton.setText(R.string.account_status_button_pause)
      pauseResumeButton.icon = getDrawable(R.drawable.ic_service_pause)
      suspendedImageView.setImageDrawable(null)
    }
  }

  override fun setStatus(status: Account.Status) {
    statusImageView.setImageDrawable(getStatusIcon(status))
  }

  override fun setStatusLabel(statusLabel: String) {
    statusLabelTextView.text = statusLabel
  }

  override fun setStatusText(statusText: String?) {
    statusTextLabelTextView.text = statusText
  }

  override fun setLastAccessed(lastAccessed: String?) {
    accessedTimeValueTextView.text = lastAccessed
  }

  override fun setLastFiltered(lastFiltered: String?) {
    filteredTimeValueTextView.text = lastFiltered
  }

  override fun setErrorText(errorText: String?) {
    errorTextTextView.text = errorText
  }

  override fun setNextAttempt(nextAttempt: String?) {
    nextAttemptTimeValueTextView.text = nextAttempt
  }

  override fun setNextAttemptVisible(visible: Boolean) {
    // GONE also frees the space the row takes; the same rule applies in setErrorVisible.
    nextAttemptTimeContainerLayout.visibility = if (visible) VISIBLE else GONE
  }

  override fun setErrorOccurredAt(errorOccurredAt: String?) {
    errorOccurredTimeValueTextView.text = errorOccurredAt
  }

  override fun setErrorVisible(visible: Boolean) {
    errorContainerLayout.visibility = if (visible) VISIBLE else GONE
  }

  @SuppressLint("UseCompatLoadingForDrawables")
  private fun getStatusIcon(status: Account.Status): Drawable? {
    return when (status) {
      Account.Status.Ok -> getDrawable(R.drawable.ic_status_ok)
      Account.Status.Error -> getDrawable(R.drawable.ic_status_error)
      Account.Status.Warning -> getDrawable(R.drawable.ic_status_warning)
      Account.Status.Pending -> getDrawable(R.drawable.ic_status_pending)
    }
  }

  override fun navigateToManageAccountsView() {
    // navigateUp returns false when there is no screen to go back to, for example when this screen
    // was opened directly; then the list screen is opened explicitly.
    if (!getNavController().navigateUp()) {
      getNavController().navigate(R.id.fragment_manage_accounts)
    }
  }

  override fun navigateToEditAccountView(accountId: Long) {
    // The generated action carries the account id to the edit screen.
    getNavController().navigate(AccountStatusFragmentDirections.reconfigureAccountAction(accountId))
  }

  override fun showConfirmDeleteAccountScreen() {
    val builder = AlertDialog.Builder(requireActivity())
    builder.setMessage(getString(R.string.account_status_dialog_confirm_delete))
    // The dialog is not cancelable, so back or an outside tap can't dismiss it; only OK tells the
    // presenter, and Cancel just closes it.
    builder.setCancelable(false)
    builder.setPositiveButton(getString(R.string.button_ok)) { _, _ -> withPresenter { onDeleteConfirmedAction() } }
    builder.setNegativeButton(getString(R.string.button_cancel)) { dialog, _ -> dialog.cancel() }
    builder.show()
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    // Clearing first means repeated calls don't duplicate the items.
    menu.clear()
    inflater.inflate(R.menu.account_status_menu, menu)
    super.onCreateOptionsMenu(menu, inflater)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // A handled item returns true to consume the click; any other id goes to the superclass.
    return when (item.itemId) {
      R.id.menu_item_account_status_delete -> {
        withPresenter { onDeleteAction() }
        true
      }
      R.id.menu_item_account_status_refresh -> {
        withPresenter { onRefreshAction() }
        true
      }
      else -> super.onOptionsItemSelected(item)
    }
  }
}
