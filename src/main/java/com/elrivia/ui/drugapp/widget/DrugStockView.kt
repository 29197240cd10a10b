/*
 * Shows one drug stock-in record as a card: it inflates a fixed layout, then fills its child views
 * from a DrugStock, including the drug's image and details, stock-in figures, the dealer and a
 * paid or unpaid badge. Both the data property and setData route into setDataInternal, but only
 * setData passes a highlight string to the HighlightTextView rows. The dealer row is a spannable
 * from createDealerInfo whose clickable part opens the dialer with the dealer's tel.
 */
package com.elrivia.ui.drugapp.widget

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.elrivia.base.better.kotlin.helper.append
import com.elrivia.base.better.kotlin.helper.appendImage
import com.elrivia.base.better.kotlin.helper.asSpannableBuilder
import com.elrivia.base.better.kotlin.helper.getCompatColor
import com.elrivia.base.better.kotlin.helper.getCompatDrawable
import com.elrivia.base.better.kotlin.helper.getDimensionPixelSize
import com.elrivia.base.better.kotlin.helper.setGone
import com.elrivia.base.better.kotlin.helper.setImageModel
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.toDateString
import com.elrivia.base.better.kotlin.helper.urlImageModel
import com.elrivia.ui.R
import com.elrivia.ui.drugapp.data.bean.DrugAssMember
import com.elrivia.ui.drugapp.data.bean.DrugStock
import com.elrivia.view.HighlightTextView
import com.elrivia.utils.AppGlobal

class DrugStockView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    init {
        // Inflates straight into this view, so every later findViewById lookup in setDataInternal
        // depends on this running first.
        View.inflate(context, R.layout.layout_drug_stock_view, this)
    }

    var data: DrugStock? = null
        get() = field
        set(value) {
            // A null assignment is ignored, so the old record stays on screen and in the field;
            // views are never cleared here.
            if (value == null) return
            field = value
            // No highlight string is passed on this path, so nothing is highlighted.
            setDataInternal(value, null)
        }

    /**
     * Children added without their own params get full width and wrapped height.
     */
    override fun generateDefaultLayoutParams(): RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    /**
     * This path does not store the record in data, so reading data afterwards can return an older
     * record or null.
     */
    fun setData(data: DrugStock, highlights: String?) {
        this.setDataInternal(data, highlights)
    }

    @SuppressLint("SetTextI18n")
    private fun setDataInternal(data: DrugStock, highlights: String?) {
        // Applied only to the value after each label, not to the label itself.
        val titleColor = context.getCompatColor(R.color.title_font_color)
        //药品图片
        findViewById<AppCompatImageView>(R.id.drug_stock_image).setImageModel(urlImageModel(data.drug?.pic, R.drawable.ic_default_placeholder))

        //药品名称
        findViewById<HighlightTextView>(R.id.drug_stock_name).setText(data.drug?.nameDesc, highlights)

        //批准文号
        findViewById<HighlightTextView>(R.id.drug_stock_approval_number).setText(
                "批准文号：".append(data.drug?.approval ?: "", ForegroundColorSpan(titleColor)), highlights, 5
        )

        //药品条码
        findViewById<HighlightTextView>(R.id.drug_stock_bar_code).setText(
                "药品条码：".append(data.drug?.barcode ?: "", ForegroundColorSpan(titleColor)), highlights, 5
        )

        //生产厂家
        findViewById<HighlightTextView>(R.id.drug_stock_factory).setText(
                "生产厂家：".append(data.drug?.manufacture ?: "", ForegroundColorSpan(titleColor)), highlights, 5
        )

        //入库时间
        findViewById<HighlightTextView>(R.id.drug_stock_time).setString("入库时间：" + (data.addtime?.toDateString() ?: ""))

        //药品剂型
        findViewById<HighlightTextView>(R.id.drug_stock_model).setString("　　剂型：" + (data.drug?.dosage ?: ""))

        //药品规格
        findViewById<HighlightTextView>(R.id.drug_stock_specification).setString("　　规格：" + (data.drug?.size ?: ""))

        //入库数量
        findViewById<HighlightTextView>(R.id.drug_stock_count).setString("入库数量：" + data.count + "盒")

        //进货价格
        findViewById<HighlightTextView>(R.id.drug_stock_stock_price).setString("进货价格：" + data.price + "元/盒")

        //生产批号
        findViewById<HighlightTextView>(R.id.drug_stock_batch_number).setString("生产批号：" + (data.batchNumber ?: ""))

        //有效期
        findViewById<HighlightTextView>(R.id.drug_stock_indate).setString("　有效期：" + (data.endtime
                ?: ""))

        //经销商
        findViewById<HighlightTextView>(R.id.drug_stock_dealer).apply {
            // The extension accepts a null receiver, so a missing dealer yields the fixed "none"
            // text rather than a crash.
            text = data.dealerInfo.createDealerInfo()
            // Without this movement method the ClickableSpan inside the dealer text never receives
            // taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
        //备注
        when {
            // Null or empty remarks hide the row; a whitespace-only remark is still shown.
            data.remark.isNullOrEmpty() -> findViewById<HighlightTextView>(R.id.drug_stock_remark).setGone(true)
            else -> {
                findViewById<HighlightTextView>(R.id.drug_stock_remark).setGone(false)
                findViewById<HighlightTextView>(R.id.drug_stock_remark).setString("　　备注：" + data.remark)
            }
        }

        //缴费标签
        findViewById<AppCompatImageView>(R.id.drug_stock_pay_state).setImageResource(when (data.isPay) {
                    // Only 0 means unpaid; every other value, negatives included, shows the paid
                    // badge.
                    0 -> R.drawable.ic_drug_unpaid
                    else -> R.drawable.ic_drug_paid
                })
    }

    private fun DrugAssMember?.createDealerInfo(): CharSequence {
        if (this == null) {
            return "　经销商：无"
        }
        // With unit A, name B and tel 123 the text becomes A（B 123）.
        val string = StringBuilder(unit ?: "")
        // A blank unit skips the contact part, leaving only the unit text.
        if (string.isNotBlank()) {
            string.append("（")
                    .append(name + " " + tel)
                    .append("）")
        }


        return "　经销商：".asSpannableBuilder().apply {
            // Uses isNotEmpty, not isNotBlank, so a whitespace-only unit still gets the icon and
            // clickable span.
            if (string.isNotEmpty()) {
                // The phone icon is sized from text_size_3, and the whole appended text, icon
                // included, is one clickable span.
                append(string.appendImage(
                        getContext().getCompatDrawable(R.drawable.phone_image), getContext().getDimensionPixelSize(R.dimen.text_size_3)
                ), object : ClickableSpan() {
                    // Dials the tel of the dealer this text was built from, taken from the
                    // extension receiver.
                    override fun onClick(widget: View) {
                        //跳转拨打电话
                        AppGlobal.openDial(widget.context, this@createDealerInfo.tel)
                    }

                    // Only the underline is removed; other paint settings are left as they come
                    // in.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false
                    }
                })
            } else {
                // Shown when the dealer exists but has an empty unit.
                append("无")
            }
        }
    }
}
