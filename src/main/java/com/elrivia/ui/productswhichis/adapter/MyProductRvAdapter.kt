/*
 * Binds each product record to one list row: it loads the picture, fills name, specification, both
 * prices, manufacturer and province, then sets a prescription tag and a refusal-reason line from
 * the record and the list-wide status. The edit button opens AddGoodsActivity carrying the
 * permission bean, this row's bean, the status and uiCode 2. The delete button opens a
 * CommonDialog, and only its right button calls the delete callback with the item id and bound
 * position. The adapter never removes the row itself, so the callback owner must update the list.
 */
package com.elrivia.ui.productswhichis.adapter

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.elrivia.bean.AddGoodsPermissionBean
import com.elrivia.bean.MyHealthProductBean
import com.elrivia.ui.R
import com.elrivia.ui.productswhichis.AddGoodsActivity
import com.elrivia.utils.click
import com.fingerth.commonadapter.recycleradapter.CommonRecyclerAdapter
import com.fingerth.commonadapter.recycleradapter.Holder
import com.elrivia.ui.account.CommonDialog
import java.io.Serializable
import java.util.ArrayList

/**
 * pBean and status are shared by every row and passed unchanged to the edit screen; delete
 * receives the item id and its position.
 */
class MyProductRvAdapter(
    con: Context,
    dataList: ArrayList<MyHealthProductBean.DataBean>,
    private val pBean: AddGoodsPermissionBean,
    private val status: String? = "",
    val delete: (String, Int) -> Unit
) :
    CommonRecyclerAdapter<MyHealthProductBean.DataBean>(con, dataList){

    override fun onBind(holder: Holder, position: Int, dataBean: MyHealthProductBean.DataBean) {
        val ivPic = holder.getView<ImageView>(R.id.information_pic)
        val cfTv = holder.getView<TextView>(R.id.information_cf)
        val reasonTv = holder.getView<TextView>(R.id.information_refuse_reason)
        // If the URL fails to load, Glide shows no_pic.
        Glide.with(context)
            .load(dataBean.imageUrl).error(R.drawable.no_pic)
            .into(ivPic)

        val edit = holder.getView<View>(R.id.information_edit)
        edit.click {
            val intent = Intent(context, AddGoodsActivity::class.java)
            // Both beans must be Serializable at runtime, or these casts throw ClassCastException
            // when the button is tapped.
            intent.putExtra("AddGoodsPermissionBean", pBean as Serializable)
            intent.putExtra("MyHealthProductBeanDataBean", dataBean as Serializable)
            intent.putExtra("status", status)
            intent.putExtra("uiCode", 2)
            context.startActivity(intent)
        }

        // This local shadows the constructor's delete callback, which is why the confirm handler
        // calls it through this@MyProductRvAdapter.
        val delete = holder.getView<View>(R.id.information_delete)
        delete.click {
            val mDialog = CommonDialog(context, R.style.dialog)
            mDialog.setContent("您确定删除该商品吗？")
            mDialog.setRightBtnText("确定")
            mDialog.setLeftBtnText("取消")
            mDialog.setListener(object : CommonDialog.DialogClickListener {
                override fun onLeftBtnClick(dialog: Dialog) {
                    dialog.dismiss()
                }

                override fun onRightBtnClick(dialog: Dialog) {
                    dialog.dismiss()
                    this@MyProductRvAdapter.delete(dataBean.id, position)
                }
            })
            mDialog.show()
        }

        holder.getView<TextView>(R.id.information_name).text = dataBean.goods_name
        holder.getView<TextView>(R.id.information_specifications).text = dataBean.specifications
        holder.getView<TextView>(R.id.information_price).text = "原价：${dataBean.price}元/盒\t\t\t\t团购价：${dataBean.group_price}元/盒"
        holder.getView<TextView>(R.id.information_manufacturer).text = dataBean.manufacturer
        holder.getView<TextView>(R.id.information_address).text = dataBean.province

        // Only "0" and "1" show the tag: "1" selects it and uses the prescription label, and "0"
        // uses the non-prescription one. Any other value, null included, hides it with INVISIBLE,
        // so the row keeps its space.
        when(dataBean.is_cf){
            "0", "1" -> {
                cfTv.visibility = View.VISIBLE
                cfTv.isSelected = dataBean.is_cf == "1"
                cfTv.text = if(dataBean.is_cf == "1" ) "处方药" else "非处方药"
            }
            else -> cfTv.visibility = View.INVISIBLE
        }

        // The reason shows only when status is "3" and the reason is non-blank. Both branches set
        // visibility, because a recycled holder keeps the previous row's state.
        if (status == "3" && !dataBean.reason.isNullOrBlank()){
            reasonTv.visibility = View.VISIBLE
            reasonTv.text = "拒绝理由：${dataBean.reason}"
        }else{
            reasonTv.visibility = View.GONE
        }
    }

    /**
     * Every view type uses this one layout.
     */
    override fun setLayoutId(type: Int) = R.layout.item_rv_my_health_product_view
}
