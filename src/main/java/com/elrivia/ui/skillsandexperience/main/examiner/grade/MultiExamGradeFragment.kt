/*
 * Shows exam grades as a recycler of header, content and footer rows, backed by the
 * MultiExamGradeModel shared with the host activity. Lists posted to the model's grades LiveData
 * replace the adapter's items wholesale, and tapping any ExGradeContent row opens
 * SingleExamGradeActivity with that grade's id and the model's title. A DynamicLayout wrapper
 * provides the empty and error states, and a click on the error state calls fetch again.
 */
package com.elrivia.ui.skillsandexperience.main.examiner.grade

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutCompat
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView
import com.elrivia.base.better.kotlin.NiceEventFragment
import com.elrivia.base.better.kotlin.ViewModelOwner
import com.elrivia.base.better.kotlin.activityViewModels
import com.elrivia.base.better.kotlin.adapter.CommonRecyclerAdapter
import com.elrivia.base.better.kotlin.adapter.ItemViewDelegate
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.adapter.MultipleItem
import com.elrivia.base.better.kotlin.helper.setBackgroundColor
import com.elrivia.base.better.kotlin.helper.setBackgroundResource
import com.elrivia.base.better.kotlin.helper.getDimensionPixelSize
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.toBundle
import com.elrivia.ui.R
import com.elrivia.ui.skillsandexperience.bean.ExGradeContent
import com.elrivia.ui.skillsandexperience.bean.ExGradeHeader
import com.load.dynamiclayout.DynamicLayout

class MultiExamGradeFragment : NiceEventFragment(R.layout.simple_recycler_view),
        ViewModelOwner<MultiExamGradeModel> {

    override val viewModel: MultiExamGradeModel by activityViewModels()

    override fun getDynamicLayout(): DynamicLayout = lazyDynamicLayout

    /**
     * Built lazily on first access and then reused, so every getDynamicLayout call returns the
     * same wrapper.
     */
    private val lazyDynamicLayout: DynamicLayout by lazy {
        DynamicLayout.wrap(this)
                .setEmptyText("暂无数据~")
                .setErrorClickListener {
                    viewModel.fetch()
                }
    }

    // view types: 1 = header, 2 = content, 3 = footer
    private val adapter: CommonRecyclerAdapter<MultipleItem> by lazy {
        // Content and footer delegates both bind ExGradeContent, so a row's class alone cannot
        // tell them apart; the type keys 2 and 3 keep them separate, and they must match the types
        // the items report.
        CommonRecyclerAdapter<MultipleItem>(requireContext()).apply {
            addItemViewDelegates(
                    1 to ItemHeaderDelegate(requireContext()),
                    2 to ItemContentDelegate(requireContext()),
                    3 to ItemFooterDelegate(requireContext())
            )
        }
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        // Needs the fragment's view to exist already; the non-null assertion throws if this runs
        // before the view is created.
        view!!.findViewById<RecyclerView>(R.id.recycler_view)
                .apply {
                    setHasFixedSize(true)
                    val padding = this@MultiExamGradeFragment.getDimensionPixelSize(R.dimen.dp_10)
                    // Padding sits on the sides and bottom only, so the first row starts flush
                    // with the top edge.
                    setPaddingRelative(padding, 0, padding, padding)
                }.adapter = adapter
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        // The item is looked up by layoutPosition, its current place in the adapter. Header rows
        // fall through the when and do nothing. Footer rows are also ExGradeContent, so tapping
        // one navigates too.
        adapter.onItemClick { adapter, holder ->
            with(adapter.get(holder.layoutPosition)) {
                when (this) {
                    is ExGradeContent -> {
                        val fragment = this@MultiExamGradeFragment
                        fragment.startActivity(Intent(fragment.context, SingleExamGradeActivity::class.java).apply {
                            // The keys "GradeId" and "Title" form the contract with
                            // SingleExamGradeActivity, which must read the same names.
                            putExtras(arrayOf(
                                    "GradeId" to grade.id,
                                    "Title" to fragment.viewModel.title
                            ).toBundle())
                        })
                    }
                }
            }
        }
        // Each emission replaces the whole item list, so the model must post the full list and not
        // a delta.
        viewModel.grades.observe(this, Observer {
            adapter.setItems(it)
        })
    }

    /**
     * Sets the header title and picks one of two container backgrounds from the item's isEmpty
     * flag.
     */
    private class ItemHeaderDelegate(context: Context) : ItemViewDelegate<ExGradeHeader>(context, R.layout.item_exam_grade_header) {

        override fun onBindViewHolder(holder: ItemViewHolder, item: ExGradeHeader, payloads: MutableList<Any>) {
            holder.itemView.apply {
                findViewById<AppCompatTextView>(R.id.exam_grade_item_title_text).setString(item.title)
                findViewById<LinearLayoutCompat>(R.id.exam_grade_item_tab_container).setBackgroundResource(
                        opt(item.isEmpty,
                                R.drawable.bg_exam_grade_item_tab_container_2,
                                R.drawable.bg_exam_grade_item_tab_container_1)
                )
            }
        }

    }

    private class ItemContentDelegate(context: Context) : ItemViewDelegate<ExGradeContent>(context, R.layout.item_exam_grade_content) {

        override fun onBindViewHolder(holder: ItemViewHolder, item: ExGradeContent, payloads: MutableList<Any>) {
            holder.itemView.apply {
                (this as ViewGroup).apply {
                    // Children map by position: 0 shows examTime, 1 examMarks and 2 examUsedTime,
                    // and any further child is set to null. Every child must be a TextView, or the
                    // cast throws.
                    for (index in 0 until childCount)
                        (getChildAt(index) as TextView).setString(
                                when (index) {
                                    0 -> item.examTime
                                    1 -> item.examMarks
                                    2 -> item.examUsedTime
                                    else -> null
                                }
                        )
                }

                // Each row carries its own color, which is applied to the whole item view.
                setBackgroundColor(item.backgroundColor)
            }
        }

    }

    /**
     * Binds the same three texts as the content row but colors its background differently, as the
     * comment below notes.
     */
    private class ItemFooterDelegate(context: Context) : ItemViewDelegate<ExGradeContent>(context, R.layout.item_exam_grade_footer) {

        override fun onBindViewHolder(holder: ItemViewHolder, item: ExGradeContent, payloads: MutableList<Any>) {
            holder.itemView.apply {
                (this as ViewGroup).apply {
                    // Uses the same child-to-field mapping and TextView requirement as the content
                    // row.
                    for (index in 0 until childCount)
                        (getChildAt(index) as TextView).setString(
                                when (index) {
                                    0 -> item.examTime
                                    1 -> item.examMarks
                                    2 -> item.examUsedTime
                                    else -> null
                                }
                        )
                }

                // the footer background is a layer list whose first layer carries the row color
                (background.mutate() as LayerDrawable).apply {
                    (getDrawable(0) as GradientDrawable).setColor(item.backgroundColor)
                }
            }
        }

    }

}
