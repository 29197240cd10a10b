/*
 * Groups the RecyclerView item delegates for a health-exam list: a table header row, one content
 * row per exam item and a health manager row. Each delegate casts the incoming MultipleItem to its
 * concrete type. Header and content rows build their result columns at runtime with
 * createTextView, and both size them from getPieWidth. A single column instead fills the space
 * with weight 3.5. Content rows add up or down arrows through addArrowTo, and each holder
 * registers its button clicks once, when it is created.
 */
package com.elrivia.ui.homedoctor.newpatientfile

import android.content.Context
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutCompat
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.elrivia.base.better.kotlin.adapter.ItemViewDelegate
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.adapter.MultipleItem
import com.elrivia.base.better.kotlin.adapter.MultiplyItem
import com.elrivia.base.better.kotlin.helper.dp
import com.elrivia.base.better.kotlin.helper.getCompatColor
import com.elrivia.base.better.kotlin.helper.gone
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.base.better.kotlin.helper.setBackgroundResource
import com.elrivia.base.better.kotlin.helper.setLayoutHeight
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.setTextColor
import com.elrivia.base.better.kotlin.helper.setTopPadding
import com.elrivia.base.better.kotlin.helper.splitNotBlank
import com.elrivia.base.better.kotlin.helper.visible
import com.elrivia.bean.kentity.HealthExamItem
import com.elrivia.bean.kentity.HealthExamTable
import com.elrivia.ui.R
import com.elrivia.ui.adapter.ImagesAdapter
import com.elrivia.ui.timeselector.Utils.ScreenUtil
import kotlinx.android.synthetic.main.item_health_exam_header.view.*
import kotlinx.android.synthetic.main.item_health_mananger.view.*

/**
 * @Description: Adapters
 */
class Adapters {

    class HealthExamHeaderDelegate(context: Context) : ItemViewDelegate<MultipleItem>(context, R.layout.item_health_exam_header) {

        private val pieWidth = getPieWidth(context)

        override fun onBindViewHolder(holder: ItemViewHolder, item: MultipleItem, payloads: List<Any>) {

            // The cast throws ClassCastException if this delegate is handed any item other than a
            // HealthExamTable.
            val table = item as HealthExamTable
            with(holder.itemView) {

                // opt picks no top padding for the first row and 10dp for every other row.
                setTopPadding(opt(holder.layoutPosition == 0, 0, 10.dp))

                health_exam_item_title.setString(table.name)
                health_exam_item_reference.setString(table.referenceDescribe)

                val params = layout_health_exam_item_result.layoutParams as LinearLayoutCompat.LayoutParams

                // With several references, the block gets a fixed width of pieWidth per column and
                // weight 0; for example, 3 references at a pieWidth of 162 give 486px. With one
                // reference or none, it gets width 0 and weight 3.5, and the column container is
                // hidden.
                if (table.references.size > 1) {
                    health_exam_item_result_single_indicator.setLayoutHeight(24.dp)
                    health_exam_item_result_indicator_container.visible()
                    // Holders are reused, so the reference columns from an earlier bind are
                    // removed before new ones are added.
                    health_exam_item_result_indicator_container.removeAllViews()
                    table.references.forEach { pie ->
                        health_exam_item_result_indicator_container.addView(createTextView(context, pieWidth, pie.title))
                    }
                    params.width = pieWidth * table.references.size
                    params.weight = 0f
                } else {
                    health_exam_item_result_single_indicator.setLayoutHeight(48.dp)
                    health_exam_item_result_indicator_container.gone()
                    params.width = 0
                    params.weight = 3.5f
                }
                // Reassigning the changed params makes the view request a new layout pass.
                layout_health_exam_item_result.layoutParams = params

                // With zero children, the row gets only middle dividers and the footer background.
                // Otherwise it also gets beginning and end dividers and the content background.
                if (table.childCount == 0) {
                    layout_tab.showDividers = LinearLayoutCompat.SHOW_DIVIDER_MIDDLE
                    layout_tab.setBackgroundResource(R.drawable.shape_health_exam_item_footer_2)
                } else {
                    layout_tab.showDividers = LinearLayoutCompat.SHOW_DIVIDER_MIDDLE or LinearLayoutCompat.SHOW_DIVIDER_BEGINNING or LinearLayoutCompat.SHOW_DIVIDER_END
                    layout_tab.setBackgroundResource(R.drawable.shape_health_exam_item_content_2)
                }
            }

        }

        override fun onViewHolderCreated(holder: ItemViewHolder) {
            with(holder.itemView) {
                holder.addOnClickListener(health_exam_item_add_result, health_exam_item_health_manager)
            }
        }
    }

    // The caller supplies layoutId, so that layout must contain every view id bound below.
    class HealthExamItemContentDelegate(context: Context, layoutId: Int) : ItemViewDelegate<MultipleItem>(context, layoutId) {

        private val pieWidth = getPieWidth(context)

