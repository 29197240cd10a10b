package com.elrivia.ui.skillsandexperience.view

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.widget.FrameLayout
import com.elrivia.base.better.kotlin.adapter.CommonRecyclerAdapter
import com.elrivia.base.better.kotlin.adapter.ItemViewDelegate
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.helper.setVisible
import com.elrivia.ui.R
import com.elrivia.ui.skillsandexperience.bean.ExTopic
import com.elrivia.ui.skillsandexperience.bean.ExTopicType
import com.elrivia.ui.skillsandexperience.bean.ExamPage

/**
 * 答题卡: the positions of all topics of an exam paper, grouped by topic type. It slides down over
 * the exam pages; a tapped topic is handed to onSelected after the card has slid away.
 */
class TopicPositionPreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    internal val adapter: PreviewAdapter = PreviewAdapterProvider(context).invoke()

    internal var selectedItem: ExTopic? = null

    init {
        inflate(context, R.layout.layout_topic_position_preview, this)
        setVisible(false)
        val layoutManager = GridLayoutManager(context, SPAN_COUNT)
        // A topic type title takes a whole row.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int) = if (adapter.get(position) is ExTopicType) SPAN_COUNT else 1
        }
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // A tap beside the card closes it.
        setOnClickListener { hide() }
    }

    fun setExamPages(pages: List<ExamPage>?) {
        adapter.setItems(pages ?: emptyList())
    }

    fun setSelectedItem(item: ExTopic) {
        selectedItem = item
        // While the card shows, the selection moves at once; otherwise it moves when the card next
        // slides in.
        if (isShown) {
            adapter.selectedItem = item
        }
    }

    fun setUpdatedItem(item: ExTopic) {
        val index = adapter.items.indexOfFirst(UpdatedItemMatcher(item))
        if (index >= 0) {
            adapter.notifyItemChanged(index)
        }
    }

    fun onSelected(selected: (ExTopic) -> Unit) {
        val handler = SelectedHandler(this, selected)
        adapter.onItemClick { _, holder ->
            val item = adapter.get(holder.layoutPosition)
            if (item is ExTopic) {
                handler(item)
            }
        }
    }

    fun show() {
        setVisible(true)
        post(ShowRunnable(this))
    }

    fun hide() {
        post(HideRunnable(this))
    }

    fun toggle() {
        if (isShown) hide() else show()
    }

    class PreviewAdapter(context: Context) : CommonRecyclerAdapter<ExamPage>(context) {

        var selectedItem: ExTopic? = null
            set(value) {
                val old = field
                field = value
                if (old != null) {
                    notifyMatched(OldSelectedItemMatcher(old))
                }
                if (value != null) {
                    notifyMatched(SelectedItemMatcher(value))
                }
            }

        init {
            addItemViewDelegates(
                1 to TypeDelegate(context),
                2 to TopicDelegate(context, this)
            )
        }

        private fun notifyMatched(matcher: (ExamPage) -> Boolean) {
            val index = items.indexOfFirst(matcher)
            if (index >= 0) {
                notifyItemChanged(index)
            }
        }

        override fun getItemViewType(item: ExamPage, position: Int) = if (item is ExTopicType) 1 else 2
    }

    private class TypeDelegate(context: Context) : ItemViewDelegate<ExTopicType>(context, R.layout.item_topic_position_preview_type) {
        override fun onBindViewHolder(holder: ItemViewHolder, item: ExTopicType, payloads: MutableList<Any>) {
            holder.findView<AppCompatTextView>(R.id.title_text).text = item.subtitle
        }
    }

    private class TopicDelegate(context: Context, private val adapter: PreviewAdapter) : ItemViewDelegate<ExTopic>(context, R.layout.item_topic_position_preview) {
        override fun onBindViewHolder(holder: ItemViewHolder, item: ExTopic, payloads: MutableList<Any>) {
            val text = holder.findView<AppCompatTextView>(R.id.position_text)
            text.text = "${item.position + 1}"
            // The current topic is framed; an answered one is filled, in red when it was answered
            // wrongly and the paper is being looked over.
            text.isSelected = item == adapter.selectedItem
            text.setBackgroundResource(
                when {
                    item.answer.isEmpty() -> R.drawable.bg_topic_position_empty
                    !item.isEditable && item.answer.isWrong() -> R.drawable.bg_topic_position_wrong
                    else -> R.drawable.bg_topic_position_done
                }
            )
        }
    }

    private companion object {
        const val SPAN_COUNT = 6
    }
}
