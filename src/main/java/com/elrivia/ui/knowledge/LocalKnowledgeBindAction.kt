/*
 * Used as a two-argument callback on a single-choice category adapter: it smooth-scrolls the
 * fragment's category list to the holder's row and, 400 ms later, asks the fragment's view model
 * to load knowledge for the category at that row.
 */
package com.elrivia.ui.knowledge

import android.support.v7.widget.RecyclerView
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.bean.KnowledgeCategory
import com.elrivia.ui.R
import com.elrivia.view.adapter.SingleChoiceAdapter

class LocalKnowledgeBindAction(val fragment: LocalKnowledgeFragment) : Function2<SingleChoiceAdapter<KnowledgeCategory>, ItemViewHolder, Unit> {
    override fun invoke(adapter: SingleChoiceAdapter<KnowledgeCategory>, holder: ItemViewHolder) {
        // The category is read now, so the delayed load uses this row's item even if the holder is
        // rebound before the post runs.
        val category = adapter[holder.layoutPosition]
        // fragment.view!! throws if the fragment currently has no view.
        fragment.view!!.findViewById<RecyclerView>(R.id.knowledge_category_list_view)
                .smoothScrollToPosition(
                        holder.layoutPosition
                )
        // The load is posted on the same list, so it starts only after the scroll has had 400 ms
        // to run.
        fragment.view!!.findViewById<RecyclerView>(R.id.knowledge_category_list_view)
                .postDelayed(
                        {
                            fragment.viewModel.loadKnowledge(category)
                        },
                        400
                )
    }
}
