/*
 * Backs a consultation case detail screen. It loads a case and its follow-up messages, turns them
 * into typed list items, and derives a status tip with a 72-hour countdown. requestDetail fetches
 * the record and the doctor in the same mapping step, then publishes the items to details and the
 * tip to tip, starting InternalCountDownTimer when time remains. getAdapter routes refresh,
 * load-more, scroll and click callbacks back into this model. The model then sends rating and
 * read-marking requests and reports each changed row as a CODE_UPDATE_ITEM event.
 */
package com.elrivia.ui.selectdisease.model

import android.app.Application
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.format.DateUtils
import com.elrivia.ui.R
import com.elrivia.base.better.MineException
import com.elrivia.base.better.kotlin.AndroidArgsViewModel
import com.elrivia.base.better.kotlin.viewModelScope
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.event.refreshCompleted
import com.elrivia.base.better.kotlin.event.singleEvent
import com.elrivia.base.better.kotlin.helper.LoadConfig
import com.elrivia.base.better.kotlin.helper.LoadMode
import com.elrivia.base.better.kotlin.helper.code
import com.elrivia.base.better.kotlin.helper.dataList
import com.elrivia.base.better.kotlin.helper.errorMessage
import com.elrivia.base.better.kotlin.helper.largeExtraOf
import com.elrivia.base.better.kotlin.helper.loadPlugin
import com.elrivia.base.better.kotlin.helper.message
import com.elrivia.base.better.kotlin.helper.observeNotNull
import com.elrivia.base.better.kotlin.helper.plus
import com.elrivia.base.better.kotlin.helper.requestPlugin
import com.elrivia.base.better.kotlin.helper.simpleResponsePlugin
import com.elrivia.base.better.kotlin.helper.toJson
import com.elrivia.ui.selectdisease.adapter.DiagnosisCaseDetailAdapter
import com.elrivia.ui.selectdisease.bean.DiagnosisCase
import com.elrivia.ui.selectdisease.bean.DiagnosisCaseItem
import com.elrivia.ui.selectdisease.bean.Doctor
import com.elrivia.ui.skillsandexperience.utils.CountDownTimeUtils
import com.elrivia.ui.skillsandexperience.utils.SuspendableCountDownTimer
import com.elrivia.utils.JsonUtils
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

class DiagnosisCaseDetailModel(application: Application, args: Bundle) : AndroidArgsViewModel(application, args) {
    companion object {
        /**
         * Event code for one row changed in place; the event carries the updated item as the large
         * extra "item", so the list is not reloaded.
         */
        const val CODE_UPDATE_ITEM = 0x09
        /**
         * Three days, 259,200,000 ms: how long after the first non-reply follow-up the
         * consultation stays running.
         */
        private const val HOURS_72_MILLIS = DateUtils.DAY_IN_MILLIS * 3
    }

    /**
     * Case id from the arguments; Bundle.getLong yields 0 when the key is absent.
     */
    private val id = args.getLong("id")
    private val details = MutableLiveData<List<DiagnosisCaseItem>>()
    /**
     * Tip state: the tip type (0 waiting, 1 running, 2 ended), the display text, then the doctor
     * whose price the text may include.
     */
    private val tip: MutableLiveData<Triple<Int, CharSequence, Doctor?>> = MutableLiveData()

    private val loadConfig by lazy {
        LoadConfig(viewModelScope.coroutineContext)
    }


    /**
     * Set on each successful detail load and read by getTip, so tips built before the first load
     * show no price.
     */
    private var doctor: Doctor? = null

    fun observeDetails(owner: LifecycleOwner, observer: (List<DiagnosisCaseItem>) -> Unit) {
        details.observeNotNull(owner, observer)
    }


    fun observeTip(owner: LifecycleOwner, observer: (Triple<Int, CharSequence, Doctor?>) -> Unit) {
        tip.observeNotNull(owner, observer)
    }