        override fun onBindViewHolder(holder: ItemViewHolder, item: MultipleItem, payloads: List<Any>) {
            val healthExamItem = item as HealthExamItem

            val (back_view, health_exam_item_result_container, health_exam_item_send) =
                holder.bind<View, LinearLayoutCompat, Button>(R.id.back_view, R.id.health_exam_item_result_container, R.id.health_exam_item_send)
            val (health_exam_item_date, health_exam_item_remark, health_exam_item_images) =
                holder.bind<TextView, TextView, RecyclerView>(R.id.health_exam_item_date, R.id.health_exam_item_remark, R.id.health_exam_item_images)

            health_exam_item_date.setString(healthExamItem.examTime)
            health_exam_item_remark.setString(healthExamItem.remark)

            // A new SmallImagesAdapter is built on every bind and replaces the previous one. The
            // img field is split on commas by splitNotBlank.
            val adapter = SmallImagesAdapter(context)
            adapter.addImages(healthExamItem.img?.splitNotBlank(","))
            health_exam_item_images.adapter = adapter

            health_exam_item_result_container.removeAllViews()
            // Each result pair is shown as its first and second values joined together. A lone
            // result gets a column pieWidth*2 wide, several results get pieWidth each, and
            // downOrUp(index) selects the arrow.
            healthExamItem.results.forEachIndexed { index, pair ->
                createTextView(context, opt(healthExamItem.results.size > 1, pieWidth, pieWidth * 2), "${pair.first}${pair.second}", R.color.mainbody_font_color).apply {
                    addArrowTo(this, healthExamItem.downOrUp(index))
                    health_exam_item_result_container.addView(this)
                }
            }
            // Uses the same width rule as the header, so the columns line up with the header when
            // the result and reference counts match.
            val params = health_exam_item_result_container.layoutParams as LinearLayoutCompat.LayoutParams
            if (healthExamItem.results.size > 1) {
                params.weight = 0f
                params.width = pieWidth * healthExamItem.results.size
            } else {
                params.weight = 3.5f
                params.width = 0
            }
            health_exam_item_result_container.layoutParams = params

            // When backgroundResources is null, the background is cleared.
            back_view.setBackgroundResource(healthExamItem.backgroundResources ?: 0)

            // An isSend of 0 enables the button with the label 发送; any other value disables it and
            // shows 已发送.
            health_exam_item_send.isEnabled = healthExamItem.isSend == 0
            health_exam_item_send.setString(opt(healthExamItem.isSend == 0, "发送", "已发送"))
        }

        override fun onViewHolderCreated(holder: ItemViewHolder) {
            holder.addOnClickListener(holder.itemView.findViewById<AppCompatButton>(R.id.health_exam_item_send))
        }

        /**
         * Image adapter whose item views are forced to 42dp squares after the parent class creates
         * them.
         */
        class SmallImagesAdapter(context: Context) : ImagesAdapter(context, false, 5.dp) {

            override fun onCreateItemView(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View {
                return super.onCreateItemView(inflater, parent, viewType).apply {
                    layoutParams.width = 42.dp
                    layoutParams.height = 42.dp
                }
            }

        }
    }

    class HealthExamManagerDelegate(context: Context) : ItemViewDelegate<MultipleItem>(context, R.layout.item_health_mananger) {

        override fun onBindViewHolder(holder: ItemViewHolder, item: MultipleItem, payloads: List<Any>) {
            // Both casts throw ClassCastException unless the item is a MultiplyItem wrapping a
            // HealthExamTable. The table id is passed to the view as a string.
            val table = (item as MultiplyItem).original as HealthExamTable
            with(holder.itemView) {
                health_manager_view.bind(table.id.toString(), 6)
            }
        }
    }

    companion object {

        /**
         * A type of 0 removes any drawable, 2 adds the up arrow and any other value adds the down
         * arrow. All padding here is in raw pixels.
         */
        fun addArrowTo(textView: TextView, type: Int) {
            if (type == 0) {
                textView.setCompoundDrawablesRelative(null, null, null, null)
                textView.setPadding(6, 0, 6, 0)
            } else {
                val drawable = if (type == 2) ContextCompat.getDrawable(textView.context, R.drawable.ic_go_up) else ContextCompat.getDrawable(textView.context, R.drawable.ic_go_down)
                drawable?.apply {
                    // setCompoundDrawablesRelative draws using these bounds, which are half the
                    // intrinsic size. The start padding adds the drawable's width so the centred
                    // text stays balanced. For example, a 24px icon gets bounds of 12, giving 18
                    // start and 6 end padding.
                    setBounds(0, 0, drawable.intrinsicWidth / 2, drawable.intrinsicHeight / 2)
                    textView.setCompoundDrawablesRelative(null, null, drawable, null)
                    textView.setPadding(drawable.bounds.width() + 6, 0, 6, 0)
                }
            }
        }

        /**
         * Builds a centred, full-height column of the given width. The text is 16sp on pads and
         * 12sp elsewhere, coloured from textColorId.
         */
        fun createTextView(context: Context, width: Int, text: String? = null, @ColorRes textColorId: Int = R.color.title_font_color): TextView = AppCompatTextView(context).apply {
            setString(text)
            gravity = Gravity.CENTER
            textSize = if (ScreenUtil.isPad(context)) 16f else 12f
            setTextColor(context.getCompatColor(textColorId))
            layoutParams = LinearLayoutCompat.LayoutParams(width, LinearLayoutCompat.LayoutParams.MATCH_PARENT)
        }

        /**
         * Takes the screen width minus 20dp, multiplies it by 0.3181818, halves it and truncates
         * the result. For example, 1080px at density 3 gives (1080-60)*0.3181818/2 ≈ 162.27, which
         * becomes 162px.
         */
        fun getPieWidth(context: Context) = ((context.resources.displayMetrics.widthPixels - 20.dp) * 0.3181818f / 2).toInt()

    }
}
