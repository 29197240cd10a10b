/*
 * Binds grouped symptom data: each outer row shows a category name and a nested list of that
 * category's symptoms, built with a new inner adapter on every bind. Tapping a symptom opens a
 * detail screen and passes the symptom's fields as intent extras. All rows' nested lists share the
 * one divider decoration.
 */
package com.elrivia.ui.homedoctor.westertpatient.adapter

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.elrivia.comm.App
import com.elrivia.ui.R
import com.elrivia.ui.homedoctor.westertpatient.Xy_moban_xiangqing_zz_tz_Activity
import com.elrivia.ui.homedoctor.westertpatient.bean.SymptomsBeanNew
import com.elrivia.utils.MyBaseViewHolder
import com.elrivia.utils.StringUtil

import dao.SymptomsBean

class Xy_mobanSymptomAdapter : BaseQuickAdapter<SymptomsBeanNew, MyBaseViewHolder>(R.layout.xy_moban_symptom_item) {

    val divider = GridDividerItem2Decoration(1, ContextCompat.getColor(App.getContext(), R.color.color_B5B5B5))

    override fun convert(helper: MyBaseViewHolder?, item: SymptomsBeanNew?) {
        val itemRecyclerView = helper?.setText(R.id.tv_title_name, StringUtil.isNull(item?.categoryName))?.getView<RecyclerView>(R.id.item_RecyclerView)
        // Rows are recycled, so removing the divider first keeps one copy on each nested list
        // instead of adding another on every bind.
        itemRecyclerView?.removeItemDecoration(divider)
        itemRecyclerView?.addItemDecoration(divider)
        itemRecyclerView?.setHasFixedSize(false)
        // Disabled so the inner list moves with the outer one instead of scrolling by itself.
        itemRecyclerView?.isNestedScrollingEnabled = false
        val itemAdapter = item_Adapter()
        itemRecyclerView?.adapter = itemAdapter
        // An empty category leaves the new inner adapter with no items.
        if (item?.symptomsBeanList != null && item.symptomsBeanList.size != 0) {
            itemAdapter.setNewData(item?.symptomsBeanList)
        }
        //监听点击事件
        itemAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            val data = adapter.getItem(position)
            val bean = data as SymptomsBean
            val intent = Intent(mContext, Xy_moban_xiangqing_zz_tz_Activity::class.java)
            intent.putExtra("title", bean.name)
            // The id is sent as a decimal string after conversion to Long.
            intent.putExtra("id", bean.id.toLong().toString())
            intent.putExtra("handle", bean.handle)
            intent.putExtra("performance", bean.performance)
            intent.putExtra("summary", bean.summary)
            mContext.startActivity(intent)
        }
    }


    class item_Adapter : BaseQuickAdapter<SymptomsBean, MyBaseViewHolder>(R.layout.item_tv) {
        override fun convert(helper: MyBaseViewHolder?, item: SymptomsBean?) {
            helper?.setText(R.id.text_jb_item, StringUtil.isNull(item?.name))
        }
    }
}
