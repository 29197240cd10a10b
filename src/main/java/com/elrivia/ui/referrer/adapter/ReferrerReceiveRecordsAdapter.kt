/*
 * Binds each ReferrerRecord into a received-referral row: referrer, buyer, address, product
 * details and date, with each optional product line hidden when its value is null or empty. Rows
 * whose state is 1 also show a red dot, a divider and a radio group whose answer is written into
 * the record's checkState. The confirm button's click is routed through onItemChildClick, which
 * reads that checkState, so the radio listener must have recorded an answer before the click is
 * passed on to the base adapter.
 */
package com.elrivia.ui.referrer.adapter

import android.content.Context
import android.view.View

import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.adapter.SimpleRecyclerAdapter
import com.elrivia.base.better.kotlin.helper.setGone
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.setVisible
import com.elrivia.base.better.kotlin.helper.toDateString
import com.elrivia.base.better.kotlin.helper.toast
import com.elrivia.ui.R
import com.elrivia.ui.referrer.bean.ReferrerRecord
import kotlinx.android.synthetic.main.item_referrer_receive_record.view.*

class ReferrerReceiveRecordsAdapter(context: Context) : SimpleRecyclerAdapter<ReferrerRecord>(context, R.layout.item_referrer_receive_record) {

    override fun onBindViewHolder(holder: ItemViewHolder, item: ReferrerRecord, payloads: List<Any>) {
        with(holder.itemView) {
            // The unit is prepended to the real name with one space only when it is non-empty; a
            // unit "A" and a name "B" give "A B", a null unit gives just "B".
            tv_who_parent.setString("推荐人-" + if (item.clientUnit.isNullOrEmpty()) item.clientRealname else "${item.clientUnit} ${item.clientRealname}")
            tv_name.setString("购买人-" + item.targetName + "  " + item.targetPhone)
            tv_address.setString(item.targetAddress)
            tv_product_name.setString("产品名称：" + item.productName)
            // The label is set before the visibility check, so a null value would be concatenated
            // as the text "null" but is then hidden.
            tv_product_name.setGone(item.productName.isNullOrEmpty())
            tv_product_spef.setString("产品规格：" + item.productSpef)
            tv_product_spef.setGone(item.productSpef.isNullOrEmpty())
            tv_product_model.setString("产品型号：" + item.productModel)
            tv_product_model.setGone(item.productModel.isNullOrEmpty())
            tv_product_count.setString("拼购数量：" + item.productCount)
            tv_product_count.setGone(item.productCount.isNullOrEmpty())
            tv_other.setString(item.other)
            tv_other.setGone(item.other.isNullOrEmpty())
            tv_date.setString(item.addtime.toDateString())

            view_red_dot.setVisible(item.state == 1)
            line.setGone(item.state != 1)

            group_state.setGone(item.state != 1)
            // A recycled holder can still carry the previous row's selection, so pending rows
            // start with no radio button checked.
            if (item.state == 1) {
                group_state.clearCheck()
            }
        }
    }

    // Listeners are attached once per holder and resolve the record from layoutPosition when the
    // event fires, so they act on whichever record is bound at that moment.
    override fun onViewHolderCreated(holder: ItemViewHolder) {
        with(holder.itemView) {
            btn_state_confirm.apply {
                holder.addOnClickListener(this)
            }

            group_state.setOnCheckedChangeListener { _, checkedId ->
                val index = holder.layoutPosition
                val item = getItemOrNull(index) ?: return@setOnCheckedChangeListener
                // Yes maps to 2; the clearCheck of a bind (-1) leaves no answer (0); any other id maps to 3.
                item.checkState = if (checkedId == R.id.radio_state_yes) {
                    2
                } else if (checkedId == -1) {
                    0
                } else {
                    3
                }
            }
        }
    }

    // Returning true consumes the click, so the base adapter never sees a confirm until an answer
    // has been chosen.
    override fun onItemChildClick(holder: ItemViewHolder, view: View): Boolean {
        val index = holder.layoutPosition
        val item = get(index)
        if (item.checkState == 0) {
            context.toast("请选择购买状态")
            return true
        }

        return super.onItemChildClick(holder, view)
    }
}
