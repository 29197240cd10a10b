/*
 * Handles a long-press on a knowledge item: items with a non-blank dir are left alone, and any
 * other item gets a confirmation alert whose OK button asks the fragment's view model to delete
 * it.
 */
package com.elrivia.ui.knowledge

import com.elrivia.base.better.kotlin.adapter.CommonRecyclerAdapter
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.dialogs.alert
import com.elrivia.bean.KnowledgeItem

class LocalKnowledgeLongClickAction(val fragment: LocalKnowledgeFragment) : Function2<CommonRecyclerAdapter<KnowledgeItem>, ItemViewHolder, Boolean> {
    override fun invoke(adapter: CommonRecyclerAdapter<KnowledgeItem>, holder: ItemViewHolder): Boolean {
        val position = holder.layoutPosition
        val item = adapter[position]
        // Returning false leaves the long-press unconsumed, so no dialog appears for such items.
        if (!item.dir.isNullOrBlank()) {
            return false
        }
        alert(
                fragment.requireActivity(),
                init = {
                    title = "提示"
                    message = "是否确认删除 ${item.title} ？"
                    negativeButton(android.R.string.cancel, null)
                    positiveButton(android.R.string.ok) {
                        // The position is the one read when the long-press happened.
                        fragment.viewModel.delete(item, position)
                    }
                }
        )
        // The press counts as consumed as soon as the dialog is shown, whatever the user answers.
        return true
    }
}
