/*
 * Adapts a growing list of message items to a RecyclerView, with one extra footer row after the
 * last item whenever the list is not empty. Creating, binding and recycle handling are all
 * delegated to the constructor callbacks, while the footer is handled here. add() appends pages
 * and records whether more can come. update(), remove() and unremove() edit single items and send
 * notifications matched to the footer rule.
 */
package com.telroro.client.android.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.telroro.client.view.MessagesView

import java.util.Vector

class MessagesListRecyclerViewAdapter(
    private val onCreateViewHolder: (parent: ViewGroup) -> MessagesListViewHolder,
    private val onBindViewHolder: (holder: MessagesListViewHolder, position: Int, item: MessagesView.Item) -> Unit,
    private val onViewHolderRecycled: (holder: MessagesListViewHolder) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items = Vector<MessagesView.Item>()
    /**
     * Controls whether the footer shows the progress bar; the footer is only ever made visible in
     * bind, and is hidden again by the holder's recycle().
     */
    private var allLoaded = false

    val messages: List<MessagesView.Message>
        get() {
            // Builds a new list holding only the Message entries, in order, leaving out any other
            // item kinds.
            return items.filterIsInstance<MessagesView.Message>()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The viewType is ignored, so items and the footer share one holder type.
        return onCreateViewHolder(parent)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val viewHolder = holder as MessagesListViewHolder
        viewHolder.recycle()
        onViewHolderRecycled(viewHolder)
        // The holder's visibility is reset before the callback runs, so the callback sees a blank
        // row.
        super.onViewRecycled(holder)
    }

    override fun onBindViewHolder(
        vh: RecyclerView.ViewHolder,
        position: Int
    ) {
        val viewHolder = vh as MessagesListViewHolder
        if (position < items.size) {
            onBindViewHolder(viewHolder, position, items[position])
        } else {
            if (!allLoaded) {
                viewHolder.progressBarLayout.visibility = View.VISIBLE
            }
        }
    }

    override fun getItemCount(): Int {
        // An empty list has no footer; otherwise 20 items give 21 rows.
        return if (items.isEmpty()) 0 else items.size + 1
    }

    fun clear() {
        items.clear()
        allLoaded = false
        notifyDataSetChanged()
    }

    fun add(newItems: List<MessagesView.Item>, allLoaded: Boolean) {
        this.allLoaded = allLoaded

        if (newItems.isNotEmpty()) {
            val oldIndex = items.size
            items.addAll(newItems)
            // Going from empty to 20 items, the row count goes from 0 to 21, so 21 rows are
            // inserted at 0; adding 10 to 20 inserts 10 at 20 and pushes the footer to 30.
            notifyItemRangeInserted(oldIndex, if (oldIndex == 0) newItems.size + 1 else newItems.size)
        }

        if (items.isNotEmpty()) {
            // Rebinds the footer at its new index so it reflects the updated allLoaded flag, even
            // when newItems was empty.
            notifyItemChanged(items.size)
        }
    }

    fun update(item: MessagesView.Item) {
        if (item is MessagesView.Message) {
            // Matches by message id instead of equality, so a changed copy replaces the stored
            // one; items of other kinds are never updated.
            val index = items.indices
                .filter { items[it] is MessagesView.Message }
                .find { (items[it] as MessagesView.Message).id == item.id }
            if (index != null) {
                items[index] = item
                notifyItemChanged(index)
            }
        }
    }

    fun remove(item: MessagesView.Item) {
        val index = items.indexOf(item)
        if (index != -1) {
            items.removeAt(index)
            if (items.isEmpty()) {
                // Removing the last item drops the count from 2 to 0, the footer included, so a
                // single removal notice would not match.
                notifyDataSetChanged()
            } else {
                notifyItemRemoved(index)
            }
        }
    }

    fun unremove(item: MessagesView.Item, position: Int) {
        items.add(position, item)
        // Restoring into an empty list takes the count from 0 to 2, so the footer is inserted
        // along with the item.
        notifyItemRangeInserted(position, if (items.size == 1) 2 else 1)
    }

    fun indexOf(message: MessagesView.Message): Int {
        return items.indexOf(message)
    }
}
