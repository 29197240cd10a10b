/*
 * Shows a patient file as ItemView rows that the view model adds, with a toolbar toggle between
 * viewing and editing and a confirmed delete. The edit menu item, the view model's event 9 and the
 * bottom commit button reach the screen through setEditMode or the view model. setEditMode sets
 * whether each ItemView can be edited, relabels the toggle and shows or hides the bottom bar.
 * editItem is captured when the menu is built, so relabeling before then is skipped by the
 * null-safe calls.
 */
package com.elrivia.ui.homedoctor.patientfile.newcode

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import com.elrivia.base.better.kotlin.NiceViewModelActivity
import com.elrivia.base.better.kotlin.dialogs.alert
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.helper.children
import com.elrivia.base.better.kotlin.helper.fadeVisible
import com.elrivia.base.better.kotlin.helper.setBottomPadding
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.ui.R
import kotlinx.android.synthetic.main.activity_patient_file_detail.*

class PatientFileDetailActivity : NiceViewModelActivity<PatientFileDetailModel>(R.layout.activity_patient_file_detail) {

    // Kept from onCreateOptionsMenu so setEditMode can relabel it; null until the menu exists.
    private var editItem: MenuItem? = null

    private var isEditMode :Boolean = false
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(0, 10, 0, "删除").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        val item = menu.add(0, 11, 0, "修改")
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        editItem = item
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            // Toggling off uses the default reset = true, so reset() is called on each ItemView.
            11->{ setEditMode(!isEditMode)
                return true}
            10->{
                alert {
                    setTitle("提示")
                    setMessage("是否确认删除此档案？")
                    negativeButton(android.R.string.no,null)
                    positiveButton(android.R.string.ok){
                        // Runs only on confirmation; the negative button does nothing.
                        viewModel.delete()
                    }
                }
            return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        // Only hands the edits to the view model; this listener does not leave edit mode.
        btn_edit?.setOnClickListener {
            viewModel.commit()
        }
    }
    override fun onPrepared(savedInstanceState: Bundle?) {
        val vm = viewModel
        vm.addItemsTo(container)
    }
    override fun onViewModelEvent(event: Event) {
        when(event.what){
            // Leaves edit mode while keeping the edits (no reset) and calls rewind() on each
            // ItemView; nothing happens if editing is already off.
            9-> setEditMode(false,reset = false,rewind = true)

        }
    }

    private fun setEditMode(editMode: Boolean, reset: Boolean = true, rewind: Boolean = false) {
        // Returning early keeps repeated calls from re-running reset or rewind.
        if (isEditMode==editMode){
            return
        }
        isEditMode = editMode

        // Descendant focus is blocked while rows switch editability and reopened once they are
        // done.
        content_panel.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS;
        container.children().forEach {
            if (it !is ItemView) return@forEach
            val item = it
            item.isEditable = editMode
            if(!editMode && reset){
                it.reset()
            }
            if(rewind){
                it.rewind()
            }
        }
        if(editMode){
            editItem?.title = "取消"
            edit_bottom_bar.fadeVisible(true)
            // Padding by the bar's height keeps the last rows from sitting under it;
            // measuredHeight is 0 if the bar has never been measured.
            container_scroll_panel.setBottomPadding(edit_bottom_bar.measuredHeight)
        }else{
            editItem?.title = "修改"
            edit_bottom_bar.fadeVisible(false)
            container_scroll_panel.setBottomPadding(0)
            }

        content_panel.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS;


    }

    override val viewModel: PatientFileDetailModel by viewModels()

}
