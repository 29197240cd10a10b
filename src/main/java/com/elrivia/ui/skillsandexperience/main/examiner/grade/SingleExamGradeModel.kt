/*
 * Shows one exam grade, loads it from the server, submits it back and opens the exam pager in one
 * of three review modes. The grade id, title and exam preview come from the bundle. `fetch` fills
 * `grade`, and the grade must be loaded first: `start` and `submitGrade` do nothing until then,
 * and `getExamPager` returns null. The exam pager is fetched on demand and cached in `examPager`,
 * so later calls to `start` reuse it.
 */
package com.elrivia.ui.skillsandexperience.main.examiner.grade

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import com.elrivia.base.better.MineException
import com.elrivia.base.better.kotlin.ArgsViewModel
import com.elrivia.base.better.kotlin.RequestPairs
import com.elrivia.base.better.kotlin.viewModelScope
import com.elrivia.base.better.kotlin.event.contentShow
import com.elrivia.base.better.kotlin.event.errorShow
import com.elrivia.base.better.kotlin.event.event
import com.elrivia.base.better.kotlin.event.loadingShow
import com.elrivia.base.better.kotlin.event.progressDismiss
import com.elrivia.base.better.kotlin.event.progressShow
import com.elrivia.base.better.kotlin.event.singleEvent
import com.elrivia.base.better.kotlin.helper.L
import com.elrivia.base.better.kotlin.helper.code
import com.elrivia.base.better.kotlin.helper.displayMessage
import com.elrivia.base.better.kotlin.helper.getAsLong
import com.elrivia.base.better.kotlin.helper.message
import com.elrivia.base.better.kotlin.helper.toJsonObject
import com.elrivia.bean.event.SubmitExamSuccessEvent
import com.elrivia.data.dao.ExamDao
import com.elrivia.database.UserManager
import com.elrivia.ui.skillsandexperience.bean.ExGrade
import com.elrivia.ui.skillsandexperience.bean.ExPager
import com.elrivia.ui.skillsandexperience.bean.ExamCenter
import com.elrivia.ui.skillsandexperience.main.examiner.exam.ExamPagerActivity
import com.elrivia.utils.JsonUtils
import de.greenrobot.event.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Takes the bundle for its arguments and for the values read into the fields below.
 */
class SingleExamGradeModel(bundle: Bundle) : ArgsViewModel(bundle) {

    /**
     * A String id is parsed with toLong, which throws on non-numeric text; a Long is used as is;
     * any other or missing value falls back to 0.L.
     */
    private val gradeId: Long = when (val value = bundle["GradeId"]) {
        is String -> value.toLong()
        is Long -> value.toLong()
        else -> 0.L
    }
    /**
     * May be null; when set, `fetch` puts it in front of the server title.
     */
    private val title = bundle.getString("Title")
    /**
     * Nullable; passed unchanged to the exam pager and sent as `f_id` on submit.
     */
    private val examPreview = bundle.getSerializable(
        "ExamPreview"
    ) as ExamCenter.ExPreview?

    private val _grade: MutableLiveData<ExGrade> = MutableLiveData()
    val grade: LiveData<ExGrade> get() = _grade

    /**
     * Stays null until `getExamPager` returns a pager, so a failed load is retried on the next
     * `start`.
     */
    private var examPager: ExPager? = null

    companion object {
        const val EVENT_GRADE_SUBMIT_SUCCESS = 10
    }

    /**
     * Runs only once a grade is loaded. Flag 0 opens with code 1000, flag 2 with 1001 plus
     * `myAnswers`, flag 1 with 1002 plus `wrongAnswers`; any other flag opens nothing.
     */
    fun start(activity: SingleExamGradeActivity, flag: Int) {
        _grade.value?.apply {
            viewModelScope.launch {
                // On a cache miss the pager is loaded on the IO dispatcher between progress show
                // and dismiss, and the result is cached even if null.
                val examPager = examPager ?: run {
                    setEvent(progressShow())
                    withContext(Dispatchers.IO) { getExamPager() }.also {
                        this@SingleExamGradeModel.examPager = it
                        setEvent(progressDismiss())
                    }
                }
                // A null pager means the load failed or no grade was set, so no activity is
                // started.
                examPager?.also {
                    when (flag) {
                        0 -> ExamPagerActivity.start(
                            activity,
                            1000,
                            it,
                            examPreview
                        )
                        1 -> ExamPagerActivity.start(
                            activity,
                            1002,
                            it,
                            examPreview,
                            wrongAnswers
                        )
                        2 -> ExamPagerActivity.start(
                            activity,
                            1001,
                            it,
                            examPreview,
                            myAnswers
                        )
                    }
                }
            }
        }
    }

