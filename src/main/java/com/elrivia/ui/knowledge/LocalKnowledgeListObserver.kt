/*
 * Observes lists of knowledge items: each emission is handed to the fragment's item adapter, and
 * the knowledge list is then scrolled back to its first row.
 */
package com.elrivia.ui.knowledge

import android.arch.lifecycle.Observer
import com.elrivia.base.better.kotlin.adapter.plusAssign
import com.elrivia.bean.KnowledgeItem
import com.elrivia.ui.R
import com.elrivia.view.RecycleView.RefreshRecyclerLayout

class LocalKnowledgeListObserver(val fragment: LocalKnowledgeFragment) : Observer<List<KnowledgeItem>> {
    override fun onChanged(entries: List<KnowledgeItem>?) {
        // A null emission is passed on as an empty list.
        fragment.knowledgeItemsAdapter += entries ?: emptyList()
        // The scroll is queued with post, so it runs after the adapter update has been handled.
        fragment.view!!.findViewById<RefreshRecyclerLayout>(R.id.knowledge_list_view)
                .post {
                    fragment.view!!.findViewById<RefreshRecyclerLayout>(R.id.knowledge_list_view)
                            .scrollToPosition(0)
                }
    }
}
