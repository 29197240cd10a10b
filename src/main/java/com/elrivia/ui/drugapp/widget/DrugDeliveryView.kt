/*
 * Shows one drug delivery record as a card. The layout is inflated into this RelativeLayout once,
 * at construction. Each time a non-null record is assigned to data, the image, name, label lines,
 * batch list, remark and payment badge are rewritten from that record. Views are looked up by id
 * on every refresh rather than cached, so the layout must keep all of these ids. Text fields that
 * are null show their label with nothing after it.
 */
package com.elrivia.ui.drugapp.widget

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.elrivia.base.better.kotlin.helper.setImageModel
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.setGone
import com.elrivia.base.better.kotlin.helper.setVisible
import com.elrivia.base.better.kotlin.helper.urlImageModel
import com.elrivia.ui.R
import com.elrivia.ui.drugapp.data.bean.DrugDeliveryRecord
import com.elrivia.view.HighlightTextView

class DrugDeliveryView(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    init {
        // Inflating with this view as root attaches the layout's children here, which is what lets
        // findViewById in setDataInternal reach them.
        View.inflate(context, R.layout.layout_drug_delivery_view, this)
    }

    var data: DrugDeliveryRecord? = null
        set(value) {
            // Assigning null is ignored, so the previous record and the views it filled stay as
            // they were; the card cannot be cleared this way.
            if (value == null) return
            field = value
            setDataInternal(value)
        }

    private fun setDataInternal(data: DrugDeliveryRecord) {
        findViewById<AppCompatImageView>(R.id.drug_delivery_image).setImageModel(urlImageModel(data.pic, R.drawable.ic_default_placeholder))
        findViewById<AppCompatTextView>(R.id.drug_delivery_name).setString(data.nameDesc)
        findViewById<HighlightTextView>(R.id.drug_delivery_approval_number).setString("批准文号：${data.approval ?: ""}")
        findViewById<HighlightTextView>(R.id.drug_delivery_bar_code).setString("药品条码：${data.barcode ?: ""}")
        findViewById<HighlightTextView>(R.id.drug_delivery_factory).setString("生产厂家：${data.manufacture ?: ""}")
        // The two leading full-width spaces pad these two-character labels to the width of the
        // four-character labels, so the colons line up.
        findViewById<HighlightTextView>(R.id.drug_delivery_model).setString("　　剂型：${data.dosage ?: ""}")
        findViewById<HighlightTextView>(R.id.drug_delivery_specification).setString("　　规格：${data.size ?: ""}")
        findViewById<HighlightTextView>(R.id.drug_delivery_count).setString("出库数量：${data.count}盒")
        findViewById<HighlightTextView>(R.id.drug_delivery_delivery_price).setString("零售价格：${data.price}元/盒")
        // Each batch becomes batchNumber(count盒), and batches are joined with 、. For example,
        // batches A1 with 2 and B7 with 3 give A1(2盒)、B7(3盒). A null list leaves only the label.
        findViewById<HighlightTextView>(R.id.drug_delivery_batch_number).setString("生产批号：${data.batches?.joinToString("、") { "${it.batchNumber}(${it.count}盒)" } ?: ""}")
        // Both branches set the visibility so that a remark hidden for an earlier record reappears
        // when a later record has one.
        if (data.remark.isNullOrEmpty()) {
            findViewById<HighlightTextView>(R.id.drug_delivery_remark).setGone(true)
        } else {
            findViewById<HighlightTextView>(R.id.drug_delivery_remark).setGone(false)
            findViewById<HighlightTextView>(R.id.drug_delivery_remark).setString("　　备注：${data.remark}")
        }
        // An isPay of -1 hides the badge, 0 shows the unpaid icon, and any other value shows the
        // paid icon, so 1 and 2 both count as paid.
        if (data.isPay == -1) {
            findViewById<AppCompatImageView>(R.id.drug_delivery_pay_state).setVisible(false)
        } else {
            findViewById<AppCompatImageView>(R.id.drug_delivery_pay_state).setVisible(true)
            findViewById<AppCompatImageView>(R.id.drug_delivery_pay_state).setImageResource(if (data.isPay == 0) R.drawable.ic_drug_unpaid else R.drawable.ic_drug_paid)
        }
    }

    /**
     * Children added without their own params take the full width and wrap their height.
     */
    override fun generateDefaultLayoutParams(): LayoutParams {
        return LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }
}
