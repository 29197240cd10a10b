/*
 * Shows a numbered list of diagnoses in a bordered card, two per row, each with a button whose
 * label depends on whether HealthManagerDao already holds an entry for that item. setDiagnosisList
 * rebuilds every row on each call and queries HealthManagerDao once per item with the key
 * "id-index" and the given type. Button taps go to the single listener stored by onItemClick. That
 * listener is read at tap time, so it may be registered before or after the list is set.
 */
package com.elrivia.view.ripe

import android.content.Context
import android.support.design.card.MaterialCardView
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.elrivia.base.better.kotlin.helper.getCompatDrawable
import com.elrivia.base.better.kotlin.helper.getDp
import com.elrivia.base.better.kotlin.helper.onClick
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.data.dao.HealthManagerDao
import com.elrivia.ui.R
import kotlinx.android.synthetic.main.item_diagnosis_grid.view.diagnosis_content_text
import kotlinx.android.synthetic.main.item_diagnosis_grid.view.health_manager_btn
import kotlinx.android.synthetic.main.layout_diagnosis_gird_view.view.diagnosis_container_view

class DiagnosisGridView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    MaterialCardView(context, attributeSet) {
    private val layoutInflater = LayoutInflater.from(context)

    init {
        // Card styling: 10dp corners, no shadow, and a 1dp divider-colored outline instead of
        // elevation.
        radius = getDp(10).toFloat()
        cardElevation = 0f
        strokeWidth = getDp(1)
        strokeColor = ContextCompat.getColor(context, R.color.divider_list)

        inflate(context, R.layout.layout_diagnosis_gird_view, this)
    }

    fun setDiagnosisList(id: String, type: Int, diagnosisList: List<String>) {
        // Drops the rows from any earlier call, so repeated calls rebuild the list instead of
        // appending to it.
        diagnosis_container_view.removeAllViews()

        // With three items, items 0 and 1 share the first row. Item 2 starts a second row, which
        // is attached when that item is added.
        var rowContainer = createItemContainer()
        var rowIndex = 1
        for ((index, d) in diagnosisList.withIndex()) {
            val childView =
                layoutInflater.inflate(R.layout.item_diagnosis_grid, rowContainer, false)
            // The key pairs the caller's id with the zero-based position, so the result depends on
            // the item's place in the list.
            val exists = HealthManagerDao.exists("$id-$index", type)
            childView.health_manager_btn.text = if (exists) "查看" else "添加"
            childView.diagnosis_content_text.setString("${index + 1}.$d")

            childView.health_manager_btn?.onClick { view ->
                itemClickListener?.invoke(view, d, index)
            }

            rowContainer.addView(childView)

            // Two items per row: the row is attached on its first item, a new one starts after the second
            if (rowIndex == 1) {
                diagnosis_container_view.addView(rowContainer)
                rowIndex += 1
            } else {
                rowIndex = 1
                rowContainer = createItemContainer()
            }
        }
    }

    /**
     * Builds one horizontal, full-width row that draws its divider only between its items.
     */
    private fun createItemContainer(): LinearLayoutCompat {
        return LinearLayoutCompat(context).apply {
            showDividers = LinearLayoutCompat.SHOW_DIVIDER_MIDDLE
            dividerDrawable = context.getCompatDrawable(R.drawable.shape_divider_deep_half)
            orientation = LinearLayoutCompat.HORIZONTAL
            layoutParams = LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    private var itemClickListener: ((view: View, diagnose: String, index: Int) -> Unit)? = null

    fun onItemClick(listener: (view: View, diagnose: String, index: Int) -> Unit) {
        itemClickListener = listener
    }
}
