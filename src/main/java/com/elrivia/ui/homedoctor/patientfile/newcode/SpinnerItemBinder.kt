/*
 * Binds the adapter entry at a position into a spinner row's two text views, and always returns
 * true.
 */
package com.elrivia.ui.homedoctor.patientfile.newcode

import android.view.View
import android.widget.ArrayAdapter
import android.widget.TextView
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.bean.TiZhiBean
import com.elrivia.ui.R

object SpinnerItemBinder : (ArrayAdapter<TiZhiBean>, Int, View) -> Boolean {
    override fun invoke(adapter: ArrayAdapter<TiZhiBean>, position: Int, itemView: View) = true.apply {
        val item = adapter.getItem(position)

        itemView.findViewById<TextView>(R.id.spinner_item_s)
                .setString(item?.msg)


        // Unlike the first lookup, this one skips a missing spinner_item view.
        itemView.findViewById<TextView>(R.id.spinner_item)?.text = item?.title
    }
}
