package com.elrivia.ui.skillsandexperience.main.examiner.exam

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.os.Bundle
import com.elrivia.base.better.MineException
import com.elrivia.base.better.kotlin.ArgsViewModel
import com.elrivia.base.better.kotlin.RequestPairs
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.event.event
import com.elrivia.base.better.kotlin.event.progressDismiss
import com.elrivia.base.better.kotlin.event.progressShow
import com.elrivia.base.better.kotlin.event.singleEvent
import com.elrivia.base.better.kotlin.event.bus.simpleLiveBus
import com.elrivia.base.better.kotlin.viewModelScope
import com.elrivia.base.better.kotlin.helper.f
import com.elrivia.base.better.kotlin.helper.getAsLong
import com.elrivia.base.better.kotlin.helper.getLargeExtra
import com.elrivia.base.better.kotlin.helper.i
import com.elrivia.base.better.kotlin.helper.code
import com.elrivia.base.better.kotlin.helper.message
import com.elrivia.base.better.kotlin.helper.notNull
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.base.better.kotlin.helper.optNulls
import com.elrivia.base.better.kotlin.helper.setMainValue
import com.elrivia.base.better.kotlin.helper.toJson
import com.elrivia.base.better.kotlin.helper.toJsonObject
import com.elrivia.bean.event.SubmitExamSuccessEvent
import com.elrivia.data.dao.ExamDao
import com.elrivia.database.UserManager
import com.elrivia.ui.skillsandexperience.bean.ExAnswer
import com.elrivia.ui.skillsandexperience.bean.ExGrade
import com.elrivia.ui.skillsandexperience.bean.ExGradeDetail
import com.elrivia.ui.skillsandexperience.bean.ExPager
import com.elrivia.ui.skillsandexperience.bean.ExRecord
import com.elrivia.ui.skillsandexperience.bean.ExTopic
import com.elrivia.ui.skillsandexperience.bean.ExamCenter
import com.elrivia.ui.skillsandexperience.bean.ExamPage
import com.elrivia.ui.skillsandexperience.utils.CountDownTimeUtils
import com.elrivia.ui.skillsandexperience.utils.ExamDialogUtils
import com.elrivia.ui.skillsandexperience.utils.SuspendableCountDownTimer
import com.elrivia.ui.skillsandexperience.utils.eventBus
import com.google.gson.GsonBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ExamPagerModel(bundle: Bundle) : ArgsViewModel(bundle) {

    companion object {

        const val EVENT_EXAM_TIME_UP = 10

        const val EVENT_EXAM_EXIT = 11

        const val EVENT_EXAM_SUBMIT_SUCCESS = 12

    }

    val intentType: Int

    internal val examPager: ExPager?

    internal val examPreview: ExamCenter.ExPreview?

    internal val examRecord: ExRecord?

    internal val myAnswers: List<ExAnswer>

    private val durationMillis: Long

    internal val topicCount by lazy { this.examPager?.items?.sumOf { it.items.size } ?: 0 }

    val wrongCount: Int

    val rightCount: Int

    init {
        intentType = bundle.getInt("IntentType", 1000)
        examPager = bundle.getLargeExtra<ExPager>("ExamPager")?.deepCopy()
        examPreview = bundle.getLargeExtra("ExamPreview")
        examRecord = bundle.getLargeExtra("ExamRecord")
        myAnswers = bundle.getLargeExtra("MyAnswers") { emptyList() }
        durationMillis = examRecord?.examProgress ?: examPager?.durationMillis ?: 0L
        wrongCount = myAnswers.count { it.isWrong() || it.isEmpty() }
        rightCount = myAnswers.count { it.isRight() }
    }

    var selectedPosition: Int = 0

    private val _examPages = MutableLiveData<Pair<Int, List<ExamPage>>>()

    val examPages: LiveData<Pair<Int, List<ExamPage>>> = _examPages

    private val _examPagesPreview = MutableLiveData<List<ExamPage>>()

    val examPagesPreview: LiveData<List<ExamPage>> = _examPagesPreview

    private val _title = MutableLiveData<CharSequence>()

    val title: LiveData<CharSequence> = _title

    private val countDownTimer by lazy { InternalCountDownTimer() }

    fun start() {
        if (examPager == null) return

        viewModelScope.launch(Dispatchers.Default) {
            val pages = mutableListOf<ExamPage>()
            // Keep only the topics that have a recorded answer, and drop topic types left empty
            if (intentType == 1002 && myAnswers.isNotEmpty()) {
                examPager.items.removeAll { topicType ->
                    topicType.items.removeAll { topic ->
                        myAnswers.none { ans -> ans.topicId == topic.id }
                    }
                    topicType.items.isEmpty()
                }
            }
            var topicIndex = 0
            for (pagerPart in examPager.items) {
                pages.add(pagerPart)
                pagerPart.items.forEachIndexed { typeIndex, topic ->
                    val index = topicIndex++
                    topic.apply(pagerPart, index, typeIndex, topicCount, intentType == 1000, intentType == 1003) {
                        if (topic.isViewMode || myAnswers.isEmpty()) {
                            null
                        } else {
                            myAnswers.firstOrNull { ans -> ans.topicId == topic.id }?.myAnswer
                        }
                    }
                }
                pages.addAll(pagerPart.items)
            }
            val isError = intentType != 1000 && intentType != 1003
            _examPages.setMainValue((examRecord?.examPagePos ?: 0) to isError.opt(pages.filterIsInstance<ExTopic>(), pages))
            delay(400)
            _examPagesPreview.setMainValue(pages)
        }
        if (intentType == 1000) {
            countDownTimer.start()
        } else {
            _title.value = examPager.title
        }
    }

    fun submit(context: Context, force: Boolean = false) {
        if (examPager == null) return

        countDownTimer.pause()
        val examInfo = createExamInfo()
        val record = examInfo.first
        ExamDialogUtils.showExamProgressAlert(
            context,
            force.opt("考试已结束", "是否确认交卷？"),
            force.optNulls(null, "继续考试"),
            "确认交卷",
            record.topicCount,
            record.topicCompletedCount,
            record.examProgress,
            1,
            { countDownTimer.resume() },
            {
                submitExamPager(examInfo)
            }
        )
    }

    fun exit(context: Context) {
        if (examPager == null || examPager.items.isEmpty() || intentType != 1000) {
            setEvent(event(EVENT_EXAM_EXIT))
            return
        }
        countDownTimer.pause()
        val examInfo = createExamInfo()
        val record = examInfo.first
        val list = examInfo.second
        ExamDialogUtils.showExamProgressAlert(
            context,
            "考试计时已暂停",
            "继续考试",
            "先退出考试，保存记录",
            record.topicCount,
            record.topicCompletedCount,
            record.examProgress,
            1,
            { countDownTimer.resume() },
            {
                saveRecord(record, list.map { it.answer })
            }
        )
    }

    private fun saveRecord(record: ExRecord, answers: List<ExAnswer>) {
        viewModelScope.launch(Dispatchers.IO) {
            ExamDao.saveRecord(record)
            ExamDao.saveAnswers(answers)
        }.invokeOnCompletion {
            setEvent(event(EVENT_EXAM_EXIT))
        }
    }

    private fun createExamInfo(): Pair<ExRecord, List<ExTopic>> {
        require(examPager != null)
        val list = examPager.items.flatMap { it.items }
        val record = ExRecord(
            0,
            examPager.id,
            examPager.durationMillis,
            countDownTimer.millisLeft,
            selectedPosition,
            topicCount,
            list.count { !it.answer.isEmpty() }
        )
        return record to list
    }

    private fun submitExamPager(examInfo: Pair<ExRecord, List<ExTopic>>) {
        require(examPager != null)
        val (record, list) = examInfo
        val topTypeMap = examPager.items.associate { it.title to it.marksInt to it.items }
        val topTypeScoreMap = topTypeMap.mapValues {
            val score = it.value.count { topic -> topic.answer.isRight() } * it.key.second
            val totalScore = it.value.size * it.key.second
            score to totalScore
        }
        val topScoreMap = topTypeScoreMap.mapKeys {
            it.key.first
        }
        val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()

        val grade = ExGrade(
            0,
            examPager.id,
            examPager.pid,
            examPreview?.cid?.toLong(), examPreview?.center_number,
            examPager.title,
            System.currentTimeMillis(),
            record.examDuration - record.examProgress,
            topScoreMap.values.sumOf { it.first },
            ((list.count { it.answer.isRight() } / topicCount.f) * 100f).i,
            topScoreMap.entries.map {
                ExGradeDetail(
                    it.key, it.value.first,
                    ((it.value.first.toFloat() / it.value.second.f) * 100f).i
                )
            }.toJson(),
            list.map { it.answer }.toJson(gson),
            UserManager.username.notNull(),
            (examPager.examType == 1).opt(1, 2)
        )
        post {
            url { "http://www.exam-service.example/api/jkb.php?" }
            formParameters {
                minus("action", "achievement")
                // Flatten the grade into string form fields; nested values are sent as JSON text
                val data = RequestPairs()
                grade.toJsonObject().entrySet().forEach { (key, value) ->
                    when {
                        value == null -> data.put(key, value.toString())
                        value.isJsonArray || value.isJsonObject -> data.put(key, value.toString())
                        value.isJsonPrimitive -> data.put(key, value.asString)
                    }
                }
                data.remove("id")
                minus("data", data)
            }
            mapJsonResponse {
                if (it.code("status") != 1) throw MineException(0, it.message())
                ExamDao.deleteAll(examPager.id)
                it.getAsLong("id")
            }
            onSuccess<Long> {
                setEvent(Event(EVENT_EXAM_SUBMIT_SUCCESS, "提交成功").apply {
                    putLong("GradeId", it)
                    putString("Title", examPager.headline)
                    putSerializable("ExamPreview", examPreview)
                })
                eventBus().post(SubmitExamSuccessEvent())
                "update_detail".simpleLiveBus().call()
            }
            onError { setEvent(singleEvent("提交失败")) }
            onStart { setEvent(progressShow("正在提交...")) }
            onComplete { setEvent(progressDismiss()) }
        }.request()
    }

    override fun onCleared() {
        super.onCleared()
        countDownTimer.cancel()
    }

    private inner class InternalCountDownTimer : SuspendableCountDownTimer(durationMillis, 1000) {

        var millisLeft: Long = durationMillis

        override fun onTick(millisUntilFinished: Long) {
            millisLeft = millisUntilFinished
            _title.value = "倒计时 ".plus(CountDownTimeUtils.formatTime(millisUntilFinished))
        }

        override fun onFinish() {
            setEvent(event(EVENT_EXAM_TIME_UP))
        }
    }
}
