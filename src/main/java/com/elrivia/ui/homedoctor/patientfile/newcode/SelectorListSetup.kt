/*
 * Fills a selector dialog's view: sets its title, binds the builder's items to a list, and
 * dismisses the dialog after a pick. Each row is built by the ArrayAdapter and then passed to
 * builder.block; when block returns false, that row's spinner_item_s view is hidden.
 */
package com.elrivia.ui.homedoctor.patientfile.newcode

import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.elrivia.base.better.kotlin.dialogs.DialogController
import com.elrivia.base.better.kotlin.helper.setGone
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.ui.R

class SelectorListSetup(
    private val builder: SelectorDialogBuilder,
    private val dialog: DialogController
) : (View) -> Unit {
    override fun invoke(it: View) {
        it.findViewById<TextView>(R.id.item_doctor_name).setString(builder.title)
        val listView = it.findViewById<ListView>(R.id.list_doctor)
        listView.adapter = object : ArrayAdapter<Any>(
            builder.context,
            R.layout.act_transaction_item_is,
            R.id.spinner_item,
            builder.items
        ) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val rootView = super.getView(position, convertView, parent)
                if (!builder.block(this, position, rootView)) {
                    rootView.findViewById<View>(R.id.spinner_item_s).setGone(true)
                }
                return rootView
            }
        }
        // The clicked item is read back from the adapter and handed to builder.selected before
        // dismiss, so the callback runs while the dialog is still showing.
        listView.setOnItemClickListener { _, _, position, _ ->
            builder.selected(listView.adapter.getItem(position))
            dialog.dismiss()
        }
    }
}
