/*
 * Shows a flat list of message rows and section header rows, built by Utils.createSectionsList, in
 * a RecyclerView. Rows whose item sits in itemsPendingRemoval show an undo view instead of the
 * message. pendingRemoval posts a delayed runnable that tells the fragment's
 * OnRemoveMessageListener to remove the message, then drops the row and any header it leaves
 * empty; undoOpt cancels that runnable through pendingRunnables. Message rows offer classification
 * buttons reported through changeMessageTypeListener, and a tap opens CurrentMessageFragment with
 * the ids of every non-header item. updateData appends further messages to the end of the list.
 */
package se.galdabex.upskido.android.adapters;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import se.galdabex.upskido.android.R;
import se.galdabex.upskido.android.fragments.messages.CurrentMessageFragment;
import se.galdabex.upskido.android.holders.MessageViewHolder;
import se.galdabex.upskido.android.holders.SectionViewHolder;
import se.galdabex.upskido.android.listeners.ChangeMessageTypeListener;
import se.galdabex.upskido.android.listeners.OnRemoveMessageListener;
import se.galdabex.upskido.android.models.messageModel.Item;
import se.galdabex.upskido.android.models.messageModel.ReportHistory;
import se.galdabex.upskido.android.utils.Constants;
import se.galdabex.upskido.android.utils.Utils;
import se.galdabex.upskido.android.utils.ViewUtils;

