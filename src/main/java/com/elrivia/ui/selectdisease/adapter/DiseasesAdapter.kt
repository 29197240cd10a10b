/*
 * Lists diseases grouped under header items and implements SideBar.SectionIndexer, so a side bar
 * can map section indexes to list positions and back. Each item's itemType is its view type; type
 * 0 goes to SelectionDelegate and type 1 to ItemDelegate.
 */
package com.elrivia.ui.selectdisease.adapter

import android.content.Context

import com.elrivia.base.better.kotlin.adapter.CommonRecyclerAdapter
import com.elrivia.ui.selectdisease.bean.Disease
import com.elrivia.ui.selectdisease.bean.DiseaseHeader
import com.elrivia.ui.selectdisease.bean.SectionItem
import com.elrivia.view.SideBar

class DiseasesAdapter(context: Context) :
    CommonRecyclerAdapter<SectionItem>(
        context,
        0 to SelectionDelegate(context),
        1 to ItemDelegate(context)
    ), SideBar.SectionIndexer {

    /**
     * Section titles are returned in the order their headers appear in items.
     */
    override fun getSections() = run {
        val headers = items.filterIsInstance<DiseaseHeader>()
        headers.map { it.title }.toTypedArray()
    }

    /**
     * Returns the first position whose header index, or whose disease's header index, equals
     * sectionIndex, or -1 if none matches.
     */
    override fun getPositionForSection(sectionIndex: Int): Int {
        val items = items
        for (i in items.indices) {
            val item = items[i]
            if (item is DiseaseHeader) {
                if (item.index == sectionIndex) return i
            } else if (item is Disease) {
                val header = item.header
                if (header != null && header.index == sectionIndex) return i
            }
        }
        return -1
    }

    /**
     * Returns -1 for a position with no item, for a disease without a header, and for any other
     * item kind.
     */
    override fun getSectionForPosition(position: Int): Int {
        when (val item = getItemOrNull(position)) {
            is DiseaseHeader -> return item.index
            is Disease -> return item.header?.index ?: -1
            else -> return -1
        }
    }

    override fun getItemViewType(item: SectionItem, position: Int): Int {
        return item.itemType
    }

}
