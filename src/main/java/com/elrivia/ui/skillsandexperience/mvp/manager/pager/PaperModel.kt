/*
 * Loads the papers of the exam center passed in the activity's intent and builds a recycler
 * adapter for them. The adapter reaches the caller through block, and taps on selectable papers go
 * through choose. Rows with fb equal to 0 are white and clickable; others get the white_dd tint
 * and ignore taps. A response with null data never calls block.
 */
package com.elrivia.ui.skillsandexperience.mvp.manager.pager

import android.app.Activity
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.widget.RelativeLayout

import com.baidu.ocr.ui.R
import com.elrivia.base.better.kotlin.helper.setBackgroundColor
import com.elrivia.ui.skillsandexperience.bean.ChooseExam
import com.elrivia.ui.skillsandexperience.bean.ExamCenter
import com.elrivia.ui.skillsandexperience.net.ExamHttpUtils
import com.elrivia.ui.skillsandexperience.utils.ExamDateUtils
import com.elrivia.utils.showToast
import com.zalbedex.Utils.xadapter.v2.XadapterV2

class PaperModel :PaperImModel {
    /**
     * Created on first use, when the first row binds its time.
     */
    private val dateUtils : ExamDateUtils by lazy { ExamDateUtils() }

    override val title: String
        get() = "选择试卷"

    override fun show(activity: Activity, block: (XadapterV2.XRecyclerAdapter<ChooseExam.CoPlBean>) -> Unit, choose: (ChooseExam.CoPlBean) -> Unit) {
        // A missing extra, or one of another type, gives null; then nothing loads and no message
        // shows.
        val center = activity.intent.getSerializableExtra("ExCenBean") as? ExamCenter.ExCenter
        if (center != null) {
            ExamHttpUtils.getPapers(activity, center.center_number, callbackError = {
                "获取数据失败".showToast(activity)
            }, callback = {
                it.data?.let { data ->
                    block(XadapterV2<ChooseExam.CoPlBean>(activity)
                            .data(data).layoutId(com.elrivia.ui.R.layout.item_rv_choose_paper_view).itemAnimation().bind(binder = XadapterV2.DefaultItemBinder<ChooseExam.CoPlBean> { c, h, l, s, p ->
                        h.setText(R.id.title, s.dirname)
                        // addtime is in seconds; append "000" to get milliseconds
                        h.setText(R.id.time, dateUtils.forDate("${s.addtime}000".toLong()))
                        // The color is set in both branches so a reused holder never keeps the
                        // previous row's background.
                        h.getView<RelativeLayout>(com.elrivia.ui.R.id.itemLayout).setBackgroundColor(if (s.fb == 0) Color.WHITE else ContextCompat.getColor(c, com.elrivia.ui.R.color.white_dd))
                    }).itemClickListener { c, h, l, s, p->
                        if (s.fb == 0) {
                            // Only fb 0 papers reach choose, matching the white rows.
                            choose(s)
                        }
                    }.create())
                }
            })
        }

    }
}
