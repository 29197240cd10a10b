/*
 * Binds disease categories as checkable rows. A category whose pid is 10163 is bound as a group
 * row instead, listing its subclasses as nested rows inflated from the same layout. Titles are
 * highlighted against searchWords, and a checked subclass's title is appended in parentheses.
 * Tapping a row flips its checkbox, copies the state into the item's isChecked and reports it
 * through the listener set by onCheckedChanged. Only top-level rows also pass the click to
 * callOnItemClick.
 */
package com.elrivia.ui.homedoctor.newpatientfile.publichealth.selectdiseases

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.ViewGroup
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.adapter.SimpleRecyclerAdapter
import com.elrivia.base.better.kotlin.helper.getCompatColor
import com.elrivia.base.better.kotlin.helper.highlight
import com.elrivia.base.better.kotlin.helper.setBackgroundResource
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.setVisible
import com.elrivia.ui.R
import com.elrivia.ui.homedoctor.bean.DiseaseCategory
import kotlinx.android.synthetic.main.item_disease.view.*

class DiseasesAdapter(context: Context) : SimpleRecyclerAdapter<DiseaseCategory>(context, R.layout.item_disease) {

    // Read only while binding, so a change shows up on rows as they are bound again.
    var searchWords: String? = null

    // While this is null, toggling a row still updates the item but nothing is notified.
    private var checkedChangeListener: ((DiseaseCategory, Boolean) -> Unit)? = null

    fun onCheckedChanged(checkedChangeListener: (DiseaseCategory, Boolean) -> Unit) {
        this.checkedChangeListener = checkedChangeListener
    }

    override fun onBindViewHolder(holder: ItemViewHolder, item: DiseaseCategory, payloads: MutableList<Any>) {
        with(holder.itemView) {
            title.text = item.title?.highlight(searchWords)
            // Recycled views may still hold nested rows from an earlier group bind, so the
            // container is emptied first; without this, nested rows would pile up.
            children_container.removeAllViews()

            // grouped category: its children are listed instead of a checkbox
            if (item.pid == 10163L) {
                checkbox.setVisible(false)

                item.subClasses?.forEach {
                    addViewToContainer(it, children_container)
                }
                setBackgroundResource(R.drawable.linear_layout_bg_no_inserts)
                group_indicator.setVisible(true)
                // Returning here leaves group rows without their own click listener, so only the
                // nested rows react to taps.
                isClickable = false
                return
            }
            checkbox.setVisible(true)
            checkbox.isChecked = item.isChecked
            setBackgroundResource(0)
            group_indicator.setVisible(false)
            // Only the first checked subclass is shown. For example, title "A" with a checked
            // child titled "B" displays "A(B)", with the suffix in the body font color.
            item.subClasses?.firstOrNull { it.isChecked }?.run {
                if (title?.isNotEmpty() == true) {
                    this@with.title.text = SpannableStringBuilder(this@with.title.text ?: "").append("($title)".highlight(color = context.getCompatColor(R.color.mainbody_font_color)))
                }
            }
            // setOnClickListener makes the view clickable again, which undoes the isClickable =
            // false that an earlier group bind may have left on a recycled view.
            setOnClickListener {
                checkbox.isChecked = checkbox.isChecked.not()
                // The visible checkbox is flipped first and its state is then copied into the
                // item, so the model follows what the user sees.
                item.isChecked = checkbox.isChecked
                checkedChangeListener?.invoke(item, item.isChecked)
                callOnItemClick(holder)
            }
        }
    }

    // Nested rows reuse the item_disease layout but get no search highlight and no
    // callOnItemClick; their toggles reach only checkedChangeListener.
    private fun addViewToContainer(disease: DiseaseCategory, parent: ViewGroup) {
        val itemView = layoutInflater.inflate(R.layout.item_disease, parent, false)
        with(itemView) {
            title.setString(disease.title)
            disease.subClasses?.firstOrNull { it.isChecked }?.run {
                if (title?.isNullOrEmpty() == false) {
                    this@with.title.text = SpannableStringBuilder(this@with.title.text ?: "").append("($title)".highlight(color = this@DiseasesAdapter.context.getCompatColor(R.color.mainbody_font_color)))
                }
            }
            checkbox.isChecked = disease.isChecked
            parent.addView(this)
            setOnClickListener {
                checkbox.isChecked = checkbox.isChecked.not()
                disease.isChecked = checkbox.isChecked
                checkedChangeListener?.invoke(disease, disease.isChecked)
            }
        }
    }
}
