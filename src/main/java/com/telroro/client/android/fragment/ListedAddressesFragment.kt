/*
 * Shows a presenter-driven list of address strings, with an add button, swipe-to-delete,
 * tap-to-edit dialogs and a search field that lives inside an action mode. User actions go to the
 * presenter through withPresenter, and the presenter sends results back through setAddresses,
 * which rebuilds the adapter. The search view is inflated with the layout, then detached and
 * reused as the action mode's custom view. searchModeActive and searchActionMode make sure
 * entering and leaving search each run their work once. Adding and editing share one dialog whose
 * positive button is enabled only for acceptable input.
 */
package com.telroro.client.android.fragment

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.telroro.client.android.R
import com.telroro.client.android.adapter.ListedAddressesRecyclerViewAdapter
import com.telroro.client.android.databinding.FragmentListedAddessesBinding
import com.telroro.client.android.util.attachSwipeDeleteHandler
import com.telroro.client.android.util.getDrawable
import com.telroro.client.presenter.IListedAddressesPresenter
import com.telroro.client.view.ListedAddressesView
import java.util.concurrent.atomic.AtomicReference

/**
 * Displays a list of addresses that the user can search, add, edit and remove.
 */
abstract class ListedAddressesFragment<P : IListedAddressesPresenter>(
    presenterType: Class<P>
) : ViewFragment<P>(presenterType), ListedAddressesView {
    /**
     * These views are assigned in onCreateView and must not be touched before it runs.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var noAddressesTextView: TextView
    private lateinit var searchView: SearchView
    private lateinit var addAddressButton: FloatingActionButton

    /**
     * Guards enterSearchMode and leaveSearchMode, so repeated menu taps start no second action
     * mode and teardown runs once even though it can be reached twice.
     */
    private var searchModeActive: Boolean = false // only used to track state of UI

    /**
     * Holds the running search action mode so hideSearchBar can finish it; it is null whenever no
     * search bar is shown.
     */
    private val searchActionMode = AtomicReference<ActionMode?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the search menu item never appears.
        setHasOptionsMenu(true)
        setMenuVisibility(true)
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentListedAddessesBinding.inflate(layoutInflater, container, false)
        recyclerView = binding.listedAddressesRecyclerView
        noAddressesTextView = binding.listedAddressesNoAddressesTextView
        searchView = binding.listedAddressesSearchView
        addAddressButton = binding.listedAddressesAddAddressButton

        disableAutomaticViewStateRestoration()

        // detach search view from its parent so it can be shown in the action mode
        (searchView.parent as ViewGroup).removeView(searchView)
        searchView.visibility = View.VISIBLE

        // set up search listener
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // The query is only sent on submit. Returning false leaves the SearchView's default
            // submit handling in place.
            override fun onQueryTextSubmit(query: String): Boolean {
                updateSearchQuery(query)
                searchView.clearFocus()
                return false
            }

            // Typing alone triggers no search, so the list filters only after submit.
            override fun onQueryTextChange(newText: String): Boolean {
                return false
            }
        })

        addAddressButton.setOnClickListener { addTapped() }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // attach swipe-to-delete handler
        recyclerView.attachSwipeDeleteHandler(
            getDrawable(R.drawable.swipe_delete_background),
            getDrawable(R.drawable.swipe_delete_foreground),
            resources.getDimension(R.dimen.swipe_delete_foreground_padding_right).toInt()
        ) { viewHolder ->
            val listedAddressesPosition = viewHolder.bindingAdapterPosition
            // The adapter here is always the one installed by updateAddresses. The swiped row is
            // not removed locally; the presenter decides and pushes the new list back through
            // setAddresses.
            val adapter = (recyclerView.adapter as ListedAddressesRecyclerViewAdapter)
            val address = adapter.items[listedAddressesPosition]
            withPresenter { p -> p.onRemoveAddressAction(address) }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first keeps the search item from being added twice if the menu is created
        // again.
        menu.clear()
        inflater.inflate(R.menu.listed_addresses_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.listed_addresses_menu_search -> {
                enterSearchMode()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun addTapped() {
        val dialogTitle = getString(R.string.settings_user_listed_addresses_dialog_title_add)
        val dialogPositiveButton = getString(R.string.button_add)
        // The initial text is empty, and that equals the unchanged input, so the Add button starts
        // disabled until something is typed.
        showAddressDialog(dialogTitle, dialogPositiveButton, "") { address ->
            withPresenter { p -> p.onAddAddressAction(address) }
        }
    }

    private fun changeAddress(oldAddress: String) {
        val dialogTitle = getString(R.string.settings_user_listed_addresses_dialog_title_edit)
        val dialogPositiveButton = getString(R.string.button_save)
        // The old value is passed along so the presenter knows which entry the new text replaces.
        showAddressDialog(dialogTitle, dialogPositiveButton, oldAddress) { newAddress ->
            withPresenter { p -> p.onUpdateAddressAction(oldAddress, newAddress) }
        }
    }

    /**
     * A new adapter is built on every update instead of changing the old one. Each row tap opens
     * the edit dialog for that row's address. An empty list hides the recycler and shows the
     * empty-state text instead.
     */
    private fun updateAddresses(addresses: List<String>) {
        if (addresses.isNotEmpty()) {
            recyclerView.isVisible = true
            recyclerView.adapter = ListedAddressesRecyclerViewAdapter(addresses) { address ->
                changeAddress(address)
            }
            noAddressesTextView.isVisible = false
        } else {
            noAddressesTextView.isVisible = true
            recyclerView.isVisible = false
        }
    }

    private fun updateSearchQuery(query: String) {
        // update search view
        val trimmed = query.trim()
        searchView.setQuery(trimmed, false)
        withPresenter { p -> p.onSearchAction(trimmed) }
    }

    private fun enterSearchMode() {
        if (!searchModeActive) {
            showSearchBar()
            searchModeActive = true
        }
    }

    /**
     * The flag is cleared before hideSearchBar, because finishing the mode calls
     * onDestroyActionMode, which calls this method again; the cleared flag makes that second call
     * do nothing. The empty query then asks the presenter for the unfiltered list.
     */
    internal fun leaveSearchMode() {
        if (searchModeActive) {
            searchModeActive = false
            hideSearchBar()
            updateSearchQuery("")
        }
    }

    /**
     * The ActionMode returned by startActionMode is stored so hideSearchBar can finish it later.
     */
    private fun showSearchBar() {
        withMainActivity { activity ->
            searchActionMode.set(activity.startActionMode(object : ActionMode.Callback {
                override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
                    mode.customView = searchView

                    searchView.requestFocus()
                    // Focuses the field and brings up the keyboard. The add button stays hidden
                    // until hideSearchBar shows it again.
                    inputMethodManager.toggleSoftInput(
                        InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY
                    )

                    addAddressButton.isVisible = false
                    return true
                }

                override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
                    return false
                }

                override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
                    return false
                }

                // Runs when the user closes the mode, for example with back. When hideSearchBar
                // closed it, searchModeActive is already false and nothing repeats.
                override fun onDestroyActionMode(mode: ActionMode) {
                    leaveSearchMode()
                }
            }))
        }
    }

    private fun hideSearchBar() {
        // The reference is cleared before finish so that the re-entrant call through
        // onDestroyActionMode finds no mode.
        val mode = searchActionMode.get()
        if (mode != null) {
            searchActionMode.set(null)
            mode.finish()
            addAddressButton.isVisible = true
        }
    }

    private fun showAddressDialog(
        title: String, positiveButtonLabel: String, initialAddress: String, onSave: (String) -> Unit
    ) {
        // A single-line email-type field with 16dp side margins and 8dp top and bottom margins,
        // prefilled with the current value.
        val editText = EditText(requireActivity()).apply {
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            maxLines = 1
            val padH = getDp(16)
            val padV = getDp(8)
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(padH, padV, padH, padV)
            }
            setText(initialAddress)
        }

        val isInputValid: (String) -> Boolean = { newAddress ->
            !initialAddress.equals(newAddress, ignoreCase = true) &&
                    presenter?.isValidAddress(newAddress) ?: false
        }

        val dialogBuilder = AlertDialog.Builder(requireActivity()).apply {
            setTitle(title)

            setView(FrameLayout(requireContext()).apply {
                addView(editText)
            })

            // The untrimmed text is handed to onSave, which forwards it to the presenter.
            setPositiveButton(positiveButtonLabel) { dialog, _ ->
                onSave(editText.text.toString())
                dialog.dismiss()
            }

            setNegativeButton(getString(R.string.button_cancel)) { dialog, _ ->
                dialog.cancel()
            }
        }

        val alert = dialogBuilder.create().apply {
            // Resizing keeps the dialog and its buttons above the keyboard.
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        alert.show()

        // The dialog's buttons exist only after show(), so the button setup has to follow it.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).apply {
            isEnabled = isInputValid(initialAddress) // unchanged initial value is not accepted
            editText.setSelection(editText.text.length) // place cursor at end of text
            // Validity is checked again after every edit, and the Add or Save button is enabled or
            // disabled to match.
            editText.addTextChangedListener(ValidatingTextWatcher(isInputValid) { isValid ->
                isEnabled = isValid
            })
            // On Done with valid text, performClick runs the positive handler, which saves and
            // dismisses the dialog. Invalid text returns true, consuming the action so nothing
            // else happens. Other actions return false.
            editText.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) { // user can press enter to submit
                    return@setOnEditorActionListener if (isInputValid(editText.text.toString())) {
                        performClick()
                        false
                    } else {
                        true
                    }
                }
                false
            }
        }
    }

    /**
     * Turns each text change into a validity flag for the callback; only afterTextChanged does any
     * work.
     */
    class ValidatingTextWatcher(
        private val checkValid: (String) -> Boolean,
        private val onChanged: (Boolean) -> Unit
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun afterTextChanged(s: Editable) {
            onChanged(checkValid(s.toString()))
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }

    /**
     * This screen shows no refresh indicator, so refresh calls from the presenter are ignored.
     */
    override fun showRefreshing() {
        // ignore
    }

    override fun hideRefreshing() {
        // ignore
    }

    /**
     * The presenter's way to deliver a new or filtered list; it replaces whatever is currently
     * shown.
     */
    override fun setAddresses(addresses: List<String>) {
        updateAddresses(addresses)
    }
}
