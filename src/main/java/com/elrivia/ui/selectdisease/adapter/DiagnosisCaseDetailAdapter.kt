/*
 * Drives the list on a diagnosis case detail screen. Each item carries a type code that picks both
 * its layout and its binding branch: a patient-file header, numbered content entries, numbered
 * replies, a satisfaction comment row and an optional reply-editor footer. Every type except the
 * footer is inflated per holder; the footer is one lazily built DiagnosisCaseReplyView that is
 * returned each time. changeEditMode adds or removes that footer. When the reply view reports a
 * successful add, addCase drops the footer and appends a content item numbered one past the last
 * content entry.
 */
package com.elrivia.ui.selectdisease.adapter

import android.content.Context
import android.support.annotation.LayoutRes
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.adapter.SimpleRecyclerAdapter
import com.elrivia.base.better.kotlin.helper.setImageUrl
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.setGone
import com.elrivia.base.better.kotlin.helper.setVisible
import com.elrivia.ui.R
import com.elrivia.ui.homedoctor.PatientFileView
import com.elrivia.ui.selectdisease.bean.DiagnosisCase
import com.elrivia.ui.selectdisease.bean.DiagnosisCaseItem
import com.elrivia.ui.selectdisease.view.DiagnosisCaseReplyView
import com.elrivia.utils.absUrl
import com.elrivia.view.DrawableTextView
import com.elrivia.view.RecycleView.RecyclerViewCompat
import com.elrivia.view.adapter.KImagesAdapter

import dao.RecordFileBean

