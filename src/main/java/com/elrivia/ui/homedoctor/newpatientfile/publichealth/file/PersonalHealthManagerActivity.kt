/*
 * Shows a member's info header above a list of disease targets taken from the view model. Tapping
 * a row opens a dialog prefilled with that target's analysis, guide and tip, and submitting sends
 * an edited copy through the view model. When the view model later posts an event with code 9 that
 * carries an updated target, the adapter replaces that row, so its label can switch between view
 * and add.
 */
package com.elrivia.ui.homedoctor.newpatientfile.publichealth.file

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.AppCompatTextView
import android.widget.TextView
import com.elrivia.base.better.kotlin.NiceEventActivity
import com.elrivia.base.better.kotlin.ViewModelOwner
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.adapter.SimpleRecyclerAdapter
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.helper.setBackgroundColor
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.bean.HealthManageContent
import com.elrivia.ui.R
import com.elrivia.ui.dialog.HealthManagerDialog
import com.elrivia.ui.homedoctor.bean.DiseaseTarget
import com.elrivia.ui.homedoctor.bean.bindTo
import com.zalbedex.ui.managerapp.fileandmanager.PersonalHealthManagerModel
import kotlinx.android.synthetic.main.activity_personal_health_manager.*

/**
 * 健康管理页面
 * 列表容器
 */
class PersonalHealthManagerActivity : NiceEventActivity(R.layout.activity_personal_health_manager),
    ViewModelOwner<PersonalHealthManagerModel> {
    override val viewModel by viewModels<PersonalHealthManagerModel>()
    private val adapter by lazy { ListAdapter(this) }

    override fun onBindView(savedInstanceState: Bundle?) {

        val user = viewModel.member
        user.bindTo(member_info_view)
        member_info_view.setBackgroundColor(Color.WHITE)
        //列表
        recycler_view.setAdapter(adapter)
        // Rows come straight from viewModel.diseases, and later changes arrive through updateItem
        // in dispatchViewModelEvent.
        adapter.setItems(viewModel.diseases)
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        adapter.onItemClick { adapter, holder ->
            val allItem = adapter[holder.layoutPosition]
            HealthManagerDialog(this, resources.getTextArray(R.array.health_manager_tabs)).apply {
                bind(HealthManageContent().apply {
                    disease = allItem.diseaseTitle
                    healthAnalysis = allItem.getHealthAnalysis()
                    healthGuide = allItem.getHealthGuide()
                    healthTip = allItem.getHealthTip()
                })
                onSubmit("保存并发送") {
                    // The copy keeps every other field of the tapped item and replaces only the
                    // three texts edited in the dialog, so the adapter's item is not changed here.
                    viewModel.sendSingleHealthManager(
                        allItem.copy(
                            _healthAnalysis = it.healthAnalysis,
                            _healthGuide = it.healthGuide,
                            _healthTip = it.healthTip
                        )
                    )
                    true
                }
                show()
            }
        }
    }

    override fun dispatchViewModelEvent(event: Event): Boolean {
        when (event.what) {
            9 -> {
                // Only code 9 is handled, and a missing "update" parcelable leaves the list
                // untouched.
                val item = event.getParcelable<DiseaseTarget>("update")
                if (item != null) {
                    adapter.updateItem(item)
                }
            }
        }
        // The superclass sees every event, including a handled code 9, and its result is what this
        // method returns.
        return super.dispatchViewModelEvent(event)
    }

    private class ListAdapter(ctx: Context) : SimpleRecyclerAdapter<DiseaseTarget>(ctx, R.layout.item_manager_guide) {
        override fun onBindViewHolder(holder: ItemViewHolder, item: DiseaseTarget, payloads: MutableList<Any>) {
            holder.itemView.let { view ->
                view.findViewById<TextView>(R.id.tv_item_health_title).setString(item.getTitle() + "健康管理")

                // The label is "查看" when the health analysis has non-blank text and "添加" when it
                // is null or blank, so an analysis of "  " shows "添加".
                view.findViewById<AppCompatTextView>(R.id.tv_right_arrow)
                    .setString("查看".takeIf { !item.getHealthAnalysis().isNullOrBlank() } ?: "添加")

            }
        }

    }
}
