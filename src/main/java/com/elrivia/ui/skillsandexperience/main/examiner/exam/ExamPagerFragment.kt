/*
 * Shows an exam as a paged list in which each page is either a section intro or a question,
 * alongside a preview panel that can jump to any question. The activity-scoped ExamPagerModel
 * supplies the pages and a start index through examPages, and the preview content through
 * examPagesPreview. When the page changes, the fragment writes selectedPosition back to the model
 * and marks the matching question in the preview. Answer changes travel from each question view
 * through TopicPage and the adapter up to this fragment, which refreshes the preview after a short
 * delay.
 */
package com.elrivia.ui.skillsandexperience.main.examiner.exam

import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Bundle
import com.elrivia.base.better.kotlin.NiceEventFragment
import com.elrivia.base.better.kotlin.ViewModelOwner
import com.elrivia.base.better.kotlin.activityViewModels
import com.elrivia.base.better.kotlin.adapter.CommonRecyclerAdapter
import com.elrivia.base.better.kotlin.adapter.ItemViewDelegate
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.helper.L
import com.elrivia.base.better.kotlin.helper.setGone
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.setVisible
import com.elrivia.base.better.kotlin.lifecycle.lifecycleScope
import com.elrivia.ui.R
import com.elrivia.ui.skillsandexperience.bean.ExTopic
import com.elrivia.ui.skillsandexperience.bean.ExTopicType
import com.elrivia.ui.skillsandexperience.bean.ExamPage
import com.elrivia.ui.skillsandexperience.view.RecyclerPagerView
import kotlinx.android.synthetic.main.fragment_exam_pager.view.*
import kotlinx.android.synthetic.main.item_exam_page.view.*
import kotlinx.android.synthetic.main.item_exam_start_page.view.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ExamPagerFragment : NiceEventFragment(R.layout.fragment_exam_pager), ViewModelOwner<ExamPagerModel> {

    /**
     * The model is obtained from the host activity, so the counts, intent type and selected
     * position it holds are shared beyond this fragment.
     */
    override val viewModel: ExamPagerModel by activityViewModels()

    private val adapter: RecyclerPagerAdapter by lazy {
        RecyclerPagerAdapter(requireContext())
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        view!!.exam_pager_view.setHasFixedSize(true)
        view!!.exam_pager_view.adapter = adapter



        // The intent type picks the footer. 1001 hides submit and shows both the right and wrong
        // counts. 1002 hides submit and the right count but shows the wrong count. 1003 only hides
        // submit. Any other value leaves the layout as inflated.
        when (viewModel.intentType) {
            1001 -> {
                view!!.exam_pager_submit_button.setGone(true)
                view!!.exam_pager_right_wrong_view.setVisible(true)

                view!!.exam_pager_right_count_text.setString(viewModel.rightCount.toString());
                view!!.exam_pager_wrong_count_text.setString(viewModel.wrongCount.toString());
            }
            1002 -> {
                view!!.exam_pager_submit_button.setGone(true)
                view!!.exam_pager_right_wrong_view.setVisible(true)

                view!!.exam_pager_right_count_text.setGone(true)
                view!!.exam_pager_wrong_count_text.setString(viewModel.wrongCount.toString())
            }
            1003 -> {
                view!!.exam_pager_submit_button.setGone(true)
            }
        }
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        view!!.exam_pager_prompt_text?.setOnClickListener {
            view!!.exam_pager_preview_view.toggle()
        }

        view!!.exam_pager_submit_button?.setOnClickListener {
            viewModel.submit(requireContext())
        }

        view!!.exam_pager_view.setOnPageChangeListener(object : RecyclerPagerView.SimpleOnPageChangeListener() {


            // Only question pages enable the prompt text, so a tap can toggle the preview only
            // while a question is shown. The prompt shows the page subtitle on every page.
            override fun onPageSelected(position: Int) {
                val content = adapter[position]
                val isTopic = content is ExTopic
                view!!.exam_pager_prompt_text.isEnabled = isTopic
                view!!.exam_pager_prompt_text.text = content.subtitle
                viewModel.selectedPosition = position

                if (isTopic) {
                    view!!.exam_pager_preview_view.setSelectedItem(content as ExTopic)

                }

            }
        })

        // Picking a question in the preview sets the pager page directly, without smooth
        // scrolling.
        view!!.exam_pager_preview_view.onSelected {
            view!!.exam_pager_view.currentItem = adapter.indexOfItem(it)
        }

        // A single-choice answer moves on to the next page before the preview is updated
        adapter.onAnswerChanged {
            // For questions that are not single-choice, the preview updates 100 ms after the
            // answer. For single-choice questions, the pager scrolls one page ahead at 200 ms and
            // the preview updates about 600 ms after the answer.
            lifecycleScope.launch {
                if (!it.isSingleChoice) {
                    delay(100.L)

                    view!!.exam_pager_preview_view.setUpdatedItem(it)
                } else {
                    delay(200.L)
                    view!!.exam_pager_view.smoothScrollToPosition(view!!.exam_pager_view.currentItem + 1)
                    delay(400.L)

                    view!!.exam_pager_preview_view.setUpdatedItem(it)
                }
            }
        }

        // The pair holds a start index and the page list. The index is applied only when above
        // zero, so 0 keeps the current page, while a first of 3 opens on the fourth page.
        viewModel.examPages.observe(this, Observer {
            if (it != null) {
                adapter.setItems(it.second)

                if (it.first > 0) {
                    view!!.exam_pager_view.currentItem = it.first
                }
            }
        })

        viewModel.examPagesPreview.observe(this, Observer {
            view!!.exam_pager_preview_view.setExamPages(it)
        })
    }

    /**
     * Meant to be called by the host on back: it closes the preview if shown, and only otherwise
     * asks the model to exit.
     */
    fun onBackPressed() {
        if (view!!.exam_pager_preview_view.isShown) {
            view!!.exam_pager_preview_view.hide()
        } else {
            viewModel.exit(requireContext())

        }
    }

    /**
     * Maps ExTopicType pages to view type 1 (TopicTypePage) and every other page to type 2
     * (TopicPage).
     */
    private class RecyclerPagerAdapter(context: Context) : CommonRecyclerAdapter<ExamPage>(context) {
        private var answerChangedListener: ((ExTopic) -> Unit)? = null

        init {
            addItemViewDelegates(
                    1 to TopicTypePage(context),
                    2 to TopicPage(context).apply {
                        // This lambda reads the adapter's field each time it runs, so a listener
                        // registered later through onAnswerChanged still receives answers.
                        answerChangedListener = { content -> this@RecyclerPagerAdapter.answerChangedListener?.invoke(content) }
                    }
            )
        }


        fun onAnswerChanged(listener: (ExTopic) -> Unit) {
            answerChangedListener = listener
        }

        override fun getItemViewType(item: ExamPage, position: Int): Int {
            return if (item is ExTopicType) 1 else 2
        }
    }

    private class TopicTypePage(context: Context) : ItemViewDelegate<ExTopicType>(context, R.layout.item_exam_start_page) {

        override fun onBindViewHolder(holder: ItemViewHolder, item: ExTopicType, payloads: MutableList<Any>) {
            holder.itemView.topic_type_view.desc = item.desc
        }
    }

    private class TopicPage(context: Context) : ItemViewDelegate<ExTopic>(context, R.layout.item_exam_page) {
        var answerChangedListener: ((ExTopic) -> Unit)? = null

        override fun onBindViewHolder(holder: ItemViewHolder, item: ExTopic, payloads: MutableList<Any>) {
            holder.itemView.topic_view.topic = item
            // The listener is set on every bind together with the topic, so views reused by the
            // recycler also carry it.
            holder.itemView.topic_view.answerChangedListener = answerChangedListener
        }
    }
}
