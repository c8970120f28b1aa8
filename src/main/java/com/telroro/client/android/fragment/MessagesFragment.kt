/*
 * Shows the messages screen: a two-page pager of blocked and allowed message tabs, a search bar
 * hosted in an activity action mode, a strip summarising the active classification and address
 * filters, and subscription and filtering warning banners. Taps, menu items, tab changes and
 * search submits are forwarded to the presenter through withPresenter, and the presenter drives
 * the screen back through the MessagesView methods here. Search state is shared between
 * searchModeActive, searchActionMode and the back stack listener, and the banner flags let leaving
 * search restore what was hidden. The lateinit views are assigned only in the first onCreateView,
 * so presenter callbacks must not arrive before it.
 */
package com.telroro.client.android.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.SearchView.OnQueryTextListener
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.FragmentManager.OnBackStackChangedListener
import androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import com.telroro.client.android.R
import com.telroro.client.android.adapter.NonSwipeableViewPager
import com.telroro.client.android.adapter.StaticFragmentsPagerAdapter
import com.telroro.client.android.databinding.DialogClassificationFilterBinding
import com.telroro.client.android.databinding.FragmentMessagesBinding
import com.telroro.client.android.databinding.WarningBannerBinding
import com.telroro.client.android.util.getColor
import com.telroro.client.android.util.getNavController
import com.telroro.client.presenter.IMessagesPresenter
import com.telroro.client.presenter.MessagesTab
import com.telroro.client.view.FilteringWarning
import com.telroro.client.view.MessagesView
import com.telroro.client.view.MessagesView.Message.Classification
import com.telroro.client.view.SubscriptionWarning

import java.util.concurrent.atomic.AtomicReference

/**
 * Besides acting as the presenter's view, the fragment listens to its parent fragment manager's
 * back stack so the search action mode can be hidden and restored around navigation.
 */
