/*
 * Loads an exam's papers for the current user with one form-posted request, and turns the reply
 * into two LiveData streams: the papers sorted by order, and one grade row for each paper. Each
 * grade row holds the highest grade's raw marks, that grade as a percentage of the paper's full
 * marks, and a formatted time. When a paper has no highest grade, its row uses -1 and a null time.
 * fetchDetails drives loading, empty, content and error events unless silent, publishes details at
 * once and publishes grades 100 ms later.
 */
package com.elrivia.ui.skillsandexperience.main.examdetail

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import com.elrivia.base.better.MineException
import com.elrivia.base.better.kotlin.ArgsViewModel
import com.elrivia.base.better.kotlin.RequestPairs
import com.elrivia.base.better.kotlin.event.emptyShow
import com.elrivia.base.better.kotlin.event.contentShow
import com.elrivia.base.better.kotlin.event.errorShow
import com.elrivia.base.better.kotlin.event.loadingShow
import com.elrivia.base.better.kotlin.helper.displayMessage
import com.elrivia.base.better.kotlin.helper.format
import com.elrivia.base.better.kotlin.helper.message
import com.elrivia.base.better.kotlin.helper.code
import com.elrivia.base.better.kotlin.viewModelScope
import com.elrivia.database.UserManager
import com.elrivia.ui.skillsandexperience.bean.ExGradeDetail
import com.elrivia.ui.skillsandexperience.bean.ExPager
import com.elrivia.utils.JsonUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Date

class ExamDetailModel(bundle: Bundle) : ArgsViewModel(bundle) {

    /**
     * Read from the args and used only to decide whether a total row is appended.
     */
    private val pid: Long = bundle.getLong("pid")
    val id: Long = bundle.getLong("id")
    val type: Int = bundle.getInt("type")
    val title = bundle.getString("title")

    private val _details = MutableLiveData<List<ExPager>>()
    val details: LiveData<List<ExPager>> = _details

    private val _grades = MutableLiveData<List<ExGradeDetail>>()
    val grades: LiveData<List<ExGradeDetail>> = _grades

    /**
     * When silent is true, no state events are set, so the data can refresh without switching the
     * page to loading or error.
     */
    fun fetchDetails(silent: Boolean = false) {
        post {
            url { "http://www.exam-api.example/api/jkb.php?" }
            formParameters {
                "action" - "get_exam_type"
                "data" - RequestPairs().apply {
                    "id" - id
                    "type" - 1
                    "username" - UserManager.username
                }
            }
            mapJsonResponse {
                // Any status other than 1 rejects the response with its message.
                if (it.code("status") != 1) throw MineException(0, it.message())
                val exPagers = (JsonUtils.fromJson(it["data"], JsonUtils.getListType(ExPager::class.java)) as List<ExPager>)
                        .sortedBy(ExPager::order)
                exPagers to exPagers.map {
                    // Percent is raw marks over the paper's full marks, truncated: 45 of 60 gives
                    // 75.
                    ExGradeDetail(it.title,
                            it.highestGrade?.totalMarks ?: -1,
                            // 需要转100分制处理
                            it.highestGrade?.let { grade -> (grade.totalMarks.toFloat() / it.fullMarksInt * 100).toInt() } ?: -1)
                            .apply {
                                // The time stays null when the paper has no highest grade.
                                time = it.highestGrade?.let {
                                    Date(it.addTime).format("yyyy-MM-dd HH:mm")
                                }
                            }
                }.toMutableList().also { list ->
                    // 仅该试卷单做总分处理
                    if (pid == 10495L) {
                        // Rows with -1 marks are skipped, so an ungraded paper adds nothing.
                        val ret = list.filter { it.marks != -1 }
                        // -2 marks that no paper has a grade, which keeps it apart from the
                        // per-paper -1.
                        val marks = if (ret.isEmpty()) -2 else ret.sumBy(ExGradeDetail::marks)
                        // The total divides by the full marks of every paper, including ungraded
                        // ones: 70 marks over two 100-mark papers gives 35.
                        val percent = if (marks == -2) -2 else (marks.toFloat() / exPagers.sumBy(ExPager::fullMarksInt) * 100).toInt()
                        list.add(ExGradeDetail("总分", marks, percent))
                    }
                }
            }
            onSuccess<Pair<List<ExPager>, List<ExGradeDetail>>> {
                // The empty state depends only on the paper list.
                if (!silent) setEvent(if (it.first.isEmpty()) emptyShow() else contentShow())

                _details.value = it.first
                // Grades follow details after a 100 ms delay in viewModelScope.
                viewModelScope.launch {
                    delay(100)
                    _grades.value = it.second
                }
            }

            onError {
                if (!silent) setEvent(errorShow(it.displayMessage))
            }
            onStart {
                if (!silent) setEvent(loadingShow())
            }
        }.request()
    }

    companion object {
        const val EVENT_UPDATE_DETAIL = "update_detail"
    }
}
