/*
 * Shows the accounts in rows laid out like the left-menu list, and opens the settings screen for a
 * row's account when that row is tapped. Rows are filled from AccountUtil with the label and the
 * type, status and suspended icons. A click adds an EmailAccountSettingsFragment for that account
 * on top of main_content.
 */
package se.galdabex.upskido.android.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import se.galdabex.upskido.android.R;
import se.galdabex.upskido.android.fragments.settings.EmailAccountSettingsFragment;
import se.galdabex.upskido.android.models.userModel.Account;
import se.galdabex.upskido.android.utils.AccountUtil;

public class AccountRecyclerViewAdapter extends RecyclerView.Adapter<AccountRecyclerViewAdapter.AccountViewHolder> {
    private List<Account> data;
    private Activity activity;

    /**
     * Unlike the left-menu adapter, the activity needs no listener interface here, and the list is
     * kept by reference.
     */
    public AccountRecyclerViewAdapter(Activity activity, List<Account> accountList) {
        this.activity = activity;
        this.data = accountList;
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.account_list_item, null);
        return new AccountViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, int position) {
        Account account = data.get(position);
        holder.itemLabelView.setText(AccountUtil.getLabel(account));

        // Optional views are filled only when the inflated layout contains them, since
        // findViewById yields null for a missing id.
        if (holder.typeView != null) {
            holder.typeView.setText(AccountUtil.assignAccountTypeIcon(account, activity));
            holder.typeView.setVisibility(View.VISIBLE);
            holder.typeView.setBackgroundColor(Color.GRAY);
        }

        if (holder.iconView != null) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageDrawable(AccountUtil.assignAccountStatusIcon(account, activity));
        }

        if (holder.suspendedIconView != null) {
            holder.suspendedIconView.setVisibility(View.VISIBLE);
            holder.suspendedIconView.setImageDrawable(AccountUtil.assignAccountSuspendedStatusIcon(account, activity));
        }

        // The activity is cast to FragmentActivity only when a row is tapped, so a plain Activity
        // fails at that point rather than at construction. Using add rather than replace leaves
        // the current fragment under the new one, and addToBackStack(null) lets Back pop the
        // settings screen and return to this list.
        holder.itemView.setOnClickListener(v -> ((FragmentActivity)activity).getSupportFragmentManager().beginTransaction()
                .add(R.id.main_content, EmailAccountSettingsFragment.newInstance(account), null)
                .addToBackStack(null)
                .commit());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class AccountViewHolder extends RecyclerView.ViewHolder {
        private TextView typeView;
        private TextView itemLabelView;
        private ImageView iconView;
        private ImageView suspendedIconView;

        private AccountViewHolder(View view) {
            super(view);

            typeView = (TextView) view.findViewById(R.id.account_list_item_type);
            itemLabelView = (TextView) view.findViewById(R.id.account_list_item_label);
            iconView = (ImageView) view.findViewById(R.id.account_list_item_icon);
            suspendedIconView = (ImageView) view.findViewById(R.id.account_list_item_suspended_icon);
        }
    }
}
