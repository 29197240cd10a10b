/*
 * Shows the detail page for one shop order: it asks the server for the order, its goods,
 * group-buy, supplier and comment data, then decides per order status which sections and action
 * buttons appear. Button taps send cancel, delete, confirm-receipt or pay requests through
 * shopPost, and each reply returns to onSuccess keyed by the request type number given with the
 * call. The fetched beans are shared fields written by onSuccess and read by showOrderInfo and
 * onClick, so most actions depend on a detail reply having arrived first. The detail is fetched
 * again on every onResume, after cancel or receipt confirmation, and when the payment broadcast is
 * received.
 */
package com.calvono.publicframework.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvono.publicframework.R;
import com.calvono.publicframework.beans.CallBackObject;
import com.calvono.publicframework.beans.ShopComment;
import com.calvono.publicframework.beans.ShopGoods;
import com.calvono.publicframework.beans.ShopGroupOrder;
import com.calvono.publicframework.beans.ShopOrder;
import com.calvono.publicframework.beans.ShopSupplier;
import com.calvono.publicframework.globalvariable.Constant;
import com.calvono.publicframework.requestdata.Request;
import com.calvono.publicframework.tool.DateUtils;
import com.calvono.publicframework.tool.ShareUtils;
import com.calvono.publicframework.tool.ShopTool;
import com.calvono.publicframework.tool.ToastUtil;
import com.calvono.publicframework.tool.WoSystem;
import com.google.gson.Gson;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single screen whose request callbacks (onSuccess, onFailure) and click handling (onClick) are
 * overrides of BaseTitleActivity, which also receives every click registered in initListener.
 */
public class ShopOrderDetailActivity1 extends BaseTitleActivity {
    private RelativeLayout statusLayout;
    private TextView remark;//状态说明
    private TextView status;//订单状态
    /**
     * Icon swapped by showOrderInfo to match the current status.
     */
    private ImageView statusIcon;

    private LinearLayout deliveryLayout;//配送信息layout
    private TextView userName;//姓名
    private TextView tel;//电话
    private TextView address;//地址

    private LinearLayout payLayout;//支付布局
    private ImageView weixinPay;//微信支付
    private ImageView aliPay;//支付宝支付
    private ImageView jifenPay;//积分支付
    private TextView payCommitBtn;//支付按钮

    private LinearLayout goodsLayout;//商品layout
    private ImageView supplierLogo;//供应商logo
    private TextView supplierName;//供应商名称
    private ImageView goodsImage;//商品封面
    private TextView goodsName;//商品名称
    private TextView describe;//商品详细说明
    private TextView groupPrice;//拼团价格
    private TextView buyNumber;//购买数量
    private TextView buyTotal;//本次实付
    private TextView supplierTel;//电话
    private TextView supplierChat;//交流

    private LinearLayout orderLayout;//订单layout
    private TextView orderId;//订单编号
    private TextView payType;//支付方式
    private TextView userIntegrals;//使用积分
    private TextView buyTime;//购买时间
    private TextView sendTime;//发货时间
    private TextView expressCompany;//快递公司
    private TextView expressNo;//快递单号
    private TextView giveIntegrals;//返还积分
    private TextView commentResult;//评价结果
    private TextView commentContent;//评价内容

    /**
     * Row containers whose visibility showOrderInfo toggles per status; the TextViews above only
     * hold their values.
     */
    private LinearLayout orderIdLayout;
    private LinearLayout payTypeLayout;
    private LinearLayout userIntegralsLayout;
    private LinearLayout commentContentLayout;
    private LinearLayout buyTimeLayout;
    private LinearLayout sendTimeLayout;
    private LinearLayout expressCompanyLayout;
    private LinearLayout expressNoLayout;
    private LinearLayout giveIntegralsLayout;
    private LinearLayout commentResultLayout;
    private LinearLayout bottomLayout;

    private TextView delOrderBtn;//删除订单
    private TextView commentBtn;//评价
    private TextView showLogisticsBtn;//查看物流
    private TextView confirmReceiptBtn;//确认收货
    private TextView shareBtn;//分享
    private TextView cancelOrderBtn;//取消订单

