/*
 * Lists address strings in rows that can be deleted through a delayed, undoable removal.
 * pendingRemoval marks an address, redraws its row in the undo state, and posts a runnable that
 * removes the row after PENDING_REMOVAL_TIMEOUT and reports the address to
 * OnRemoveAddressListener. Tapping undo calls undoOpt, which cancels that runnable and redraws the
 * row normally. Pending state lives in itemsPendingRemoval and pendingRunnable, both keyed by the
 * address text, and the hosting fragment receives row taps and delete-button taps through
 * OnItemClickListener.
 */
package se.galdabex.upskido.android.adapters;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import se.galdabex.upskido.android.R;
import se.galdabex.upskido.android.listeners.OnItemClickListener;
import se.galdabex.upskido.android.listeners.OnRemoveAddressListener;

public class ListedAddressesRecyclerViewAdapter
        extends RecyclerView.Adapter<ListedAddressesRecyclerViewAdapter.MyViewHolder> {
    /**
     * Delay in milliseconds, as postDelayed takes it, between marking a row and removing it.
     */
    private static final int PENDING_REMOVAL_TIMEOUT = 4000;

    private List<String> addressesList;
    private List<String> itemsPendingRemoval;
    private OnItemClickListener onItemClickListener;
    private OnRemoveAddressListener onRemoveAddressListener;
    private Handler handler = new Handler(); // handler for running delayed runnables
    /**
     * Maps each address awaiting removal to its posted runnable, so undo can cancel exactly that
     * callback.
     */
    private HashMap<String, Runnable> pendingRunnable = new HashMap<>();

    public ListedAddressesRecyclerViewAdapter(
            List<String> addressesList,
            Fragment fragment) {
        this.addressesList = addressesList;
        // The fragment must implement both OnItemClickListener and OnRemoveAddressListener, or
        // these casts throw ClassCastException here.
        this.onItemClickListener = (OnItemClickListener) fragment;
        this.onRemoveAddressListener = (OnRemoveAddressListener) fragment;
        this.itemsPendingRemoval = new ArrayList<>();
    }

    public ArrayList<String> getAddressesList(){
        // Returns the live list, not a copy, and the list given to the constructor must be an
        // ArrayList for this cast to succeed.
        return (ArrayList<String>) this.addressesList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listed_address_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final String data = addressesList.get(position);

        // The check is by value, so equal address strings all show the undo state once any one of
        // them is marked.
        if (itemsPendingRemoval.contains(data)) {
            // we need to show the "undo" state of the row
            holder.regularLayout.setVisibility(View.GONE);
            holder.swipeLayout.setVisibility(View.VISIBLE);
            holder.undo.setOnClickListener(v -> undoOpt(data));
        } else {
            // we need to show the "regular" state of the row
            holder.regularLayout.setVisibility(View.VISIBLE);
            holder.swipeLayout.setVisibility(View.GONE);
            holder.title.setText(data);
        }

        // the bound position goes stale after removals, so look up the current one on click
        holder.itemView.setOnClickListener(v -> {
            int currentPosition = holder.getAdapterPosition();
            if (currentPosition != RecyclerView.NO_POSITION) {
                onItemClickListener.changeAddress(addressesList.get(currentPosition));
            }
        });
        holder.deleteButton.setOnClickListener(view -> {
            int currentPosition = holder.getAdapterPosition();
            if (currentPosition != RecyclerView.NO_POSITION) {
                onItemClickListener.deleteAddress(addressesList.get(currentPosition));
            }
        });
    }

    @Override
    public int getItemCount() {
        return addressesList.size();
    }

    private void undoOpt(String address) {
        // The map entry and the handler callback are removed together so the delayed removal
        // cannot run after undo; the row is then found again by value, because its position may
        // have shifted.
        Runnable pendingRemovalRunnable = pendingRunnable.get(address);
        pendingRunnable.remove(address);
        if (pendingRemovalRunnable != null)
            handler.removeCallbacks(pendingRemovalRunnable);
        itemsPendingRemoval.remove(address);
        // this will rebind the row in "normal" state
        notifyItemChanged(addressesList.indexOf(address));
    }

    public void pendingRemoval(int position) {
        final String data = addressesList.get(position);
        // A repeated request for an address that is already pending is ignored, so at most one
        // runnable is posted per address text while it waits.
        if (!itemsPendingRemoval.contains(data)) {
            itemsPendingRemoval.add(data);
            // this will redraw row in "undo" state
            notifyItemChanged(position);

            // create, store and post a runnable to remove the data after a delay
            Runnable pendingRemovalRunnable = () -> {
                remove(addressesList.indexOf(data));
                onRemoveAddressListener.removeAddress(data);
            };
            // The Handler is created along with the adapter, so the runnable runs on that thread's
            // looper once the delay has passed.
            handler.postDelayed(pendingRemovalRunnable, PENDING_REMOVAL_TIMEOUT);
            pendingRunnable.put(data, pendingRemovalRunnable);
        }
    }

    /**
     * The pending mark is cleared before the row is dropped, so an equal string bound later is not
     * drawn in the undo state; notifyItemRemoved updates only that one row.
     */
    public void remove(int position) {
        String data = addressesList.get(position);
        if (itemsPendingRemoval.contains(data)) {
            itemsPendingRemoval.remove(data);
        }
        if (addressesList.contains(data)) {
            addressesList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Lets callers ask by position whether a row is currently showing its undo state.
     */
    public boolean isPendingRemoval(int position) {
        String data = addressesList.get(position);
        return itemsPendingRemoval.contains(data);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView undo;
        public ImageButton deleteButton;
        RelativeLayout regularLayout;
        LinearLayout swipeLayout;

        MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.listed_addresses_list_item);
            regularLayout = (RelativeLayout) view.findViewById(R.id.regularLayout);
            swipeLayout = (LinearLayout) view.findViewById(R.id.swipeLayout);
            undo = (TextView) view.findViewById(R.id.undo);
            deleteButton = (ImageButton) view.findViewById(R.id.btn_delete);
        }
    }
}
