/*
 * Shows one message and relays the user's actions on it to an IMessageViewerPresenter, which
 * drives the screen through the MessageViewerView methods implemented here. The header fields, the
 * classification chooser, an unlock warning card and a WebView that renders the message body from
 * a URL are filled by the presenter, while clicks, menu items and WebView link or alert callbacks
 * go back through withPresenter or presenter. A previous/next navigation strip lives in the
 * activity's action bar as a custom view rather than in this fragment's layout. Its display is
 * switched on in onResume and off in onPause and before navigating away, and the strip stays
 * invisible until the presenter first sends navigation state.
 */
package com.telroro.client.android.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.telroro.client.android.R
import com.telroro.client.android.databinding.DialogAddSenderToListBinding
import com.telroro.client.android.databinding.FragmentMessageViewerBinding
import com.telroro.client.android.databinding.MessageViewerNavigationBinding
import com.telroro.client.android.util.ClassificationChooserViewHelper
import com.telroro.client.android.util.getClassificationDrawable
import com.telroro.client.android.util.inflateClassificationChooserView
import com.telroro.client.android.util.getNavController
import com.telroro.client.android.util.setSessionCookiesFromCookieStore
import com.telroro.client.presenter.IMessageViewerPresenter
import com.telroro.client.view.MessageViewerView
import com.telroro.client.view.MessagesView

import java.net.CookieManager

import org.kodein.di.instance

