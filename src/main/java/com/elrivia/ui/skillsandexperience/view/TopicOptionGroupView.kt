/*
 * Vertical group that rebuilds one TopicOptionView per ExOption whenever options is assigned; the
 * Boolean in the pair turns on single-choice mode. Each child gets a checked-change listener that,
 * in single-choice mode, unchecks the other checked children and then forwards the event to the
 * listener set through onCheckedChanged. That outer listener is read on each event, so it can be
 * set before or after options.
 */
package com.elrivia.ui.skillsandexperience.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.elrivia.base.better.kotlin.helper.children
import com.elrivia.ui.skillsandexperience.bean.ExOption

/**
 * 考试题型正文选项组ViewGroup
 */
class TopicOptionGroupView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * 修改 options 值进行刷新
     */
    var options: Pair<Boolean,List<ExOption>>? = null
        set(value) {
            field = value
            // The in-layout remove and add calls skip per-view layout requests, and the single
            // requestLayout at the end covers the whole rebuild.
            this.removeAllViewsInLayout()
            // Each child is inserted at index 0 from the reversed list, which restores list order:
            // for [a, b, c] the inserts c, b, a leave a, b, c. A null pair or list leaves the
            // group empty.
            value?.second?.reversed()?.forEach {

                TopicOptionView(context, it).also {

                    this.addViewInLayout(it, 0, LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT))

                    onChildAdded(it, value.first)
                }
            }
            requestLayout()
        }

    init {

        orientation = VERTICAL

        // Sample data lets the layout editor preview six single-choice rows.
        if (isInEditMode) {
            options = true to mutableListOf<ExOption>().apply {
                arrayOf("a", "b", "c", "d", "e", "f").forEachIndexed { index, s ->
                    add(ExOption(0, s, "选项$index", true))
                }
            }
        }
    }

    private var checkedChangedListener: ((TopicOptionGroupView, TopicOptionView, Boolean) -> Unit)? = null
    /**
     * Only one listener is kept, and a new call replaces the old one.
     */
    fun onCheckedChanged(changedListener: (wrapper: TopicOptionGroupView, source: TopicOptionView, newState: Boolean) -> Unit) {
        this@TopicOptionGroupView.checkedChangedListener = changedListener
    }

    /**
     * @param singleChoice 是否是单选
     */
    private fun onChildAdded(child: TopicOptionView, singleChoice: Boolean) {
        //GroupView清除旧的 check 状态
        //如果当前选择的状态是 check 状态
        //并设置新发生 check change 的 view 的状态
        child.onCheckedChanged { buttonView, newState ->
            //如果是单选
            if (singleChoice && newState) {
                //遍历all child
                children().map { it as TopicOptionView }.forEach {
                    //清除未改变状态的 check 状态
                    if (it != buttonView && it.isChecked) {
                        // Unchecking fires that child's own listener with false, so the outer
                        // listener hears those false events before the clicked child's true event.
                        // A false event does not enter this loop again.
                        it.isChecked = false
                    }
                }
            }

            //回调发生改变的 child
            checkedChangedListener?.invoke(this@TopicOptionGroupView, buttonView, newState)
        }
    }
}
