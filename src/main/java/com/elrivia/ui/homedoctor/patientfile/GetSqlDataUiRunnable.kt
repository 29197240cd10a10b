/*
 * Queued on the UI thread by GetSqlDataRunnable, it stops the refresh and progress indicators,
 * rebuilds the activity's row list from the loaded lists that match the tab, sorts it and hands it
 * to the adapter. Each record becomes a NewLookPatentBean whose first argument marks its kind:
 * electronic 0, Chinese 1, Western 2, pre-diagnosis 3.
 */
package com.elrivia.ui.homedoctor.patientfile

import android.util.Log

import com.elrivia.comm.LoadingTip
import com.elrivia.ui.R
import com.elrivia.view.RecycleView.RefreshRecyclerLayout

/**
 * 执行数据装配
 *
 * @param parent 已从数据库取完数据的任务
 */
internal class GetSqlDataUiRunnable(private val parent: GetSqlDataRunnable) : Runnable {

    override fun run() {
        val activity = parent.activity
        // Indicators are closed before rows are built, so they stop even when nothing was loaded.
        activity.findViewById<RefreshRecyclerLayout>(R.id.mRecyclerView).finishRefresh()
        LoadingTip.dismissProgress()
        // A fresh list drops rows from the previous tab; stale list fields from earlier loads are
        // ignored because only the branch for tabType reads them.
        activity.list = ArrayList()

        when (parent.tabType) {
            0 -> if (activity.dz_list_bean != null && !activity.dz_list_bean!!.isEmpty()) {
                for (bean in activity.dz_list_bean!!) {
                    // Electronic records use bean.id for both id arguments, while the other kinds
                    // pass yuanc_id as the seventh.
                    activity.list?.add(NewLookPatentBean(0, bean?.id.toString(), "就诊时间", bean?.upload_time, "诊　　断", bean?.western_medicine_diagnosis, bean?.id.toString(), bean?.is_new,bean?.type))
                }
            }
            1 -> if (activity.xy_list_bean != null && !activity.xy_list_bean!!.isEmpty()) {
                for (bean in activity.xy_list_bean!!) {
                    activity.list?.add(NewLookPatentBean(2, bean?.id.toString(), "就诊时间", bean?.upload_time, "诊　　断", bean?.western_medicine_diagnosis, bean?.yuanc_id.toString(), bean?.is_new_xy,bean?.type))
                }
            }
            2 -> if (activity.zy_list_bean != null && !activity.zy_list_bean!!.isEmpty()) {
                for (bean in activity.zy_list_bean!!) {
                    // String concatenation turns a null type into "null".
                    activity.list?.add(NewLookPatentBean(1, bean?.id.toString(), "就诊时间", bean?.upload_time, "诊　　断", bean?.chinese_medicine_diagnosis, bean?.yuanc_id.toString(), bean?.is_new_zy,"" + bean?.type))
                }
            }
            3 -> if (activity.yc_list_bean != null && !activity.yc_list_bean!!.isEmpty()) {
                for (bean in activity.yc_list_bean!!) {
                    activity.list?.add(NewLookPatentBean(3, bean?.id.toString(), "就诊时间", bean?.jz_time, "考虑疾病", bean?.western_medicine_diagnosis, bean?.yuanc_id.toString(), bean?.is_new_ycyz,bean?.type))
                }
            }
            4 -> {
                // Tab 4 merges Chinese, Western and electronic records; insertion order matters
                // only for ties, since the sort below is stable.
                if (activity.zy_list_bean != null && !activity.zy_list_bean!!.isEmpty()) {
                    for (bean in activity.zy_list_bean!!) {
                        activity.list?.add(NewLookPatentBean(1, bean?.id.toString(), "就诊时间", bean?.upload_time, "诊　　断", bean?.chinese_medicine_diagnosis, bean?.yuanc_id.toString(), bean?.is_new_zy,"" + bean?.type))
                    }
                }
                if (activity.xy_list_bean != null && !activity.xy_list_bean!!.isEmpty()) {
                    for (bean in activity.xy_list_bean!!) {
                        activity.list?.add(NewLookPatentBean(2, bean?.id.toString(), "就诊时间", bean?.upload_time, "诊　　断", bean?.western_medicine_diagnosis, bean?.yuanc_id.toString(), bean?.is_new_xy,bean?.type))
                    }
                }
                if (activity.dz_list_bean != null && !activity.dz_list_bean!!.isEmpty()) {
                    for (bean in activity.dz_list_bean!!) {
                        activity.list?.add(NewLookPatentBean(0, bean?.id.toString(), "就诊时间", bean?.upload_time, "诊　　断", bean?.western_medicine_diagnosis, bean?.id.toString(), bean?.is_new,bean?.type))
                    }
                }
            }
        }
        // sort() orders by NewLookPatentBean's own compareTo, so the class must be Comparable.
        activity.list?.sort()
        Log.e("0000000 ", "" + activity.list.toString())
        // setNewData receives the same list instance that is kept on the activity.
        activity.mNewLookPatentAdapter?.setNewData(activity.list)
    }

}
