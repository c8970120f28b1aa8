/*
 * Generic full-screen dialog that lists items by display name, narrows them as the user types in a
 * filter field, and reports taps through onItemSelected. Before the content view is created, the
 * caller sets items, getItemDisplayName and onItemSelected, and optionally initialValue. value
 * starts as initialValue and changes only on a tap; hasChanged compares the two. The self-type D
 * lets the callback receive the concrete dialog subclass.
 */
package com.telroro.client.android.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import com.google.android.material.textfield.TextInputEditText
import com.telroro.client.android.R
import com.telroro.client.android.databinding.DialogFilteredListBinding
import com.telroro.client.android.util.onTextChanged

abstract class FilteredListDialog<D : FilteredListDialog<D, T>, T : Any>
    : MaterialFullScreenDialog<D>() {

    lateinit var items: Array<T>
    /**
     * Gives each item its label, and the list filter matches against this label.
     */
    lateinit var getItemDisplayName: (T) -> String
    var initialValue: T? = null

    var value: T? = null
        private set
    lateinit var onItemSelected: (D, T?) -> Unit

    override fun hasChanged(): Boolean {
        return value != initialValue
    }

    private lateinit var filterEditText: TextInputEditText
    private lateinit var itemsListView: ListView

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?): View {

        val dialogFilteredListBinding = DialogFilteredListBinding.inflate(inflater, container, false)
        with(dialogFilteredListBinding) {
            this@FilteredListDialog.filterEditText = this.filterEditText
            this@FilteredListDialog.itemsListView = this.itemsListView
        }

        val view = dialogFilteredListBinding.root

        val context = requireActivity()
        val adapter = ArrayAdapter(
            context,
            R.layout.dialog_filtered_list_item,
            items.map { ItemHolder(it, getItemDisplayName) })

        itemsListView.adapter = adapter

        initialValue?.let {
            // Positions the list at the initially chosen item.
            itemsListView.setSelection(items.indexOf(it))
        }
        // Reset on each view creation, so a rebuilt view starts again from initialValue.
        value = initialValue

        filterEditText.setText("")
        // Each text change refilters the adapter, and ArrayAdapter runs the filtering in the
        // background.
        filterEditText.addTextChangedListener(onTextChanged { adapter.filter.filter(it) })

        // position refers to the filtered list, so getItem returns the tapped item even while a
        // filter is applied.
        itemsListView.setOnItemClickListener { _, _, position: Int, _ ->
            value = adapter.getItem(position)!!.value
            notifyChanged()
            onItemSelected(this as D, value)
        }

        return view
    }

    // Wraps an item so the adapter shows its display name
    private class ItemHolder<U>(val value: U, val toString: (U) -> String) {

        override fun toString() = this.toString(value)
    }
}
