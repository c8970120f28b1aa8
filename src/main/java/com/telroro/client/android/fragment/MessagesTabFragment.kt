/*
 * Base fragment for one messages tab. It inflates its layout once and returns the same view on
 * later onCreateView calls, and it sets up swipe-to-refresh and a recycler view. The adapter calls
 * back into this class to create, bind and recycle rows. User actions such as refresh, swipe
 * delete, tap, classification change, dialog confirmation and undo go to the presenter through
 * withPresenter. The presenter changes the screen back through the MessagesTabView methods, whose
 * list changes run on the UI thread. A scroll request made while the fragment is not visible is
 * stored and run in the next onResume.
 */
package com.telroro.client.android.fragment

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.telroro.client.android.R
import com.telroro.client.android.adapter.MessagesListRecyclerViewAdapter
import com.telroro.client.android.adapter.MessagesListViewHolder
import com.telroro.client.android.databinding.FragmentMessagesTabBinding
import com.telroro.client.android.util.ClassificationChooserViewHelper
import com.telroro.client.android.util.attachSwipeDeleteHandler
import com.telroro.client.android.util.getClassificationDrawable
import com.telroro.client.android.util.getDrawable
import com.telroro.client.android.util.getNavController
import com.telroro.client.android.util.getThemeColor
import com.telroro.client.android.util.inflateClassificationChooserView
import com.telroro.client.presenter.IMessagesTabPresenter
import com.telroro.client.presenter.MessagesTab
import com.telroro.client.view.MessagesTabView
import com.telroro.client.view.MessagesView

/**
 * Displays the list of messages of either the "Allowed" or the "Blocked" tab.
 */
