/*
 * Renders one order per row: it shows the goods, price, quantity, shipping, supplier and images,
 * then picks which of two action buttons appear and what they say from the order-status string. A
 * button press goes back through click(), which matches on the button's label text at that moment,
 * so the labels set in getView are the shared contract between the two methods. Most actions are
 * passed to OnOrderClickListener, while sharing, the shipping reminder and rating are handled
 * here. Rating posts to the server through doComment and then broadcasts EventBus events. The
 * context given to the constructor must be an Activity.
 */
package com.calvono.publicframework.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.calvono.publicframework.R;
import com.calvono.publicframework.beans.CallBackObject;
import com.calvono.publicframework.beans.CommentEvent;
import com.calvono.publicframework.beans.ShopOrder;
import com.calvono.publicframework.beans.entity.UpOrderListNumEvent;
import com.calvono.publicframework.dialog.EvaluateOrdersDialog;
import com.calvono.publicframework.globalvariable.Constant;
import com.calvono.publicframework.requestdata.CallBack;
import com.calvono.publicframework.requestdata.Request;
import com.calvono.publicframework.tool.ClickListener;
import com.calvono.publicframework.tool.ShareUtils;
import com.elrivia.utils.StringUtil;
import com.calvono.publicframework.tool.ToastUtil;

