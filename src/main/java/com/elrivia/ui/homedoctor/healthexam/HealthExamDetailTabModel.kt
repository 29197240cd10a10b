/*
 * Loads one health exam's tab list from the server and builds a summary of the patient's record
 * file. getMenus posts the examination request, and its response mapper builds the tab list. It
 * always starts with the exam's own tab, and when status is 1 it parses the main exam, loads a
 * record file if none came in the bundle, stores the exam under "master", and adds one tab per
 * "menu" entry. On success, menus receives the list positioned at targetId, and an EVENT_BASE_INFO
 * event carries the record file. baseInfo reads recordFile, so it reflects whatever getMenus
 * loaded.
 */
package com.elrivia.ui.homedoctor.healthexam

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

import com.elrivia.base.better.MineException
import com.elrivia.base.better.kotlin.ArgsViewModel
import com.elrivia.base.better.kotlin.RequestPairs
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.event.singleEvent
import com.elrivia.base.better.kotlin.helper.PagedList
import com.elrivia.base.better.kotlin.helper.data
import com.elrivia.base.better.kotlin.helper.code
import com.elrivia.base.better.kotlin.helper.getAsInt
import com.elrivia.base.better.kotlin.helper.getAsLong
import com.elrivia.base.better.kotlin.helper.getErrorMessage
import com.elrivia.base.better.kotlin.helper.largeExtraOf
import com.elrivia.base.better.kotlin.helper.pagedList
import com.elrivia.base.better.kotlin.helper.withSpan
import com.elrivia.bean.kentity.HealthExamItemV2
import com.elrivia.bean.kentity.TabItem
import com.elrivia.utils.JsonUtils

import com.google.gson.JsonObject

import dao.RecordFileBean

class HealthExamDetailTabModel(bundle: Bundle) :
    ArgsViewModel(bundle) {

    /**
     * Accepts a Long or a numeric string; any other type, or a missing key, gives 0, and a
     * non-numeric string makes toLong throw NumberFormatException.
     */
    private val id: Long = bundle.get("id").let {
        when (it) {
            is Long -> it
            is String -> it.toLong()
            else -> 0L
        }
    }
    /**
     * Parsed like id; it picks the tab that starts selected, and if no tab has this id,
     * indexOfFirst yields -1.
     */
    val targetId: Long = bundle.get("targetId").let {
        when (it) {
            is Long -> it
            is String -> it.toLong()
            else -> 0L
        }
    }
    var recordFile: RecordFileBean? = bundle.getParcelable<RecordFileBean>("record_file")
    private val _menus = MutableLiveData<PagedList<TabItem>>()
    val menus: LiveData<PagedList<TabItem>> = _menus

    /**
     * False when recordFile is null, because the null username counts as blank.
     */
    val allowSendDirectly
        get() = !recordFile?.jkb_username.isNullOrBlank()

    fun getMenus() {
        post {
            url { "https://www.api-host.example/api/jkb.php?" }
            formParameters {
                "action" - "examination"
                "data" - RequestPairs().apply { putAll(arrayOf("id" to id).toMap()) }

            }
            mapJsonResponse {
                // The first tab is always present and uses the exam's own id, with its new flag
                // taken from "is_new" inside "data".
                val result = mutableListOf<TabItem>().apply {
                    add(
                        TabItem(
                            id,
                            "初检",
                            it.data().getAsInt("is_new") == 1
                        )
                    )
                }
                // Read before the status check but only used when status is 1; a non-array value
                // adds no extra tabs.
                val navigation = it["menu"]
                if (it.code("status") == 1)
                    with(
                        JsonUtils.fromJson(
                            it["data"],
                            HealthExamItemV2::class.java
                        )
                    ) {
                        // The record file is fetched only when the bundle held none; a null result
                        // throws MineException and ends the mapping.
                        if (null == recordFile) {
                            this@HealthExamDetailTabModel.recordFile =
                                    loadRecordFile(this.idcard, this.username)
                                        ?: throw MineException(0, "加载失败`")
                        }
                        set("master", this)
                        if (navigation.isJsonArray) {
                            // Each element must be a JSON object, and numbering starts at 1, so
                            // the third element becomes "复检3".
                            navigation.asJsonArray.forEachIndexed { i, element ->
                                val jsonObject = element as JsonObject
                                result.add(
                                    TabItem(
                                        jsonObject.getAsLong("id"),
                                        "复检${i + 1}",
                                        jsonObject.getAsInt("is_new") == 1
                                    )
                                )
                            }
                        }
                    }
                result

            }
            onResult<List<TabItem>>({
                // For tab ids [5, 8, 9] and targetId 8, the starting index is 1.
                _menus.value = pagedList(it.indexOfFirst { item -> item.id == targetId }, it)
                setEvent(Event(EVENT_BASE_INFO, null as String?).apply {
                    putLargeExtra("info", recordFile.largeExtraOf())
                })
            }, {
                setEvent((it.getErrorMessage() ?: "数据加载失败").singleEvent())
            })

        }.request()
    }

    /**
     * Runs synchronously through safeExecute inside getMenus' mapper; the idcard is sent under the
     * "id" key.
     */
    private fun loadRecordFile(idcard: String?, username: String?) = post {
        url { "https://www.api-host.example/api/archives.php" }
        formParameters {
            "action" - "operation_fils"
            "type" - "details"
            "data" - RequestPairs().apply {
                "id" - idcard
                "username" - username
                "type" - 1
            }
        }
        mapJsonResponse {
            JsonUtils.fromJson(
                it["data"],
                RecordFileBean::class.java
            )
        }
    }.safeExecute<RecordFileBean>()

    /**
     * Joins the name (bold, black), sex, age, marriage, constitution and blood type with "血"
     * appended, separated by two spaces; each part is skipped when its field is null or empty. The
     * age is gated on birthday, and a null recordFile gives an empty result.
     */
    val baseInfo: CharSequence
        get() {
            val builder = SpannableStringBuilder()
            if (!recordFile?.patient_name.isNullOrEmpty()) builder.append(
                SpannableString(
                    recordFile?.patient_name
                ).withSpan(StyleSpan(Typeface.BOLD)).withSpan(ForegroundColorSpan(Color.BLACK))
            ).append("  ")
            if (!recordFile?.sex.isNullOrEmpty()) builder.append(recordFile?.sex).append("  ")
            if (!recordFile?.birthday.isNullOrEmpty()) builder.append(recordFile?.getAgeDesc())
                .append("  ")
            if (!recordFile?.marriage.isNullOrEmpty()) builder.append(recordFile?.getMarriageDesc())
                .append("  ")
            if (!recordFile?.constitution.isNullOrEmpty()) builder.append(recordFile?.constitution)
                .append("  ")
            if (!recordFile?.blood_type.isNullOrEmpty()) builder.append(recordFile?.blood_type)
                .append("血")
            return builder
        }

    companion object {
        const val EVENT_ADD_ACTION = 10
        const val EVENT_ADD_SUCCESS = 11
        const val EVENT_BASE_INFO = 12
    }
}
