/*
 * Binds a list of accounts into rows that show a label and type, status and suspended icons, and
 * makes a tapped row the active account. A row click writes the account id to preferences, posts
 * an UpdateMessageListEvent on the default EventBus, and then hands the account's email to the
 * hosting activity through ChangeAccountListener. The list passed in is used by reference, so the
 * row count follows its size at each getItemCount call.
 */
package se.galdabex.upskido.android.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import se.galdabex.upskido.android.R;
import se.galdabex.upskido.android.events.UpdateMessageListEvent;
import se.galdabex.upskido.android.listeners.ChangeAccountListener;
import se.galdabex.upskido.android.models.userModel.Account;
import se.galdabex.upskido.android.utils.AccountUtil;
import se.galdabex.upskido.android.utils.UserPreferences;

public class AccountLeftMenuAdapter extends RecyclerView.Adapter<AccountLeftMenuAdapter.AccountViewHolder> {
    private List<Account> data;
    private Activity activity;
    private ChangeAccountListener changeAccountListener;

    public AccountLeftMenuAdapter(Activity activity, List<Account> accountList) {
        // The activity must implement ChangeAccountListener, or this cast throws
        // ClassCastException when the adapter is built.
        changeAccountListener = (ChangeAccountListener) activity;
        this.activity = activity;
        this.data = accountList;
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows use the same account_list_item layout as AccountRecyclerViewAdapter; only the click
        // behaviour differs.
        View view = LayoutInflater.from(this.activity).inflate(R.layout.account_list_item, null);
        return new AccountViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, int position) {
        final Account account = this.data.get(position);
        holder.itemLabelView.setText(AccountUtil.getLabel(account));

        // findViewById returns null when the layout lacks an id, so each optional view is filled
        // only if it is present; the label view has no such check and must exist.
        if (holder.typeView != null) {
            holder.typeView.setText(AccountUtil.assignAccountTypeIcon(account, this.activity));
            holder.typeView.setVisibility(View.VISIBLE);
            holder.typeView.setBackgroundColor(Color.GRAY);
        }

        if (holder.iconView != null) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageDrawable(AccountUtil.assignAccountStatusIcon(account, this.activity));
        }

        if (holder.suspendedIconView != null) {
            holder.suspendedIconView.setVisibility(View.VISIBLE);
            holder.suspendedIconView.setImageDrawable(AccountUtil.assignAccountSuspendedStatusIcon(account, this.activity));
        }

        // The preference is written before the event is posted and the listener is called, so
        // whatever reacts to either can already read the new active_account_id. The account is
        // captured at each bind, so a recycled holder gets a fresh listener for its new row.
        holder.itemView.setOnClickListener(v -> {
            UserPreferences.setStringPreference(this.activity, "active_account_id", account.getId());
            EventBus.getDefault().post(new UpdateMessageListEvent(true));
            this.changeAccountListener.changeAccount(account.getEmail());

        });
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
