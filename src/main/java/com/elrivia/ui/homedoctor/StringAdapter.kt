/*
 * Shows a list of strings, putting each one into the spinner_item view of the act_transaction_item
 * row layout.
 */
package com.elrivia.ui.homedoctor

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.elrivia.ui.R

class StringAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.act_transaction_item) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        if (helper != null) {
            helper.setText(R.id.spinner_item, item)
        }
    }


}