class MessagesFragment :
    ViewFragment<IMessagesPresenter>(IMessagesPresenter::class.java),
    MessagesView,
    OnBackStackChangedListener {

    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: NonSwipeableViewPager
    private lateinit var pagerAdapter: StaticFragmentsPagerAdapter
    internal lateinit var searchView: SearchView
    private lateinit var rootFilterInfoLayout: ConstraintLayout
    private lateinit var addressFilterInfoTextView: TextView
    private lateinit var addressFilterInfoLayout: ViewGroup
    private lateinit var addressFilterInfoClearButton: ImageButton
    private lateinit var classificationFilterInfoLayout: LinearLayout
    private lateinit var classificationFilterInfoOkImageView: ImageView
    private lateinit var classificationFilterInfoSpamImageView: ImageView
    private lateinit var classificationFilterInfoNewsletterImageView: ImageView
    private lateinit var classificationFilterInfoVirusImageView: ImageView
    private lateinit var classificationFilterInfoClearButton: ImageButton
    private lateinit var subscriptionWarningBanner: WarningBannerBinding
    private lateinit var filteringWarningBanner: WarningBannerBinding

    /**
     * True between enterSearchMode and leaveSearchMode; banners stay hidden while it is set.
     */
    private var searchModeActive = false
    /**
     * Remembers whether a banner should show, even while search mode hides it, so leaveSearchMode
     * can restore the right visibility.
     */
    private var subscriptionWarningVisible = false
    private var filteringWarningVisible = false

    /**
     * Holds the running search action mode, or null. hideSearchBar clears it before finishing the
     * mode, so a non-null value inside onDestroyActionMode means the mode was ended by something
     * else.
     */
    internal val searchActionMode: AtomicReference<ActionMode> = AtomicReference()

    /**
     * Cached so the layout is inflated only once; later onCreateView calls return the same view
     * and keep the lateinit fields, pager and detached search view valid.
     */
    private var rootView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered here and removed in onDestroy, so the listener lives for the whole
        // attach-to-destroy span.
        parentFragmentManager.addOnBackStackChangedListener(this)
    }

    override fun onDestroy() {
        // parentFragmentManager throws IllegalStateException once the fragment has no manager, so
        // the lookup is wrapped and removal is skipped in that case.
        runCatching { parentFragmentManager }.onSuccess {
            it.removeOnBackStackChangedListener(this)
        }
        super.onDestroy()
    }

    /**
     * Only matters while searching. When another fragment replaces this one in the manager's list,
     * the action mode is hidden at once; an empty query ends search in the presenter, otherwise
     * the query is written back into the view so it is still there on return. When this fragment
     * is listed again, the bar is shown without focus or keyboard.
     */
    override fun onBackStackChanged() {
        if (searchModeActive) {
            runCatching { parentFragmentManager }.onSuccess {
                if (!it.fragments.contains(this)) {
                    hideSearchBar(true)
                    withPresenter {
                        if (searchQuery == "") {
                            onLeaveSearchMode()
                        } else {
                            searchView.setQuery(searchQuery, false)
                        }
                    }
                } else {
                    showSearchBar(false)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?
    ) = if (rootView == null) {
        val binding = FragmentMessagesBinding.inflate(inflater, container, false)
        tabLayout = binding.messagesTabLayout.root
        viewPager = binding.messagesViewPager
        searchView = binding.messagesSearchView

        rootFilterInfoLayout = binding.messagesRootFilterInfoLayout
        addressFilterInfoLayout = binding.messagesAddressFilterInfoLayout
        addressFilterInfoTextView = binding.messagesAddressFilterInfoTextView
        addressFilterInfoClearButton = binding.messagesAddressFilterInfoClearButton
        classificationFilterInfoLayout = binding.messagesClassificationFilterInfoLayout
        classificationFilterInfoOkImageView = binding.messagesClassificationFilterInfoOkImageView
        classificationFilterInfoSpamImageView = binding.messagesClassificationFilterInfoSpamImageView
        classificationFilterInfoNewsletterImageView = binding.messagesClassificationFilterInfoNewsletterImageView
        classificationFilterInfoVirusImageView = binding.messagesClassificationFilterInfoVirusImageView
        classificationFilterInfoClearButton = binding.messagesClassificationFilterInfoClearButton

        subscriptionWarningBanner = binding.subscriptionWarningBanner
        filteringWarningBanner = binding.filteringWarningBanner

        rootView = binding.root

        // Detach the search view from the layout; it is shown as the action mode's custom view.
        (searchView.parent as ViewGroup).run {
            removeView(searchView)
            searchView.visibility = View.VISIBLE
        }

        // Only submits search; typing does nothing because onQueryTextChange returns false. The
        // trimmed query is written back into the field, so "  abc " becomes "abc" both on screen
        // and in the presenter, and returning false leaves SearchView's default submit handling in
        // place.
        searchView.setOnQueryTextListener(object : OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                searchView.setQuery(query.trim(), false)
                withPresenter {
                    onSearchAction(query.trim())
                }
                searchView.clearFocus()
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean = false
        })

        // Page 0 is the blocked tab and page 1 the allowed tab. The same index mapping is repeated
        // in getTabPresenter, showTab, onTabChanged and getSelectedFragment, and all of them must
        // change together.
        pagerAdapter = StaticFragmentsPagerAdapter(childFragmentManager, 2) {
            if (it == 0) BlockedMessagesTabFragment() else AllowedMessagesTabFragment()
        }
        viewPager.adapter = pagerAdapter
        viewPager.addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = onTabChanged(position)
        })
        // setupWithViewPager creates the tabs from the adapter, so setTabView has to run after it
        // or getTabAt returns null and the !! throws.
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.setTabView(0, R.string.messages_tabs_blocked, R.drawable.ic_block)
        tabLayout.setTabView(1, R.string.messages_tabs_allowed, R.drawable.ic_check)

        classificationFilterInfoLayout.setOnClickListener {
            withPresenter {
                onShowFilterAction()
            }
        }

        classificationFilterInfoClearButton.setOnClickListener {
            withPresenter {
                onResetFilterAction()
            }
        }

        addressFilterInfoClearButton.setOnClickListener {
            withPresenter {
                onResetSelectedAccountAction()
            }
        }

        subscriptionWarningBanner.button.setOnClickListener {
            withPresenter {
                onSubscriptionWarningAction()
            }
        }

        filteringWarningBanner.button.setOnClickListener {
            withPresenter {
                onFilteringWarningAction()
            }
        }

        rootView
    } else {
        rootView
    }

    /**
     * Looks up the tab fragment the adapter holds for the tab's page index and returns its
     * presenter. It throws if the fragment is not a MessagesTabFragment or its presenter is still
     * null.
     */
    override fun getTabPresenter(tab: MessagesTab) =
        ((pagerAdapter.getFragment(viewPager, if (tab == MessagesTab.Blocked) 0 else 1)) as MessagesTabFragment<*>).presenter!!

    override fun showTab(tab: MessagesTab) {
        val idx = if (tab == MessagesTab.Blocked) 0 else 1
        // Skips selecting an already selected tab, so the presenter is not sent the same tab again
        // through onPageSelected.
        if (tabLayout.selectedTabPosition != idx) {
            tabLayout.selectTab(tabLayout.getTabAt(idx))
        }
    }

    private fun onTabChanged(position: Int) {
        withPresenter {
            onTabAction(if (position == 0) MessagesTab.Blocked else MessagesTab.Allowed)
        }
    }

    /**
     * Index comes from the tab layout rather than the pager; both stay in step through
     * setupWithViewPager.
     */
    private fun getSelectedFragment() = pagerAdapter.getFragment(viewPager, tabLayout.selectedTabPosition) as MessagesTabFragment<*>

    private fun TabLayout.setTabView(pos: Int, titleId: Int, iconId: Int) {
        this.getTabAt(pos)!!.let {
            it.setText(titleId)
            it.setIcon(iconId)
        }
    }

    /**
     * Does nothing if search is already active. The banners are hidden, but their visibility flags
     * are kept for leaveSearchMode.
     */
    override fun enterSearchMode() {
        if (!searchModeActive) {
            showSearchBar(true)
            searchModeActive = true
            subscriptionWarningBanner.root.visibility = View.GONE
            filteringWarningBanner.root.visibility = View.GONE
        }
    }

    override fun leaveSearchMode() {
        if (searchModeActive) {
            // The flag is cleared and the reference emptied inside hideSearchBar before the mode
            // finishes, so onDestroyActionMode does not call the presenter back for a leave it
            // started. The query is then reset and the banners are restored from their flags.
            searchModeActive = false
            hideSearchBar(false)
            searchView.setQuery("", false)
            subscriptionWarningBanner.root.visibility = if (subscriptionWarningVisible) View.VISIBLE else View.GONE
            filteringWarningBanner.root.visibility = if (filteringWarningVisible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Starts an action mode on the main activity whose custom view is the detached search view,
     * and stores it in searchActionMode. With focused set, the field takes focus and the soft
     * keyboard is requested, as when the user opens search; restoring after navigation passes
     * false.
     */
    private fun showSearchBar(focused: Boolean) {
        withMainActivity {
            searchActionMode.set(
                it.startActionMode(object : ActionMode.Callback {
                    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
                        mode.customView = searchView
                        if (focused) {
                            searchView.requestFocus()
                            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.SHOW_IMPLICIT)
                        }
                        return true
                    }

                    // No menu items are added, so there is nothing to prepare or handle on click.
                    override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false

                    override fun onActionItemClicked(
                        mode: ActionMode, item: MenuItem
                    ) = false

                    // Reached for every finish. Only when the reference is still set, such as when
                    // the user closes the mode themselves, is the presenter asked to leave search
                    // mode.
                    override fun onDestroyActionMode(mode: ActionMode) {
                        if (searchActionMode.get() != null) {
                            withPresenter {
                                onLeaveSearchMode()
                            }
                        }
                    }
                })
            )
        }
    }

    /**
     * Does nothing when no mode is running. With immediately set, the view now holding the search
     * view is made invisible before finish; this is used when another fragment is taking over the
     * screen.
     */
    private fun hideSearchBar(immediately: Boolean) {
        searchActionMode.get()?.let {
            if (immediately) (searchView.parent as View).visibility = View.INVISIBLE
            searchActionMode.set(null)
            it.finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu is cleared first so items from a previous inflation are not added twice.
        menu.clear()
        inflater.inflate(R.menu.messages_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.messages_menu_filter -> {
            withPresenter { onShowFilterAction() }
            true
        }
        R.id.messages_menu_search -> {
            withPresenter { onEnterSearchMode() }
            true
        }
        R.id.messages_menu_empty -> {
            // Emptying acts on the visible tab, so it goes to that tab's presenter rather than
            // this fragment's.
            getSelectedFragment().withPresenter { onEmptyAction() }
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * An included classification gets a transparent tint and shows its icon unchanged, while an
     * excluded one is tinted with the disabled colour.
     */
    private fun setClassificationImageViewEnabled(imageView: ImageView, value: Boolean) {
        ImageViewCompat.setImageTintList(
            imageView,
            ColorStateList.valueOf(if (value) Color.TRANSPARENT else getColor(R.color.disabledIconOnBackgroundColor))
        )
    }

    /**
     * A null argument means that kind of filter is off; the whole strip hides only when both are
     * null. For example, filter {Ok, Spam} with address null shows only the classification row,
     * with the Ok and Spam icons plain and the Newsletter and Virus icons dimmed. An empty set
     * still shows the row, with all four icons dimmed.
     */
    override fun showFilterInfo(filter: Set<Classification>?, address: String?) {
        rootFilterInfoLayout.visibility = if (filter == null && address == null) View.GONE else View.VISIBLE
        classificationFilterInfoLayout.visibility = if (filter == null) View.GONE else View.VISIBLE
        addressFilterInfoLayout.visibility = if (address == null) View.GONE else View.VISIBLE

        if (filter != null) {
            setClassificationImageViewEnabled(classificationFilterInfoOkImageView, filter.contains(Classification.Ok))
            setClassificationImageViewEnabled(classificationFilterInfoSpamImageView, filter.contains(Classification.Spam))
            setClassificationImageViewEnabled(classificationFilterInfoNewsletterImageView, filter.contains(Classification.Newsletter))
            setClassificationImageViewEnabled(classificationFilterInfoVirusImageView, filter.contains(Classification.Virus))
        }

        if (address != null) {
            addressFilterInfoTextView.text = address
        }
    }

    override fun showFilterScreen(filter: Set<Classification>) {
        // The dialog edits a copy, so Cancel leaves the caller's set unchanged and only the filter
        // button passes the edited copy to the presenter.
        val selectedFilters = HashSet(filter)

        val filterDialogBinding = DialogClassificationFilterBinding.inflate(layoutInflater, null, false)
        with(filterDialogBinding) {
            setUpClassificationsCheckBox(filterOkCheckBox, Classification.Ok, selectedFilters)
            setUpClassificationsCheckBox(filterSpamCheckBox, Classification.Spam, selectedFilters)
            setUpClassificationsCheckBox(filterVirusCheckBox, Classification.Virus, selectedFilters)
            setUpClassificationsCheckBox(filterNewsletterCheckBox, Classification.Newsletter, selectedFilters)
        }

        MaterialAlertDialogBuilder(requireContext(), R.style.Theme_Telroro_ClassificationDialog).apply {
            setTitle(R.string.messages_filter_dialog_title)
            setNegativeButton(R.string.button_cancel) { dialog, _ ->
                dialog.dismiss()
            }
            setPositiveButton(R.string.button_filter) { dialog, _ ->
                withPresenter {
                    onFilterAction(selectedFilters)
                }
                dialog.dismiss()
            }
            setView(filterDialogBinding.root)
        }.show()
    }

    override fun navigateToCustomerView() = getNavController().navigate(MessagesFragmentDirections.customerAction())

    override fun navigateToAccountStatusView(accountId: Long) = getNavController().navigate(MessagesFragmentDirections.accountStatusAction(accountId))

    override fun navigateToManageAccountsView() = getNavController().navigate(MessagesFragmentDirections.manageAccountsAction())

    /**
     * Opens the URL in whichever app handles ACTION_VIEW; startActivity throws
     * ActivityNotFoundException if no app can.
     */
    override fun navigateToPaymentMethodView(url: String) = startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

    override fun setSubscriptionWarning(warning: SubscriptionWarning) {
        // The flag is set even during search so the banner can come back after it. The banner
        // shows only for a warning other than None and outside search mode.
        subscriptionWarningVisible = warning != SubscriptionWarning.None
        subscriptionWarningBanner.root.visibility = if (subscriptionWarningVisible && !searchModeActive) {
            View.VISIBLE
        } else {
            View.GONE
        }

        subscriptionWarningBanner.textView.text = when (warning) {
            SubscriptionWarning.Expired -> getString(R.string.warning_subscription_expired)
            SubscriptionWarning.ExpiresImminently -> getString(R.string.warning_subscription_expires_imminently)
            SubscriptionWarning.ExpiresSoon -> getString(R.string.warning_subscription_expires_soon)
            SubscriptionWarning.PaymentMethodUpdateRequired -> getString(R.string.warning_subscription_payment_method_update_required)
            SubscriptionWarning.Suspended -> getString(R.string.warning_subscription_suspended)
            SubscriptionWarning.TrialExpired -> getString(R.string.warning_subscription_trial_expired)
            SubscriptionWarning.TrialExpiresImminently -> getString(R.string.warning_subscription_trial_expires_imminently)
            SubscriptionWarning.TrialExpiresSoon -> getString(R.string.warning_subscription_trial_expires_soon)
            SubscriptionWarning.None -> ""
        }

        // ButtonType.Hide removes the action button; the other types only change its label, and a
        // tap always reaches onSubscriptionWarningAction.
        subscriptionWarningBanner.button.visibility = if (warning.buttonType != SubscriptionWarning.ButtonType.Hide) View.VISIBLE else View.GONE
        subscriptionWarningBanner.button.text = when (warning.buttonType) {
            SubscriptionWarning.ButtonType.Renew -> getString(R.string.button_renew)
            SubscriptionWarning.ButtonType.Resolve -> getString(R.string.button_resolve)
            SubscriptionWarning.ButtonType.Subscribe -> getString(R.string.button_subscribe)
            SubscriptionWarning.ButtonType.Hide -> ""
        }
    }

    override fun setFilteringWarning(warning: FilteringWarning) {
        // Follows the same visibility rule as the subscription banner; the button label is always
        // the resolve text whatever the warning.
        filteringWarningVisible = warning != FilteringWarning.None
        filteringWarningBanner.root.visibility = if (filteringWarningVisible && !searchModeActive) {
            View.VISIBLE
        } else {
            View.GONE
        }

        filteringWarningBanner.textView.text = when (warning) {
            FilteringWarning.NotWorking -> getString(R.string.warning_filtering_not_working)
            FilteringWarning.PausedForSomeTime -> getString(R.string.warning_filtering_paused_for_some_time)
            FilteringWarning.None -> ""
        }

        filteringWarningBanner.button.text = getString(R.string.button_resolve)
    }

    override fun showNotificationsPermissionRationaleScreen() {
        // The rationale dialog is shown only on API 33 and above, where POST_NOTIFICATIONS is a
        // runtime permission. On older releases the presenter is told the rationale was accepted
        // straight away, so its flow continues as if the user had tapped OK.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            withMainActivity {
                it.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)

                MaterialAlertDialogBuilder(it).apply {
                    setTitle(R.string.settings_user_notifications_rationale_dialog_header)
                    setMessage(R.string.settings_user_notifications_rationale_dialog_description)
                    setPositiveButton(R.string.button_ok) { _, _ ->
                        withPresenter {
                            onNotificationsRationaleAcceptedAction()
                        }
                    }
                    setNegativeButton(R.string.settings_user_notifications_rationale_dialog_later) { _, _ ->
                        withPresenter {
                            onNotificationsRationaleRejectedAction()
                        }
                    }
                }.show()
            }
        } else {
            withPresenter {
                onNotificationsRationaleAcceptedAction()
            }
        }
    }

    /**
     * The main activity runs the permission request, and its result is sent to the presenter as
     * either a granted or a denied action.
     */
    override fun askForNotificationsPermission() {
        withMainActivity {
            it.askForNotificationsPermission { granted ->
                if (granted) {
                    withPresenter {
                        onNotificationsGrantedAction()
                    }
                } else {
                    withPresenter {
                        onNotificationsDeniedAction()
                    }
                }
            }
        }
    }

    /**
     * Each checkbox starts from the set's membership and then adds or removes its classification
     * in that same mutable set, so the set always reflects the checkboxes when the dialog's filter
     * button is pressed.
     */
    private fun setUpClassificationsCheckBox(checkBox: CheckBox, classification: Classification, filter: MutableSet<Classification>) {
        checkBox.isChecked = filter.contains(classification)
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) filter.add(classification) else filter.remove(classification)
        }
    }
}
