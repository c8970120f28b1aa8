/*
 * Lists addresses in a mutable copy of the given list, binds each one to a single text row, and
 * passes the tapped address back to the caller. remove() changes the copy and notifies the
 * RecyclerView, so the caller's list is never modified.
 */
package com.telroro.client.android.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.telroro.client.android.databinding.ListedAddressesItemBinding

class ListedAddressesRecyclerViewAdapter(
    addressesList: List<String>,
    private val onChangeAddressTapped: (address: String) -> Unit
) :
    RecyclerView.Adapter<ListedAddressesRecyclerViewAdapter.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Assigned in onCreateViewHolder right after construction, before any bind can read it.
         */
        lateinit var addressTextView: TextView
    }

    private val itemList = addressesList.toMutableList()

    /**
     * Returns the adapter's own mutable list, typed as read-only, so callers see removals as they
     * happen.
     */
    val items: List<String>
        get() {
            return itemList
        }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        val binding = ListedAddressesItemBinding.inflate(inflater, parent, false)
        val holder = ViewHolder(binding.root)
        holder.addressTextView = binding.listedAddressesItemAddressTextView
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val address = itemList[position]
        holder.addressTextView.text = address
        holder.itemView.setOnClickListener {
            // Positions shift after removals without rebinding, so look up the current one
            val currentPosition = holder.adapterPosition
            if (currentPosition != RecyclerView.NO_POSITION) {
                onChangeAddressTapped(itemList[currentPosition])
            }
        }
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    /**
     * The position must be a current index, or removeAt throws; the following rows shift up
     * without being rebound.
     */
    fun remove(position: Int) {
        itemList.removeAt(position)
        notifyItemRemoved(position)
    }
}