class MessageViewerFragment :
    ViewFragment<IMessageViewerPresenter>(IMessageViewerPresenter::class.java),
    MessageViewerView {

    /**
     * Injected java.net cookie store holder; setContent copies its cookies into the WebView's own
     * cookie manager so the page request carries the client's session.
     */
    private val cookieManager: CookieManager by instance()

    /**
     * Filled in onCreateView; touching any of these before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var unlockCardView: MaterialCardView
    private lateinit var unlockButton: MaterialButton
    private lateinit var contentWebView: WebView
    private lateinit var headerAppBarLayout: AppBarLayout
    private lateinit var classificationRootLayout: RelativeLayout
    private lateinit var classificationButtonsLayout: RelativeLayout
    private lateinit var classificationImageView: ImageView
    private lateinit var fromTextView: TextView
    private lateinit var toTextView: TextView
    private lateinit var subjectTextView: TextView
    private lateinit var filteredTimeTextView: TextView
    private lateinit var navigationTextView: TextView
    private lateinit var navigationPreviousButton: ImageButton
    private lateinit var navigationNextButton: ImageButton
    private lateinit var navigationRootLayout: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so the framework calls onCreateOptionsMenu and onOptionsItemSelected, which
        // provide the delete item.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentMessageViewerBinding.inflate(layoutInflater, container, false)
        unlockCardView = binding.messageViewerUnlockCardView
        unlockButton = binding.messageViewerUnlockButton
        contentWebView = binding.messageViewerContentWebView
        headerAppBarLayout = binding.messageViewerHeaderAppBarLayout
        val headerBinding = binding.messageViewerHeaderBinding
        classificationRootLayout = headerBinding.messageViewerHeaderClassificationRootLayout
        classificationButtonsLayout = headerBinding.messageViewerHeaderClassificationButtonsLayout
        classificationImageView = headerBinding.messageViewerHeaderClassificationImageView
        fromTextView = headerBinding.messageViewerHeaderFromTextView
        toTextView = headerBinding.messageViewerHeaderToTextView
        subjectTextView = headerBinding.messageViewerHeaderSubjectTextView
        filteredTimeTextView = headerBinding.messageViewerHeaderFilteredTimeTextView

        val rootView = binding.root

        // Inflated without attaching to the fragment's container because it is handed to the
        // action bar as a custom view below, not placed in this fragment's layout.
        val navigationBinding = MessageViewerNavigationBinding.inflate(layoutInflater, container, false)
        navigationTextView = navigationBinding.messageViewerNavigationTextView
        navigationPreviousButton = navigationBinding.messageViewerNavigationPreviousButton
        navigationNextButton = navigationBinding.messageViewerNavigationNextButton

        navigationRootLayout = navigationBinding.root

        // Kept invisible until one of setNavigationText, setPreviousEnabled or setNextEnabled
        // reveals it, so no empty strip shows before the presenter has navigation state.
        navigationRootLayout.visibility = View.INVISIBLE

        (requireActivity() as AppCompatActivity).supportActionBar!!.let { actionBar ->
            actionBar.setCustomView(
                navigationRootLayout,
                ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            )
            // The !! makes this throw if the host activity has no support action bar;
            // setActionBarCustomEnabled below uses a safe call instead.
            actionBar.setDisplayShowCustomEnabled(true)
        }

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tapping the sender line asks the presenter for the sender action, which may lead to
        // showAddSenderToListScreen.
        fromTextView.setOnClickListener {
            withPresenter { p ->
                p.onSenderAction()
            }
        }

        navigationPreviousButton.setOnClickListener {
            withPresenter { p ->
                p.onPreviousAction()
            }
        }
        navigationNextButton.setOnClickListener {
            withPresenter { p ->
                p.onNextAction()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The action bar belongs to the activity, so the custom strip is enabled only while this
        // fragment is resumed and other screens do not show it.
        setActionBarCustomEnabled(true)
    }

    override fun onPause() {
        // Disabled before super.onPause so the strip is gone by the time another fragment takes
        // over the shared action bar.
        setActionBarCustomEnabled(false)
        super.onPause()
    }

    /**
     * The strip is hidden first so it does not linger during the transition; if navigateUp finds
     * nothing to pop and returns false, the messages list is opened directly instead.
     */
    override fun navigateToMessagesView() {
        setActionBarCustomEnabled(false)
        if (!getNavController().navigateUp()) {
            getNavController().navigate(R.id.fragment_messages)
        }
    }

    /**
     * Goes through withMainActivity and a safe call, so it quietly does nothing when no action bar
     * is available.
     */
    private fun setActionBarCustomEnabled(enabled: Boolean) {
        withMainActivity { activity ->
            activity.supportActionBar?.setDisplayShowCustomEnabled(enabled)
        }
    }

    /**
     * Each of these three setters also makes the strip visible, so whichever the presenter calls
     * first reveals it.
     */
    override fun setNavigationText(text: String) {
        navigationTextView.text = text
        navigationRootLayout.visibility = View.VISIBLE
    }

    override fun setPreviousEnabled(enabled: Boolean) {
        navigationPreviousButton.isEnabled = enabled
        navigationRootLayout.visibility = View.VISIBLE
    }

    override fun setNextEnabled(enabled: Boolean) {
        navigationNextButton.isEnabled = enabled
        navigationRootLayout.visibility = View.VISIBLE
    }

    override fun unlockMessageInWebView() {
        // Runs script inside the page already loaded in the WebView, so it has an effect only if
        // that page defines messageViewer.unlockMessage and JavaScript was enabled in setContent.
        contentWebView.loadUrl("javascript:messageViewer.unlockMessage()")
    }

    /**
     * Three cases: hide animated slides the card up by its own height and sets GONE when the
     * animation ends; hide immediately jumps to the same offset and sets GONE; show resets the
     * offset and ignores animate, so showing never animates. Example: a 120 px card hidden with
     * animation moves translationY to -120 over shortAnimationDuration.
     */
    override fun setLockedWarningVisible(visible: Boolean, animate: Boolean) {
        if (!visible && animate) {
            val animation = ObjectAnimator()
            animation.target = unlockCardView
            animation.propertyName = "translationY"
            animation.setFloatValues(-(unlockCardView.height.toFloat()))
            animation.duration = shortAnimationDuration
            animation.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // Visibility changes only at the end so the card stays drawn while it slides;
                    // a cancelled animation leaves it visible at its partial offset.
                    unlockCardView.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {}
            })
            animation.start()
        } else if (!visible) {
            unlockCardView.translationY = -(unlockCardView.height.toFloat())
            unlockCardView.visibility = View.GONE
        } else {
            unlockCardView.translationY = 0f
            unlockCardView.visibility = View.VISIBLE
        }
    }

    override fun showUrlInExternalBrowser(url: String) {
        // Hands the URL to whatever app handles ACTION_VIEW; if none is installed, startActivity
        // throws ActivityNotFoundException.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    override fun setContent(url: String) {
        // The settings are applied again on each setContent call, so every message loads with the
        // same configuration.
        contentWebView.settings.apply {
            // For full control
            javaScriptEnabled = true

            // Built in zooming
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false

            // Fit contents to width
            loadWithOverviewMode = true
            useWideViewPort = true

            // Compatibility mode lets a secure page load some insecure subresources, such as
            // images, the way a typical browser would.
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        // The listener is attached here rather than in onViewCreated, so the unlock button does
        // nothing until content has been set once.
        unlockButton.setOnClickListener {
            withPresenter { p ->
                p.onUnlockAction()
            }
        }

        contentWebView.isVerticalScrollBarEnabled = false
        contentWebView.isHorizontalScrollBarEnabled = false

        // This local name shadows the injected field, hence the explicit this.cookieManager;
        // cookies for this URL are copied before loadUrl so the first request already has them.
        val cookieManager = android.webkit.CookieManager.getInstance()
        cookieManager.setSessionCookiesFromCookieStore(url, this.cookieManager.cookieStore)
        contentWebView.webViewClient = object : WebViewClient() {
            // Returning true cancels the WebView's own load. The presenter's answer is inverted:
            // true from the presenter means the WebView should load the URL itself, while false or
            // a missing presenter means the WebView skips it.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (activity == null) {
                    // The web view may call back after the fragment has lost its activity
                    log.warn { "${this@MessageViewerFragment} not attached to an activity. Spurious callback detected. See #244. view = $view, url = $url" }
                    // Returning true blocks the load, since there is no activity to act on the
                    // link.
                    return true
                }
                return !(presenter?.onLoadUrlInWebViewAction(url) ?: false)
            }
        }

        contentWebView.webChromeClient = object : WebChromeClient() {
            // Alerts whose text contains "locked" are swapped for a localized message; only alerts
            // from URLs the presenter treats as backend URLs get a non-cancelable dialog, and
            // others fall through to the default handling.
            override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
                var customMessage: CharSequence = message
                if (message.contains("locked")) {
                    customMessage = getText(R.string.messages_viewer_locked_alert)
                }
                if (presenter?.isBackendUrl(url) == true) {
                    val builder = AlertDialog.Builder(requireActivity())
                    builder.setMessage(customMessage)
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.button_ok)) { dialog, _ ->
                            dialog.dismiss()
                            // Confirming the JsResult releases the page's script, which stays
                            // blocked until the user presses OK.
                            result.confirm()
                        }
                    builder.show()
                    // Returning true tells the WebView the alert was handled here, so it shows no
                    // dialog of its own.
                    return true
                }
                return super.onJsAlert(view, url, message, result)
            }
        }

        // Re-expands the collapsing header so each newly loaded message starts with its header
        // visible.
        headerAppBarLayout.setExpanded(true)
        contentWebView.loadUrl(url)
        contentWebView.invalidate()
    }

    override fun setFrom(from: String?) {
        // A null sender or recipient list shows a placeholder string, while a null subject or date
        // just leaves its view empty.
        fromTextView.text = from ?: getString(R.string.messages_no_sender)
    }

    override fun setTo(to: String?) {
        toTextView.text = to ?: getString(R.string.messages_no_recipients)
    }

    override fun setSubject(subject: String?) {
        subjectTextView.text = subject
    }

    override fun setDateTime(dateTime: String?) {
        filteredTimeTextView.text = dateTime
    }

    override fun setClassification(
        classification: MessagesView.Message.Classification,
        reported: Boolean,
        archived: Boolean
    ) {
        // Each call inflates the chooser for the archived state and builds a fresh helper,
        // starting hidden, and replaces the root click listener so taps toggle only the newest
        // helper. The lambda parameter shadows the method's classification argument and carries
        // the user's chosen value.
        classificationImageView.setImageDrawable(getClassificationDrawable(classification, reported))
        inflateClassificationChooserView(archived, classificationButtonsLayout)
        val helper = ClassificationChooserViewHelper(requireActivity(), classificationButtonsLayout)
        helper.onChangeClassification = { classification ->
            withPresenter { p ->
                p.onChangeClassificationAction(classification)
            }
        }
        helper.hide()
        classificationRootLayout.setOnClickListener {
            helper.toggle()
        }
    }

    /**
     * On OK the presenter gets back the classification passed in here, so it can finish the change
     * the user asked for; Cancel only closes the dialog.
     */
    override fun showConfirmReleaseVirusScreen(virusName: String, classification: MessagesView.Message.Classification) {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setMessage(getString(R.string.messages_dialog_confirm_release_virus, virusName))
            .setCancelable(false)
            .setPositiveButton(R.string.button_ok) { _, _ ->
                withPresenter { p ->
                    p.onReleaseVirusConfirmedAction(classification)
                }
            }
            .setNegativeButton(R.string.button_cancel) { dialog, _ ->
                dialog.cancel()
            }
        builder.show()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Cleared first so items already in the menu are dropped and this screen's menu is not
        // added twice.
        menu.clear()
        inflater.inflate(R.menu.view_message_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The delete item is consumed here; any other item goes to the default handling.
            R.id.messages_menu_delete -> {
                withPresenter { p ->
                    p.onDeleteAction()
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The dialog offers the opposite list: for blacklist = true it shows the check icon and
     * whitelist wording with the address, otherwise the block icon and blacklist wording. It is
     * shown through the activity's fragment manager with no tag.
     */
    override fun showAddSenderToListScreen(address: String, blacklist: Boolean) {
        val addSenderDialog = AddSenderToListDialogFragment()
        addSenderDialog.addSenderToListIcon = if (blacklist) {
            R.drawable.ic_check
        } else {
            R.drawable.ic_block
        }
        addSenderDialog.addSenderToListTitle = if (blacklist) {
            getString(R.string.messages_viewer_dialog_whitelist_sender, address)
        } else {
            getString(R.string.messages_viewer_dialog_blacklist_sender, address)
        }
        addSenderDialog.openListSettingsTitle = if (blacklist) {
            getString(R.string.messages_viewer_dialog_open_whitelist)
        } else {
            getString(R.string.messages_viewer_dialog_open_blacklist)
        }
        addSenderDialog.onAddToSenderListAction = {
            withPresenter { p ->
                p.onAddSenderToListAction()
            }
        }
        addSenderDialog.onOpenListSettingsAction = {
            withPresenter { p ->
                p.onShowListedAddressesAction()
            }
        }
        withMainActivity { activity ->
            addSenderDialog.show(activity.supportFragmentManager, null)
        }
    }

    override fun navigateToWhitelistedAddressesView() {
        val action = MessageViewerFragmentDirections.whiteListedAddressesAction()
        getNavController().navigate(action)
    }

    override fun navigateToBlacklistedAddressesView() {
        val action = MessageViewerFragmentDirections.blackListedAddressesAction()
        getNavController().navigate(action)
    }

    override fun setNoMessageSelectedTextVisible(visible: Boolean) {
    }

    /**
     * Bottom sheet with two rows. The caller must set both titles and both callbacks before
     * showing it, because onCreateView reads these lateinit properties; the icon defaults to 0
     * when left unset.
     */
    class AddSenderToListDialogFragment : BottomSheetDialogFragment() {
        var addSenderToListIcon: Int = 0
        lateinit var addSenderToListTitle: String
        lateinit var openListSettingsTitle: String

        lateinit var onAddToSenderListAction: () -> Unit
        lateinit var onOpenListSettingsAction: () -> Unit

        private lateinit var addToSenderListView: View
        private lateinit var addToSenderListImageView: ImageView
        private lateinit var addToSenderListTextView: TextView
        private lateinit var openListSettingsView: View
        private lateinit var openListSettingsTextView: TextView

        /**
         * Runs the callback before dismissing, so each tap triggers its action once and then
         * closes the sheet.
         */
        private fun addToSenderClicked() {
            onAddToSenderListAction.invoke()
            dismiss()
        }

        private fun openListSettingsClicked() {
            onOpenListSettingsAction.invoke()
            dismiss()
        }

        override fun onCreateView(
            layoutInflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            val binding = DialogAddSenderToListBinding.inflate(layoutInflater, container, false)
            addToSenderListView = binding.addToSenderListView
            addToSenderListImageView = binding.addToSenderListImageView
            addToSenderListTextView = binding.addToSenderListTextView
            openListSettingsView = binding.openListSettingsView
            openListSettingsTextView = binding.openListSettingsTextView

            val rootView = binding.root

            // Fills the rows from the properties set by showAddSenderToListScreen and wires each
            // row to its handler.
            addToSenderListImageView.setImageResource(addSenderToListIcon)
            addToSenderListTextView.text = addSenderToListTitle
            openListSettingsTextView.text = openListSettingsTitle

            addToSenderListView.setOnClickListener {
                addToSenderClicked()
            }

            openListSettingsView.setOnClickListener {
                openListSettingsClicked()
            }

            return rootView
        }
    }
}
