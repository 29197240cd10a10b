/*
 * Shows one health exam record as a header (date, institution, name, result, remark and images)
 * followed by a list of exam projects, each expanded into rows of compared results. The view
 * model's detailResult, comparesResult and updateResult LiveData feed the adapter, and its events
 * 10 and 11 report how a send attempt ended. The send button opens the patient picker for a
 * result, and onActivityResult forwards the chosen JKBPatient to viewModel.sendToTarget. Once a
 * record is sent, either because its status is non-zero or after event 10, the button is disabled
 * and the projects are flagged isSent, which disables adding new analyses.
 */
package com.elrivia.ui.homedoctor.healthexam

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.elrivia.ui.R
import com.elrivia.base.better.kotlin.NiceEventActivity
import com.elrivia.base.better.kotlin.ViewModelOwner
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.adapter.SimpleRecyclerAdapter
import com.elrivia.base.better.kotlin.dialogs.contentView
import com.elrivia.base.better.kotlin.dialogs.dialog
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.helper.dp
import com.elrivia.base.better.kotlin.helper.f
import com.elrivia.base.better.kotlin.helper.getCompatDrawable
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.setVisible
import com.elrivia.base.better.kotlin.helper.toast
import com.elrivia.bean.JKBPatient
import com.elrivia.bean.kentity.HealthExamItemV2
import com.elrivia.bean.kentity.SimpleHealthProject
import com.elrivia.ui.account.patients.JKBPatientsActivity
import com.elrivia.ui.adapter.ImagesAdapter
import com.elrivia.utils.byme.DialogUtils
import com.elrivia.view.RecycleView.RecyclerViewCompat
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import com.elrivia.view.ScrollTextView
import com.elrivia.view.ripe.HealthManagerView

/**
 * The base class receives the layout id; the view model is exposed through ViewModelOwner so the
 * base class can route its events to dispatchViewModelEvent.
 */
class HealthExamDetailActivity : NiceEventActivity(R.layout.activity_health_exam_detail), ViewModelOwner<HealthExamDetailModel> {


    override val viewModel: HealthExamDetailModel by viewModels()

    /**
     * Lazy, so a single images adapter is reused each time updateViewWith rebuilds the header.
     */
    private val imagesAdapter by lazy {
        ImagesAdapter(this, true, false)
    }

    private val detailsAdapter by lazy {
        DetailsAdapter(this)
    }

    /**
     * Hands the pull-to-refresh list to the base class; it is the same view that hosts
     * detailsAdapter.
     */
    override fun getRefreshLayout(): RefreshRecyclerLayout? = findViewById(R.id.recycler_view)


