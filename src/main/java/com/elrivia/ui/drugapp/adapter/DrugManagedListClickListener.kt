/*
 * Handles a tap on the drug field. It opens the managed drug list for a result, and when a drug
 * comes back it fills the field with the drug's name, picture and id. It then puts the drug's
 * price into the price item passed in. The adapter is used to check every entry for a duplicate
 * drug and to show the toast.
 */
package com.elrivia.ui.drugapp.adapter

import android.content.Intent
import android.support.v4.app.FragmentActivity
import com.elrivia.base.better.kotlin.app.ActivityResultCallback
import com.elrivia.base.better.kotlin.app.BridegRequest
import com.elrivia.base.better.kotlin.helper.getAppCompatActivity
import com.elrivia.base.better.kotlin.helper.toBundle
import com.elrivia.base.better.kotlin.helper.toast
import com.elrivia.ui.drugapp.activity.DrugManagedListActivity
import com.elrivia.ui.drugapp.data.bean.Drug
import com.elrivia.ui.drugapp.model.DrugManagedListModel
import com.elrivia.ui.drugapp.widget.FormItem
import com.elrivia.ui.drugapp.widget.FormItemContent
import com.elrivia.ui.drugapp.widget.FormItemView

internal class DrugManagedListClickListener(
    private val adapter : DrugDeliveryEditorAdapter,
    private val priceItem: FormItem): (FormItemView, FormItem)->Unit{
    override fun invoke(view: FormItemView, item: FormItem) {
        val context = view.context
        val activity: FragmentActivity = context.getAppCompatActivity() ?: return
        val callback = object : ActivityResultCallback {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                val drug = data?.getParcelableExtra<Drug>("result") ?: return

                // Each entry's first item is its drug field. If any entry already holds this id,
                // the pick is dropped with a toast. Because the tapped entry is included, picking
                // the same drug again there is rejected too.
                if(adapter.items.any { it.first().contentTag == drug.id }){
                    toast(adapter.context,"已选择相同药品")
                    return
                }

                view.setResult(FormItemContent(
                        text = drug.name,
                        imageUrl = drug.pic,
                        tag = drug.id))
                priceItem.setContentText(drug.price,true)
            }
        }
        BridegRequest(activity).startActivityForResult(
            Intent(activity, DrugManagedListActivity::class.java).apply {
                putExtras(arrayOf(DrugManagedListModel.KEY_CHOICE_MODE).toBundle())
            }, 1, callback)
    }
}
