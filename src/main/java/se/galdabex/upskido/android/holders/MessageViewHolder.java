/*
 * Holds direct references to the child views of one message list row, so a RecyclerView adapter
 * can bind the sender, time, subject, indicator icons, classification areas, swipe layout and undo
 * label without searching the view tree again. All lookups happen once, in the constructor, by
 * fixed resource ids.
 */
package se.galdabex.upskido.android.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import se.galdabex.upskido.android.R;

public class MessageViewHolder extends RecyclerView.ViewHolder
{
	public TextView messagesSenderTextView;
	public TextView messagesTimeTextView;
	public TextView messagesSubjectTextView;
	public ImageView indicatorImageView;
	public ImageView editStatusView;
	public RelativeLayout classifyRelativeLayout;
	public RelativeLayout clasificationContainer;
	public LinearLayout swipeLayout;
	public RelativeLayout messageItemContainer;
	public TextView undo;

	/**
	 * Each findViewById result is cast to a fixed widget type, so the row layout passed in must
	 * give every listed id that type; an id missing from the layout leaves its field null.
	 */
	public MessageViewHolder(View view)
	{
		super(view);

		messagesSenderTextView = (TextView) view.findViewById(R.id.messages_list_item_sender);
		messagesTimeTextView = (TextView) view.findViewById(R.id.messages_list_item_time);
		messagesSubjectTextView = (TextView) view.findViewById(R.id.messages_list_item_subject);
		indicatorImageView = (ImageView) view.findViewById(R.id.indicator_iv);
		editStatusView = (ImageView) view.findViewById(R.id.edit_status_iv);
		classifyRelativeLayout = (RelativeLayout) view.findViewById(R.id.classify_rl);
		clasificationContainer = (RelativeLayout) view.findViewById(R.id.classification_container);
		swipeLayout = (LinearLayout) view.findViewById(R.id.swipeLayout);
		messageItemContainer = (RelativeLayout) view.findViewById(R.id.message_item_container);
		undo = (TextView) view.findViewById(R.id.undo);

	}
}
