/*
 * Binds each HealthProject to a row, showing its title run through highlight with searchWords and
 * its content. A click listener is registered on the row's add button once, when the holder is
 * created.
 */
package com.elrivia.ui.homedoctor.healthproject

import android.content.Context
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.adapter.SimpleRecyclerAdapter
import com.elrivia.base.better.kotlin.helper.highlight
import com.elrivia.bean.kentity.HealthProject
import com.elrivia.ui.R
import kotlinx.android.synthetic.main.item_health_project.view.*

/**
 * @Description: ProjectsAdapter
 */
class ProjectsAdapter(context: Context) : SimpleRecyclerAdapter<HealthProject>(context, R.layout.item_health_project) {

    // This value is read only at bind time, so rows already on screen keep their old highlighting
    // until they are bound again.
    var searchWords: String? = null

    override fun onBindViewHolder(holder: ItemViewHolder, item: HealthProject, payloads: List<Any>) {
        with(holder.itemView) {
            health_project_title_tv.text = item.title?.highlight(searchWords)
            health_project_content_tv.text = item.content
        }
    }

    override fun onViewHolderCreated(holder: ItemViewHolder) {
        holder.addOnClickListener(holder.itemView.health_project_add_btn)
    }
}