public class SectionedRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and dispatched on in onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Headers and messages in one list, so every adapter position indexes straight into it.
     */
    private List<Item> sectionedItemList;
    /**
     * Rows now drawn in their undo state; lookups go through List.contains, so matching uses
     * Item.equals.
     */
    private List<Item> itemsPendingRemoval;
    /**
     * Delay in milliseconds between marking a row for removal and committing the removal.
     */
    private static final int PENDING_REMOVAL_TIMEOUT = 3000;
    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that builds the
     * adapter, and the removal runnables run on that thread.
     */
    private Handler handler = new Handler(); // Handler for running delayed runnables
    private HashMap<Item, Runnable> pendingRunnables = new HashMap<>(); // Map of items to pending runnables, so we can cancel a removal if need be
    private ChangeMessageTypeListener changeMessageTypeListener;
    private OnRemoveMessageListener onRemoveMessageListener;
    /**
     * Chooses which classification chooser layout each row inflates, and is passed on to
     * CurrentMessageFragment.
     */
    private boolean blocked;
    private Activity activity;

    /**
     * The fragment is cast to OnRemoveMessageListener, so passing a fragment that does not
     * implement it throws ClassCastException here.
     */
    public SectionedRecyclerAdapter(List<Item> itemList, Activity activity, Fragment fragment, boolean blocked) {
        sectionedItemList = Utils.createSectionsList(itemList, true);
        this.activity = activity;
        this.onRemoveMessageListener = (OnRemoveMessageListener) fragment;
        itemsPendingRemoval = new ArrayList<>();
        this.blocked = blocked;
    }

    /**
     * Must be set before any classification button is clicked, because classificationButtonClick
     * calls this listener with no null check.
     */
    public void setOnChangeMessageTypeListener(ChangeMessageTypeListener changeMessageTypeListener) {
        this.changeMessageTypeListener = changeMessageTypeListener;

    }

    /**
     * Any view type other than the two constants throws, so getItemViewType must return only those
     * values.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.messages_list_item_view, parent, false);
            holder = new MessageViewHolder(view);
        } else if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.messages_list_item_section, parent, false);
            holder = new SectionViewHolder(view, R.id.list_item_section_text);

        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    /**
     * Holders are recycled, so each bind resets visibility, text, the inflated chooser and every
     * click listener rather than relying on an earlier bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof MessageViewHolder && !sectionedItemList.isEmpty()) {
            final Item data = sectionedItemList.get(position);
            // A row awaiting removal hides its message and shows the undo layout, whose button
            // calls undoOpt for this item.
            if (itemsPendingRemoval.contains(data)) {
                // we need to show the "undo" state of the row
                ((MessageViewHolder) viewHolder).messageItemContainer.setVisibility(View.GONE);
                ((MessageViewHolder) viewHolder).swipeLayout.setVisibility(View.VISIBLE);
                (((MessageViewHolder) viewHolder).undo).setOnClickListener(view -> undoOpt(data));
            } else {
                // we need to show the "normal" state
                {
                    ((MessageViewHolder) viewHolder).messageItemContainer.setVisibility(View.VISIBLE);
                    ((MessageViewHolder) viewHolder).swipeLayout.setVisibility(View.GONE);

                    // Hours are not zero-padded but minutes are, so a parsed date at 9:05 shows as
                    // "9:05" and 14:30 shows as "14:30".
                    try {
                        if (data.getMessageDate() != null) {
                            String time;
                            Date date = Utils.getDateFormat().parse(data.getMessageDate());

                            if (date.getMinutes() < 10)
                                time = date.getHours() + ":" + "0" + date.getMinutes();
                            else
                                time = date.getHours() + ":" + date.getMinutes();
                            ((MessageViewHolder) viewHolder).messagesTimeTextView.setText(time);
                        }

                    } catch (ParseException e) {
                        // An unparsable date clears the time instead of leaving text from a
                        // recycled row.
                        e.printStackTrace();
                        ((MessageViewHolder) viewHolder).messagesTimeTextView.setText("");
                    }

                    ((MessageViewHolder) viewHolder).messagesSenderTextView.setText(data.getFrom());
                    ((MessageViewHolder) viewHolder).messagesSubjectTextView.setText(data.getSubject());

                    // If a reported classification exists, the row shows the edited marker and the
                    // small indicator for the latest report; otherwise it shows the indicator for
                    // the item's own class.
                    if (getLastReport(data.getReportHistory()) != null) {
                        (((MessageViewHolder) viewHolder).editStatusView).setVisibility(View.VISIBLE);

                        int indicator = ViewUtils.getIndicatorDrawableSmall(getLastReport(data.getReportHistory()).getClassification());
                        (((MessageViewHolder) viewHolder).indicatorImageView).setImageDrawable(ContextCompat.getDrawable(activity, indicator));

                    } else {
                        (((MessageViewHolder) viewHolder).editStatusView).setVisibility(View.GONE);
                        int indicator = ViewUtils.getIndicatorDrawable(data.getClazz());
                        (((MessageViewHolder) viewHolder).indicatorImageView).setImageDrawable(ContextCompat.getDrawable(activity, indicator));
                    }

                    // The chooser is inflated fresh on each bind, so old children must be removed
                    // first or recycled rows would stack several choosers.
                    ViewGroup rootView = (ViewGroup) ((MessageViewHolder) viewHolder).clasificationContainer.findViewById(R.id.classification_buttons_container);
                    rootView.removeAllViews();

                    // The blocked flag picks a different chooser layout variant.
                    if (!blocked) {
                        activity.getLayoutInflater().inflate(ViewUtils.getClassificationChooserView(activity, false, true), rootView);
                    } else {
                        activity.getLayoutInflater().inflate(ViewUtils.getClassificationChooserView(activity, true, true), rootView);
                    }

                    // Found after inflation so the toggle listener below acts on this row's
                    // current status view.
                    View status = ((MessageViewHolder) viewHolder).clasificationContainer.findViewById(R.id.status);

                    ((MessageViewHolder) viewHolder).classifyRelativeLayout.setOnClickListener(view -> {
                        if (status.getVisibility() == View.VISIBLE) {
                            ViewUtils.hideStatusView(activity, ((MessageViewHolder) viewHolder).clasificationContainer);
                        } else {
                            ViewUtils.showStatusView(activity, ((MessageViewHolder) viewHolder).clasificationContainer);
                        }

                    });

                    // Depending on the inflated chooser variant, some buttons may be missing,
                    // hence the null checks before attaching listeners.
                    RelativeLayout releaseButton = (RelativeLayout) ((MessageViewHolder) viewHolder).clasificationContainer.findViewById(R.id.btn_release);
                    RelativeLayout approveButton = (RelativeLayout) ((MessageViewHolder) viewHolder).clasificationContainer.findViewById(R.id.btn_approve);
                    RelativeLayout spamButton = (RelativeLayout) ((MessageViewHolder) viewHolder).clasificationContainer.findViewById(R.id.btn_spam);

                    if (releaseButton != null) {
                        // The position is read at click time, not bind time, so it reflects later
                        // moves; it can be -1 (NO_POSITION), which classificationButtonClick
                        // skips.
                        releaseButton.setOnClickListener(view -> classificationButtonClick((MessageViewHolder) viewHolder, Constants.Category.Ham.toString(), viewHolder.getAdapterPosition()));
                    }

                    if (approveButton != null) {
                        approveButton.setOnClickListener(view -> classificationButtonClick((MessageViewHolder) viewHolder, Constants.Category.Newsletter.toString(), viewHolder.getAdapterPosition()));
                    }

                    if (spamButton != null) {
                        spamButton.setOnClickListener(view -> classificationButtonClick((MessageViewHolder) viewHolder, Constants.Category.Spam.toString(), viewHolder.getAdapterPosition()));
                    }

                    //when message is clicked
                    ((MessageViewHolder) viewHolder).clasificationContainer.setOnClickListener(view -> {
                        // Ids of the message rows only, in display order, for paging inside
                        // CurrentMessageFragment.
                        ArrayList<String> ids = new ArrayList<>();

                        for (Item m: sectionedItemList) {
                            if (!m.isHeader) {
                                ids.add(m.getId().toString());
                            }
                        }

                        // Converts the adapter position to an index into ids by subtracting the
                        // headers before it; for [H, A, B, H, C], tapping C at 4 counts headers at
                        // 0 and 3, giving 2, which is C in [A, B, C].
                        int currentPosition = viewHolder.getAdapterPosition();
                        int positionInList = currentPosition;

                        for (int i = 0; i < currentPosition; i++) {
                            // Indexes past the end of the list are skipped.
                            if (i <= sectionedItemList.size() - 1) {
                                if (sectionedItemList.get(i).isHeader) {
                                    positionInList--;
                                }
                            }
                        }

                        // Also rejects -1 when the holder no longer has an adapter position.
                        if (positionInList >= 0 && positionInList < ids.size()) {
                            // The activity must be a FragmentActivity; the fragment is added over
                            // main_content and put on the back stack, so Back returns to this
                            // list.
                            FragmentTransaction ft = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
                            ft.add(R.id.main_content, CurrentMessageFragment.newInstance(ids, ids.get(positionInList), positionInList, ids.size(), blocked), null)
                                    .addToBackStack(null)
                                    .commit();
                        }

                    });

                }
            }
        }

        // Header rows show only the section name stored in itemName.
        if (viewHolder instanceof SectionViewHolder) {
            ((SectionViewHolder) viewHolder).title.setText(sectionedItemList.get(position).itemName);
        }
    }

    @Override
    public int getItemCount() {
        return sectionedItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    private boolean isPositionHeader(int position) {
        return sectionedItemList.get(position).isHeader;
    }

    /**
     * Cancels the delayed removal for this item, unmarks it, and rebinds its row in the normal
     * state.
     */
    private void undoOpt(Item message) {
        Runnable pendingRemovalRunnable = pendingRunnables.get(message);
        pendingRunnables.remove(message);
        if (pendingRemovalRunnable != null) handler.removeCallbacks(pendingRemovalRunnable);
        itemsPendingRemoval.remove(message);
        // this will rebind the row in "normal" state
        notifyItemChanged(sectionedItemList.indexOf(message));
    }

    /**
     * Ignores headers and rows already pending; otherwise redraws the row as undo and schedules
     * the real removal after PENDING_REMOVAL_TIMEOUT.
     */
    public void pendingRemoval(int position) {
        final Item data = sectionedItemList.get(position);
        if (!itemsPendingRemoval.contains(data) && !data.isHeader) {
            itemsPendingRemoval.add(data);
            // this will redraw row in "undo" state
            notifyItemChanged(position);
            // let's create, store and post a runnable to remove the message
            Runnable pendingRemovalRunnable = () -> {
                // The listener is told first; the adapter list is changed afterwards.
                onRemoveMessageListener.removeMessage(data);

                // When the item is the only one in its section (both neighbours are headers or
                // list edges), its header goes too; for [H1, A, H2, B], removing A drops H1 at 0,
                // and A, now at 0, is removed below.
                if (isDataHeader(sectionedItemList.indexOf(data)-1) && isDataHeader(sectionedItemList.indexOf(data)+1)) {
                    // An item at index 0 has no header above it, so the runnable stops here.
                    if (sectionedItemList.indexOf(data) == 0) return;
                    int headerPosition = sectionedItemList.indexOf(data) - 1;
                    sectionedItemList.remove(headerPosition); //if header exist remove header
                    notifyItemRemoved(headerPosition);
                }

                // The index is looked up again because removing a header above shifts the item's
                // position by one.
                if ((sectionedItemList.contains(data))) {
                    remove(sectionedItemList.indexOf(data));
                }
            };

            handler.postDelayed(pendingRemovalRunnable, PENDING_REMOVAL_TIMEOUT);
            pendingRunnables.put(data, pendingRemovalRunnable);

        }
    }

    private boolean isDataHeader(int position) {
        // Index -1 and any index past the last one count as a header boundary, so the list
        // edges close a section like a real header does.
        if (position > sectionedItemList.size() - 1 || position == -1) { //end of list
            return true;
        }
        return sectionedItemList.get(position).isHeader();
    }

    /**
     * Clears the pending mark and removes the row with an animated notification; position must be
     * a valid index.
     */
    public void remove(int position) {
        Item data = sectionedItemList.get(position);
        if (itemsPendingRemoval.contains(data)) {
            itemsPendingRemoval.remove(data);
        }
        if (sectionedItemList.contains(data)) {
            sectionedItemList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Returns true for headers as well as for rows awaiting removal.
     */
    public boolean isPendingRemoval(int position) {
        Item data = sectionedItemList.get(position);
        return itemsPendingRemoval.contains(data) || data.isHeader;
    }

    /**
     * Hides the chooser, reports the classification with the item id when the position is valid,
     * then marks the row edited and shows the small indicator at once.
     */
    private void classificationButtonClick (MessageViewHolder holder, String classificationName, int position) {
        ViewUtils.hideStatusView(activity, holder.clasificationContainer);
        if (position >= 0 && position < sectionedItemList.size()) {
            changeMessageTypeListener.changeMessageType(classificationName, sectionedItemList.get(position).getId());
        }
        holder.editStatusView.setVisibility(View.VISIBLE);

        int indicator = ViewUtils.getIndicatorDrawableSmall(classificationName);
        holder.indicatorImageView.setImageDrawable(ContextCompat.getDrawable(activity, indicator));
    }

    /**
     * Keeps the last entry in list order that is reported and has a classification; returns null
     * for a null list or when none match.
     */
    private ReportHistory getLastReport (List<ReportHistory> reports) {
        ReportHistory lastReport = null;

        if (reports != null) {

            for (ReportHistory report : reports) {
                if (report.getReported() && report.getClassification() != null) {
                    lastReport = report;
                }
            }
        }
        return lastReport;
    }

    /**
     * Puts the current last item at the front of the incoming list before sectioning; this mutates
     * the caller's list, and an empty adapter list makes get(-1) throw.
     */
    public void updateData(List<Item> messages) {
        messages.add(0, sectionedItemList.get(sectionedItemList.size()-1));
        ArrayList<Item> messageInsert = (ArrayList<Item>) Utils.createSectionsList(messages, false);

        if (!messageInsert.isEmpty()) {
            int sizeOldList = sectionedItemList.size();
            sectionedItemList.addAll(messageInsert);

            // New rows go after the old ones, so the inserted range starts at the previous size.
            notifyItemRangeInserted(sizeOldList, messageInsert.size());
        }

    }
}
