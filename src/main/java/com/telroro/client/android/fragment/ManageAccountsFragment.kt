/*
 * Shows the user's accounts in a pull-to-refresh list and forwards user actions to an
 * IManageAccountsPresenter, which drives the screen back through the ManageAccountsView callbacks.
 * onCreateView binds the three views and wires the refresh gesture and the add button. The
 * presenter then pushes data with setAccounts, toggles the spinner with showRefreshing and
 * hideRefreshing, and asks for the add-account or account-status screen. The view fields are
 * lateinit, so a callback that touches them before onCreateView has run throws
 * UninitializedPropertyAccessException.
 */
package com.telroro.client.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.telroro.client.android.R
import com.telroro.client.android.adapter.AccountRecyclerViewAdapter
import com.telroro.client.android.databinding.FragmentManageAccountsBinding
import com.telroro.client.android.util.getNavController
import com.telroro.client.android.util.getThemeColor
import com.telroro.client.presenter.IManageAccountsPresenter
import com.telroro.client.view.ManageAccountsView
import com.telroro.client.view.NavigationView

class ManageAccountsFragment : ViewFragment<IManageAccountsPresenter>(
        IManageAccountsPresenter::class.java), ManageAccountsView {

    private lateinit var addressesRecyclerView: RecyclerView

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    private lateinit var addButton: ExtendedFloatingActionButton

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentManageAccountsBinding.inflate(layoutInflater, container, false)
        addressesRecyclerView = binding.manageAccountsAddressesRecyclerView
        swipeRefreshLayout = binding.manageAccountsSwipeRefreshLayout
        addButton = binding.manageAccountsAddButton

        // Both spinner offsets go through getDp; passing true makes the indicator scale in rather
        // than be clipped.
        swipeRefreshLayout.setProgressViewOffset(true, getDp(5), getDp(50))
        swipeRefreshLayout.setColorSchemeColors(getThemeColor(R.attr.swipeRefreshForegroundColor))
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getThemeColor(R.attr.swipeRefreshBackgroundColor))
        // A swipe only notifies the presenter; the layout keeps spinning until the presenter calls
        // hideRefreshing.
        swipeRefreshLayout.setOnRefreshListener {
            withPresenter {
                onRefreshAction()
            }
        }
        addButton.setOnClickListener {
            withPresenter { onAddAccountAction() }
        }

        return binding.root
    }

    override fun setAccounts(accounts: List<NavigationView.Account>) {
        // Each call builds a new adapter around the given list and replaces the previous one
        // rather than updating it; item taps are routed to onAccountTapped, and showAllItem is off
        // for this screen.
        addressesRecyclerView.adapter = AccountRecyclerViewAdapter(requireActivity(), R.style.Widget_Telroro_AccountItem_Default, accounts, ::onAccountTapped, showAllItem = false)
    }

    override fun showRefreshing() {
        // Checking the current state first means repeated calls from the presenter leave a running
        // spinner untouched.
        if (!swipeRefreshLayout.isRefreshing) {
            swipeRefreshLayout.isRefreshing = true
        }
    }

    override fun hideRefreshing() {
        // Mirrors showRefreshing: the flag is only cleared when the spinner is actually showing.
        if (swipeRefreshLayout.isRefreshing) {
            swipeRefreshLayout.isRefreshing = false
        }
    }

    private fun onAccountTapped(account: NavigationView.Account) {
        withPresenter {
            onAccountAction(account)
        }
    }

    override fun navigateToAddAccountView() {
        val navController = getNavController()
        val action = ManageAccountsFragmentDirections.addAccountAction()
        navController.navigate(action)
    }

    /**
     * The account id travels to the next screen as an argument of accountStatusAction.
     */
    override fun navigateToAccountStatusView(accountId: Long) {
        val navController = getNavController()
        val action = ManageAccountsFragmentDirections.accountStatusAction(accountId)
        navController.navigate(action)
    }
}