    /**
     * Ids read from the launching Intent in loadData and sent with every detail request; a missing
     * extra leaves the field null.
     */
    private String order_id;
    private String order_group_id;
    private String supplier_id;
    private String goods_id;
    /**
     * Selected payment channel, either "weixin" or "alipay"; it drives the two radio icons and is
     * sent as pay_type by doBuy.
     */
    private String payTypeStr = "weixin";
    /**
     * Whether the points checkbox is ticked; onClick flips it and recomputes payMoney.
     */
    private boolean isUseIntegrals = false;
    /**
     * Amount due without points, copied from the order's use_rmb for orders awaiting payment; kept
     * so unticking points can restore payMoney.
     */
    private double totalMoney = 0;
    /**
     * Amount actually sent by doBuy, equal to totalMoney minus any applied points.
     */
    private double payMoney = 0;
    private int myIntegral = 0;//我的积分
    /**
     * Points applied to this payment: the smaller of myIntegral and the goods' can-use limit.
     */
    private int useIntegral = 0;

    /**
     * Filled by the detail reply; each is replaced only when its key is present, so a reply
     * lacking a key keeps the earlier value.
     */
    private ShopOrder order;
    private ShopGoods goods;
    private ShopGroupOrder groupOrder;
    private ShopSupplier supplier;
    private ShopComment comment;
    /**
     * Listens for the "buy_goods" broadcast so a finished payment refreshes this screen.
     */
    private GoodReceiveBrocad broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity instance.
        broadcastReceiver = new GoodReceiveBrocad();
        IntentFilter filter = new IntentFilter("buy_goods");
        registerReceiver(broadcastReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on each resume means changes made on other screens, such as posting a
        // comment, appear on return.
        getOrderDetail();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_order_detail;
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Any of these may be null when the caller did not supply the extra.
        order_id = getIntent().getStringExtra("order_id");
        order_group_id = getIntent().getStringExtra("order_group_id");
        supplier_id = getIntent().getStringExtra("supplier_id");
        goods_id = getIntent().getStringExtra("goods_id");
    }

    @Override
    protected void initView() {
        super.initView();

        // Only binds views; click listeners are attached separately in initListener.
        statusLayout = (RelativeLayout) findViewById(R.id.rl_order_detail_statusLayout);
        status = (TextView) findViewById(R.id.tv_order_detail_status);
        remark = (TextView) findViewById(R.id.tv_order_detail_remark);
        statusIcon = (ImageView) findViewById(R.id.iv_order_detail_statusIcon);


        deliveryLayout = (LinearLayout) findViewById(R.id.ll_order_detail_deliveryLayout);
        userName = (TextView) findViewById(R.id.tv_order_detail_userName);
        tel = (TextView) findViewById(R.id.tv_order_detail_tel);
        address = (TextView) findViewById(R.id.tv_order_detail_address);

        goodsLayout = (LinearLayout) findViewById(R.id.ll_order_detail_goodsLayout);
        supplierLogo = (ImageView) findViewById(R.id.iv_order_detail_supplierLogo);
        goodsImage = (ImageView) findViewById(R.id.iv_order_detail_goodsImage);
        supplierName = (TextView) findViewById(R.id.tv_order_detail_supplierName);
        goodsName = (TextView) findViewById(R.id.tv_order_detail_goodsName);
        describe = (TextView) findViewById(R.id.tv_order_detail_describe);
        groupPrice = (TextView) findViewById(R.id.tv_order_detail_groupPrice);
        buyNumber = (TextView) findViewById(R.id.tv_order_detail_buyNumber);
        buyTotal = (TextView) findViewById(R.id.tv_order_detail_buyTotal);
        supplierChat = (TextView) findViewById(R.id.tv_order_detail_supplierChat);
        supplierTel = (TextView) findViewById(R.id.tv_order_detail_supplierTel);

        payLayout = (LinearLayout) findViewById(R.id.ll_order_detail_payLayout);
        weixinPay = (ImageView) findViewById(R.id.iv_order_detail_weixinPay);
        aliPay = (ImageView) findViewById(R.id.iv_order_detail_aliPay);
        jifenPay = (ImageView) findViewById(R.id.iv_order_detail_jifenPay);

        orderLayout = (LinearLayout) findViewById(R.id.ll_order_detail_orderLayout);
        orderId = (TextView) findViewById(R.id.tv_order_detail_orderId);
        payType = (TextView) findViewById(R.id.tv_order_detail_payType);
        userIntegrals = (TextView) findViewById(R.id.tv_order_detail_userIntegrals);
        commentContent = (TextView) findViewById(R.id.tv_order_detail_commentContent);
        buyTime = (TextView) findViewById(R.id.tv_order_detail_buyTime);
        sendTime = (TextView) findViewById(R.id.tv_order_detail_sendTime);
        expressCompany = (TextView) findViewById(R.id.tv_order_detail_expressCompany);
        expressNo = (TextView) findViewById(R.id.tv_order_detail_expressNo);
        giveIntegrals = (TextView) findViewById(R.id.tv_order_detail_giveIntegrals);
        commentResult = (TextView) findViewById(R.id.tv_order_detail_commentResult);

        orderIdLayout = (LinearLayout) findViewById(R.id.ll_order_detail_orderIdLayout);
        payTypeLayout = (LinearLayout) findViewById(R.id.ll_order_detail_payTypeLayout);
        userIntegralsLayout = (LinearLayout) findViewById(R.id.ll_order_detail_userIntegralsLayout);
        commentContentLayout = (LinearLayout) findViewById(R.id.ll_order_detail_commentContentLayout);
        buyTimeLayout = (LinearLayout) findViewById(R.id.ll_order_detail_buyTimeLayout);
        sendTimeLayout = (LinearLayout) findViewById(R.id.ll_order_detail_sendTimeLayout);
        expressCompanyLayout = (LinearLayout) findViewById(R.id.ll_order_detail_expressCompanyLayout);
        expressNoLayout = (LinearLayout) findViewById(R.id.ll_order_detail_expressNoLayout);
        giveIntegralsLayout = (LinearLayout) findViewById(R.id.ll_order_detail_giveIntegralsLayout);
        commentResultLayout = (LinearLayout) findViewById(R.id.ll_order_detail_commentResultLayout);

        bottomLayout = (LinearLayout) findViewById(R.id.ll_order_detail_bottomLayout);

        delOrderBtn = (TextView) findViewById(R.id.tv_order_detail_delOrderBtn);
        commentBtn = (TextView) findViewById(R.id.tv_order_detail_commentBtn);
        showLogisticsBtn = (TextView) findViewById(R.id.tv_order_detail_showLogisticsBtn);
        confirmReceiptBtn = (TextView) findViewById(R.id.tv_order_detail_confirmReceiptBtn);
        shareBtn = (TextView) findViewById(R.id.tv_order_detail_shareBtn);
        cancelOrderBtn = (TextView) findViewById(R.id.tv_order_detail_cancelOrderBtn);
        payCommitBtn = (TextView) findViewById(R.id.tv_order_detail_payCommitBtn);


        // title_text is the title bar view provided by BaseTitleActivity.
        title_text.setText("订单详情");
    }

