/*
 * Shows a list of accounts, optionally preceded by a synthetic "all addresses" row, and reports
 * the tapped account to the caller. When showAllItem is true, position 0 is the extra row, and
 * every real account is shifted down by one. onBindViewHolder resets every view it touches in both
 * branches, so a holder can be reused for either kind of row. All inflation, string lookups and
 * attribute resolution go through a context wrapped in the given theme.
 */
package com.telroro.client.android.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.telroro.client.android.R
import com.telroro.client.android.databinding.AccountListItemBinding
import com.telroro.client.view.NavigationView

class AccountRecyclerViewAdapter(
    context: Context,
    themeId: Int,
    private val accounts: List<NavigationView.Account>,
    private val onAccountTapped: ((account: NavigationView.Account) -> Unit),
    private val showAllItem: Boolean
) :
    RecyclerView.Adapter<AccountRecyclerViewAdapter.AccountViewHolder>() {

    /**
     * Caches the views of one inflated account_list_item so binding does not look them up again.
     */
    class AccountViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val typeTextView: TextView
        val labelTextView: TextView
        val iconImageView: ImageView
        val suspendedIconImageView: ImageView

        init {
            val binding = AccountListItemBinding.bind(view)
            typeTextView = binding.accountListItemTypeTextView
            labelTextView = binding.accountListItemLabelTextView
            iconImageView = binding.accountListItemIconImageView
            suspendedIconImageView = binding.accountListItemSuspendedIconImageView
        }
    }

    /**
     * Inflation and the iconOnBackgroundColor lookup go through this wrapper, so they resolve
     * against themeId rather than the caller's own theme.
     */
    private val context: ContextThemeWrapper = ContextThemeWrapper(context, themeId)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AccountViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.account_list_item, parent, false)
        return AccountViewHolder(view)
    }

    override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
        val account: NavigationView.Account
        // With the extra row enabled, position 0 is never an account, and the ALL constant is what
        // the click listener reports for it.
        if (showAllItem && position == 0) {
            account = ALL
            holder.labelTextView.text = context.getString(R.string.menu_all_addresses)
            // INVISIBLE rather than GONE keeps the type view's space in the layout.
            holder.typeTextView.visibility = View.INVISIBLE
            holder.iconImageView.setImageResource(R.drawable.ic_all_inbox_black)
            val typedValue = TypedValue()
            // Resolves the theme attribute with references followed, and then uses typedValue.data
            // directly as the tint colour.
            context.theme.resolveAttribute(R.attr.iconOnBackgroundColor, typedValue, true)
            ImageViewCompat.setImageTintList(
                holder.iconImageView, ColorStateList.valueOf(typedValue.data)
            )
            holder.suspendedIconImageView.visibility = View.GONE
        } else {
            // Undoes the one-row shift, so with the extra row, position 3 reads accounts[2].
            account = if (showAllItem) accounts[position - 1] else accounts[position]

            holder.labelTextView.text = account.email
            holder.typeTextView.text = account.protocol
            holder.typeTextView.visibility = View.VISIBLE

            holder.iconImageView.visibility = View.VISIBLE
            holder.iconImageView.setImageDrawable(getStatusIcon(account))
            // Clears the tint that the "all" branch may have left on this reused holder, so status
            // icons show their own colours.
            ImageViewCompat.setImageTintList(holder.iconImageView, null)

            holder.suspendedIconImageView.visibility = View.VISIBLE
            // A null drawable from getSuspendedIcon leaves the view visible but empty for accounts
            // that are not suspended.
            holder.suspendedIconImageView.setImageDrawable(
                getSuspendedIcon(account)
            )
        }
        // Replaces any earlier listener on the reused row and captures the account chosen for this
        // position at bind time.
        holder.itemView.setOnClickListener {
            onAccountTapped(account)
        }
    }

    /**
     * Any status other than Ok, Error or Warning falls through to the pending icon.
     */
    private fun getStatusIcon(account: NavigationView.Account): Drawable {
        return when (account.status) {
            NavigationView.Account.Status.Ok -> {
                ContextCompat.getDrawable(context, R.drawable.ic_status_ok)!!
            }
            NavigationView.Account.Status.Error -> {
                ContextCompat.getDrawable(context, R.drawable.ic_status_error)!!
            }
            NavigationView.Account.Status.Warning -> {
                ContextCompat.getDrawable(context, R.drawable.ic_status_warning)!!
            }
            else -> {
                ContextCompat.getDrawable(context, R.drawable.ic_status_pending)!!
            }
        }
    }

    private fun getSuspendedIcon(account: NavigationView.Account): Drawable? {
        return if (account.suspended) {
            ContextCompat.getDrawable(context, R.drawable.ic_status_suspended)
        } else {
            null
        }
    }

    /**
     * Adds one row for the extra item, so 3 accounts give 4 rows.
     */
    override fun getItemCount() = if (showAllItem) accounts.size + 1 else accounts.size

    companion object {
        /**
         * Id -1 marks the first row when it reaches onAccountTapped; its other fields are unused
         * by this adapter except in the click callback.
         */
        val ALL = NavigationView.Account(
            id = -1,
            email = "",
            protocol = "",
            status = NavigationView.Account.Status.Ok,
            suspended = false
        )
    }
}