class DiagnosisCaseDetailAdapter(context: Context) :
    SimpleRecyclerAdapter<DiagnosisCaseItem>(context) {

    /**
     * These type codes are stored in DiagnosisCaseItem.type, and getItemViewType returns them
     * unchanged, so each item's own type picks its layout and bind branch.
     */
    companion object {

        private const val ITEM_HEADER = 10

        private const val ITEM_CONTENT = 11

        private const val ITEM_REPLY = 12

        private const val ITEM_COMMENT = 13

        private const val ITEM_FOOTER = 14

        /**
         * One shared footer marker: changeEditMode and addCase add, test for and remove this same
         * instance.
         */
        private val FOOTER_ITEM = DiagnosisCaseItem(0, ITEM_FOOTER, "FOOTER")

    }

    /**
     * This is built on first use from the item at position 1, cast to DiagnosisCase, so that item
     * must be a DiagnosisCase by then. changeEditMode only adds the footer once at least two items
     * exist. The view's success callback is wired to addCase.
     */
    private val footerView: DiagnosisCaseReplyView by lazy {
        DiagnosisCaseReplyView(
            context,
            (this[1].original as DiagnosisCase)
        ).apply { onAddSuccess(::addCase) }
    }

    override fun getItemViewType(item: DiagnosisCaseItem, position: Int): Int {
        return item.type
    }

    override fun onCreateItemView(
        inflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): View {
        // The footer hands back the single footerView instance instead of inflating a layout.
        if (viewType == ITEM_FOOTER) return footerView
        @LayoutRes val layoutRes: Int
        // Any type code not listed here raises an IllegalStateException through error().
        layoutRes = when (viewType) {
            ITEM_HEADER -> R.layout.item_diagnosis_case_patient_file
            ITEM_CONTENT -> R.layout.item_diagnosis_case_content
            ITEM_REPLY -> R.layout.item_diagnosis_case_reply
            ITEM_COMMENT -> R.layout.item_diagnosis_case_comment
            else -> error("nonsupport item type: $viewType")
        }
        return inflater.inflate(layoutRes, parent, false)
    }

    override fun onViewHolderCreated(holder: ItemViewHolder) {
        // Click listeners for the two satisfaction buttons are registered once, when the holder is
        // created, not on every bind.
        holder.addOnClickListener(R.id.btn_comment_radio1, R.id.btn_comment_radio2)
    }

    override fun onBindViewHolder(
        holder: ItemViewHolder,
        item: DiagnosisCaseItem,
        payloads: List<Any>
    ) {
        val itemView = holder.itemView
        when (holder.itemViewType) {
            ITEM_HEADER -> {
                val layout = itemView.findViewById<PatientFileView>(R.id.layout_patient_file)
                layout.setData(item.original as RecordFileBean)
            }
            ITEM_CONTENT -> {
                val data = item.original as DiagnosisCase
                itemView.findViewById<AppCompatTextView>(R.id.tv_diagnosis_case_content_label)
                    .setString("患者问诊${item.index}")
                itemView.findViewById<AppCompatTextView>(R.id.tv_content_date).setString(data.timeDesc)
                itemView.findViewById<AppCompatTextView>(R.id.tv_diagnosis_case_content)
                    .setString(data.mainSuit)
                itemView.findViewById<AppCompatTextView>(R.id.tv_diagnosis_case_disease)
                    .setString(data.disease)
                itemView.findViewById<LinearLayout>(R.id.layout_diagnosis_case_disease)
                    .setGone(data.disease.isNullOrEmpty())
                itemView.findViewById<AppCompatTextView>(R.id.tv_diagnosis_case_needs)
                    .setString(data.needs)
                itemView.findViewById<LinearLayout>(R.id.layout_diagnosis_case_needs)
                    .setGone(data.needs.isNullOrEmpty())

                val gridView =
                    itemView.findViewById<RecyclerViewCompat>(R.id.recycler_diagnosis_image_grid_view)
                // The grid is hidden when there are no images, but an adapter is still attached
                // below.
                gridView.setGone(data.images.isEmpty())

                itemView.findViewById<RecyclerViewCompat>(R.id.recycler_diagnosis_image_grid_view)
                    .setHasFixedSize(true)

                // A new KImagesAdapter is created on every bind of this row.
                itemView.findViewById<RecyclerViewCompat>(R.id.recycler_diagnosis_image_grid_view)
                    .setAdapter(
                        KImagesAdapter(itemView.context)
                            .also { it.setItems(data.images) }
                    )
            }
            ITEM_REPLY -> {
                val data = item.original as DiagnosisCase
                itemView.findViewById<View>(R.id.view_remind_dot)
                    .setVisible(data.isUnread)
                itemView.findViewById<AppCompatTextView>(R.id.tv_diagnosis_case_reply_label)
                    .setString("医生回复${item.index}")
                itemView.findViewById<AppCompatTextView>(R.id.tv_reply_date)
                    .setString(data.timeDesc)
                // The signature image URL goes through absUrl before loading.
                itemView.findViewById<AppCompatImageView>(R.id.iv_diagnosis_case_sign)
                    .setImageUrl(absUrl(data.sign))
                // The reply text comes from mainSuit, the same field the content row shows.
                itemView.findViewById<AppCompatTextView>(R.id.tv_diagnosis_case_reply)
                    .setString(data.mainSuit)
            }
            ITEM_COMMENT -> {
                val data = item.original as DiagnosisCase
                // Both branches set every affected view explicitly, because a recycled holder
                // would otherwise keep the previous row's state.
                if (data.hasComment) {
                    showSatisfaction(holder, data.isSatisfied)
                } else {
                    setSatisfactionVisible(holder, false)
                    itemView.findViewById<DrawableTextView>(R.id.btn_comment_radio1).visibility = View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.btn_comment_radio2).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * 切换回复编辑模式
     */
    fun changeEditMode(): Boolean {
        // With fewer than two items, nothing changes and false is returned; this also keeps
        // footerView from reading position 1 too early.
        if (actualItemCount < 2) return false

        // The return value is true when the footer was just added (edit mode on) and false when it
        // was removed.
        return if (!containsItem(FOOTER_ITEM)) {
            addItem(FOOTER_ITEM)
            // If parentView is null, no scroll happens.
            parentView?.smoothScrollToPosition(actualItemCount)
            true
        } else {
            removeItem(FOOTER_ITEM)
            false
        }
    }

    /** 添加一条回复 */
    fun addCase(diagnosisCase: DiagnosisCase) {
        // The footer is removed first, so the new content item ends up last rather than after the
        // footer.
        removeItem(FOOTER_ITEM)
        val itemIndex = run {
            // This scans backward for the last content item. For example, with content indexes 1
            // and 2 the new item gets 3; with no content items it gets 1.
            for (i in actualItemCount - 1 downTo 0) {
                val item = this[i]
                if (item.type == ITEM_CONTENT) {
                    return@run item.index
                }
            }
            0
        }
        addItem(DiagnosisCaseItem(itemIndex + 1, ITEM_CONTENT, diagnosisCase))
    }

    /**
     * When the hasComment argument is true, the result views are shown and the prompt views
     * hidden; when false, the reverse. The comment container is always made visible.
     */
    private fun setSatisfactionVisible(holder: ItemViewHolder, hasComment: Boolean) {
        val itemView = holder.itemView
        itemView.findViewById<RelativeLayout>(R.id.layout_diagnosis_case_comment).setGone(false)
        itemView.findViewById<AppCompatTextView>(R.id.tv_comment_tip_over_desc).setGone(!hasComment)
        itemView.findViewById<AppCompatTextView>(R.id.btn_comment_over_radio).setGone(!hasComment)
        itemView.findViewById<AppCompatTextView>(R.id.tv_comment_tip).setGone(hasComment)
        itemView.findViewById<AppCompatTextView>(R.id.tv_comment_tip_desc).setGone(hasComment)
    }

    /**
     * This hides both choice buttons and shows the recorded result. Its selected state is true
     * only for a satisfied comment.
     */
    private fun showSatisfaction(holder: ItemViewHolder, satisfied: Boolean) {
        val itemView = holder.itemView
        setSatisfactionVisible(holder, true)
        itemView.findViewById<DrawableTextView>(R.id.btn_comment_radio1).visibility = View.GONE
        itemView.findViewById<AppCompatTextView>(R.id.btn_comment_radio2).visibility = View.GONE
        if (satisfied) {
            itemView.findViewById<AppCompatTextView>(R.id.btn_comment_over_radio).text = "满意"
            itemView.findViewById<AppCompatTextView>(R.id.btn_comment_over_radio).isSelected = true
        } else {
            itemView.findViewById<AppCompatTextView>(R.id.btn_comment_over_radio).text = "不满意"
            itemView.findViewById<AppCompatTextView>(R.id.btn_comment_over_radio).isSelected = false
        }
    }

}
