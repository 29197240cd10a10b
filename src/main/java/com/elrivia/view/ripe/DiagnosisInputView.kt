/*
 * Edits a diagnosis as a column of numbered text inputs and converts it to and from one string
 * such as "1.a2.b". Every row goes through addDiagnosisView, which hides the placeholder and
 * numbers the row by child count. It also forwards typing to the current onTextChanged callback
 * and keeps the add button on the last row only. setDiagnosis splits a stored string into rows,
 * addDiagnosis fills the first blank row or appends one, and getDiagnosis joins the non-blank rows
 * with fresh numbers. Whenever these methods, setDefaultIfNeed or clear add rows, they leave at
 * least two.
 */
package com.elrivia.view.ripe

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import com.elrivia.base.better.kotlin.helper.children
import com.elrivia.base.better.kotlin.helper.setGone
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.ui.R
import com.elrivia.utils.byme.KeyboardUtils
import com.elrivia.view.SimpleTextWatcher

/**
 * 输入诊断信息 的view.
 */
class DiagnosisInputView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    FrameLayout(context, attributeSet) {
    private val layoutInflater = LayoutInflater.from(context)

    init {
        inflate(context, R.layout.layout_diagnosis_input_view, this)
        // Tapping the placeholder replaces it with two empty rows.
        findViewById<AppCompatTextView>(R.id.diagnosis_input_placeholder)?.setOnClickListener {
            addDiagnosisView()
            addDiagnosisView()

            // Deferred with post so that focus and the keyboard are requested on the first row's
            // input after the new rows are attached.
            findViewById<LinearLayoutCompat>(R.id.diagnosis_input_container).post {
                val editText =
                    findViewById<LinearLayoutCompat>(R.id.diagnosis_input_container).getChildAt(0)
                        ?.findViewById<EditText>(R.id.input)
                editText?.apply {
                    requestFocus()
                    KeyboardUtils.showKeyboard(this)
                }
            }
        }
    }

    private fun addDiagnosisView(text: String? = null) {
        // 设置不可见灰色的默认提示
        findViewById<AppCompatTextView>(R.id.diagnosis_input_placeholder).setGone(true)

        val childView = layoutInflater.inflate(
            R.layout.item_diagnosis_input_view,
            findViewById<LinearLayoutCompat>(R.id.diagnosis_input_container),
            false
        )

        findViewById<LinearLayoutCompat>(R.id.diagnosis_input_container).addView(childView);

        // The label comes from the row count right after adding, so the third row added reads
        // "3.".
        childView.findViewById<TextView>(R.id.text)
            .setString("${findViewById<LinearLayoutCompat>(R.id.diagnosis_input_container).childCount}.")

        childView.findViewById<EditText>(R.id.input).apply {
            setString(text)

            // The watcher is attached after the initial text is set, so filling the row here does
            // not reach the callback.
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    onTextChangedAction?.invoke(s)
                }
            })
        }

        val button = childView.findViewById<ImageButton>(R.id.btn)
        // The tapped button hides itself and a new empty row is appended; the loop below then
        // shows the button on that new row only.
        button.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                v.visibility = GONE
                addDiagnosisView()
            }
        })

        // 只有最后一项显示添加按钮
        findViewById<LinearLayoutCompat>(R.id.diagnosis_input_container).children.forEachIndexed { index, view ->
            view.findViewById<View>(R.id.btn)?.setGone(index != findViewById<LinearLayoutCompat>(
                R.id.diagnosis_input_container
            ).childCount - 1)
        }

    }

    /**
     * Holds one callback. Each onTextChanged call replaces it, and every row's watcher invokes
     * whichever callback is current.
     */
    private var onTextChangedAction: ((s: CharSequence?) -> Unit)? = null

    fun onTextChanged(action: (s: CharSequence?) -> Unit) {
        onTextChangedAction = action
    }

    // 更新诊断内容
    fun setDiagnosis(diagnosis: String?) {
        if (diagnosis.isNullOrBlank()) {
            return
        }

        // 去除标题序号
        val input = diagnosis!!.split(Regex("[0-9]+\\.")).let { if (it.size > 1 && it[0].isEmpty()) it.drop(1) else it }

        findViewById<LinearLayoutCompat>(R.id.diagnosis_input_container).removeAllViews()
        for ((_, s) in input.withIndex()) {
            addDiagnosisView(s)
        }

        if (findViewById<LinearLayoutCompat>(R.id.diagnosis_input_container).childCount == 1) {
            addDiagnosisView()
        }
    }

    // 添加诊断内容，优先填入第一个空的输入框
    fun addDiagnosis(diagnosis: String) {
        var set = false
        for (child in findViewById<LinearLayoutCompat>(R.id.diagnosis_input_container).children) {
            val editText = child.findViewById<EditText>(R.id.input)
            if (editText?.text.isNullOrBlank()) {
                editText?.setString(diagnosis)

                set = true

                break
            }
        }

        // With no blank row, the diagnosis goes into a new last row. On an empty container this
        // creates one row, and the check below adds a second.
        if (!set) {
            addDiagnosisView(diagnosis)
        }

        if (findViewById<LinearLayoutCompat>(R.id.diagnosis_input_container).childCount == 1) {
            addDiagnosisView()
        }
    }

    // 获取用户输入的内容
    fun getDiagnosis(): String {
        // Only non-blank rows are numbered, so inputs "a", "", "b" give "1.a2.b".
        var index = 1
        val diagnosisBuffer = StringBuilder()
        findViewById<LinearLayoutCompat>(R.id.diagnosis_input_container).children.forEach {
            val editText = it.findViewById<EditText>(R.id.input)
            val diagnosis = editText?.text?.toString()
            if (!diagnosis.isNullOrBlank()) {
                diagnosisBuffer.append("${index++}.$diagnosis")
            }
        }

        return diagnosisBuffer.toString()
    }

    // 没有输入项时添加默认项
    fun setDefaultIfNeed() {
        // Does nothing once any row exists, even if all rows are blank.
        if (findViewById<LinearLayoutCompat>(R.id.diagnosis_input_container).childCount == 0) {
            addDiagnosisView()
            addDiagnosisView()
        }
    }

    fun clear() {
        // Resets to two empty rows; the placeholder stays hidden because addDiagnosisView hides
        // it.
        findViewById<LinearLayoutCompat>(R.id.diagnosis_input_container).removeAllViews()
        addDiagnosisView()
        addDiagnosisView()
    }
}