    /**
     * Posts the loading, content or error event as the request moves on, and publishes the mapped
     * grade on success.
     */
    fun fetch() {
        post<ExGrade> {
            url { "https://www.service.example/api/jkb.php?" }
            formParameters {
                "action" - "get_achievement"
                "data" - RequestPairs().apply {
                    "id" - gradeId
                }
            }
            mapJsonResponse {
                // Any status other than 1 throws with the server message, so no grade is mapped.
                if (it.code("status") != 1) {
                    throw MineException(0, it.message())
                }

                // With title "A" and server title "B" the shown title becomes "A  B", with two
                // spaces between them.
                JsonUtils.fromJson<ExGrade>(it["data"], ExGrade::class.java).let { data ->
                    if (title != null) {
                        data.copy(title = title + "  " + data.title)
                    } else {
                        data
                    }
                }
            }
            onSuccess {
                setEvent(contentShow())
                _grade.value = it
            }
            onError {
                setEvent(errorShow(it.displayMessage))
            }
            onStart {
                setEvent(loadingShow())
            }
        }.request()
    }

    /**
     * Returns at once if no grade has been loaded.
     */
    fun submitGrade() {
        val grade = _grade.value ?: return

        post<Long> {
            url { "https://www.service.example/api/jkb.php?" }
            formParameters {
                "action" - "achievement"
                "data" - RequestPairs().apply {
                    // flatten the grade's JSON fields into form pairs
                    for (entry in grade.toJsonObject().entrySet()) {
                        // A null value is sent as the text "null", an array or object as its JSON
                        // text, and a primitive as its plain string.
                        val value = entry.value
                        when {
                            value == null -> entry.key - value.toString()
                            value.isJsonArray || value.isJsonObject -> entry.key - value.toString()
                            value.isJsonPrimitive -> entry.key - value.asString
                        }
                    }
                    // The grade's own `id` is dropped from the pairs before `f_id` and `type` are
                    // added.
                    remove("id")
                    "f_id" - examPreview?.id
                    "type" - 2
                }
            }
            mapJsonResponse {
                if (it.code("status") != 1) {
                    throw MineException(0, it.message())
                }

                // Local records for this exam are deleted only after the server reports status 1.
                ExamDao.deleteAll(grade.examId)

                it.getAsLong("id")
            }
            onSuccess {
                // Posts the success event to this screen and a SubmitExamSuccessEvent on the
                // global EventBus.
                setEvent(event(EVENT_GRADE_SUBMIT_SUCCESS, "提交成功"))
                EventBus.getDefault().post(SubmitExamSuccessEvent())
            }
            onError {
                setEvent(singleEvent("提交失败"))
            }
            onStart {
                setEvent(progressShow("正在提交..."))
            }
            // Dismisses the progress shown in `onStart`.
            onComplete {
                setEvent(progressDismiss())
            }
        }.request()
    }

    /**
     * Runs the request with `safeExecute` on the calling thread, which is why `start` calls it
     * inside `withContext(Dispatchers.IO)`.
     */
    private fun getExamPager(): ExPager? {
        val grade = _grade.value ?: return null

        return post<ExPager> {
            url { "https://www.service.example/api/jkb.php?" }
            formParameters {
                "action" - "get_exam_jj"
                "data" - RequestPairs().apply {
                    "id" - grade.examId
                    "cid" - grade.centerId
                    "center_number" - grade.centerNumber
                    "username" - UserManager.getUsername()
                }
            }
            mapJsonResponse {
                // Sorts the top-level items and then each one's nested items, so the pager gets
                // them in their natural order.
                JsonUtils.fromJson<ExPager>(it["data"], ExPager::class.java).apply {
                    items.sort()
                    for (examType in items) {
                        examType.items.sort()
                    }
                }
            }
        }.safeExecute()
    }

}
