/*
 * Hosts one SelectDoctorsFragment under a title bar whose text comes from SelectDoctorsModel, and
 * adds two action-bar items. Item 98 starts WebViewActivity, while item 99 starts hidden and
 * switches the model's edit mode on or off. That item's own title is the only record of the
 * current mode.
 */
package com.elrivia.ui.selectdisease.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.elrivia.base.better.kotlin.NiceEventActivity
import com.elrivia.base.better.kotlin.ViewModelOwner
import com.elrivia.base.better.kotlin.helper.withBundle
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.ui.R
import com.elrivia.ui.new_activity.WebViewActivity
import com.elrivia.ui.selectdisease.fragment.SelectDoctorsFragment
import com.elrivia.ui.selectdisease.model.SelectDoctorsModel
import com.elrivia.view.TitleBar

class SelectDoctorsActivity : NiceEventActivity(R.layout.activity_simple_fragment_with_titlebar),
        ViewModelOwner<SelectDoctorsModel> {

    override val viewModel: SelectDoctorsModel by viewModels()

    override fun onBindView(savedInstanceState: Bundle?) {
        findViewById<TitleBar>(R.id.title_bar).title = viewModel.title
        supportFragmentManager?.let { manager ->
            val transaction = manager.beginTransaction()
            // withBundle is applied to the new fragment before it is attached, and replace drops
            // whatever fragment already sits in frame_container.
            val fragment = SelectDoctorsFragment::class.java.newInstance().withBundle()
            transaction.replace(R.id.frame_container, fragment, null)
            transaction.commit()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Ids 98 and 99 are matched by number in onOptionsItemSelected, so they have to stay in
        // step with the checks there.
        menu.add(0, 98, 0, "提示")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        // Batch consultation entry, hidden by default
        menu.add(0, 99, 0, "批量问诊")
                .setVisible(false)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == 98) {
            WebViewActivity.start(this, "提示")
        } else if (item.itemId == 99) {
            // The title text serves as the mode flag: "批量问诊" means edit mode is off, so a tap
            // turns it on and relabels the item; any other title turns it off again.
            if (item.title == "批量问诊") {
                item.title = "取消"
                viewModel.updateEditMode(true)
            } else {
                item.title = "批量问诊"
                viewModel.updateEditMode(false)
            }
            // Only the toggle is consumed here; item 98 and unknown ids fall through to the
            // superclass result.
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
