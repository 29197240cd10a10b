/*
 * Checks and sends an exam publish or edit request. setParam and setId store the chosen paper and
 * the edited exam id, and createExam validates the input and fills the shared request body. It
 * then posts the request and, on success, posts a ReleasePaperSuccessEvent and runs the callback.
 */
package com.elrivia.ui.skillsandexperience.mvp.manager.release

import android.app.Activity
import com.elrivia.bean.event.ReleasePaperSuccessEvent
import com.elrivia.ui.skillsandexperience.bean.ChooseExam
import com.elrivia.ui.skillsandexperience.bean.ExInfo
import com.elrivia.ui.skillsandexperience.bean.ExamCenter
import com.elrivia.ui.skillsandexperience.net.ExamHttpUtils
import com.elrivia.utils.showToast
import de.greenrobot.event.EventBus

class ReleaseModel: ReleaseImModel {

    /**
     * Shared by setParam and createExam, so values from earlier calls stay on it.
     */
    private val rb by lazy { ExamHttpUtils.ReqBody() }
    /**
     * Sent only on edits; it stays "0" unless setId is called.
     */
    private var editedExamId = "0"

    override fun createExam(activity: Activity, state: Int, e: ExInfo, createSuccess: () -> Unit) {
        // Stops with a toast unless setParam has supplied a paper id.
        if (rb.eid.isBlank()) {
            showToast("请选择本次考试试卷", activity)
            return
        }
        // The first blank input shows its hint, and the return leaves createExam because forEach
        // is inline; only "jj" and "stoptime" are copied into rb.
        e.iBeans.forEach {
            if (it.second.contextText.isBlank()) {
                showToast(it.second.contextTextHint, activity)
                return
            } else {
                when(it.first) {
                    "jj" -> rb.jj = it.second.contextText
                    "stoptime" -> rb.stoptime = it.second.contextText
                }
            }
        }

        // A missing extra leaves cid and center_number unchanged.
        val exCenter = activity.intent.getSerializableExtra("ExCenBean") as? ExamCenter.ExCenter
        exCenter?.let {
            rb.cid = it.id
            rb.center_number = it.center_number
        }

        // state 1 publishes a new exam, any other state edits the exam with id editedExamId
        if (state != 1) {
            // Edits send a ReqBody2 built from rb, with id set to editedExamId.
            ExamHttpUtils.ReqBody2(rb).apply {
                id = editedExamId
                ExamHttpUtils.release(activity, this, {
                    showToast("修改失败", activity)
                }) {
                    if (it.status == 1) {
                        showToast("修改成功", activity)
                        EventBus.getDefault().post(ReleasePaperSuccessEvent())
                        createSuccess()
                    } else showToast(it.msg, activity)
                }
            }
        } else {
            ExamHttpUtils.release(activity, rb, {
                showToast("发布失败", activity)
            }) {
                // Only status 1 counts as success; otherwise the server msg is shown and
                // createSuccess is skipped.
                if (it.status == 1) {
                    showToast("创建成功", activity)
                    EventBus.getDefault().post(ReleasePaperSuccessEvent())
                    createSuccess()
                } else showToast(it.msg, activity)
            }
        }
    }

    override fun setParam(p: ChooseExam.CoPlBean) {
        rb.title = p.dirname
        rb.eid = p.id
    }

    override fun setId(id: String) {
        editedExamId = id
    }

    override fun getTitle(state: Int): String {
        return if (state == 1) "发布考试" else "修改考试"
    }
}
