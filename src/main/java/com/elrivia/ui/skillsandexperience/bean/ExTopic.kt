/*
 * Holds one exam question parsed by Gson and turns its raw option and answer strings into ExOption
 * and ExAnswer objects. apply gives the question its exam id, type, position and mode, plus the
 * user's answer. The options and the answer are then built lazily from that state and cached.
 * Options are marked as the user's current picks when editable, or as right picks, wrong picks and
 * missed right answers when not.
 */
package com.elrivia.ui.skillsandexperience.bean

import android.text.style.ForegroundColorSpan
import com.elrivia.base.better.kotlin.helper.append
import com.elrivia.base.better.kotlin.helper.getDimensionPixelSize
import com.elrivia.base.better.kotlin.helper.insertImage
import com.elrivia.base.better.kotlin.helper.optNulls
import com.elrivia.base.better.kotlin.helper.splitNotBlank
import com.elrivia.base.better.kotlin.resources.Resources
import com.elrivia.comm.App
import com.elrivia.ui.R
import com.google.gson.annotations.SerializedName

data class ExTopic(
    val id: Long,
    @SerializedName("dir") val pid: Long,
    val title: String,
    @SerializedName("pic") val image: String,
    @SerializedName("content") val materialInfo: String?,//资料（医疗实操的题目及其题目要求写在这）
    @SerializedName("abstract1") val optionInfo: String,//客观题的b#|c#|d... 医疗实操的答案zhengque 写在这
    @SerializedName("abstract2") val analysisInfo: String?,//答案解析
    @SerializedName("price") val answerInfo: String,//答案
    @SerializedName("orderid") val order: Int,
) : ExamPage, Comparable<ExTopic> {

    /**
     * These caches fill on first read. A data class copy starts them as null again, because they
     * are not constructor properties.
     */
    private var _options: List<ExOption>? = null
    private var _answer: ExAnswer? = null
    /**
     * The answer is built with the examId current at first read, so reading it before apply leaves
     * it with examId 0.
     */
    val answer get() = _answer ?: ExAnswer(0, examId, id, answerInfo).also { _answer = it }
    val options
        get() = _options ?: with(optionInfo.splitNotBlank(arrayOf("#|"))) {
            ArrayList<ExOption>().apply {
                this@with.forEachIndexed { index, option ->
                    add(ExOption(id, nativeOptions[index], option, isEditable)
                        .apply {
                            if (!isViewMode) {
                                val myAnswerString = answer.myAnswer
                                // The answer is compared character by character: "AC" becomes
                                // ["A", "C"], and each option's serialNumber is matched against
                                // these.
                                val myAnswerList = myAnswerString?.map { "$it" }
                                if (isEditable) {
                                    isChecked = myAnswerList?.any { it == serialNumber } ?: false
                                } else {
                                    // With right answer "AB" and my answer "AC", A is
                                    // right-checked, C is wrong-checked, and B, not picked, is
                                    // only isChecked to show the missed answer. An empty answer
                                    // leaves every option unmarked.
                                    if (!myAnswerList.isNullOrEmpty()) {
                                        val rightAnswerList = answer.rightAnswer.map { "$it" }
                                        isWrongChecked = myAnswerList
                                            .filter { !rightAnswerList.contains(it) }
                                            .any { it == serialNumber }
                                        isRightChecked = myAnswerList
                                            .filter { rightAnswerList.contains(it) }
                                            .any { it == serialNumber }
                                        if (!isWrongChecked && !isRightChecked) {
                                            isChecked = rightAnswerList.any { it == serialNumber }
                                        }
                                    }
                                }
                            }
                        })
                }
            }.also { _options = it }
        }
    val myAnswerInfo: String? get() = optNulls(!isEditable && answer.isWrong(), answer.myAnswer, null)
    /**
     * This is only true while editable, so a question shown for results never counts as single
     * choice.
     */
    val isSingleChoice get() = "单选题" == type && isEditable
    var examId = 0L; private set
    var type = "单选题"; private set
    var position = 0; private set
    var actualPosition = 0; private set
    var count = 0; private set
    var isEditable = true; private set
    var isViewMode = false; private set
    override val itemId get() = id
    /**
     * Reads as "3/10" for position 2 of 10, with "/10" in the exposition colour and an icon
     * inserted at the start.
     */
    override val subtitle: CharSequence
        get() = "${(position + 1)}".append(
            "/$count",
            ForegroundColorSpan(Resources.getColor(R.color.exposition_font_color))
        )
            .insertImage(
                Resources.getDrawable(R.drawable.ic_options_preview),
                0,
                App.getContext().getDimensionPixelSize(R.dimen.sp_22),//图片的宽度应该与一个文字等宽
                null,
                "  "
            )

    /**
     * Must run before options is first read, because the option list is cached and this method
     * does not clear it. Later mode changes keep the old marks.
     */
    fun apply(
        topicType: ExTopicType,
        pos: Int,
        actualPos: Int,
        total: Int,
        editable: Boolean,
        viewMode: Boolean,
        myAnswer: () -> String?
    ) {
        // examId is set before answer is touched below, so an answer first created here gets the
        // right exam id.
        examId = topicType.pid
        type = topicType.type
        position = pos
        actualPosition = actualPos
        count = total
        isEditable = editable
        isViewMode = viewMode
        answer.apply { this.myAnswer = myAnswer() }
    }

    override fun compareTo(other: ExTopic) = order.compareTo(other.order)
}
