/*
 * A click listener that starts CommonAdditionActivity and passes the given drug and the add-drug
 * key as extras.
 */
package com.elrivia.ui.drugapp.adapter

import android.content.Intent
import android.view.View
import com.elrivia.base.better.kotlin.helper.toBundle
import com.elrivia.ui.drugapp.activity.CommonAdditionActivity
import com.elrivia.ui.drugapp.data.bean.Drug
import com.elrivia.ui.drugapp.model.CommonAdditionModel
import com.elrivia.view.DrawableTextView

/**
 * Opens the addition screen in "add drug" mode with the given drug as data.
 */
class DrugDetailAdapterSetDetailsClickListener(
        private val applyView: View,
        private val drug: Drug
) : View.OnClickListener {
    override fun onClick(v: View?) {
        (v as DrawableTextView).run {
            // The context comes from applyView rather than the clicked view, so applyView must
            // still be attached to a context that can start activities.
            applyView.context.apply {
                startActivity(Intent(this, CommonAdditionActivity::class.java).apply {
                    putExtras(arrayOf(CommonAdditionModel.KEY_ADD_DRUG, "data" to drug).toBundle())
                })
            }
        }
    }
}