import java.text.ParseException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopOrderAdapter extends CommonAdapter {
    private OnOrderClickListener onOrderClickListener;
    private EvaluateOrdersDialog evaluateOrdersDialog;
    private Activity activity;

    public ShopOrderAdapter(Context context, List<?> list, OnOrderClickListener onOrderClickListener) {
        this.context = context;
        // The cast throws ClassCastException if the context is not an Activity. The activity is
        // kept so getView can check isDestroyed() before loading images.
        activity = (Activity) context;
        this.list = list;
        this.layoutid = R.layout.adapter_order;
        this.onOrderClickListener = onOrderClickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        // A new holder and fresh findViewById lookups are made on every bind, even when
        // convertView is reused.
        final ViewHolder viewHolder = new ViewHolder(v);
        viewHolder.ivOrderListSupplierLogo = v.findViewById(R.id.iv_order_list_supplierLogo);
        viewHolder.tvOrderListSupplierName = v.findViewById(R.id.tv_order_list_supplierName);
        viewHolder.tvOrderListStatus = v.findViewById(R.id.tv_order_list_status);
        viewHolder.ivOrderListGoodsImage = v.findViewById(R.id.iv_order_list_goodsImage);
        viewHolder.tvOrderListGoodsName = v.findViewById(R.id.tv_order_list_goodsName);
        viewHolder.tvOrderListGroupPrice = v.findViewById(R.id.tv_order_list_groupPrice);
        viewHolder.tvZongPrice = v.findViewById(R.id.tv_zongPrice);
        viewHolder.tvConfirm = v.findViewById(R.id.tv_confirm);
        viewHolder.tvCancle = v.findViewById(R.id.tv_cancle);
        viewHolder.tv_num = v.findViewById(R.id.tv_num);
        viewHolder.tvExpress = v.findViewById(R.id.tv_Express);
        viewHolder.tvExpress = v.findViewById(R.id.tv_Express);
        viewHolder.view_line =  v.findViewById(R.id.view_line);
        // The divider is reset to visible on every bind because the 待处理 and default branches hide
        // it, and a reused row would otherwise keep it hidden.
        viewHolder.view_line.setVisibility(View.VISIBLE);

        final ShopOrder shopOrder = (ShopOrder) list.get(position);
        // Name and specification are joined with no separator.
        String goods_name = StringUtil.getString(shopOrder.getGoods_name()) + StringUtil.getString(shopOrder.getSpecifications());
        viewHolder.tvOrderListGoodsName.setText(goods_name);
        viewHolder.tvOrderListGroupPrice.setText("¥ " + shopOrder.getBuy_price());
        viewHolder.tv_num.setText("x" + shopOrder.getOrder_number());
        // A shipping fee of 0 shows the free-shipping note. Otherwise the fee is shown, for
        // example express 8 gives "(含运费：¥ 8元)".
        if (shopOrder.getExpress() == 0) {
            viewHolder.tvExpress.setText("(免运费)");
        } else {
            viewHolder.tvExpress.setText("(含运费：¥ " + shopOrder.getExpress() + "元)");
        }

        String status = shopOrder.getOrder_status();
        // The total's prefix defaults to the amount-paid wording. The awaiting-payment, pending,
        // cancelled and unmatched branches switch it to the order-total wording.
        String zongJiaHead = "实付：";

        viewHolder.tvOrderListStatus.setText(status);

        String name = shopOrder.getSupplier_name();
        name = StringUtil.getString(name);
        viewHolder.tvOrderListSupplierName.setText(name);
        // Images load only on the main thread and while the Activity is alive. Otherwise the image
        // views keep whatever they last showed.
        if (null != context && Util.isOnMainThread()) {
            //只在主线程且Activity未销毁时加载图片
            if (null != activity && !activity.isDestroyed()) {
                Glide.with(context).load(Constant.server_url + shopOrder.getLogo()).error(R.mipmap.defaultimage)
                        .into(viewHolder.ivOrderListSupplierLogo);  //供应商logo
                Glide.with(context).load(Constant.server_url + shopOrder.getGoods_pic()).error(R.mipmap.defaultimage)
                        .into(viewHolder.ivOrderListGoodsImage);  //商品图片
            }
        }


        // A Java switch on a null String throws NullPointerException, so the status must be
        // non-null. The button labels set here are exactly the strings click() matches on.
        switch (status) {
            case "待付款":
                viewHolder.tvCancle.setVisibility(View.VISIBLE);
                viewHolder.tvConfirm.setVisibility(View.VISIBLE);
                viewHolder.tvCancle.setText("取消订单");
                viewHolder.tvConfirm.setText("付款");
                zongJiaHead = "订单总价：";
                break;
            case "待分享":
                // INVISIBLE hides the button but keeps its space in the layout. The GONE branches
                // collapse it instead.
                viewHolder.tvCancle.setVisibility(View.INVISIBLE);
                viewHolder.tvConfirm.setVisibility(View.VISIBLE);
                viewHolder.tvConfirm.setText("邀请好友团购");
                break;
            case "待处理":
                // For the pending-processing status, the shown status text replaces the raw
                // status.
                viewHolder.tvOrderListStatus.setText("未付款等待商家处理");
                viewHolder.view_line.setVisibility(View.GONE);
                viewHolder.tvCancle.setVisibility(View.GONE);
                viewHolder.tvConfirm.setVisibility(View.GONE);
                zongJiaHead = "订单总价：";
                break;
            case "待发货":
                viewHolder.tvCancle.setVisibility(View.VISIBLE);
                viewHolder.tvConfirm.setVisibility(View.VISIBLE);
                viewHolder.tvCancle.setText("催发货");
                viewHolder.tvConfirm.setText("再次购买");
                break;
            case "待收货":
                viewHolder.tvCancle.setVisibility(View.VISIBLE);
                viewHolder.tvConfirm.setVisibility(View.VISIBLE);
                viewHolder.tvCancle.setText("查看物流");
                viewHolder.tvConfirm.setText("确认收货");
                break;
            case "待评价":
                viewHolder.tvCancle.setVisibility(View.INVISIBLE);
                viewHolder.tvConfirm.setVisibility(View.VISIBLE);
                viewHolder.tvConfirm.setText("评价");
                break;
            case "已完成":
                viewHolder.tvCancle.setVisibility(View.VISIBLE);
                viewHolder.tvConfirm.setVisibility(View.VISIBLE);
                viewHolder.tvCancle.setText("删除订单");
                viewHolder.tvConfirm.setText("再次购买");
                break;
            case "已取消":
                viewHolder.tvCancle.setVisibility(View.VISIBLE);
                viewHolder.tvConfirm.setVisibility(View.VISIBLE);
                viewHolder.tvCancle.setText("删除订单");
                viewHolder.tvConfirm.setText("再次购买");
                zongJiaHead = "订单总价：";
                break;
            default:
                viewHolder.view_line.setVisibility(View.GONE);
                viewHolder.tvCancle.setVisibility(View.GONE);
                viewHolder.tvConfirm.setVisibility(View.GONE);
                zongJiaHead = "订单总价：";
                break;
        }
        // Only the amount part is coloured. For example, head "实付：" (3 characters) and use_rmb 99
        // give "实付：¥ 99", and the span covers index 3 to the end, that is "¥ 99".
        String zongJiaStr = zongJiaHead + "¥ " + shopOrder.getUse_rmb();
        SpannableString spannableString = new SpannableString(zongJiaStr);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorf93951)), zongJiaHead.length(), zongJiaStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.tvZongPrice.setText(spannableString);

        // The listeners read the label at click time, so the action follows whatever text the
        // button holds when it is pressed.
        viewHolder.tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(viewHolder.tvCancle.getText().toString(), shopOrder);
            }
        });
        viewHolder.tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(viewHolder.tvConfirm.getText().toString(), shopOrder);
            }
        });

        return v;
    }

    /**
     * Maps a button label to an action. Text matching no case does nothing. Listener-backed
     * actions are skipped when no listener was given.
     */
    private void click(String text, ShopOrder shopOrder) {
        switch (text) {
            case "付款":
                if (null != onOrderClickListener) {
                    onOrderClickListener.doOrder(shopOrder, text);
                }
                break;
            case "邀请好友团购":
                ShareUtils.share(context, shopOrder);
                break;
            case "催发货":
                ToastUtil.showShort(context, "已通知商家发货");
                break;
            case "查看物流":
                if (null != onOrderClickListener) {
                    // Per the interface's javadoc, type 15 is shared with delete, so the way
                    // string is what tells the two apart.
                    onOrderClickListener.doOrder(text, (short) 15, shopOrder);
                }
                break;
            case "确认收货":
                if (null != onOrderClickListener) {
                    onOrderClickListener.doOrder(text, (short) 16, shopOrder);
                }
                break;
            case "取消订单":
                if (null != onOrderClickListener) {
                    onOrderClickListener.doOrder(text, (short) 14, shopOrder);
                }
                break;
            case "删除订单":
                if (null != onOrderClickListener) {
                    onOrderClickListener.doOrder(text, (short) 15, shopOrder);
                }
                break;
            case "再次购买":
                if (null != onOrderClickListener) {
                    onOrderClickListener.doOrder(shopOrder, text);
                }
                break;
            case "评价":
                // The dialog is stored in a field, and each press of 评价 builds and shows a new
                // one.
                evaluateOrdersDialog = new EvaluateOrdersDialog(context, new ClickListener() {
                    @Override
                    public void click(int bo) {
                        // bo equal to 1 means satisfied, and any other value means not satisfied.
                        // The same value is sent as the rating level.
                        ToastUtil.showShort(context, bo == 1 ? "满意" : "不满意");
                        doComment(shopOrder.getUser_id(), bo, shopOrder.getGoods_id(), shopOrder.getOrder_id(), shopOrder.getSupplier_id());
                    }

                    @Override
                    public void click(String text) {

                    }
                });
                evaluateOrdersDialog.show();
                break;
        }
    }


    /**
     * The first overload carries the label, a numeric type and the order. The second carries only
     * the order and label, for payment and buy-again.
     */
    public interface OnOrderClickListener {
        /**
         * 各种直接操作 取消、删除、查看物流、确认收货
         *
         * @param way        途径
         * @param type       取消(14)、删除或查看物流(15)、确认收货(16)
         * @param shopOrder
         */
        void doOrder(String way, short type, ShopOrder shopOrder);

        /**
         * 付款、再次购买
         *
         * @param shopOrder
         * @param way
         */
        void doOrder(ShopOrder shopOrder, String way);
    }

    /**
     * Holds the row's views. It is filled by getView after construction.
     */
    class ViewHolder extends CommonAdapter.ViewHolder {
        private ImageView ivOrderListSupplierLogo;
        private TextView tvOrderListSupplierName;
        private TextView tvOrderListStatus;
        private ImageView ivOrderListGoodsImage;
        private TextView tvOrderListGoodsName;
        private TextView tvOrderListGroupPrice;
        private TextView tvZongPrice;
        private TextView tvConfirm, tvCancle, tv_num;
        private TextView tvExpress;
        private View view_line;  //这横线 分隔，商品名称那行

        ViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Builds a JSON body from the order's user, goods, order and supplier ids plus the rating
     * level, and sends it with request code 19. On success it shows a toast and posts CommentEvent
     * and UpOrderListNumEvent for subscribers elsewhere. On failure it toasts the server message.
     */
    private void doComment(String use_id, int level, String goodid, String orderId, String supplier_id) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", use_id);
            jsonObject.put("level", level);
            jsonObject.put("goods_id", goodid);
            jsonObject.put("order_id", orderId);
            jsonObject.put("supplier_id", supplier_id);
            Request.getRequestManager().shopPost(context, 19, jsonObject.toString(), false, new CallBack() {
                @Override
                public void onSuccess(int process, CallBackObject object) throws ParseException {
                    if (null != context) {
                        ToastUtil.showShort(context, "评价成功!");
                        EventBus.getDefault().post(new CommentEvent());
                        EventBus.getDefault().post(new UpOrderListNumEvent());
                    }
                }

                @Override
                public void onFailure(int process, String msg) {
                    if (null != context) {
                        ToastUtil.showShort(context, "" + msg);
                    }
                }

                @Override
                public void onNoData(int process) {

                }
            });
        } catch (JSONException e) {
            // If building the JSON fails, the stack trace is printed and no request is sent.
            e.printStackTrace();
        }
    }
}
