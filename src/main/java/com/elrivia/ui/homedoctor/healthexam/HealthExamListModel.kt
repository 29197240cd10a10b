/*
 * Loads one patient's health examination list, page by page, for the screen that observes it.
 * fetch posts a form request keyed by the record file's username and ID card, rejects any reply
 * whose status is not 1, and parses the data array into HealthExamItemV2 items. Each success is
 * published to dataList as a PagedList tagged with the requested page. The shared pager advances
 * only when that page had items. Refresh and load-more events tell the view which list gesture
 * finished.
 */
package com.elrivia.ui.homedoctor.healthexam

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import com.elrivia.base.better.MineException
import com.elrivia.base.better.Pager
import com.elrivia.base.better.kotlin.ArgsViewModel
import com.elrivia.base.better.kotlin.RequestPairs
import com.elrivia.base.better.kotlin.event.loadMoreCompleted
import com.elrivia.base.better.kotlin.event.loadMoreFailed
import com.elrivia.base.better.kotlin.event.progressDismiss
import com.elrivia.base.better.kotlin.event.progressShow
import com.elrivia.base.better.kotlin.event.refreshCompleted
import com.elrivia.base.better.kotlin.event.refreshFailed
import com.elrivia.base.better.kotlin.helper.PagedList
import com.elrivia.base.better.kotlin.helper.code
import com.elrivia.base.better.kotlin.helper.isNotEmpty
import com.elrivia.base.better.kotlin.helper.message
import com.elrivia.base.better.kotlin.helper.pagedList
import com.elrivia.base.better.kotlin.helper.toJsonObject
import com.elrivia.bean.kentity.HealthExamItemV2
import com.elrivia.utils.JsonUtils
import dao.RecordFileBean

class HealthExamListModel(bundle: Bundle) : ArgsViewModel(bundle) {
    /**
     * Null when the bundle has no "record_file" entry; the safe-call reads in fetch then yield
     * null username and ID card values.
     */
    val recordFile = bundle.getParcelable<RecordFileBean>("record_file")

    private val _dataList = MutableLiveData<PagedList<HealthExamItemV2>>()
    val dataList: LiveData<PagedList<HealthExamItemV2>>
        get() = _dataList

    /**
     * Keeps the page number across calls: resetPage true restarts it, while false continues from
     * where the last non-empty page left it.
     */
    private val pager = Pager()
    fun fetch(resetPage: Boolean = true, withProgress: Boolean = false) {
        if (resetPage) {
            pager.reset()
        }
        post("https://www.clinic.example/api/jkb.php?")
            .formParameters {
                "action" - "examination_list"
                "data" - RequestPairs().apply {
                    "username" - recordFile?.ysb_username
                    "idcard" - recordFile?.idcard
                }
                "page" - pager.get()
                "pagesize" - 10
            }
            .mapStringResponse {
                val json = it.toJsonObject()
                val status = json.code("status")
                if (status != 1) {
                    // A status other than 1 stops parsing here and carries the server's message
                    // instead of a list.
                    throw MineException(0, json.message())
                }
                JsonUtils.fromJson<List<HealthExamItemV2>>(json["data"], JsonUtils.getListType(HealthExamItemV2::class.java))
            }
            .onStartAndComplete(onStart = {
                if (withProgress) {
                    setEvent(progressShow())
                }
            }, onComplete = {
                if (withProgress) {
                    setEvent(progressDismiss())
                }
            })
            .onResult(onSuccess = {
                _dataList.value = pagedList(pager.get(), it).also { pagedList ->
                    if (pagedList.isNotEmpty()) pager.plusAndGet()
                }
                setEvent(if (resetPage) refreshCompleted() else loadMoreCompleted(it.isNotEmpty()))
            }, onFailure = {
                setEvent(if (resetPage) refreshFailed() else loadMoreFailed())
            })
            .request()
    }

    private var isResumed = false

    // The first resume only marks the model as resumed; later ones reload the list.
    fun refreshOnResume() {
        if (!isResumed) {
            isResumed = true
            return
        }
        // The default arguments reset the pager, so each later resume restarts paging without a
        // progress dialog.
        fetch()
    }
}
