/*
 * Shows one SingleHealthServiceFragment under a fixed title, with a single action-bar item that
 * starts WebViewActivity. The fragment is first looked up by its class-name tag, so a restored
 * instance is reused rather than added again.
 */
package com.elrivia.ui.selectdisease.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.elrivia.base.better.kotlin.NiceViewModelActivity
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.ui.R
import com.elrivia.ui.new_activity.WebViewActivity
import com.elrivia.ui.selectdisease.fragment.SingleHealthServiceFragment
import com.elrivia.ui.selectdisease.model.SingleHealthServiceModel
import com.elrivia.view.TitleBar

class SingleHealthServiceActivity : NiceViewModelActivity<SingleHealthServiceModel>(R.layout.activity_simple_fragment_with_titlebar) {

    override val viewModel: SingleHealthServiceModel by viewModels()

    override fun onBindView(savedInstanceState: Bundle?) {
        findViewById<TitleBar>(R.id.title_bar).title = "咨询问诊支付记录单"
        val manager = supportFragmentManager
        val tag = SingleHealthServiceFragment::class.java.canonicalName
        // A new instance gets an empty arguments Bundle, while a found one keeps the arguments it
        // already had.
        val fragment = manager.findFragmentByTag(tag)
                ?: SingleHealthServiceFragment::class.java.newInstance().apply { arguments = Bundle() }
        // Show the target fragment and hide every other one
        val transaction = manager.beginTransaction()
        for (other in manager.fragments) {
            if (other == fragment) continue
            transaction.hide(other)
        }
        // Adding a fragment that is already added throws, so a restored instance is only shown,
        // and a new one is added under the same tag used for the lookup.
        if (fragment.isAdded) {
            transaction.show(fragment)
        } else {
            transaction.add(R.id.frame_container, fragment, tag)
        }
        transaction.commit()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add("提示").apply {
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            // Returning true consumes the click, so onOptionsItemSelected is not called for this
            // item.
            setOnMenuItemClickListener {
                WebViewActivity.start(this@SingleHealthServiceActivity, "提示")
                return@setOnMenuItemClickListener true
            }
        }

        return super.onCreateOptionsMenu(menu)
    }
}
