/*
 * Runs the disease picker screen, where a category list on one side drives a list of child
 * diseases on the other, both fed by LiveData from SelectDiseasesModel. A category click, a
 * pull-to-refresh, a submitted search or a cleared search box each calls fetchChildren with the
 * currently selected category. Checking a child either selects it at once through SelectHandle or,
 * if it has subClasses, opens a dialog to pick one of them. Every selected DiseaseTarget is added
 * to viewModel.selectedDiseases and shown as a removable tag, and history tags can select it
 * again. The confirm button calls completeSelect and then closes the screen.
 */
package com.elrivia.ui.homedoctor.newpatientfile.publichealth.selectdiseases

import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatImageButton
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.elrivia.base.better.kotlin.NiceEventActivity
import com.elrivia.base.better.kotlin.ViewModelOwner
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.base.better.kotlin.dialogs.alert
import com.elrivia.base.better.kotlin.dialogs.buildDialog
import com.elrivia.base.better.kotlin.dialogs.contentView
import com.elrivia.base.better.kotlin.dialogs.customDialog
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.helper.appendImage
import com.elrivia.base.better.kotlin.helper.dp
import com.elrivia.base.better.kotlin.helper.getCompatColor
import com.elrivia.base.better.kotlin.helper.getCompatDrawable
import com.elrivia.base.better.kotlin.helper.backgroundResource
import com.elrivia.base.better.kotlin.helper.setGone
import com.elrivia.base.better.kotlin.helper.visible
import com.elrivia.base.better.kotlin.helper.children
import com.elrivia.base.better.kotlin.helper.sp
import com.elrivia.base.better.kotlin.helper.string
import com.elrivia.base.better.kotlin.helper.tint
import com.elrivia.base.better.kotlin.helper.toast
import com.elrivia.ui.R
import com.elrivia.ui.homedoctor.bean.DiseaseCategory
import com.elrivia.ui.homedoctor.bean.DiseaseTarget
import com.elrivia.view.FlowLayoutCompat
import com.elrivia.view.NiceSearchView
import com.elrivia.view.RecycleView.RecyclerViewCompat
import com.elrivia.view.RecycleView.RefreshRecyclerLayout

/**
 * Holds no selection state of its own apart from the tag views; the selection list lives in the
 * view model, and the tag views' `tag` fields hold the matching DiseaseTarget objects.
 */
class SelectDiseasesActivity : NiceEventActivity(R.layout.activity_select_diseases), ViewModelOwner<SelectDiseasesModel> {

    override val viewModel: SelectDiseasesModel by viewModels()

    /**
     * Its selectedItem is read as the current category for every refetch of the children list.
     */
    private val categoriesAdapter by lazy { CategoriesAdapter(this) }
    private val childrenAdapter by lazy { DiseasesAdapter(this) }

