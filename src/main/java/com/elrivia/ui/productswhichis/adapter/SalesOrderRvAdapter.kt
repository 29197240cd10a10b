/*
 * Binds each sales order record to one list row: it loads the picture and fills name, price,
 * specification, quantity, order time, total and order id. The list-wide status then chooses the
 * action button's label and whether it is shown. A click hands the status and the row's record to
 * block, which decides what to do.
 */
package com.elrivia.ui.productswhichis.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.elrivia.bean.SalesOrderBean
import com.elrivia.ui.R
import com.elrivia.utils.click
import com.fingerth.commonadapter.recycleradapter.CommonRecyclerAdapter
import com.fingerth.commonadapter.recycleradapter.Holder

class SalesOrderRvAdapter(
    context: Context,
    dataList: List<SalesOrderBean.DataListBean>,
    private val status: String?,
    private val block : (String?, SalesOrderBean.DataListBean) -> Unit
) : CommonRecyclerAdapter<SalesOrderBean.DataListBean>(context, dataList) {

    override fun onBind(holder: Holder, position: Int, data: SalesOrderBean.DataListBean) {
        val ivPic = holder.getView<ImageView>(R.id.information_pic)
        val deliveryTV = holder.getView<TextView>(R.id.information_delivery)
        Glide.with(context)
            .load(data.imageUrl).error(R.drawable.no_pic)
            .into(ivPic)
        holder.setText(R.id.information_name, data.goods_name)
        holder.setText(R.id.information_price, "￥" + data.buy_price)
        holder.setText(R.id.information_specifications, data.specifications)
        holder.setText(R.id.information_num, "x" + data.order_number)
        holder.setText(R.id.information_order_time, "下单时间：" + data.order_time)
        holder.setText(R.id.information_total, "总金额：￥" + data.total)
        holder.setText(R.id.information_order_id, "订单编号：" + data.order_id)

        // Pending or awaiting-shipment statuses get the ship label, and the shipped status gets
        // the logistics label. For any unlisted status, null included, the button's text,
        // visibility and click handler are left as the layout or a recycled row had them.
        when(status){
            "待处理", "待发货" -> {
                deliveryTV.text = "发货"
                deliveryTV.visibility = View.VISIBLE
                deliveryTV.click {
                    // Both branches pass the same status to block, so block must branch on the
                    // status to tell shipping from tracking.
                    block(this.status, data)
                }
            }

            "已发货" -> {
                deliveryTV.text = "查看物流"
                deliveryTV.visibility = View.VISIBLE
                deliveryTV.click {
                    block(this.status, data)
                }
            }

            "待付款", "待分享", "已完成" -> deliveryTV.visibility = View.INVISIBLE
        }
    }

    override fun setLayoutId(type: Int) = R.layout.item_rv_sales_order_view
}
