/*
 * Loads the list of exam types over the network. When the list is non-empty, it hands the caller
 * one vertical RecyclerView showing each type's title and remote icon. Row height is derived from
 * the height passed in, so all rows share it. A tap on a row reports that exam type back through
 * the click callback. Load errors only show a toast and add nothing.
 */
package com.elrivia.ui.skillsandexperience.mvp.frag

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.elrivia.ui.R
import com.elrivia.ui.skillsandexperience.bean.ExamType
import com.elrivia.ui.skillsandexperience.net.ExamHttpUtils
import com.elrivia.utils.dp2px
import com.elrivia.utils.showToast
import com.zalbedex.Utils.xadapter.v2.XadapterV2

class ExamEntranceModel : ExamImModel {
    private val icons = listOf(
        R.drawable.exam_qualification,
        R.drawable.exam_post,
        R.drawable.exam_continue_education,
        R.drawable.exam_health,
        R.drawable.exam_pharmacist
    )

    /**
     * h is the height in pixels to divide among the rows. addV receives the finished list view,
     * and click receives the tapped item.
     */
    override fun showView(
        act: Activity?,
        h: Int,
        addV: (View) -> Unit,
        click: (ExamType.ExType) -> Unit
    ) {
        // With a null activity, nothing is requested.
        act?.let { activity ->
            ExamHttpUtils.getExam(activity, { _ -> "获取数据错误".showToast(activity) }) {
                // A null or empty list adds no view at all.
                it.data?.let { data ->
                    if (data.isNotEmpty()) {
                        // each item gets an equal share of the available height
                        val itemWidth = (h - activity.dp2px(14f)) / data.size
                        // A new RecyclerView is created on every successful load, so each call
                        // adds another list.
                        addV(RecyclerView(activity).also {
                            it.layoutManager = LinearLayoutManager(act)
                            it.adapter = XadapterV2<ExamType.ExType>(activity)
                                .data(data)
                                .layoutId(R.layout.item_rv_exam_view)
                                .itemAnimation()
                                .bind { context, holder, _, bean, _ ->
                                    holder.getView<ViewGroup>(R.id.itemLayout).let { layout ->
                                        layout.minimumHeight = itemWidth
                                        holder.setText(com.baidu.ocr.ui.R.id.title, bean.dirname)
                                        // The item's pic value is appended to a fixed host string
                                        // to form the image address.
                                        holder.getView<ImageView>(R.id.icon).let { iconView ->
                                            Glide.with(context).load("http://www.exam-assets.example${bean.pic}").into(iconView)
                                        }
                                    }
                                }
                                .itemClickListener { _, _, _, bean, _ ->
                                    click(bean)
                                }
                                .create()
                        })
                    }
                }
            }
        }
    }
}
