/*
 * Lists JBTypeItem entries with an image and a title, and narrows them by a title search.
 * originalList keeps the full set, while the adapter's own items hold the filtered subset on
 * screen. Searches run through the Android Filter returned by filter, whose result also records
 * searchWords for highlighting titles, and setOriginalItems reapplies the last search to new data.
 */
package com.elrivia.ui.disease.healthinfomore

import android.content.Context
import android.widget.Filter
import android.widget.TextView

import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.adapter.SimpleRecyclerAdapter
import com.elrivia.base.better.kotlin.helper.highlight
import com.elrivia.base.better.kotlin.helper.setImageUrl
import com.elrivia.bean.kentity.JBTypeItem
import com.elrivia.ui.R
import com.elrivia.view.SquareImageView

class ChildrenAdapter(context: Context) : SimpleRecyclerAdapter<JBTypeItem>(context, R.layout.item_health_info_more) {

    /**
     * Created on first use; callers start a search with filter.filter(text).
     */
    val filter: Filter by lazy {
        SearchFilter()
    }

    /**
     * Locked because performFiltering reads it on the Filter's worker thread while
     * setOriginalItems may replace it from another thread.
     */
    private val originalList = ArrayList<JBTypeItem>()

    /**
     * Last constraint published by the filter; null until the first search finishes.
     */
    private var searchWords: String? = null

    override fun onBindViewHolder(holder: ItemViewHolder, item: JBTypeItem, payloads: MutableList<Any>) {
        val itemView = holder.itemView

        val imageView = itemView.findViewById<SquareImageView>(R.id.health_info_more_item_image)
        imageView.setImageUrl(item.getImage())

        val title = itemView.findViewById<TextView>(R.id.health_info_more_item_title)
        title.text = item.title?.highlight(searchWords)
    }

    /**
     * A null list empties both the original and the shown items.
     */
    fun setOriginalItems(items: List<JBTypeItem>?) {
        synchronized(originalList) {
            originalList.clear()

            items?.let {
                originalList += it
            }
        }

        // Keep the current search applied to the new items
        val filteredList = arrayListOf<JBTypeItem>()
        // Matching is a case-sensitive substring test and skips items with a null title; e.g. with
        // search "blood", titles "blood test", "Blood sugar" and null leave only "blood test".
        searchWords?.takeIf { it.isNotBlank() }?.let { sw ->
            items?.forEach {
                if (it.title?.contains(sw) == true) {
                    filteredList += it
                }
            }
        } ?: run {
            items?.let {
                filteredList += it
            }
        }

        setItems(filteredList)
    }


    private inner class SearchFilter : Filter() {

        /**
         * Runs on the Filter's background thread; a null or blank constraint restores every
         * original item.
         */
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val list = ArrayList<JBTypeItem>()

            synchronized(originalList) {
                if (constraint.isNullOrBlank()) {
                    list +=  originalList
                } else {
                    originalList.forEach {
                        if (it.title?.contains(constraint) == true) {
                            list += it
                        }
                    }
                }
            }

            return FilterResults().also {
                it.values = list
                it.count = list.size
            }
        }

        /**
         * Runs on the main thread after filtering, so searchWords and the shown items change
         * together.
         */
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            searchWords = constraint?.toString()
            setItems(results?.values as List<JBTypeItem>)
        }
    }
}