    override fun onBindView(savedInstanceState: Bundle?) {
        val recyclerLayout = findViewById<RefreshRecyclerLayout>(R.id.recycler_view)
        recyclerLayout.adapter = detailsAdapter
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        val sendButton: AppCompatButton? = findViewById(R.id.send_button)
        sendButton?.setOnClickListener {
            val button = it as AppCompatButton
            JKBPatientsActivity.startForResult(this)
        }
        val recyclerLayout = findViewById<RefreshRecyclerLayout>(R.id.recycler_view)
        // Pull-to-refresh reloads the detail with getDetail(false), while the first load in
        // onPrepared uses the default argument.
        recyclerLayout?.setOnRefreshListener {

            viewModel.getDetail(false)
        }


        //add new
        detailsAdapter.onSetAnalyze {

        }

        //see detail
        detailsAdapter.onItemChildClick { adapter, viewHolder, _ ->
            val item = adapter.get(viewHolder.layoutPosition)
            // Tapping a child view of a project opens a dialog whose HealthManagerView is bound to
            // the project name with 0; its cancel callback closes the dialog. Nothing is bound
            // when the name is null.
            dialog(R.style.dialog) {
                contentView {
                    val contentText = View.inflate(context, R.layout.dialog_health_manager,null)
                    item.name?.let {
                        contentText.findViewById<HealthManagerView>(R.id
                                .dialog_health_manager_view).bind(it, 0)
                    }
                    contentText.findViewById<HealthManagerView>(R.id
                            .dialog_health_manager_view).onCancel {
                        dialog.dismiss()
                    }
                    contentText
                }
            }
        }

        viewModel.detailResult.observe(this, Observer {
            if (it != null) updateViewWith(it)
        })
        // Compared results are attached to the project whose name equals newResult.name; the
        // predicate returns true only for that project, so no other row is changed.
        viewModel.comparesResult.observe(this, Observer { newResult ->
            if (newResult != null) {
                detailsAdapter.updateItem(0) {
                    if (it.name == newResult.name) {
                        it.items = newResult.projects

                        return@updateItem true
                    }
                    return@updateItem false
                }
            }
        })

        // Matches a project either by equality or by appearing in another project's compared
        // items, so rows are found even when the updated project is a nested result.
        viewModel.updateResult.observe(this, Observer {
            it?.let { project ->
                detailsAdapter.updateItem(0) {
                    if (it==project||(it.items?.contains(project) == true))
                        true
                    else false
                }
            }
        })
    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        viewModel.getDetail()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results with request code 9 and RESULT_OK are handled; a missing intent or a
        // missing KEY_RESULT_DATA extra gives a null patient, and nothing is sent.
        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            val patient = data?.getSerializableExtra("KEY_RESULT_DATA") as JKBPatient?
            patient?.let { viewModel.sendToTarget(it) }
        }
    }

    override fun dispatchViewModelEvent(event: Event): Boolean {
        when (event.what) {
            // sent successfully
            10 -> {
                toast("发送成功")
                findViewById<AppCompatButton>(R.id.send_button).setString("已发送")
                findViewById<AppCompatButton>(R.id.send_button).isEnabled = false
                // After a successful send, each project and the matching entry in its compared
                // items are marked sent, so later binds disable the add button.
                detailsAdapter.updateItems(0) {
                    it.isSent = true
                    it.items?.find { project ->
                        project == it
                    }?.isSent = true
                    true
                }
            }

            // sending failed
            11 -> {
                toast("发送失败，请稍后重试")
            }
        }
        // The event is always passed on to the base class, including codes 10 and 11.
        return super.dispatchViewModelEvent(event)
    }

    private fun updateViewWith(item: HealthExamItemV2) {
        // The old header is removed first so that repeated detail results, such as after a
        // refresh, don't stack several headers.
        detailsAdapter.removeHeaderView(0)
        findViewById<RelativeLayout>(R.id.bottom_bar).setVisible(true)

        val headerView = layoutInflater.inflate(R.layout.item_health_exam_detail_header,
                findViewById<RefreshRecyclerLayout>(R.id.recycler_view), false)
        detailsAdapter.addHeaderView(headerView)
        headerView.findViewById<AppCompatTextView>(R.id.date_text).setString(item.examTime)
        headerView.findViewById<AppCompatTextView>(R.id.hospital_text).setString(item.mechanism)
        headerView.findViewById<AppCompatTextView>(R.id.name_text).setString(item.name)
        headerView.findViewById<ScrollTextView>(R.id.result_text).setString(item.result)
        headerView.findViewById<ScrollTextView>(R.id.analyze_text).setString(item.remark)
        // A non-zero status means the record was already sent, so the button shows the sent label
        // and is disabled straight away.
        if (item.status != 0) {
            findViewById<AppCompatButton>(R.id.send_button).setString("已发送")
            findViewById<AppCompatButton>(R.id.send_button).isEnabled = false
        }
        val imagesRecyclerView = headerView.findViewById<RecyclerViewCompat>(R.id.images_recycler_view)
        val imagesAdapter = imagesAdapter
        // img is a comma-separated list; blank pieces are dropped, so for "a.jpg,,b.jpg" two
        // images are set. A null img leaves the adapter's current items unchanged.
        item.img?.split(",")?.filter { !it.isBlank() }?.let { imagesAdapter.setItems(it) }

        imagesRecyclerView.adapter = imagesAdapter
        // Every project inherits the record's sent state before the list is set, so projects in a
        // sent record start with their add buttons disabled.
        item.projects.onEach { it.isSent = item.status != 0 }.also { detailsAdapter.setItems(it) }
    }


    /**
     * Binds each SimpleHealthProject as a title plus a container of result rows, rebuilt on every
     * bind because recycled holders still carry the previous project's rows.
     */
    private class DetailsAdapter(context: Context) : SimpleRecyclerAdapter<SimpleHealthProject>(context,
        R.layout.item_health_exam_detail_item) {

        /**
         * Callback for the add button on rows that have no analysis yet; stays null until
         * onSetAnalyze is called.
         */
        private var saveAnalyzeAction: ((SimpleHealthProject) -> Unit)? = null

        fun onSetAnalyze(action: (SimpleHealthProject) -> Unit) {
            this.saveAnalyzeAction = action
        }

        override fun onBindViewHolder(holder: ItemViewHolder, item: SimpleHealthProject, payloads: List<Any>) {

            val titleTextView = holder.itemView.findViewById<AppCompatTextView>(R.id.title_text)
            val name = item.name
            // The title is the project name followed by its reference description, drawn at 0.7 of
            // the text size, for example "Glucose  正常值：3.9-6.1" with the suffix smaller.
            val builder = SpannableStringBuilder(name)
            val startSpannable = SpannableString("  正常值：${item.referencesDesc}")
            startSpannable.setSpan(RelativeSizeSpan(0.7.f), 0, startSpannable.length, Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(startSpannable)

            titleTextView.text = builder
            addViewsToContainer(holder, item)
        }

        private fun addViewsToContainer(holder: ItemViewHolder, item: SimpleHealthProject) {
            val resultContainer = holder.itemView.findViewById<LinearLayoutCompat>(R.id
                    .results_container)
            val temp = arrayListOf<View>()
            // Result rows are found by the "result_item" content description and removed, clearing
            // rows left over from the holder's previous bind.
            resultContainer.findViewsWithText(temp, "result_item", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
            temp.forEach {
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.results_container)
                        .removeView(it)
            }

            // without compared items the project itself is shown while loading
            val loading = item.items == null
            // The progress bar is added only if it is detached, so rebinding a loading row doesn't
            // add it twice or throw because it already has a parent.
            if (loading) {
                holder.findView<ProgressBar>(R.id.progress_bar).let { if (it.parent == null) resultContainer.addView(it) }
                listOf(item)
            } else {
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.results_container)
                        .removeView(holder.findView<ProgressBar>(R.id.progress_bar))
                // Not null here because loading is false.
                item.items!!
            }.also { list ->
                list.forEachIndexed { index, project ->
                    val resultView = layoutInflater.inflate(R.layout
                            .dialog_item_health_exam_result_compare_values, holder.itemView
                            .findViewById<LinearLayoutCompat>(R.id.results_container), false).also {
                        // Each row is tagged with the project it shows.
                        it.tag = project
                    }
                    // Rows are inserted by index, so in the loading case the project's own row
                    // sits above the progress bar appended after it.
                    holder.itemView.findViewById<LinearLayoutCompat>(R.id.results_container)
                            .addView(resultView, index)

                    resultView.findViewById<AppCompatTextView>(R.id
                            .dialog_result_date_text).setString(project.examTime)
                    resultView.findViewById<AppCompatTextView>(R.id
                            .dialog_result_hospital_text).setString(project.mechanism)
                    val actionButton = resultView.findViewById<AppCompatButton>(R.id
                            .dialog_result_view_analyze)


                    //set button
                    if (project.analyze == null) {
                        actionButton.setString("添加")
                        actionButton.isEnabled = !project.isSent
                    } else {
                        actionButton.setString("查看")
                        actionButton.isEnabled = true
                    }

                    actionButton.setOnClickListener {
                        if (project.analyze != null)
                            DialogUtils.showBigTextDialog(it.context, project.analyze)
                        else
                            saveAnalyzeAction?.invoke(project)
                    }

                    //set background

                    val strokeDrawable = getCompatDrawable(holder.itemView.context, R.drawable
                            .shape_white_bg).mutate() as GradientDrawable
                    // Odd rows get the tinted color and even rows white; with three items, indexes
                    // 0 and 2 are white and index 1 is tinted.
                    strokeDrawable.setColor(opt(index and 1 == 1, Color.parseColor("#E9EEF5"), Color
                            .parseColor("#FFFFFF")))
                    // Only the last row rounds its bottom corners, and only when loaded, because
                    // while loading the progress bar follows it. The drawable is mutated first so
                    // changing its color and radii doesn't affect other users of shape_white_bg.
                    strokeDrawable.cornerRadii = if (index == list.size - 1&&!loading) RADII else EMPTY_RADII
                    resultView.background = strokeDrawable

                    //add child values
                    project.references?.forEach {
                        // Each reference value becomes a read-only field with an arrow chosen by
                        // its healthType.
                        val childView = layoutInflater.inflate(R.layout.item_health_exam_result_child, holder.itemView.findViewById<LinearLayoutCompat>(R.id.dialog_result_child_container), false)
                        resultView.findViewById<LinearLayoutCompat>(R.id.dialog_result_child_container).addView(childView)
                        childView.findViewById<AppCompatEditText>(R.id.result_value_edit).setString(it.resultDesc)
                        childView.findViewById<AppCompatEditText>(R.id.result_value_edit).isEnabled = false
                        addArrowTo(childView.findViewById<AppCompatEditText>(R.id.result_value_edit), it.healthType)
                    }


                }
            }
        }
    }

    companion
    object {

        /**
         * GradientDrawable radii come in pairs for top-left, top-right, bottom-right and
         * bottom-left, so this keeps the top corners square and rounds the bottom two by 10dp.
         */
        val RADII = floatArrayOf(0f, 0f, 0f, 0f, 10f.dp.f, 10f.dp.f, 10f.dp.f, 10f.dp.f)

        val EMPTY_RADII = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)

        /**
         * Type 0 shows no arrow, 2 shows the up arrow and any other value the down arrow. Padding
         * is in pixels: 6 on both sides, or on the left 6 plus the arrow width.
         */
        fun addArrowTo(textView: TextView, type: Int) {
            val normalPadding = 6
            when (type) {
                0 -> {
                    textView.setCompoundDrawablesRelative(null, null, null, null)
                    textView.setPadding(normalPadding, 0, normalPadding, 0)
                }
                2 -> {


                    val topDrawable = ContextCompat.getDrawable(textView.context, R.drawable
                            .ic_go_up)

                    if (topDrawable != null) {
                        // Bounds must be set before setCompoundDrawablesRelative, which draws the
                        // drawable at its current bounds; half the intrinsic size is used, so a
                        // 48px-wide icon is drawn 24px wide and the left padding becomes 30.
                        topDrawable.setBounds(0, 0, topDrawable.intrinsicWidth / 2, topDrawable
                                .intrinsicHeight / 2)
                        textView.setCompoundDrawablesRelative(null, null,
                                topDrawable, null)
                        textView.setPadding(normalPadding + topDrawable.bounds.width(), 0,
                                normalPadding, 0)
                    }
                }
                else -> {
                    val topDrawable = ContextCompat.getDrawable(textView.context, R.drawable
                            .ic_go_down)

                    // Same sizing as the up arrow: half the intrinsic size, with the left padding
                    // widened by the drawn width. If the drawable cannot be loaded, the view keeps
                    // its previous drawables and padding.
                    if (topDrawable != null) {
                        topDrawable.setBounds(0, 0, topDrawable.intrinsicWidth / 2, topDrawable
                                .intrinsicHeight / 2)

                        textView.setCompoundDrawablesRelative(null, null,
                                topDrawable, null)
                        textView.setPadding(normalPadding + topDrawable.bounds.width(), 0,
                                normalPadding, 0)
                    }
                }

            }


        }
    }


}