    /**
     * Wires refresh and load-more to requestDetail, and scroll-stop to read marking and answer
     * clicks to rating, then attaches and returns a new adapter.
     */
    fun getAdapter(listLayout: RefreshRecyclerLayout): DiagnosisCaseDetailAdapter {
        listLayout.setOnSwipeListener(object : RefreshRecyclerLayout.OnSwipeListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestDetail(LoadMode.REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                requestDetail(LoadMode.LOADMORE)
            }
        })
        listLayout.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val adapter = recyclerView.adapter as DiagnosisCaseDetailAdapter? ?: return
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager? ?: return
                // Each scroll state change marks the last visible row as read after a one-second
                // delay; setRead skips rows that are not unread cases.
                val caseItem = adapter.getItemOrNull(layoutManager.findLastVisibleItemPosition()) ?: return
                recyclerView.postDelayed({ setRead(caseItem) }, 1000)
            }
        })
        val context = listLayout.context
        val adapter = DiagnosisCaseDetailAdapter(context)
        listLayout.setAdapter(adapter)
        adapter.onItemChildClick { itemAdapter, holder, view ->
            val item = itemAdapter.get(holder.layoutPosition)
            // Only btn_comment_radio1 counts as satisfied; any other child click sends the low
            // rating.
            commitAppraise(item, view.id == R.id.btn_comment_radio1)
        }
        return adapter
    }

    fun start() {
        requestDetail(LoadMode.START)
    }


    /**
     * Every load mode runs the same request; the mode only goes into loadConfig and decides
     * whether a refresh-completed event is sent.
     */
    private fun requestDetail(mode: LoadMode) = post {
        loadConfig + mode
        requestPlugin("https://www.clinic-service.example/api/archives.php",
                "action" to "operation_medical_record",
                "type" to "consultation_details",
                "data" to mapOf("id" to id, "type" to 6L).toJson())
        mapJsonResponse {
            if (it.code("code") == 200) {
                val diagnosisCase = JsonUtils.fromJson(it["data"], DiagnosisCase::class.java)
                val sons: List<DiagnosisCase> = JsonUtils.fromJson(it["son"], JsonUtils.getListType(DiagnosisCase::class.java))
                // replies and requests are numbered separately
                var requestIndex = 1
                var replyIndex = 2
                val caseItems = listOf(
                        DiagnosisCaseItem(0, 10, diagnosisCase.archives),
                        DiagnosisCaseItem(1, 11, diagnosisCase)
                ) + sons.map { son ->
                    val isReply = son.status == 2
                    DiagnosisCaseItem(
                            if (isReply) replyIndex++ else requestIndex++,
                            if (isReply) 11 else 12,
                            son)
                }
                val list = caseItems.toMutableList()
                // The countdown is measured from the first non-reply follow-up: added 70 hours ago
                // gives 7,200,000 ms left; added 80 hours ago appends a type 13 item and gives 0;
                // with no non-reply follow-up the value is -1.
                val time = sons.find { it.status != 2 }?.let {
                    val diff = System.currentTimeMillis() - it.addTimeLongValue
                    if (diff >= HOURS_72_MILLIS) {//超过72小时
                        list.add(DiagnosisCaseItem(0, 13, it))

                        0L
                    } else {
                        HOURS_72_MILLIS - diff
                    }
                } ?: -1L
                // The doctor request runs inside this mapping step, so the doctor arrives together
                // with the list.
                Triple(list, time, loadDoctorInfo(diagnosisCase.toUsername))
            } else {
                throw MineException(0, it.message())
            }
        }
        loadPlugin<Triple<MutableList<DiagnosisCaseItem>, Long, Doctor?>>(loadConfig, {
            setEvent(it)
        }, onApply = {
            doctor = it.third
            if (mode == LoadMode.REFRESH) {
                setEvent(refreshCompleted())
            }
            details.value = it.first
            when (it.second) {
                -1L -> {//没有子问题
                    tip.value = getTip(0)
                }
                0L -> {//超时
                    tip.value = getTip(2)
                }
                else -> {//剩余时长 问诊中
                    // Cancels the timer from an earlier load so that only one timer writes to tip.
                    countDownTimer?.cancel()
                    countDownTimer = InternalCountDownTimer(it.second).also { timer ->
                        timer.start()
                    }
                }
            }
        })
    }.request()

    private var countDownTimer: InternalCountDownTimer? = null

    /**
     * Counts down in one-second steps, rewriting the running tip on each tick and switching to the
     * ended tip when it finishes.
     */
    private inner class InternalCountDownTimer(millisInFuture: Long) : SuspendableCountDownTimer(millisInFuture, 1000) {
        init {
            // Calls onTick once at construction so the running tip with the full remaining time is
            // shown before the first scheduled tick.
            onTick(millisInFuture)
        }

        override fun onTick(millisUntilFinished: Long) {
            tip.value = getTip(1, millisUntilFinished)
        }

        override fun onFinish() {
            tip.value = getTip(2)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the timer so it no longer writes to tip after the model is cleared.
        countDownTimer?.cancel()
        countDownTimer = null
    }

    // type: 0 waiting for the doctor, 1 consultation running, 2 consultation ended
    private fun getTip(type: Int, millisUntilFinished: Long = 0L): Triple<Int, CharSequence, Doctor?> {
        return Triple(type, getTipByType(type, millisUntilFinished, doctor?.price), doctor)
    }

    /**
     * Builds the text for each tip type; the paid-fee part appears only when price is non-empty,
     * and a running tip with no time left reads the same as an ended one.
     */
    private fun getTipByType(type: Int, millisUntilFinished: Long, price: String?): String {
        return when (type) {
            1 -> {
                if (millisUntilFinished > 0) {
                    "${if (price.isNullOrEmpty()) "问诊中" else "问诊中，已付咨询问诊费${price}元"}\n${CountDownTimeUtils.formatTime(millisUntilFinished)}后结束"
                } else {
                    "问诊结束"
                }
            }
            0 -> {
                if (price.isNullOrEmpty()) "等待医生回复" else "等待医生回复，已付咨询问诊费${price}元"
            }
            else -> {
                "问诊结束"
            }
        }
    }

    private fun commitAppraise(item: DiagnosisCaseItem, satisfied: Boolean) {
        val case = item.original as? DiagnosisCase ?: return
        // Maps satisfied to a score of 5 and unsatisfied to a score of 1.
        val comment = if (satisfied) 5 else 1
        post {
            requestPlugin("https://www.clinic-service.example/api/archives.php",
                    "action" to "operation_medical_record",
                    "type" to "comment",
                    "data" to mapOf("id" to case.id, "comment" to comment).toJson())

            simpleResponsePlugin("code", 200)

            loadPlugin("正在加载...", {
                setEvent(it)
            }, {
                // Shows the server error message, or a fixed fallback text when the error carries
                // none.
                setEvent(singleEvent(it.errorMessage ?: "评价失败"))
            }, {
                Event(CODE_UPDATE_ITEM, null).apply {
                    // Sends a copy of the item whose case has the new comment, so the adapter can
                    // replace that row.
                    putLargeExtra("item", largeExtraOf(item.copy(original = case.copy(comment = comment))))
                }.also(this@DiagnosisCaseDetailModel::setEvent)
            })
        }.request()
    }

    private fun setRead(item: DiagnosisCaseItem) {
        val case = item.original as? DiagnosisCase ?: return
        // Only unread cases that are not replies trigger a request.
        if (!case.isUnread || case.isReply) return
        post {
            requestPlugin("https://www.clinic-service.example/api/archives.php",
                    "action" to "operation_medical_record",
                    "type" to "details",
                    "data" to mapOf("id" to case.id, "read" to 1L))

            simpleResponsePlugin("code", 200)

            onSimpleSuccess {
                Event(CODE_UPDATE_ITEM, null).apply {
                    // On success, sends a copy of the item with unread cleared so the row updates
                    // in place.
                    putLargeExtra("item", largeExtraOf(item.copy(original = case.copy(unread = 0))))
                }.also(this@DiagnosisCaseDetailModel::setEvent)
            }
        }.request()

    }

    /**
     * Runs a blocking request and takes the first entry of the response data list as the doctor;
     * the username is sent wrapped in single quotes.
     */
    private fun loadDoctorInfo(doctorUserName: String?): Doctor? {
        return post {
            requestPlugin("https://www.clinic-service.example/api/jkb.php?",
                    "action" to "member_info",
                    "uname" to "'$doctorUserName'")
            mapJsonResponse {
                val element = it.dataList()[0].asJsonObject
                JsonUtils.fromJson(element, Doctor::class.java)
            }
        }.safeExecute()
    }
}
