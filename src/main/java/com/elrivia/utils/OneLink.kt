/*
 * Shows a single-column picker and remembers the last chosen index, so the next show() from the
 * same activity opens on it. A call from a different activity, or after the old one was collected,
 * starts again at index 0.
 */
package com.elrivia.utils

import android.app.Activity
import android.graphics.Color
import com.bigkoo.pickerview.OptionsPickerView
import java.lang.ref.WeakReference

object OneLink {

    @JvmStatic
    private var act: WeakReference<Activity>? = null
    private var selectOpt1 = 0

    fun <T> show(act: Activity, options1Items: ArrayList<T>, call: (T) -> Unit) {
        //act是哪个页面用的
        if (this.act?.get() !== act) {
            selectOpt1 = 0
        }

        this.act = WeakReference(act)

        //算选中的item是哪个
        var selectOp = 0
        // Falls back to 0 if the remembered index is out of range: a remembered 5 with three items
        // opens on index 0.
        for (i in options1Items.indices) {
            if (i == selectOpt1) {
                selectOp = i
            }
        }


        val pvOptions = OptionsPickerView.Builder(act) { options1: Int, options2: Int, options3: Int, v ->
            //返回的分别是三个级别的选中位置

            //记住选中的,等下次打开时显示上次选的
            selectOpt1 = options1

            call(options1Items[options1])
        }.apply {
            setTitleText("")
            setDividerColor(Color.WHITE)
            setTextColorCenter(Color.BLACK)
            setContentTextSize(22)
            setOutSideCancelable(false)
            setSubmitColor(Color.BLACK)
            setCancelColor(Color.BLACK)

            //设置选择的下标
            setSelectOptions(selectOp)
        }.build<T>().apply {
            setPicker(options1Items)
            show()
        }
    }
}
