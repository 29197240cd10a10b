/*
 * Holds the start-exam screen's arguments and loads the exam paper for it. The constructor reads
 * the admin flag, exam id, title and preview from the bundle. fetch sends them as a form request,
 * sorts the parsed paper and publishes it through examPager. start then opens the paper screen
 * with that value. Progress and error feedback are sent as events through setEvent.
 */
package com.elrivia.ui.skillsandexperience.main.examiner

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import com.elrivia.base.better.kotlin.ArgsViewModel
import com.elrivia.base.better.kotlin.RequestPairs
import com.elrivia.base.better.kotlin.event.progressDismiss
import com.elrivia.base.better.kotlin.event.progressShow
import com.elrivia.base.better.kotlin.event.singleEvent
import com.elrivia.base.better.kotlin.helper.l
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.database.UserManager
import com.elrivia.ui.skillsandexperience.bean.ExPager
import com.elrivia.ui.skillsandexperience.bean.ExamCenter
import com.elrivia.ui.skillsandexperience.main.examiner.exam.ExamPagerActivity
import com.elrivia.utils.JsonUtils

class StartExamModel(bundle: Bundle) : ArgsViewModel(bundle) {
    private val isAdminPower = bundle.getBoolean("isAdminPower")

    /**
     * ExamId may arrive as a Long or as a numeric String, such as "42", which becomes 42L. A
     * missing value or any other type gives 0.
     */
    val examId: Long = with(bundle.get("ExamId")) {
        when (this) {
            is Long -> this
            is String -> this.toLong()
            else -> 0.l
        }
    }

    private val title = bundle.getString("Title")

    val titleText: CharSequence
        get() = isAdminPower.opt("查看考题", "前往考试")

    /**
     * Without this extra the value is null, and the request then sends null cid and center_number.
     */
    internal val examPreview = bundle.getSerializable("ExamPreview") as ExamCenter.ExPreview?

    private val _examPager = MutableLiveData<ExPager>()
    val examPager: LiveData<ExPager> get() = _examPager

    fun start(activity: StartExamActivity) {
        val examPager = _examPager.value ?: return
        // Admins open the paper for review, others take the exam
        val requestCode = if (isAdminPower) 1003 else 1000
        // The copy replaces the server's title with the Title extra, and the callback finishes the
        // starting activity.
        ExamPagerActivity.start(activity, requestCode, examPager.copy(title = title), examPreview) {
            activity.finish()
        }
    }

    fun fetch() {
        post<ExPager> {
            url { "https://www.exam-service.example/api/jkb.php?" }
            formParameters {
                minus("action", "get_exam_jj")
                // The id, preview fields and current username go nested inside the single data
                // parameter.
                minus("data", RequestPairs().apply {
                    minus("id", examId)
                    minus("cid", examPreview?.cid)
                    minus("center_number", examPreview?.center_number)
                    minus("username", UserManager.username)
                })
            }
            mapJsonResponse {
                val bean = JsonUtils.fromJson(it["data"], ExPager::class.java)
                // Both the sections and each section's items are sorted in place before
                // publishing, so the screen only ever receives ordered lists.
                bean.items.sort()
                bean.items.forEach { type ->
                    type.items.sort()
                }
                bean
            }
            onStart {
                setEvent(progressShow())
            }
            onSuccess {
                // This value is what start later reads, so navigation is only possible after a
                // successful load.
                _examPager.value = it
            }
            onError {
                // On failure only a message is shown, and examPager keeps any earlier value.
                setEvent(singleEvent("数据获取失败"))
            }
            onComplete {
                // Dismissal sits in onComplete, so the progress indicator closes after both
                // success and failure.
                setEvent(progressDismiss())
            }
        }.request()
    }
}
