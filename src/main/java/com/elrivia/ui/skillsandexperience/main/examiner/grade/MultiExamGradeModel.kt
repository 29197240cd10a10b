/*
 * Loads the current user's exam grades from the remote API and flattens them into header and row
 * items for a multi-type list, published through grades along with loading, empty, content or
 * error events. fetch posts the achievement request and groups each exam's grades under a header.
 * When a pid was passed, it then fetches the exam pager list synchronously inside the response
 * mapping and orders the groups by it.
 */
package com.elrivia.ui.skillsandexperience.main.examiner.grade

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.graphics.Color
import android.os.Bundle
import com.elrivia.base.better.MineException
import com.elrivia.base.better.kotlin.ArgsViewModel
import com.elrivia.base.better.kotlin.RequestPairs
import com.elrivia.base.better.kotlin.adapter.MultipleItem
import com.elrivia.base.better.kotlin.event.contentShow
import com.elrivia.base.better.kotlin.event.emptyShow
import com.elrivia.base.better.kotlin.event.errorShow
import com.elrivia.base.better.kotlin.event.loadingShow
import com.elrivia.base.better.kotlin.helper.code
import com.elrivia.base.better.kotlin.helper.getDisplayMessage
import com.elrivia.base.better.kotlin.helper.message
import com.elrivia.database.UserManager
import com.elrivia.ui.skillsandexperience.bean.ExGradeContent
import com.elrivia.ui.skillsandexperience.bean.ExGradeHeader
import com.elrivia.ui.skillsandexperience.bean.ExMultiGrade
import com.elrivia.ui.skillsandexperience.bean.ExPager
import com.elrivia.utils.JsonUtils
import com.google.gson.JsonObject

class MultiExamGradeModel(bundle: Bundle) : ArgsViewModel(bundle) {

    /**
     * When non-null, this switches fetch to the pager-ordered output, and it is also the id sent
     * by getExamPagers.
     */
    private val pid = bundle["pid"]?.toString()
    private val id = bundle["id"]?.toString()
    val title = bundle.getString("title")
    private val _grades = MutableLiveData<List<MultipleItem>>()
    val grades: LiveData<List<MultipleItem>> = _grades

    fun fetch() {
        post<List<MultipleItem>> {
            url { "http://www.api-host.example/api/jkb.php?" }
            formParameters {
                "action" - "get_achievement_list"
                "data" - RequestPairs().apply {
                    "eid" - id
                    "username" - UserManager.username
                    // A comma in the id marks several exam ids, so type 1 is sent only then: "3,7"
                    // adds it, "3" does not.
                    if (id.orEmpty().contains(",")) "type" - 1
                }
            }
            mapJsonResponse {
                // Any status other than 1 becomes a MineException carrying the server message,
                // which ends up in onError.
                if (it.code("status") != 1)
                    throw MineException(0, it.message())
                // associateBy keeps insertion order and the last value for a repeated header. Odd
                // indexes get the tinted color, so rows alternate white and tint. The last row
                // gets 3 instead of 2, so three grades give 2, 2, 3.
                val map = JsonUtils.fromJson<List<ExMultiGrade>>(it["data"], JsonUtils.getListType(ExMultiGrade::class.java))
                        .map { data ->
                            "$title  ${data.examPager.title}" to data.grades
                        }.associateBy({ pair -> ExGradeHeader(pair.first, false) }) { pair ->
                            pair.second.mapIndexed { index, exGrade ->
                                ExGradeContent(exGrade,
                                        if (index and 1 == 1) Color.parseColor("#e9f5f3")
                                        else Color.parseColor("#FFFFFF"),
                                        if (index == pair.second.size - 1) 3 else 2
                                )
                            }
                        }
                // With a parent id, headers follow the pager list; fall back to all grades when it is empty
                val results = if (pid != null)
                    // This blocking call returns an empty list on failure, so the takeUnless below
                    // then falls back to the ungrouped map.
                    getExamPagers()
                            .map { ExGradeHeader("$title  ${it.title}", true) }
                            .associateWith { map[it] }
                            .let { headers ->
                                headers.takeUnless {
                                    it.isEmpty()
                                } ?: map
                            }.flatMap { (header, value) ->
                                ArrayList<MultipleItem>().apply {
                                    // The header is flagged empty when its pager has no grade
                                    // rows, and it is still emitted so the pager appears in the
                                    // list.
                                    add(header.copy(isEmpty = value.isNullOrEmpty()))
                                    value?.let { addAll(it) }
                                }
                            }
                else
                    map.flatMap { (header, value) ->
                        ArrayList<MultipleItem>().apply {
                            // Without a pid, groups appear in the order the server returned the
                            // exams, each header followed by its rows.
                            add(header)
                            addAll(value)
                        }
                    }
                results
            }
            onStart { setEvent(loadingShow()) }
            onSuccess {
                // An empty result shows the empty state, but the list is still published so
                // earlier items are cleared.
                setEvent(if (it.isEmpty()) emptyShow() else contentShow())
                _grades.value = it
            }
            onError { setEvent(errorShow(it.getDisplayMessage())) }
        }.request()
    }

    /**
     * safeExecute runs the request in place and returns emptyList() instead of throwing. The
     * result is sorted by order, which sets the header order in fetch.
     */
    private fun getExamPagers(): List<ExPager> = post<List<ExPager>> {
        url { "http://www.api-host.example/api/jkb.php?" }
        formParameters {
            "action" - "get_exam_type"
            "data" - RequestPairs().apply {
                "id" - pid
                "type" - 1
                "username" - UserManager.username
            }
        }
        mapJsonResponse<List<ExPager>, JsonObject> {
            if (it.code("status") != 1)
                throw MineException(0, it.message())
            JsonUtils.fromJson<List<ExPager>>(it["data"], JsonUtils.getListType(ExPager::class.java))
                    .sortedBy { data -> data.order }
        }
    }.safeExecute(emptyList())
}
