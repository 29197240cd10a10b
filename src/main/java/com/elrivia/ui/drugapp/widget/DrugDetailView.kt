/*
 * Shows one drug's catalogue details in the same card style as the delivery view. The layout is
 * inflated once, and each non-null assignment to data refills the image, name, label lines and
 * remark from the Drug. Instead of quantity, price and batches, it shows the expiry and stock
 * warning thresholds and the usage and indication texts. Views are fetched by id on every refresh,
 * so the layout must keep these ids.
 */
package com.elrivia.ui.drugapp.widget

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.elrivia.base.better.kotlin.helper.ifNullOrEmpty
import com.elrivia.base.better.kotlin.helper.setImageModel
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.setGone
import com.elrivia.base.better.kotlin.helper.urlImageModel
import com.elrivia.ui.R
import com.elrivia.ui.drugapp.data.bean.Drug
import com.elrivia.view.HighlightTextView

class DrugDetailView(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    init {
        // Attaches the layout's children to this view so that the lookups in setDataInternal can
        // find them.
        View.inflate(context, R.layout.layout_drug_detail_view, this)
    }

    var data: Drug? = null
        set(value) {
            // Null is ignored, which leaves the last shown drug on screen.
            if (value == null) return
            field = value
            setDataInternal(value)
        }

    private fun setDataInternal(data: Drug) {
        findViewById<AppCompatImageView>(R.id.drug_detail_image).setImageModel(urlImageModel(data.pic, R.drawable.ic_default_placeholder))
        findViewById<AppCompatTextView>(R.id.drug_detail_name).setString(data.nameDesc)
        findViewById<HighlightTextView>(R.id.drug_detail_approval_number).setString("批准文号：${data.approval ?: ""}")
        findViewById<HighlightTextView>(R.id.drug_detail_bar_code).setString("药品条码：${data.barcode ?: ""}")
        findViewById<HighlightTextView>(R.id.drug_detail_factory).setString("生产厂家：${data.manufacture ?: ""}")
        findViewById<HighlightTextView>(R.id.drug_detail_model).setString("　　剂型：${data.dosage ?: ""}")
        findViewById<HighlightTextView>(R.id.drug_detail_specification).setString("　　规格：${data.size ?: ""}")
        // The expiry threshold is labelled in days and the stock threshold in boxes; both are
        // inserted as they are, without the empty-string fallback used for the text fields above.
        findViewById<HighlightTextView>(R.id.drug_detail_indate_warning).setString("有效期预警：${data.validityWarning}天")
        findViewById<HighlightTextView>(R.id.drug_detail_stock_warning).setString("库存预警数：${data.stockWarning}盒")
        // Usage and indication go through ifNullOrEmpty with 无 as the alternative text, rather
        // than being left blank after the label.
        findViewById<HighlightTextView>(R.id.drug_detail_usage_dosage).setString("用法用量：${data.usages.ifNullOrEmpty { "无" }}")
        findViewById<HighlightTextView>(R.id.drug_detail_function).setString("功能主治：${data.indication.ifNullOrEmpty { "无" }}")
        // The remark row's visibility is set in both branches so that a row hidden for an earlier
        // drug comes back when the next drug has a remark.
        if (data.remark.isNullOrEmpty()) {
            findViewById<HighlightTextView>(R.id.drug_detail_remark).setGone(true)
        } else {
            findViewById<HighlightTextView>(R.id.drug_detail_remark).setGone(false)
            findViewById<HighlightTextView>(R.id.drug_detail_remark).setString("　　备注：${data.remark}")
        }
    }

    /**
     * Children added without explicit params fill the width and wrap their height.
     */
    override fun generateDefaultLayoutParams(): LayoutParams {
        return LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }
}
