/*
 * Wraps ArrayAdapter with a filter that ignores the typed constraint, so every item is always
 * shown.
 */
package com.telroro.client.android.adapter

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Filter

class NoneFilteringArrayAdapter<T>(context: Context, resource: Int, objects: Array<T>) :
    ArrayAdapter<T>(context, resource, objects) {
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence): FilterResults {
                val filterResults = FilterResults()
                filterResults.count = count
                // The values are just indices 0 until count; publishResults never reads them and
                // only tells the views to refresh.
                filterResults.values = (0 until count).toList()
                return filterResults
            }

            override fun publishResults(constraint: CharSequence, results: FilterResults) {
                notifyDataSetChanged()
            }
        }
    }
}