    /**
     * Requires order, goods and supplier to be non-null, since each is dereferenced; groupOrder
     * and comment are optional.
     */
    private void showOrderInfo() {
        // Status text is shown as received and is also the key for the branches below.
        status.setText(order.getOrder_status());

        //----------默认的--------------
        delOrderBtn.setVisibility(View.GONE);
        // Everything starts hidden so that after a refetch with a new status no button or row from
        // the previous status stays visible.
        commentBtn.setVisibility(View.GONE);
        showLogisticsBtn.setVisibility(View.GONE);
        confirmReceiptBtn.setVisibility(View.GONE);
        shareBtn.setVisibility(View.GONE);
        cancelOrderBtn.setVisibility(View.GONE);
        payCommitBtn.setVisibility(View.GONE);

        payTypeLayout.setVisibility(View.GONE);
        userIntegralsLayout.setVisibility(View.GONE);
        sendTimeLayout.setVisibility(View.GONE);
        expressCompanyLayout.setVisibility(View.GONE);
        expressNoLayout.setVisibility(View.GONE);
        giveIntegralsLayout.setVisibility(View.GONE);
        commentResultLayout.setVisibility(View.GONE);
        commentContentLayout.setVisibility(View.GONE);
        payLayout.setVisibility(View.GONE);

        // Status strings are matched exactly; an unmatched status keeps the hidden defaults and
        // leaves remark unchanged.
        if (order.getOrder_status().equals("待付款")) {
            // Order time is parsed to epoch milliseconds by DateUtils.DataToLong.
            long create_time = DateUtils.DataToLong(order.getOrder_time());
            // Remaining part of a 24-hour payment window; e.g. an order 1 h 30 min old gives d =
            // 81,000,000 ms, so hours = 22 and minutes = (81,000,000 - 79,200,000) / 60,000 = 30.
            long d = 24*60*60*1000- (System.currentTimeMillis() - create_time);
            long hours = d / (60 * 60 * 1000);
            long minutes = (d - hours * 60 * 60 * 1000) / (60 * 1000);
            // Once the window has passed (d <= 0), the pay button stays hidden and the expiry
            // message is shown instead.
            if (d > 0) {
                remark.setText("请在" + hours + "小时" + minutes+"分钟内完成支付，若未支付将自动取消订单");
                payCommitBtn.setVisibility(View.VISIBLE);
            } else {
                remark.setText("订单在24小时内未完成支付，订单取消");
                payCommitBtn.setVisibility(View.GONE);
            }
            // use_rmb is the amount due; totalMoney keeps a copy so the points toggle can undo its
            // deduction.
            payMoney = Float.parseFloat(order.getUse_rmb());
            totalMoney = payMoney;
            statusIcon.setImageResource(R.mipmap.wait);
            cancelOrderBtn.setVisibility(View.VISIBLE);

            // Only this status shows the payment method picker.
            payLayout.setVisibility(View.VISIBLE);

            payTypeLayout.setVisibility(View.GONE);
            userIntegralsLayout.setVisibility(View.GONE);
            sendTimeLayout.setVisibility(View.GONE);
            expressCompanyLayout.setVisibility(View.GONE);
            expressNoLayout.setVisibility(View.GONE);
            giveIntegralsLayout.setVisibility(View.GONE);
            commentResultLayout.setVisibility(View.GONE);
            commentContentLayout.setVisibility(View.GONE);
            showLogisticsBtn.setVisibility(View.GONE);
            confirmReceiptBtn.setVisibility(View.GONE);
        } else if (order.getOrder_status().equals("待分享")) {
            // Group progress comes from the first groupOrder entry; e.g. total 5 and current 3
            // gives differ 2, "still 2 short".
            if (groupOrder != null) {
                int differ = groupOrder.getTotal_number() - groupOrder.getCurr_number();
                if (differ > 0) {
                    remark.setText("还差" + differ + "件，让好友们都来拼单吧");
                } else {
                    remark.setText("拼团成功，等待商家发货");
                }
            } else {
                remark.setText("等待商家发货");
            }
            statusIcon.setImageResource(R.mipmap.wait);

            // Sharing invites others to join the group buy; ShareUtils gets both goods and
            // groupOrder.
            shareBtn.setVisibility(View.VISIBLE);

            payTypeLayout.setVisibility(View.VISIBLE);
            giveIntegralsLayout.setVisibility(View.VISIBLE);
            // The points-used row appears only when points were actually used.
            if (order.getUse_integral() > 0) {
                userIntegralsLayout.setVisibility(View.VISIBLE);
            }


            payLayout.setVisibility(View.GONE);

            sendTimeLayout.setVisibility(View.GONE);
            expressCompanyLayout.setVisibility(View.GONE);
            expressNoLayout.setVisibility(View.GONE);

            commentResultLayout.setVisibility(View.GONE);

            commentContentLayout.setVisibility(View.GONE);
        } else if (order.getOrder_status().equals("待收货")) {
            remark.setText("耐心等待快递小哥送货");
            statusIcon.setImageResource(R.mipmap.delivery);
            showLogisticsBtn.setVisibility(View.VISIBLE);
            confirmReceiptBtn.setVisibility(View.VISIBLE);

            giveIntegralsLayout.setVisibility(View.VISIBLE);
            sendTimeLayout.setVisibility(View.VISIBLE);
            expressCompanyLayout.setVisibility(View.VISIBLE);
            expressNoLayout.setVisibility(View.VISIBLE);

            payTypeLayout.setVisibility(View.VISIBLE);
            if (order.getUse_integral() > 0) {
                userIntegralsLayout.setVisibility(View.VISIBLE);
            }


            payLayout.setVisibility(View.GONE);

            commentResultLayout.setVisibility(View.GONE);

            commentContentLayout.setVisibility(View.GONE);
        } else if (order.getOrder_status().equals("待评价")) {
            remark.setText("交易成功，评价一下商家吧");
            statusIcon.setImageResource(R.mipmap.delivery);
            delOrderBtn.setVisibility(View.VISIBLE);
            commentBtn.setVisibility(View.VISIBLE);

            giveIntegralsLayout.setVisibility(View.VISIBLE);
            sendTimeLayout.setVisibility(View.VISIBLE);
            expressCompanyLayout.setVisibility(View.VISIBLE);
            expressNoLayout.setVisibility(View.VISIBLE);


            payTypeLayout.setVisibility(View.VISIBLE);
            if (order.getUse_integral() > 0) {
                userIntegralsLayout.setVisibility(View.VISIBLE);
            }

            payLayout.setVisibility(View.GONE);

            commentResultLayout.setVisibility(View.GONE);

            commentContentLayout.setVisibility(View.GONE);
        } else if (order.getOrder_status().equals("已评价")) {
            remark.setText("谢谢您对我们的评价，您的支持是我们成长的动力");
            statusIcon.setImageResource(R.mipmap.buy_sccess);
            delOrderBtn.setVisibility(View.VISIBLE);

            giveIntegralsLayout.setVisibility(View.VISIBLE);
            sendTimeLayout.setVisibility(View.VISIBLE);
            expressCompanyLayout.setVisibility(View.VISIBLE);
            expressNoLayout.setVisibility(View.VISIBLE);


            payTypeLayout.setVisibility(View.VISIBLE);
            if (order.getUse_integral() > 0) {
                userIntegralsLayout.setVisibility(View.VISIBLE);
            }

            payLayout.setVisibility(View.GONE);

        } else if (order.getOrder_status().equals("已取消")) {
            remark.setText("您已经取消订单。");
            statusIcon.setImageResource(R.mipmap.buy_sccess);

            // Hides the whole bottom bar, not just its buttons.
            bottomLayout.setVisibility(View.GONE);
        }

        userName.setText(order.getUser_name());
        tel.setText(order.getUser_tel());
        address.setText(order.getUser_delivery_address());

        supplierName.setText(order.getSupplier_name());
        // Name and specification are joined with two spaces.
        goodsName.setText(goods.getGoods_name() + " " + " " + goods.getSpecifications());
        describe.setText(goods.getDescribe());
        groupPrice.setText("¥ " + order.getBuy_price());
        buyNumber.setText("x " + order.getOrder_number());
        buyTotal.setText("实付： ¥ " + order.getTotal());

        // Image paths are relative and prefixed with the server URL; Glide shows the default image
        // when loading fails.
        Glide.with(this).load(Constant.server_url + goods.getImage()).error(R.mipmap.defaultimage).into(goodsImage);
        Glide.with(this).load(Constant.server_url + supplier.getLogo()).error(R.mipmap.defaultimage).into(supplierLogo);

        orderId.setText(order.getOrder_id());
        // Any pay_type other than "alipay" is labelled as WeChat payment.
        payType.setText(order.getPay_type().equals("alipay") ? "支付宝支付" : "微信支付");
        // Filled for every status; visibility of the row alone decides whether it shows.
        userIntegrals.setText(order.getUse_integral() + "分");
        buyTime.setText(order.getOrder_time());
        sendTime.setText(order.getDelivery_time());
        expressCompany.setText(order.getDelivery_type());
        expressNo.setText(order.getWaybill_no());
        giveIntegrals.setText(order.getGive_integrals() + "分");

        // Only filled when the reply carried a non-empty comment array.
        if (comment != null) {
            String commentResultStr = comment.getLevel() == 100 ? "好评" : comment.getLevel() == 100 ? "中评" : "差评";
            commentResult.setText(commentResultStr);
            commentContent.setText(comment.getContent());
        }

    }

