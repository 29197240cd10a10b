/*
 * Acts as the drug section's start screen: it hosts the drug list fragment and sends four tab
 * buttons to other activities. The view model comes from a factory given the application and a
 * bundle built from DrugListModel.KEY_DRUG_ALL_LIST. onBindView sets up the fragment container,
 * and onBindEvent attaches the click listeners. Neither method reads savedInstanceState.
 */
package com.elrivia.ui.drugapp.activity

import android.content.Intent
import android.os.Bundle
import com.elrivia.base.better.kotlin.NiceViewModelActivity
import com.elrivia.base.better.kotlin.helper.Bundle
import com.elrivia.base.better.kotlin.helper.toBundle
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.ui.R
import com.elrivia.ui.drugapp.fragment.DrugListFragment
import com.elrivia.ui.drugapp.model.CommonAdditionModel
import com.elrivia.ui.drugapp.model.DrugAssMembersModel
import com.elrivia.ui.drugapp.model.DrugListModel
import com.elrivia.view.SquareLinearLayout

class DrugStartActivity : NiceViewModelActivity<DrugListModel>(R.layout.activity_drug_start) {

    override val viewModel by viewModels<DrugListModel> {
        DrugListModel.factory(application, Bundle(DrugListModel.KEY_DRUG_ALL_LIST))
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        // Show the drug list fragment, reusing an existing instance and hiding all others
        val tag = DrugListFragment::class.java.canonicalName
        // Tagging by the canonical class name lets a recreated activity find the fragment the
        // manager restored, instead of adding a second copy.
        val fragment = supportFragmentManager.findFragmentByTag(tag)
            ?: DrugListFragment::class.java.newInstance().apply { arguments = Bundle() }
        val transaction = supportFragmentManager.beginTransaction()
        // The chosen fragment is skipped so it is not hidden in the same transaction that shows or
        // adds it.
        for (other in supportFragmentManager.fragments) {
            if (other == fragment) continue
            transaction.hide(other)
        }
        // A restored fragment is already attached, and adding it again throws, so it is only
        // shown.
        if (fragment.isAdded) {
            transaction.show(fragment)
        } else {
            transaction.add(R.id.frame_container, fragment, tag)
        }
        transaction.commit()
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        // The safe call means that if the layout lacks this button, no listener is set and nothing
        // fails.
        findViewById<SquareLinearLayout>(R.id.drug_start_tab_storage_btn)?.setOnClickListener {
            val pair = CommonAdditionModel.KEY_DRUG_STOCK
            // The single key pair from CommonAdditionModel is turned into a bundle and passed as
            // the intent extras.
            arrayOf(pair).toBundle().let {
                val intent = Intent(this, CommonAdditionActivity::class.java)
                intent.putExtras(it)
                startActivity(intent)
            }
        }

        findViewById<SquareLinearLayout>(R.id.drug_start_tab_delivery_btn)?.setOnClickListener {
            val intent = Intent(this, DrugDeliveryActivity::class.java)
            startActivity(intent)
        }

        findViewById<SquareLinearLayout>(R.id.drug_start_tab_category_btn)?.setOnClickListener {
            val intent = Intent(this, DrugCategoriesActivity::class.java)
            startActivity(intent)
        }

        findViewById<SquareLinearLayout>(R.id.drug_start_tab_client_btn)?.setOnClickListener {
            // As with the storage tab, one key pair becomes the extras, here from
            // DrugAssMembersModel.
            val pair = DrugAssMembersModel.KEY_CLIENT_LIST
            arrayOf(pair).toBundle().let {
                val intent = Intent(this, DrugAssMembersActivity::class.java)
                intent.putExtras(it)
                startActivity(intent)
            }
        }
    }
}
