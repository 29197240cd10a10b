/*
 * Shows a two-level category picker and remembers the last choice. showCategory flattens a
 * category bean into a first-level list plus a second-level list of lists with the same indexes.
 * show opens the picker with the remembered positions, clamped to the lists' sizes. Its confirm
 * handler stores the new positions and passes the chosen items to the caller. The remembered
 * positions live in this object, so they carry over between calls from the same activity.
 */
package com.elrivia.utils

import android.app.Activity
import android.graphics.Color

import com.bigkoo.pickerview.OptionsPickerView
import com.bigkoo.pickerview.model.IPickerViewData
import com.elrivia.bean.GoodsCategoryBean
import com.elrivia.bean.GoodsCategoryDataBean

import java.lang.ref.WeakReference

object DoubleLink {

    private var act: WeakReference<Activity>? = null

    private var selectOpt1 = 0
    private var selectOpt2 = 0

    fun showCategory(act: Activity, gBean: GoodsCategoryBean?, call:(GoodsCategoryDataBean, GoodsCategoryDataBean?)->Unit) {
        val options1Items = ArrayList<GoodsCategoryDataBean>()
        val options2Items = ArrayList<ArrayList<GoodsCategoryDataBean>>()
        if (gBean != null) {
            val dataBeans = gBean.data
            if (dataBeans != null) {
                options1Items.addAll(dataBeans)
                dataBeans.forEach { item ->
                    val data2Beans = item.son
                    if (data2Beans != null) {
                        options2Items.add(data2Beans)
                    } else {
                        // An empty list for a missing son keeps options2Items aligned index for
                        // index with options1Items.
                        options2Items.add(ArrayList())
                    }
                }
            }
        }

        show(act, options1Items, options2Items, call)
    }

    private fun <T : IPickerViewData> show(act: Activity, options1Items: ArrayList<T>, options2Items: ArrayList<ArrayList<T>>, call:(T,T?)->Unit){
        // A different activity, or one already collected, resets the remembered selection to the
        // first entries.
        if (this.act?.get() != act) {
            selectOpt1 = 0
            selectOpt2 = 0
        }
        this.act = WeakReference(act)

        var opt1 = 0
        // Clamps the remembered index: with selectOpt1 = 5 and three items, no index matches and
        // opt1 stays 0.
        options1Items.forEachIndexed{ i, _ ->
            if (i == selectOpt1) {
                opt1 = i
            }
        }
        var opt2 = 0
        options2Items.getOrNull(opt1)?.forEachIndexed{ i, _ ->
            if (i == selectOpt2) {
                opt2 = i
            }
        }

        val options = OptionsPickerView.Builder(act, { options1, options2, options3, _ ->
            //返回的分别是三个级别的选中位置
            selectOpt1 = options1
            // An empty second level stores 0 and passes null as the second item to the caller.
            selectOpt2 = if (options2Items.isNotEmpty() && options2Items[options1].isNotEmpty()) options2 else 0
            call(
                options1Items[options1],
                if (options2Items.isNotEmpty() && options2Items[options1].isNotEmpty()) options2Items[options1][options2] else null
            )
        })
            .setTitleText("")
            .setDividerColor(Color.WHITE)
            .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
            .setContentTextSize(22)
            .setOutSideCancelable(false)
            .setSubmitColor(Color.BLACK)
            .setCancelColor(Color.BLACK)
            .setSelectOptions(opt1, opt2)
            .build<T>()

        options.setPicker(options1Items, options2Items)
        options.show()
    }
}