    @Override
    protected void initListener() {
        super.initListener();
        delOrderBtn.setOnClickListener(this);
        commentBtn.setOnClickListener(this);
        showLogisticsBtn.setOnClickListener(this);
        confirmReceiptBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        cancelOrderBtn.setOnClickListener(this);
        payCommitBtn.setOnClickListener(this);


        supplierTel.setOnClickListener(this);
        supplierChat.setOnClickListener(this);

        weixinPay.setOnClickListener(this);
        aliPay.setOnClickListener(this);
        jifenPay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first, e.g. for title bar controls.
        super.onClick(v);
        if (v.getId() == R.id.tv_order_detail_delOrderBtn) {//删除订单
            // Request type 15 posts the delete; its success closes this screen in onSuccess.
            doOrder((short) 15);
        } else if (v.getId() == R.id.tv_order_detail_commentBtn) {//评价
            Intent sc = new Intent(this, ShopCommentActivity.class);
            // Ids come from the fetched order, so this needs a completed detail reply.
            sc.putExtra("goods_id", order.getGoods_id());
            sc.putExtra("order_id", order.getOrder_id());
            startActivity(sc);
        } else if (v.getId() == R.id.tv_order_detail_showLogisticsBtn) {//查看物流
            // Copies the waybill number to the clipboard, then opens a tracking web page in the
            // browser where it can be pasted.
            WoSystem.copyToClipboard(this, expressNo.getText().toString().trim());

            String url = "https://www.ickd.cn/";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        } else if (v.getId() == R.id.tv_order_detail_confirmReceiptBtn) {//确认收货
            // Request type 16 confirms receipt; success triggers a refetch.
            doOrder((short) 16);
        } else if (v.getId() == R.id.tv_order_detail_shareBtn) {//分享
            ShareUtils.share(ShopOrderDetailActivity1.this, goods, groupOrder);
        } else if (v.getId() == R.id.tv_order_detail_cancelOrderBtn) {//取消订单
            // Request type 14 cancels; success triggers a refetch so the cancelled state shows.
            doOrder((short) 14);
        } else if (v.getId() == R.id.tv_order_detail_payCommitBtn) {//支付
            doBuy();
        } else if (v.getId() == R.id.tv_order_detail_supplierTel) {//供应商电话
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call.
            Intent mi = new Intent("android.intent.action.DIAL");
            mi.setData(Uri.parse("tel:" + supplier.getTel()));
            startActivity(mi);
        } else if (v.getId() == R.id.tv_order_detail_supplierChat) {//供应商聊天
            // The chat screen is looked up by class name at run time, so this module builds
            // without it; if the class is absent the exception is printed and the tap does
            // nothing.
            Class clazz = null;
            try {
                clazz = Class.forName("com.elrivia.ui.consulting.im.view.HxChatActivity");
                Intent intent = new Intent(this, clazz);
                intent.putExtra("hx_account", supplier.getHx_account());
                // chatType 1 is passed as is to the chat screen.
                intent.putExtra("chatType", 1);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.iv_order_detail_weixinPay) {
            // Switches only when the other channel is selected; tapping the current choice changes
            // nothing.
            if (payTypeStr.equals("alipay")) {
                weixinPay.setImageResource(R.mipmap.select);
                aliPay.setImageResource(R.mipmap.selectno);
                payTypeStr = "weixin";
            }
        } else if (v.getId() == R.id.iv_order_detail_aliPay) {
            if (payTypeStr.equals("weixin")) {
                weixinPay.setImageResource(R.mipmap.selectno);
                aliPay.setImageResource(R.mipmap.select);
                payTypeStr = "alipay";
            }
        } else if (v.getId() == R.id.iv_order_detail_jifenPay) {
            // Ticked state toggles: unticking restores the full amount, ticking deducts points
            // one-for-one from the money total.
            if (isUseIntegrals) {
                jifenPay.setImageResource(R.mipmap.checkno);
                payMoney = totalMoney;
                isUseIntegrals = false;
            } else {
                // E.g. with myIntegral 500 and a can-use limit of 300, useIntegral is 300 and a
                // total of 350.00 becomes 50.00; with myIntegral 200 all 200 are used.
                if (myIntegral > goods.getCan_use_integrals()) {
                    useIntegral = goods.getCan_use_integrals();
                } else {
                    useIntegral = myIntegral;
                }
                jifenPay.setImageResource(R.mipmap.check);
                payMoney = totalMoney - useIntegral;
                isUseIntegrals = true;
            }
            // Shows the new amount with two decimals, e.g. 50.00.
            buyTotal.setText("实付： ¥ " + String.format("%.2f", payMoney));
        }
    }


    @Override
    public void onSuccess(int requestType, CallBackObject obj)
            throws ParseException {
        // Lets the base class handle the reply first.
        super.onSuccess(requestType, obj);
        switch (requestType) {
            // Request type 13 is the order detail reply, a JSON object whose keys each map to one
            // bean.
            case 13:
                String orderStr = (String) obj.getObject();
                try {
                    JSONObject jsonObject = new JSONObject(orderStr);
                    if (jsonObject.has("orderInfo")) {
                        // Gson reads each nested object from its string form into the bean class.
                        order = new Gson().fromJson(jsonObject.getString("orderInfo"), ShopOrder.class);
                    }
                    if (jsonObject.has("goods")) {
                        goods = new Gson().fromJson(jsonObject.getString("goods"), ShopGoods.class);
                    }
                    // groupOrder and comment arrive as arrays and only the first element is used;
                    // an empty array keeps any earlier value.
                    if(jsonObject.has("groupOrder")){
                        JSONArray jsonArray = jsonObject.getJSONArray("groupOrder");
                        if(jsonArray.length()>0){
                            groupOrder = new Gson().fromJson(jsonArray.getJSONObject(0).toString(), ShopGroupOrder.class);
                        }
                    }
                    if (jsonObject.has("supplierInfo")) {
                        supplier = new Gson().fromJson(jsonObject.getString("supplierInfo"), ShopSupplier.class);
                    }
                    if(jsonObject.has("comment")){
                        JSONArray jsonArray = jsonObject.getJSONArray("comment");
                        if(jsonArray.length()>0){
                            comment = new Gson().fromJson(jsonArray.getJSONObject(0).toString(), ShopComment.class);
                        }
                    }
                    // Drawn only after all beans are parsed; a JSONException above skips it and
                    // leaves the screen as it was.
                    showOrderInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                break;
            case 14:
                ToastUtil.showLong(this, "订单取消成功");
                getOrderDetail();
                break;
            // The order no longer exists, so the screen closes instead of refetching.
            case 15:
                ToastUtil.showLong(this, "订单删除成功");
                finish();
                break;
            case 16:
                ToastUtil.showLong(this, "确认收货成功");
                getOrderDetail();
                break;
            // Request type 22 is the payment reply; resultV is the raw response passed on to the
            // WeChat pay call.
            case 22:
                final String resultV = (String) obj.getObject();

                // Writes key "bian" with value "7" to the private "setting" preferences; commit()
                // writes synchronously before payment starts.
                SharedPreferences shareUser = getSharedPreferences("setting", Context.MODE_PRIVATE);
                SharedPreferences.Editor editors = shareUser.edit();
                editors.putString("bian", "7");
                editors.commit();

                try {
                    JSONObject responseObject = new JSONObject(resultV);
                    responseObject.getString("alipay_info");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // Only the WeChat channel starts a payment here, and only if the WeChat app is
                // installed; otherwise a toast asks the user to install it.
                if (payTypeStr.equals("weixin")) {
                    if (ShopTool.isWeixinAvilible(this)) {
                        ShopTool.doWeixinPay(resultV, this);
                    } else {
                        ToastUtil.showShort(this, "请选安装微信APP");
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onFailure(int requestType, String message) {
        super.onFailure(requestType, message);
        ToastUtil.showLong(this, message);
    }

    /**
     * Sends the chosen channel and payMoney, the amount after any points deduction; the order ids
     * come from the fetched order, not the Intent.
     */
    private void doBuy() {
        try {
            JSONObject params = new JSONObject();
            params.put("pay_type", payTypeStr);
            params.put("use_rmb", payMoney);
            params.put("order_id", order.getOrder_id());
            params.put("order_group_id", order.getOrder_group_id());
            // Request type 22 routes the reply to the payment branch of onSuccess.
            Request.getRequestManager().shopPost(this, 22, params.toString(), false,
                    this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * order_group_id is omitted when null or empty; for the other ids org.json drops the key when
     * the value is null.
     */
    private void getOrderDetail() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("order_id", order_id);
            if (!TextUtils.isEmpty(order_group_id)) {
                jsonObject.put("order_group_id", order_group_id);
            }
            jsonObject.put("supplier_id", supplier_id);
            jsonObject.put("goods_id", goods_id);
            // Request type 13 routes the reply to the parsing branch of onSuccess.
            Request.getRequestManager().shopPost(this, 13, jsonObject.toString(), false, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * type doubles as the request type, so the onSuccess branch matches the action: 14 cancel, 15
     * delete, 16 confirm receipt; only the order id is sent.
     */
    private void doOrder(short type) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("order_id", order_id);
            Request.getRequestManager().shopPost(this, type, jsonObject.toString(), false, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback with a single refresh method, for code reporting an Alipay result.
     */
    public interface onAliPayResult {
        public void refresh();
    }

    /**
     * Reacts to the "buy_goods" broadcast by reporting payment success and fetching the order
     * again, so the status moves past awaiting payment.
     */
    class GoodReceiveBrocad extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {

            // The toast and the request start are posted to the UI thread through runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showLong(ShopOrderDetailActivity1.this, "支付成功");
                    getOrderDetail();
                }
            });

        }
    }
}