abstract class MessagesTabFragment<P : IMessagesTabPresenter>(presenterType: Class<P>) :
    ViewFragment<P>(presenterType), MessagesTabView {

    /** Whether the view has already been created and set up, so that it is reused on later calls. */
    private var viewCreated = false

    /**
     * Root of the inflated layout. It is kept for the fragment's lifetime so later onCreateView
     * calls hand back the same view, with its scroll position and adapter intact.
     */
    private var rootView: View? = null

    /** List of the messages in this tab. */
    private lateinit var recyclerView: RecyclerView

    /** Progress indicator that's displayed during a refresh. */
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    /** Text view indicating that there are no messages to display. */
    private lateinit var noMessagesTextView: TextView

    /**
     * The list adapter for the list of messages in this tab.
     */
    private lateinit var adapter: MessagesListRecyclerViewAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (!viewCreated) {
            // The parent is not attached here because the fragment manager adds the returned view
            // to the container itself.
            val binding = FragmentMessagesTabBinding.inflate(inflater, container, false)

            recyclerView = binding.messagesTabRecyclerView
            swipeRefreshLayout = binding.messagesTabSwipeRefreshLayout
            noMessagesTextView = binding.messagesTabNoMessagesTextView

            rootView = binding.root

            // Tells the RecyclerView that adapter changes never change its own size, so it can
            // skip re-measuring itself on inserts and removals.
            recyclerView.setHasFixedSize(true)
        }

        (rootView!!.parent as? ViewGroup)?.removeView(rootView)
        // The line above detaches the reused root from the container it was last placed in. A view
        // can have only one parent, so adding it again while still attached would throw an
        // IllegalStateException.
        return rootView!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The same flag as in onCreateView guards this block, so listeners, the adapter and the
        // swipe handler are attached to the reused views only once.
        if (!viewCreated) {
            // The spinner scales while it moves from a start offset of 5 to an end offset of 50,
            // both converted through getDp.
            swipeRefreshLayout.setProgressViewOffset(true, getDp(5), getDp(50))
            swipeRefreshLayout.setColorSchemeColors(getThemeColor(R.attr.swipeRefreshForegroundColor))
            swipeRefreshLayout.setProgressBackgroundColorSchemeColor(
                    getThemeColor(R.attr.swipeRefreshBackgroundColor))
            swipeRefreshLayout.setOnRefreshListener { withPresenter { p -> p.onRefreshAction() } }

                // The adapter only holds the items and delegates row creation, binding and
                // recycling to this fragment, which has access to the presenter and the current
                // tab.
                adapter = MessagesListRecyclerViewAdapter(
                    { parent -> onCreateViewHolder(parent) },
                    { holder, position, item -> onBindViewHolder(holder, position, item) },
                    { onViewHolderRecycled(it) }
                )

                recyclerView.adapter = adapter

                recyclerView.attachSwipeDeleteHandler(
                        getDrawable(R.drawable.swipe_delete_background),
                        getDrawable(R.drawable.swipe_delete_foreground),
                        resources.getDimension(R.dimen.swipe_delete_foreground_padding_right).toInt()) { viewHolder ->
                    val position = viewHolder.bindingAdapterPosition
                    // Sections can be swiped as well, but only Message items are reported to the
                    // presenter. A swiped section causes no presenter call.
                    val item = adapter.items[position] as MessagesView.Item
                    if (item is MessagesView.Message) {
                        withPresenter { p -> p.onDeleteItemAction(item) }
                    }
                }

            // Set last, after the listeners and adapter exist, so a later
            // onCreateView/onViewCreated pair reuses everything.
            viewCreated = true
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs the scroll that scrollIntoView stored while the fragment was hidden, then resets it
        // to a no-op so it runs only once.
        deferredScrollIntoView()
        deferredScrollIntoView = {}
    }

    /** The current deferred action in case a scroll action is attempted before the view is shown.*/
    private var deferredScrollIntoView: () -> Unit = {}

    /**
     * Decides the tab name in the confirmation dialog and which set of classification buttons each
     * row gets.
     */
    protected abstract fun getTab(): MessagesTab

    override fun navigateToMessageViewerView() =
            getNavController().navigate(MessagesFragmentDirections.viewMessageAction())

    override fun setEmptyTextVisible(visible: Boolean) {
        noMessagesTextView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun itemSelected(position: Int) {
    }

    /**
     * A null address selects the wording that takes only the tab name. Otherwise the address is
     * passed as a second format argument after the tab name.
     */
    override fun showConfirmEmptyScreen(address: String?) {
        val tab = getString(
            if (getTab() == MessagesTab.Blocked) R.string.messages_tabs_blocked
            else R.string.messages_tabs_allowed)

        val message =
            if (address == null) getString(R.string.messages_dialog_confirm_empty_all, tab)
            else getString(R.string.messages_dialog_confirm_empty, tab, address)

        with(AlertDialog.Builder(requireActivity())) {
            this.setMessage(message)
            // The dialog cannot be dismissed by back or an outside tap, so it closes only through
            // its buttons. Only OK reaches the presenter.
            setCancelable(false)
            setPositiveButton(R.string.button_ok) { _, _ -> withPresenter { p -> p.onEmptyConfirmedAction() } }
            setNegativeButton(R.string.button_cancel) { dialogInterface, _ -> dialogInterface.cancel() }
            show()
        }
    }

    override fun showConfirmReleaseVirusScreen(
        item: MessagesView.Item,
        virusName: String?,
        classification: MessagesView.Message.Classification
    ) {
        val message = getString(R.string.messages_dialog_confirm_release_virus, virusName)

        with(AlertDialog.Builder(requireActivity())) {
            this.setMessage(message)
            setCancelable(false)
            // The item and the chosen classification are captured, so the presenter receives the
            // same choice that led to this dialog.
            setPositiveButton(R.string.button_ok) { _, _ ->
                withPresenter { p -> p.onReleaseVirusConfirmedAction(item, classification) }
            }
            setNegativeButton(R.string.button_cancel) { dialogInterface, _ -> dialogInterface.cancel() }
            show()
        }
    }

    override fun showMessageDeletedMessage(message: String) =
            withMainActivity { mainActivity ->
                mainActivity.showSnackbar(message) {
                    // The undo action asks the presenter to restore the most recently deleted
                    // item.
                    setAction(R.string.button_undo) { withPresenter { p -> p.onUndeleteLastDeletedItemAction() } }
                }
            }

    /**
     * runOnUiThread runs the block at once when already on the UI thread and posts it otherwise.
     * This lets the presenter call these list methods from any thread.
     */
    override fun clearItems() = requireActivity().runOnUiThread { adapter.clear() }

    /**
     * allLoaded is passed to the adapter unchanged together with the new items.
     */
    override fun addItems(items: List<MessagesView.Item>, allLoaded: Boolean) =
            requireActivity().runOnUiThread { adapter.add(items, allLoaded) }

    override fun updateItem(item: MessagesView.Item) = requireActivity().runOnUiThread { adapter.update(item) }

    override fun removeItem(item: MessagesView.Item) = requireActivity().runOnUiThread { adapter.remove(item) }

    /**
     * The position is passed along so the adapter can put the item back at the index it was
     * removed from.
     */
    override fun unremoveItem(item: MessagesView.Item, position: Int) =
            requireActivity().runOnUiThread { adapter.unremove(item, position) }

    /**
     * isRefreshing is changed only when it differs from the wanted state.
     */
    override fun showRefreshing() {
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
     * The scroll is posted to the main looper, so it runs after layout work already queued. It
     * scrolls only when the range is not fully visible. For example, if rows 3 to 8 are fully
     * visible, a request for 10 to 12 scrolls to 12, and a request for 1 to 2 scrolls to 1. If
     * both ends are outside, minPosition wins.
     */
    override fun scrollIntoView(minPosition: Int, maxPosition: Int, reason: MessagesTabView.ScrollReason) {
        android.os.Handler(Looper.getMainLooper()).post {
            run {
                val action = {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    if (minPosition < layoutManager.findFirstCompletelyVisibleItemPosition()) {
                        recyclerView.scrollToPosition(minPosition)
                    } else if (maxPosition > layoutManager.findLastCompletelyVisibleItemPosition()) {
                        recyclerView.scrollToPosition(maxPosition)
                    }
                }

                // While hidden, the action replaces any earlier stored one, so only the latest
                // request runs at onResume.
                if (this.isVisible) action() else deferredScrollIntoView = action
            }
        }
    }

    /** Creates a view holder for a message item. */
    fun onCreateViewHolder(parent: ViewGroup): MessagesListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.messages_list_item, parent, false)
        val viewHolder = MessagesListViewHolder(view)
        // The classification buttons differ between the Blocked tab and the Allowed tab.
        inflateClassificationChooserView(getTab() == MessagesTab.Blocked, viewHolder.classificationButtonsLayout)
        viewHolder.classificationChooserViewHelper = ClassificationChooserViewHelper(requireActivity(), viewHolder.classificationButtonsLayout)
        viewHolder.classificationRootLayout.setOnClickListener { viewHolder.classificationChooserViewHelper.toggle() }
        // Puts the new chooser into its initial state before the holder is first bound.
        viewHolder.classificationChooserViewHelper.reset()

        return viewHolder
    }

    /** Binds a view holder for a message item to the data at the specified position. */
    fun onBindViewHolder(holder: MessagesListViewHolder, position: Int, item: MessagesView.Item) {
        if (item is MessagesView.Section) {
            log.debug { "onBindViewHolder: called for view holder $holder for section at position #$position $item" }
            holder.sectionTitleTextView.text = item.name
            holder.sectionLayout.visibility = View.VISIBLE
        } else {
            log.debug { "onBindViewHolder: called for view holder $holder for message at position #$position $item" }
            // Any item that is not a Section is treated as a Message. Another subtype would make
            // this cast throw ClassCastException.
            item as MessagesView.Message
            holder.rowLayout.visibility = View.VISIBLE
            // A message without a sender shows a placeholder string instead of an empty field.
            holder.senderTextView.text = item.from ?: getString(R.string.messages_no_sender)
            holder.timeTextView.text = item.time
            holder.subjectTextView.text = item.subject
            holder.classificationImageView.setImageDrawable(getClassificationDrawable(item.classification, item.reported))
            // The callbacks are reassigned on every bind because holders are reused for different
            // items. Without this, they would act on the previously bound item.
            holder.classificationChooserViewHelper.onChangeClassification = { classification ->
                withPresenter { p -> p.onChangeClassificationAction(item, classification) }
            }
            // Opening one row's chooser closes the choosers of all other attached rows.
            holder.classificationChooserViewHelper.onStartShow = {
                collapseOtherViewHolders(holder)
            }
            // The holder's current bindingAdapterPosition is read when the callback fires, not at
            // bind time, because rows may have shifted since then.
            holder.classificationChooserViewHelper.onEndShow = {
                recyclerView.smoothScrollToPosition(holder.bindingAdapterPosition)
            }
            holder.rowLayout.setOnClickListener { withPresenter { p -> p.onItemTappedAction(item) } }
            holder.messageLayout.visibility = View.VISIBLE
        }

        // Called on every bind, for sections and messages alike. The presenter therefore sees the
        // same item again each time its row is rebound.
        withPresenter { p -> p.onItemDisplayedAction(item) }
    }

    /** Collapses all open classification chooser rows except for the current view holder. */
    private fun collapseOtherViewHolders(currentViewHolder: MessagesListViewHolder) {
        // Only children currently attached to the layout manager are checked. Holders that have
        // gone off screen are reset in onViewHolderRecycled instead.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        (0 until layoutManager.childCount)
                .mapNotNull { layoutManager.getChildAt(it) }
                .map { recyclerView.getChildViewHolder(it) as MessagesListViewHolder }
                .filter { it !== currentViewHolder }
                .forEach {
                    it.classificationChooserViewHelper.hide()
                }
    }

    /** Resets a view holder. */
    fun onViewHolderRecycled(holder: MessagesListViewHolder) {
        // Prevents a reused holder from showing the chooser state left over from the item it
        // displayed before.
        holder.classificationChooserViewHelper.reset()
    }
}
