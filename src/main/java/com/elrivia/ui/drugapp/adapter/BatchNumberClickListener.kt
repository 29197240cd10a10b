/*
 * Handles a tap on a drug entry's batch field. It checks that the entry's first item holds a
 * chosen drug, then opens a batch picker for that drug's id. The picked batches are written back
 * to the tapped view as a row of label images, and the batch list itself is kept as the tag.
 */
package com.elrivia.ui.drugapp.adapter

import android.text.SpannableStringBuilder
import com.elrivia.base.better.kotlin.helper.appendImage
import com.elrivia.base.better.kotlin.helper.getAppCompatActivity
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.toast
import com.elrivia.ui.drugapp.widget.DrugBatchNumbersDialog
import com.elrivia.ui.drugapp.widget.FormItem
import com.elrivia.ui.drugapp.widget.FormItemContent
import com.elrivia.ui.drugapp.widget.FormItemView
import com.elrivia.ui.skillsandexperience.utils.DrawableUtils

internal class BatchNumberClickListener(
    private val adapter: DrugDeliveryEditorAdapter,
    private val formItems: List<FormItem>) : (FormItemView,FormItem)->Unit {

    override fun invoke(view: FormItemView, item: FormItem) {
        // The first item of the entry is the drug field, and its tag is cast to Long below, so
        // once valid it must hold a Long id.
        val drugItem = formItems.first()
        if(!drugItem.isValid){
            toast(view.context,"请先选择药品")
            return
        }

        // Without an AppCompat activity the dialog cannot be shown, so the tap is ignored.
        val context = adapter.context.getAppCompatActivity() ?: return
        DrugBatchNumbersDialog.show(context,drugItem.contentTag as Long){
            // Each selected batch is rendered as a label image appended to the result text
            it.joinTo(SpannableStringBuilder(), separator = " ") { batch ->
                    adapter.labelView
                         .apply { setString("${batch.batchNumber}(${batch.selectCount}盒)") }
                         .run {
                             "".appendImage(DrawableUtils.view2Drawable(this))
                         }
                }.let { labels ->
                view.setResult(FormItemContent(text = labels,tag = it))
            }
        }
    }
}
