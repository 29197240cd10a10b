/*
 * Checkable row that shows one ExOption's serial number and description, styled by its wrong or
 * right marks. A click toggles the checked state. setChecked updates the selected look of both
 * text views, writes the state back into option.isChecked and notifies the listener registered
 * through onCheckedChanged.
 */
package com.elrivia.ui.skillsandexperience.view

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.widget.Checkable
import android.widget.LinearLayout
import com.elrivia.base.better.kotlin.helper.backgroundResource
import com.elrivia.base.better.kotlin.helper.setTextColorResource
import com.elrivia.ui.R
import com.elrivia.ui.skillsandexperience.bean.ExOption

/**
 * 考试题型正文
 */
@SuppressLint("ViewConstructor")
class TopicOptionView(context: Context, val option:ExOption) : LinearLayout(context), Checkable {

    init {
        orientation = HORIZONTAL

        backgroundResource = R.drawable.bg_exam_option_item

        setPaddingRelative(Dimensions.DP_20, Dimensions.DP_12, Dimensions.DP_20, Dimensions.DP_12)

        inflate(context, R.layout.layout_exam_option_item_content_view, this)

        findViewById<AppCompatTextView>(R.id.option_serial_number_text).text = option.serialNumber
        findViewById<AppCompatTextView>(R.id.option_desc_text).text = option.desc

        // A wrong or right mark replaces the serial number with an icon and recolors the
        // description. If both are set, the right mark is applied last and wins.
        if (option.isWrongChecked){
            findViewById<AppCompatTextView>(R.id.option_serial_number_text).text = null
            findViewById<AppCompatTextView>(R.id.option_serial_number_text).backgroundResource = R.drawable.ic_wrong_count
            findViewById<AppCompatTextView>(R.id.option_desc_text).setTextColorResource(R.color.select_tab_tv_color_type3)
        }
        if (option.isRightChecked){
            findViewById<AppCompatTextView>(R.id.option_serial_number_text).text = null
            findViewById<AppCompatTextView>(R.id.option_serial_number_text).backgroundResource = R.drawable.ic_right_count
            findViewById<AppCompatTextView>(R.id.option_desc_text).setTextColorResource(R.color.select_tab_tv_color)
        }
        // Any of the three flags calls setChecked(true) here, which marks both text views selected
        // and sets option.isChecked to true. No listener is registered yet, so nothing is
        // notified.
        isChecked = option.isChecked||option.isWrongChecked||option.isRightChecked
        // A disabled row does not perform clicks, so a tap never reaches toggle.
        isEnabled = option.isEnabled
        setOnClickListener {
            toggle()
        }
    }

    private var checkedChangedListener:((TopicOptionView,Boolean)->Unit)? = null
    /**
     * Only one listener is kept. The group registers one for each child, so setting another here
     * would cut that child off from the group's single-choice handling.
     */
    fun onCheckedChanged(changedListener:(source:TopicOptionView,newState:Boolean)->Unit){
        this@TopicOptionView.checkedChangedListener = changedListener
    }

    override fun isChecked(): Boolean = checked

    override fun toggle() {
        isChecked = !isChecked
    }

    override fun setChecked(checked: Boolean) {
        // The call goes on only when the state really changes, so repeating a state sends no
        // callback and the group's unchecking of other rows cannot recurse.
        if(this.checked != checked) {
            this.checked = checked

            findViewById<AppCompatTextView>(R.id.option_serial_number_text).isSelected = checked
            findViewById<AppCompatTextView>(R.id.option_desc_text).isSelected = checked

            option.isChecked = checked

            checkedChangedListener?.invoke(this@TopicOptionView, checked)
        }
    }

    private var checked = false
}