    /**
     * Returns the same children list whose refresh listener is set in onBindEvent.
     */
    override fun getRefreshLayout(): RefreshRecyclerLayout? = findViewById(R.id.children_recycler_view)

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The item's id is action_more, which onOptionsItemSelected handles; it is always shown in
        // the action bar.
        menu?.add(Menu.NONE, R.id.action_more, Menu.NONE, "更多疾病")?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_more -> {
                // Opens a dialog for typing in a disease name that is not in the lists.
                customDialog(R.style.dialog, R.layout.dialog_add_disease) { view, dialog ->
                    view.findViewById<ImageView>(R.id.dialog_add_disease_close_btn)?.setOnClickListener {
                        dialog.dismiss()
                    }
                    view.findViewById<TextView>(R.id.dialog_add_disease_confirm_btn)?.setOnClickListener {
                        val name = view.findViewById<EditText>(R.id.dialog_add_disease_name_edt)?.string
                        // A null or blank name only shows a toast and leaves the dialog open; only
                        // a non-blank name dismisses it and reaches addDisease.
                        if (name.isNullOrBlank()) {
                            view.toast("请输入疾病名称")
                        } else {
                            dialog.dismiss()
                            viewModel.addDisease(name)
                        }
                    }
                }
                // Returning true marks the menu item as handled, so it is not passed to super.
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.categories_recycler_view).adapter = categoriesAdapter
        findViewById<RefreshRecyclerLayout>(R.id.children_recycler_view).adapter = childrenAdapter
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        // completeSelect runs before finish so the view model can act on selectedDiseases while
        // the screen is still alive.
        findViewById<AppCompatButton>(R.id.diseases_select_confirm)?.setOnClickListener {
            viewModel.completeSelect()
            finish()
        }
        // A refresh keeps the current category and search text and passes true as the second
        // argument.
        findViewById<RefreshRecyclerLayout>(R.id.children_recycler_view)?.setOnRefreshListener {
            val item = categoriesAdapter.selectedItem
            val searchText = findViewById<NiceSearchView>(R.id.search_view).searchQuery?.toString()
            viewModel.fetchChildren(item, true, searchText)
        }
        findViewById<NiceSearchView>(R.id.search_view).onQueryTextSubmitted {
            val searchText = findViewById<NiceSearchView>(R.id.search_view).searchQuery?.toString()
            // The submitted text is stored on the adapter as well as sent with the fetch, so the
            // adapter and the list stay on the same query.
            childrenAdapter.searchWords = searchText
            viewModel.fetchChildren(categoriesAdapter.selectedItem, true, searchText)
        }
        findViewById<NiceSearchView>(R.id.search_view).onQueryTextChanged {
            // Only an emptied box triggers a fetch here; typing non-empty text fetches nothing
            // until it is submitted.
            if (it == null || it.isEmpty()) {
                childrenAdapter.searchWords = null
                viewModel.fetchChildren(categoriesAdapter.selectedItem, true)
            }
        }
        findViewById<AppCompatImageButton>(R.id.histories_clear_btn)?.setOnClickListener {
            // Histories are cleared only after the user confirms the alert.
            alert(message = "是否清空最近添加记录？", title = "清空") {
                negativeButton(android.R.string.no, null)
                positiveButton(android.R.string.yes) {
                    viewModel.clearHistories()
                }
            }
        }
        // The children list is cleared first, so items from the previous category are not shown
        // while the new ones load. Unlike refresh and search, this call passes false.
        categoriesAdapter.onItemClick { data, holder ->
            childrenAdapter.clearItems()
            val category = data[holder.layoutPosition]
            viewModel.fetchChildren(category, false, findViewById<NiceSearchView>(R.id.search_view).searchQuery?.toString())
        }
        childrenAdapter.onCheckedChanged { data, checked ->
            setSelected(data, checked)
        }
        viewModel.categories.observe(this) {
            // A null category list is ignored, so the adapter keeps its current items.
            it?.let { categoriesAdapter.setItems(it) }
        }
        viewModel.children.observe(this) {
            childrenAdapter.setItems(it)
        }
        viewModel.histories.observe(this) {
            // A null or empty history list hides the whole history section; any other list
            // rebuilds its tags.
            if (it.isNullOrEmpty()) {
                findViewById<RelativeLayout>(R.id.history_layout)?.setGone(true)
            } else {
                findViewById<RelativeLayout>(R.id.history_layout)?.setGone(false)
                addHistories(it)
            }
        }
    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        viewModel.start()
    }

    /**
     * Event codes 10 and 11 return true straight away, while codes 9 and 12, like unknown codes,
     * still fall through to super.
     */
    override fun dispatchViewModelEvent(event: Event): Boolean {
        when (event.what) {
            // Code 10 hides the children list behind the progress bar, and code 11 undoes this.
            10 -> {
                findViewById<RefreshRecyclerLayout>(R.id.children_recycler_view)?.visible(false)
                findViewById<ProgressBar>(R.id.loading_progress_bar)?.visible(true)
                return true
            }

            11 -> {
                findViewById<RefreshRecyclerLayout>(R.id.children_recycler_view)?.visible(true)
                findViewById<ProgressBar>(R.id.loading_progress_bar)?.visible(false)
                return true
            }

            9 -> {
                // A true "important" flag gives the list no background and transparent 10dp gaps;
                // false gives it a background drawable and gray 0.5dp dividers.
                if (event.getBoolean("important")) {
                    findViewById<RefreshRecyclerLayout>(R.id.children_recycler_view)?.backgroundResource = 0
                    findViewById<RefreshRecyclerLayout>(R.id.children_recycler_view)?.setDivider(getCompatColor(R.color.transparent), 10.dp, true)
                } else {
                    findViewById<RefreshRecyclerLayout>(R.id.children_recycler_view)?.backgroundResource = R.drawable.linear_layout_bg_no_inserts
                    findViewById<RefreshRecyclerLayout>(R.id.children_recycler_view)?.setDivider(getCompatColor(R.color.divider_gray), 0.5.dp, true)
                }
            }
            12 -> {
                // The dialog opens only when the event carries a DiseaseCategory under "item".
                event.getParcelable<DiseaseCategory>("item")?.let {
                    showSelectDialog(it)
                }
            }
        }
        return super.dispatchViewModelEvent(event)
    }

    /**
     * Select children disease items.
     */
    private fun setSelected(item: DiseaseCategory, selected: Boolean) {
        // For a leaf item, a null result from SelectHandle.select means nothing is selected. An
        // item with subclasses defers the choice to the dialog, and deselection always goes
        // through SelectHandle.deselected.
        if (selected) {
            if (item.subClasses.isNullOrEmpty()) {
                SelectHandle.select(item)?.let {
                    select(it, selected)
                }
            } else {
                showSelectDialog(item)
            }
        } else {
            select(SelectHandle.deselected(item), false)
        }
    }

    /**
     * Select the special disease symptom.
     */
    fun select(target: DiseaseTarget, selected: Boolean) {
        // 更新全部列表数据
        target.current?.let { selectAdapter(it, selected) }
        // The list checkboxes are updated from target.current first, whether the target is being
        // selected or deselected.
        if (selected) {
            // Each selection adds one tag whose text is the description followed by a close icon
            // sized to 14sp. Clicking the tag deselects the target stored in its `tag` field.
            viewModel.selectedDiseases += target
            val tagView = layoutInflater.inflate(R.layout.item_tag_small, findViewById<FlowLayoutCompat>(R.id.diseases_flow_layout), false)
            val closeIcon = getCompatDrawable(R.drawable.ic_close_no_background).tint(getCompatColor(R.color.mainbody_font_color))
            tagView.findViewById<TextView>(R.id.tag_text).text = target.getDesc().appendImage(closeIcon, 14.sp, " ")
            tagView.tag = target
            findViewById<FlowLayoutCompat>(R.id.diseases_flow_layout)?.addView(tagView)
            tagView.setOnClickListener {
                select(it.tag as DiseaseTarget, false)
            }
        } else {
            // Only the first tag is removed whose target equals this one or shares its `current`
            // category, because the loop breaks after one removal.
            viewModel.selectedDiseases -= target
            findViewById<FlowLayoutCompat>(R.id.diseases_flow_layout)?.apply {
                for (index in 0 until childCount) {
                    val current = findViewById<FlowLayoutCompat>(R.id.diseases_flow_layout)?.getChildAt(index)
                    val currentTarget = current?.tag as DiseaseTarget
                    if ((target == currentTarget) || (target.current == currentTarget.current)) {
                        findViewById<FlowLayoutCompat>(R.id.diseases_flow_layout)?.removeViewAt(index)
                        break
                    }
                }
            }
        }
        // The section is hidden once no tags are left. The count comes from the number of tags,
        // not from selectedDiseases; for example, three tags give the prefix, then a coloured "3",
        // then the suffix.
        findViewById<LinearLayout>(R.id.diseases_select_layout)?.setGone(findViewById<FlowLayoutCompat>(R.id.diseases_flow_layout)?.childCount == 0)
        findViewById<AppCompatTextView>(R.id.diseases_select_count_txv)?.text = SpannableStringBuilder("已选择").apply {
            val count = SpannableString(findViewById<FlowLayoutCompat>(R.id.diseases_flow_layout).childCount.toString())
            count.setSpan(ForegroundColorSpan(getCompatColor(R.color.them_color)), 0, count.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            append(count).append("个疾病")
        }
    }

    /**
     * Update disease item state.
     */
    fun selectAdapter(target: DiseaseCategory, selected: Boolean) {
        // Every item in the children list is offered the target, and check decides whether it is
        // affected.
        childrenAdapter.updateItems { item ->
            item.check(target, selected)
        }
    }

    /**
     * Show sub disease symptom dialog.
     */
    private fun showSelectDialog(parent: DiseaseCategory) {
        buildDialog(R.style.dialog) {
            // The flag stays true unless a checked subclass is picked, so any other way of closing
            // the dialog counts as a cancel.
            var onCanceled = true
            contentView(R.layout.dialog_select_disease_symptom) {
                findViewById<AppCompatTextView>(R.id.dialog_select_disease_title_txv).string = parent.title
                val recyclerView = findViewById<RecyclerViewCompat>(R.id.dialog_select_disease_recycler_view)
                // The dialog uses its own adapter over parent.subClasses, separate from the
                // children list.
                val adapter = DiseasesAdapter(context)
                adapter.setItems(parent.subClasses)
                adapter.onItemClick { data, holder ->
                    val item = data[holder.layoutPosition]
                    // A click acts only when the item is checked at that moment; it then selects
                    // through SelectHandle and dismisses the dialog.
                    if (item.isChecked) {
                        onCanceled = false
                        SelectHandle.select(item)?.let {
                            select(it, true)
                        }
                        dialog.dismiss()
                    }
                }
                recyclerView.adapter = adapter
                findViewById<AppCompatImageButton>(R.id.dialog_select_disease_close_btn)?.setOnClickListener {
                    dialog.dismiss()
                }
            }
            onDismissed {
                // On cancel the parent is unchecked in the main list, so it is not left checked
                // without a tag.
                if (onCanceled) {
                    selectAdapter(parent, false)
                }
            }
        }.show()
    }

    /**
     * Add history view.
     */
    private fun addHistories(histories: List<DiseaseTarget>) {
        // The history tags are rebuilt from scratch on each emission, so old tags never pile up.
        findViewById<FlowLayoutCompat>(R.id.histories_flow_layout)?.removeAllViews()
        histories.forEach {
            val tagView = (layoutInflater.inflate(R.layout.item_tag, findViewById<FlowLayoutCompat>(R.id.histories_flow_layout), false) as TextView)
            tagView.text = it.getDesc()
            tagView.tag = it
            tagView.setOnClickListener { view ->
                val current = view.tag as DiseaseTarget
                // A history tag selects its target only if no selected tag already holds an equal
                // target, which avoids duplicate tags.
                if (findViewById<FlowLayoutCompat>(R.id.diseases_flow_layout)?.children()?.none { diseaseTag ->
                            (diseaseTag.tag == current)
                        } == true) {
                    select(current, true)
                }
            }
            findViewById<FlowLayoutCompat>(R.id.histories_flow_layout)?.addView(tagView)
        }
    }

}
