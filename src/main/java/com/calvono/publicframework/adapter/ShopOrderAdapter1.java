/*
 * Renders one order per row using a layout with a separate button for each action. Every button is
 * hidden first, then the order-status string decides which buttons to show. Delete,
 * confirm-receipt and cancel pass a type code and the order id to OnOrderClickListener. Viewing
 * logistics copies the waybill number and opens a tracking web page. Comment and goods-image
 * clicks start activities directly. One Glide request manager, built from the context in the
 * constructor, is reused for every row.
 */
package com.calvono.publicframework.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvono.publicframework.R;
import com.calvono.publicframework.activity.ShopCommentActivity;
import com.calvono.publicframework.activity.ShopGoodsDetailActivity;
import com.calvono.publicframework.beans.ShopOrder;
import com.calvono.publicframework.globalvariable.Constant;
import com.calvono.publicframework.tool.ShareUtils;
import com.calvono.publicframework.tool.WoSystem;

import java.util.List;

public class ShopOrderAdapter1 extends CommonAdapter{
    private OnOrderClickListener onOrderClickListener;

    public ShopOrderAdapter1(Context context, List<?> list, OnOrderClickListener onOrderClickListener) {
        this.context = context;
        this.list = list;
        this.layoutid = R.layout.adapter_order1;
        this.onOrderClickListener= onOrderClickListener;

        // glide is an inherited field. It is created once here, so all rows load through a request
        // manager tied to this context.
        this.glide= Glide.with(this.context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);

        final ViewHolder viewHolder=new ViewHolder(v);
        viewHolder.delOrderBtn = (TextView) v.findViewById(R.id.tv_order_list_delOrderBtn);
        viewHolder.commentBtn = (TextView) v.findViewById(R.id.tv_order_list_commentBtn);
        viewHolder.showLogisticsBtn = (TextView) v.findViewById(R.id.tv_order_list_showLogisticsBtn);
        viewHolder.confirmReceiptBtn = (TextView) v.findViewById(R.id.tv_order_list_confirmReceiptBtn);
        viewHolder.shareBtn = (TextView) v.findViewById(R.id.tv_order_list_shareBtn);
        viewHolder.cancelOrderBtn = (TextView) v.findViewById(R.id.tv_order_list_cancelOrderBtn);
        viewHolder.payCommitBtn = (TextView) v.findViewById(R.id.tv_order_list_payCommitBtn);
        viewHolder.describe = (TextView) v.findViewById(R.id.tv_order_list_describe);
        viewHolder.goodsName = (TextView) v.findViewById(R.id.tv_order_list_goodsName);
        viewHolder.groupPrice = (TextView) v.findViewById(R.id.tv_order_list_groupPrice);
        viewHolder.status = (TextView) v.findViewById(R.id.tv_order_list_status);
        viewHolder.supplierName = (TextView) v.findViewById(R.id.tv_order_list_supplierName);
        viewHolder.addtime = (TextView) v.findViewById(R.id.tv_order_list_addtime);
        viewHolder.supplierLogo = (ImageView) v.findViewById(R.id.iv_order_list_supplierLogo);
        viewHolder.goodsImage = (ImageView) v.findViewById(R.id.iv_order_list_goodsImage);

        // Every button starts hidden because rows may be reused. A status matching no branch below
        // leaves them all hidden.
        viewHolder.delOrderBtn.setVisibility(View.GONE);
        viewHolder.commentBtn.setVisibility(View.GONE);
        viewHolder.showLogisticsBtn.setVisibility(View.GONE);
        viewHolder.confirmReceiptBtn.setVisibility(View.GONE);
        viewHolder.shareBtn.setVisibility(View.GONE);
        viewHolder.cancelOrderBtn.setVisibility(View.GONE);
        viewHolder.payCommitBtn.setVisibility(View.GONE);
        final ShopOrder shopOrder = (ShopOrder) list.get(position);

        // equals is called on the status, so a null status throws NullPointerException.
        if ( shopOrder.getOrder_status().equals("待付款"))
        {
            viewHolder.payCommitBtn.setVisibility(View.GONE);
            viewHolder.cancelOrderBtn.setVisibility(View.VISIBLE);
        }else if ( shopOrder.getOrder_status().equals("待分享"))
        {
            viewHolder.shareBtn.setVisibility(View.VISIBLE);
        }
        else if (shopOrder.getOrder_status().equals("待收货"))
        {
            viewHolder.showLogisticsBtn.setVisibility(View.VISIBLE);
            viewHolder.confirmReceiptBtn.setVisibility(View.VISIBLE);
        }
        else if (shopOrder.getOrder_status().equals("待评价"))
        {
            viewHolder.delOrderBtn.setVisibility(View.VISIBLE);
            viewHolder.commentBtn.setVisibility(View.VISIBLE);
        }
        else if (shopOrder.getOrder_status().equals("已评价"))
        {
            viewHolder.delOrderBtn.setVisibility(View.VISIBLE);
        }
        else if (shopOrder.getOrder_status().equals("已取消"))
        {

        }

        viewHolder.describe.setText(shopOrder.getDescribe());
        // Name and specification are joined with two spaces. A null part appears as "null" through
        // string concatenation.
        viewHolder.goodsName.setText(shopOrder.getGoods_name() + "  " + shopOrder.getSpecifications());
        viewHolder.groupPrice.setText("¥ " + shopOrder.getBuy_price());
        viewHolder.status.setText(shopOrder.getOrder_status());
        viewHolder.supplierName.setText(shopOrder.getSupplier_name());
        viewHolder.addtime.setText(shopOrder.getOrder_time());
        glide.load(Constant.server_url + shopOrder.getLogo()).error(R.mipmap.defaultimage).into(viewHolder.supplierLogo);
        glide.load(Constant.server_url + shopOrder.getImage()).error(R.mipmap.defaultimage).into(viewHolder.goodsImage);

        // The listener is called without a null check, so a listener must be supplied for the
        // delete, confirm and cancel buttons.
        viewHolder.delOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除该订单
                onOrderClickListener.doOrder((short) 15, shopOrder.getOrder_id());
            }
        });
        viewHolder.showLogisticsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The waybill number is copied first so the user can paste it into the tracking
                // page opened by the ACTION_VIEW intent.
                WoSystem.copyToClipboard(context, shopOrder.getWaybill_no());
                Uri uri = Uri.parse("https://www.ickd.cn/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
                // which is not set, so the context is expected to be an Activity.
                context.startActivity(intent);
            }
        });
        viewHolder.confirmReceiptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOrderClickListener.doOrder((short) 16, shopOrder.getOrder_id());
            }
        });
        viewHolder.shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.share(context,shopOrder);
            }
        });
        viewHolder.cancelOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOrderClickListener.doOrder((short) 14, shopOrder.getOrder_id());
            }
        });
        viewHolder.commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment screen receives both the goods id and the order id as extras.
                Intent intent = new Intent(context, ShopCommentActivity.class);
                intent.putExtra("goods_id", shopOrder.getGoods_id());
                intent.putExtra("order_id", shopOrder.getOrder_id());
                context.startActivity(intent);
            }
        });
        viewHolder.goodsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the goods image opens the goods detail screen with only the goods id.
                Intent intent = new Intent(context, ShopGoodsDetailActivity.class);
                intent.putExtra("goods_id", shopOrder.getGoods_id());
                context.startActivity(intent);
            }
        });

            return v;
    }


    /**
     * As used in this file, 14 means cancel, 15 means delete and 16 means confirm receipt. The
     * order is identified by its id alone.
     */
    public interface OnOrderClickListener {
        /**
         * 取消、删除、确认收货
         */
        void doOrder(short type,String orderId);
    }

    /**
     * The view fields are package-private and assigned in getView right after construction.
     */
    class ViewHolder extends CommonAdapter.ViewHolder{
         ImageView supplierLogo;
         TextView supplierName;
         TextView status;
         ImageView goodsImage;
         TextView groupPrice;
         TextView goodsName;
         TextView describe;
         TextView addtime;
         TextView payCommitBtn;
         TextView cancelOrderBtn;
         TextView shareBtn;
         TextView confirmReceiptBtn;
         TextView showLogisticsBtn;
         TextView delOrderBtn;
         TextView commentBtn;

        ViewHolder(View v) {
            super(v);
        }
    }

}
