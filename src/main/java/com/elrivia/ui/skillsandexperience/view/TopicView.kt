/*
 * Scrollable page that renders one ExTopic. Setting topic pushes its fields into the child views:
 * material, title with badges, image, options, answer and analysis. A null topic leaves the views
 * as they are. When the checked options change, their serial numbers are joined into
 * answer.myAnswer. Only an editable topic then notifies answerChangedListener. The listener is
 * read when each change happens, so it may be set before or after topic.
 */
package com.elrivia.ui.skillsandexperience.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView
import com.elrivia.base.better.kotlin.helper.children
import com.elrivia.base.better.kotlin.helper.getCompatColor
import com.elrivia.base.better.kotlin.helper.setGone
import com.elrivia.ui.R
import com.elrivia.ui.skillsandexperience.bean.ExTopic

class TopicView constructor(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs) {
    init {
        inflate(context, R.layout.layout_exam_page, this)
    }

    var topic: ExTopic? = null
        set(value) {
            field = value
            value?.updateView()
        }

    private fun ExTopic.updateView() {
        // Null or blank material hides the material view. Otherwise the view gets the material
        // with a single label.
        if (materialInfo.isNullOrBlank()) {
            findViewById<TopicMaterialView>(R.id.topic_material_view).setGone(true)
        } else {
            findViewById<TopicMaterialView>(R.id.topic_material_view).material = materialInfo to listOf(Triple("材料", getCompatColor(context, R.color.mainbody_font_color), getCompatColor(context, R.color.white_ea)))
        }

        findViewById<TopicTitleView>(R.id.topic_title_view).title = title to mutableListOf<Triple<String, Int, Int>>().apply {
            // The type badge always comes first, so it is drawn leftmost.
            add(Triple(type, getCompatColor(context, R.color.mainbody_font_color), getCompatColor(context, R.color.white_ea)))
            // The extra red badge appears only for a topic that is neither in view mode nor
            // editable and whose answer is empty.
            if (!isViewMode && !isEditable && answer.isEmpty()) {
                add(Triple("未做题", getCompatColor(context, R.color.white), getCompatColor(context, R.color.red)))
            }
        }

        findViewById<TopicTitleView>(R.id.topic_title_view).image = image

        findViewById<TopicOptionGroupView>(R.id.topic_option_group_view).options = isSingleChoice to options

        // Serial numbers follow child order. For example, if the first and third options with
        // serials A and C are checked, myAnswer becomes "AC". If nothing is checked, it becomes an
        // empty string.
        findViewById<TopicOptionGroupView>(R.id.topic_option_group_view).onCheckedChanged { group, _, _ ->
            answer.myAnswer = group.children().map { it as TopicOptionView }.filter { it.isChecked }
                    .joinToString("") { it.option.serialNumber }
            if (isEditable) {
                answerChangedListener?.invoke(this@updateView)
            }
        }

        // While the topic is being answered (editable and not view mode), the answer and analysis
        // are hidden. In every other case both are filled.
        if (isEditable && !isViewMode) {
            findViewById<TopicAnswerView>(R.id.topic_answer_view).setGone(true)
            findViewById<TopicAnalysisView>(R.id.topic_analysis_view).setGone(true)
        } else {
            findViewById<TopicAnswerView>(R.id.topic_answer_view).answer = answerInfo to myAnswerInfo
            findViewById<TopicAnalysisView>(R.id.topic_analysis_view).analysis = analysisInfo
        }
    }

    var answerChangedListener: ((ExTopic) -> Unit)? = null
}
