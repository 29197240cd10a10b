/*
 * Shows one shop order's details and lets the buyer act on it according to its status. initView
 * reads the order, group, supplier and goods ids from the launching Intent and calls
 * getOrderDetail, which posts request tag 13. onSuccess parses that reply into the order,
 * supplier, groupInfo, goods and pj fields and calls showOrderInfo, which fills the views and
 * relabels the action buttons. A button tap is routed by its current label through click, and the
 * resulting requests come back to onSuccess by tag; the comment request uses its own callback
 * instead. EventBus ties the screen to payment results and order lists: it registers in onCreate,
 * unregisters in onDestroy, reloads on AlipayEvent and posts OrderStatusEvent and AlipayEvent
 * itself.
 */
package com.calvono.publicframework.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvono.publicframework.R;
import com.calvono.publicframework.View.RichTextView;
import com.calvono.publicframework.View.TimerTextView;
import com.calvono.publicframework.beans.CallBackObject;
import com.calvono.publicframework.beans.CommentEvent;
import com.calvono.publicframework.beans.GroupInfo;
import com.calvono.publicframework.beans.Pj;
import com.calvono.publicframework.beans.ReceiveInfo;
import com.calvono.publicframework.beans.ShopGoods;
import com.calvono.publicframework.beans.ShopOrder;
import com.calvono.publicframework.beans.ShopSupplier;
import com.calvono.publicframework.beans.entity.AlipayEvent;
import com.calvono.publicframework.beans.entity.OrderStatusEvent;
import com.calvono.publicframework.dialog.ConfirmationReceiptDialog;
import com.calvono.publicframework.dialog.EvaluateOrdersDialog;
import com.calvono.publicframework.dialog.address_select.Edit_Address_Dialog;
import com.calvono.publicframework.globalvariable.Constant;
import com.calvono.publicframework.requestdata.CallBack;
import com.calvono.publicframework.requestdata.Request;
import com.calvono.publicframework.tool.ClickListener;
import com.calvono.publicframework.tool.ShareUtils;
import com.calvono.publicframework.tool.ShopTool;
import com.elrivia.utils.StringUtil;
import com.calvono.publicframework.tool.ToastUtil;
import com.calvono.publicframework.tool.WoSystem;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides the BaseTitleActivity hooks getLayoutId, loadData, initView and initListener. It is
 * the click listener for the action views and passes itself as the callback to every shopPost call
 * except the one in doComment.
 */
public class ShopOrderDetailActivity extends BaseTitleActivity implements View.OnClickListener {
    /**
     * Status headline. showOrderInfo first sets it to the raw status and then replaces it with
     * friendlier text for most known statuses.
     */
    private TimerTextView tvOrderMsg;
    private ConstraintLayout clAddress;
    private TextView tvName, tvPhone;
    private TextView tvUpAddress, tvAddress, tvSupplierName, tvGoodsName, tvDdzj1, tvDdzj, tvZsjf, tvGoodPrice, tvNum, tvJifen, tvOrderPrice, tvYf, tvYf1, tvSpzj, tvSpzj1, tvOrder, tvFz;
    /**
     * tvDel, tvBuyAgain and tvPj act as action buttons. Their text, set per status in
     * showOrderInfo, is the key that click switches on.
     */
    private TextView tvJfdk1, tvJfdk, tvSfk1, tvSfk, tvJfdkDel, tvTime, tvPayType, tvZsjf1, tvDel, tvBuyAgain, tvPj, tv_comment_time;
    /**
     * goods, groupInfo, supplier and pj are overwritten only when a detail reply carries that
     * section, so a reply without one keeps the earlier value, or null.
     */
    private ShopGoods goods;
    private GroupInfo groupInfo;
    private ImageView imgDw, imgRight, ivGoodsImage, ivOrderListSupplierLogo, ivAliPay, ivWeixinPay;
    private ConstraintLayout clShangping, clDdxx, cl_fk, cl_spjg;
    private LinearLayout llPay, llLxmj;
    private View viewLine1, viewLine2, viewLine3, viewLine4, viewLine5, viewLine6, view_line7;
    /**
     * Null until the first detail reply with an orderInfo section arrives. click, doBuy, doOrder
     * and upAddress all do nothing while it is null.
     */
    private ShopOrder order;
    private ShopSupplier supplier;
    /**
     * Intent extras sent by getOrderDetail. doOrder and upAddress send this order_id field, not
     * order.getOrder_id().
     */
    private String order_id;
    private String order_group_id;
    private String supplier_id;
    private String goods_id;
    /**
     * Starts as "alipay" and is switched by the two pay icons. doBuy sends it, and the tag 22
     * reply branches on whether it equals "weixin".
     */
    private String payTypeStr = "alipay";
    /**
     * The address chosen in the edit dialog. It is held until the tag 25 reply shows it and is
     * then cleared.
     */
    private ReceiveInfo upReceiveInfo;
    private String area, address;
    private TextView tv_fhsj, tv_kdfs, tv_ydbh, tv_my;
    private RichTextView tv_lxmj, tv_bddh;
    private Pj pj;
    /**
     * Both dialogs are created on first use and then reused for later taps.
     */
    private Edit_Address_Dialog edit_address_dialog;
    private EvaluateOrdersDialog evaluateOrdersDialog;
    /**
     * True while showOrderInfo posts its own status event, so no order detail screen reloads on it.
     */
    private static boolean postingOwnEvent;

    /**
     * Binds every view field to its layout id. It must run before anything touches those fields,
     * which is why initView calls it first.
     */
    private void findViews() {
        tvOrderMsg = (TimerTextView) findViewById(R.id.tv_order_msg);
        clAddress = (ConstraintLayout) findViewById(R.id.cl_address);
        imgDw = (ImageView) findViewById(R.id.img_dw);
        tvName = (TextView) findViewById(R.id.tv_name);
        tv_lxmj = (RichTextView) findViewById(R.id.tv_lxmj);
        tv_bddh = (RichTextView) findViewById(R.id.tv_bddh);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvUpAddress = (TextView) findViewById(R.id.tv_upAddress);

        tvAddress = (TextView) findViewById(R.id.tv_address);
        viewLine1 = findViewById(R.id.view_line1);
        clShangping = (ConstraintLayout) findViewById(R.id.cl_shangping);
        ivOrderListSupplierLogo = (ImageView) findViewById(R.id.iv_order_list_supplierLogo);
        tvSupplierName = (TextView) findViewById(R.id.tv_supplierName);
        imgRight = (ImageView) findViewById(R.id.img_right);
        ivGoodsImage = (ImageView) findViewById(R.id.iv_goodsImage);
        tvGoodsName = (TextView) findViewById(R.id.tv_goodsName);
        tvGoodPrice = (TextView) findViewById(R.id.tv_goodPrice);
        tvNum = (TextView) findViewById(R.id.tv_num);
        tvJifen = (TextView) findViewById(R.id.tv_jifen);
        tvOrderPrice = (TextView) findViewById(R.id.tv_order_price);
        viewLine2 = findViewById(R.id.view_line2);
        llLxmj = (LinearLayout) findViewById(R.id.ll_lxmj);
        viewLine3 = findViewById(R.id.view_line3);
        tvSpzj1 = (TextView) findViewById(R.id.tv_spzj1);
        tvSpzj = (TextView) findViewById(R.id.tv_spzj);
        tvYf1 = (TextView) findViewById(R.id.tv_yf1);
        tv_comment_time = (TextView) findViewById(R.id.tv_comment_time);
        tvYf = (TextView) findViewById(R.id.tv_yf);
        tvJfdk1 = (TextView) findViewById(R.id.tv_jfdk1);
        tvJfdk = (TextView) findViewById(R.id.tv_jfdk);
        tvDdzj1 = (TextView) findViewById(R.id.tv_ddzj1);
        tvDdzj = (TextView) findViewById(R.id.tv_ddzj);
        viewLine4 = findViewById(R.id.view_line4);
        tvSfk1 = (TextView) findViewById(R.id.tv_sfk1);
        tvSfk = (TextView) findViewById(R.id.tv_sfk);
        viewLine5 = findViewById(R.id.view_line5);
        clDdxx = (ConstraintLayout) findViewById(R.id.cl_ddxx);
        cl_fk = (ConstraintLayout) findViewById(R.id.cl_fk);
        cl_spjg = (ConstraintLayout) findViewById(R.id.cl_spjg);

        tvOrder = (TextView) findViewById(R.id.tv_order);
        tvFz = (TextView) findViewById(R.id.tv_fz);
        tvPayType = (TextView) findViewById(R.id.tv_pay_type);
        tvJfdkDel = (TextView) findViewById(R.id.tv_jfdk_del);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvZsjf = (TextView) findViewById(R.id.tv_zsjf);
        tv_my = (TextView) findViewById(R.id.tv_my);
        viewLine6 = findViewById(R.id.view_line6);
        view_line7 = findViewById(R.id.view_line7);
        llPay = (LinearLayout) findViewById(R.id.ll_pay);
        ivAliPay = (ImageView) findViewById(R.id.iv_aliPay);
        ivWeixinPay = (ImageView) findViewById(R.id.iv_weixinPay);

        tvZsjf1 = (TextView) findViewById(R.id.tv_zsjf1);
        tvPj = (TextView) findViewById(R.id.tv_pj);
        tvBuyAgain = (TextView) findViewById(R.id.tv_buy_again);
        tvDel = (TextView) findViewById(R.id.tv_del);
        tv_fhsj = (TextView) findViewById(R.id.tv_fhsj);
        tv_kdfs = (TextView) findViewById(R.id.tv_kdfs);
        tv_ydbh = (TextView) findViewById(R.id.tv_ydbh);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_order_detail;
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The same four extras are read again in initView right before the first request.
        order_id = getIntent().getStringExtra("order_id");
        order_group_id = getIntent().getStringExtra("order_group_id");
        supplier_id = getIntent().getStringExtra("supplier_id");
        goods_id = getIntent().getStringExtra("goods_id");
    }

    @Override
    protected void initView() {
        super.initView();
        findViews();
        title_text.setText("订单详情");
        // getOrderDetail sends these ids, so they must be set before the call below.
        order_id = getIntent().getStringExtra("order_id");
        order_group_id = getIntent().getStringExtra("order_group_id");
        supplier_id = getIntent().getStringExtra("supplier_id");
        goods_id = getIntent().getStringExtra("goods_id");
        // Starts the first load. Nothing else is shown until the tag 13 reply reaches
        // showOrderInfo.
        getOrderDetail();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Only views registered here reach onClick. clAddress and the other layout containers get
        // no listener.
        ivAliPay.setOnClickListener(this);
        ivWeixinPay.setOnClickListener(this);
        tvDel.setOnClickListener(this);
        tvBuyAgain.setOnClickListener(this);
        tvPj.setOnClickListener(this);
        tvFz.setOnClickListener(this);
        tv_lxmj.setOnClickListener(this);
        tv_bddh.setOnClickListener(this);
        tvUpAddress.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The two pay icons act as a radio pair. Each tap swaps the select and selectno images and
        // records the choice in payTypeStr for doBuy.
        if (v.getId() == R.id.iv_aliPay) {
            ivWeixinPay.setImageResource(R.mipmap.selectno);
            ivAliPay.setImageResource(R.mipmap.select);
            payTypeStr = "alipay";
        } else if (v.getId() == R.id.tv_upAddress) {
            // Prefills the dialog with the order's current name, phone, delivery area and address.
            // tvUpAddress is only made visible in the "待付款" branch of showOrderInfo, after order
            // is set.
            ReceiveInfo receiveInfo = new ReceiveInfo(order.getUser_name(), order.getUser_tel(), order.getUser_delivery_address(), "", "", order.getAddress());
            // The save callback stores the choice in upReceiveInfo before calling upAddress, so
            // the tag 25 reply can update the views from it.
            if (edit_address_dialog == null) {
                edit_address_dialog = new Edit_Address_Dialog(this, new Edit_Address_Dialog.SaveReceive() {
                    @Override
                    public void saveReceive(ReceiveInfo receiveInfo) {
                        upReceiveInfo = receiveInfo;
                        upAddress(receiveInfo);
                    }
                });
            }
            // Called on every tap so the reused dialog always shows the order's latest values.
            edit_address_dialog.setReceiveInfo(receiveInfo);
            edit_address_dialog.show();
        } else if (v.getId() == R.id.iv_weixinPay) {
            ivWeixinPay.setImageResource(R.mipmap.select);
            ivAliPay.setImageResource(R.mipmap.selectno);
            payTypeStr = "weixin";
        } else if (v.getId() == R.id.tv_del) {
            // The three buttons dispatch by their visible text rather than by id. For example, in
            // "待付款" tvBuyAgain reads "取消订单", so tapping it opens the cancel confirmation.
            click(tvDel.getText().toString());
        } else if (v.getId() == R.id.tv_buy_again) {
            click(tvBuyAgain.getText().toString());
        } else if (v.getId() == R.id.tv_pj) {
            click(tvPj.getText().toString());
        } else if (v.getId() == R.id.tv_fz) {
            if (order != null) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The "" concatenation turns the id into text. The clipboard then holds only the
                // order number.
                ClipData clipData = ClipData.newPlainText("text", order.getOrder_id() + "");
                cm.setPrimaryClip(clipData);
                ToastUtil.showShort(this, "已将订单号复制到剪贴板!");
            }
        } else if (v.getId() == R.id.tv_lxmj) {
            if (supplier != null) {
                try {
                    // The chat screen is loaded by class name at runtime, so there is no
                    // compile-time reference to it. If the class is absent, the exception is
                    // printed and nothing opens.
                    Class cls = Class.forName("com.elrivia.ui.consulting.im.view.HxChatActivity");//加载指定的Activity
                    Intent intent = new Intent(this, cls);
                    intent.putExtra("hx_account", supplier.getHx_account());
                    intent.putExtra("chatType", 1);
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else if (v.getId() == R.id.tv_bddh) {
            if (supplier != null) {
                // ACTION_DIAL only opens the dialer with the supplier's number filled in. It
                // places no call.
                Intent mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + supplier.getTel()));
                startActivity(mIntent);
            }
        }
    }

    /**
     * str is a button label. Any label not listed in the switch does nothing, and nothing runs
     * before the first order has loaded.
     */
    private void click(String str) {
        if (order == null) {
            return;
        }
        switch (str) {
            case "再次购买":
                if (order != null) {
                    Intent intent = new Intent(this, ShopGoodsDetailActivity.class);
                    intent.putExtra("goods_id", order.getGoods_id());
                    startActivity(intent);
                }
                break;
            case "删除订单":
                // The short codes 15 and 14 travel through showDialog and doOrder as request tags.
                // They come back to onSuccess, where 15 finishes the screen and 14 reloads it.
                showDialog("是否删除订单?", (short) 15);
                break;
            case "取消订单":
                showDialog("确定取消订单吗?", (short) 14);
                break;
            case "付款":
                if (order != null) {
                    doBuy();
                }
                break;
            case "催发货":
                // Shows a toast only. No request is sent.
                ToastUtil.showShort(context, "已通知商家发货");
                break;
            case "查看物流":
                if (order != null) {
                    // The waybill number goes on the clipboard before the tracking page opens in
                    // the browser, so it is ready to paste there.
                    WoSystem.copyToClipboard(this, order.getWaybill_no());
                    Uri uri = Uri.parse("https://www.ickd.cn/");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);

                }
                break;
            case "确认收货":
                // The dialog reports the button pressed as an index. Only index 2 sends the
                // confirm-receipt request, tag 16. Any other index leaves the order unchanged.
                new ConfirmationReceiptDialog(this, new ClickListener() {
                    @Override
                    public void click(int index) {
                        if (index == 2) {
                            doOrder((short) 16);
                        }
                    }

                    @Override
                    public void click(String str) {

                    }
                }).show();
                break;
            case "评价":
                if (evaluateOrdersDialog == null) {
                    // Index 1 is toasted as satisfied and anything else as not satisfied. The same
                    // index is sent to doComment as the level, along with the ids from the Intent.
                    evaluateOrdersDialog = new EvaluateOrdersDialog(this, new ClickListener() {
                        @Override
                        public void click(int index) {
                            ToastUtil.showShort(context, index == 1 ? "满意" : "不满意");
                            doComment(order.getUser_id(), index, goods_id, order_id, supplier_id);
                        }

                        @Override
                        public void click(String str) {

                        }
                    });
                }
                evaluateOrdersDialog.show();
                break;
            case "邀请好友团购":
                // Shares the goods from the last detail reply. This is reached only in the "待分享"
                // state, where tvPj carries this label.
                ShareUtils.share(this, goods);
                break;
        }
    }


    /**
     * The requestCode argument is passed through unchanged to doOrder as the request tag. Only the
     * positive button sends the request.
     */
    private void showDialog(String str, final short requestCode) {
        // Built fresh on each call, so the message and request code always match the tapped
        // action.
        AlertDialog.Builder dialog = new AlertDialog.Builder(ShopOrderDetailActivity.this);
        dialog.setTitle("提示");
        dialog.setMessage(str);
        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                doOrder(requestCode);
            }
        });
        dialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onRestart() {
        // Reloads whenever the screen returns to the foreground. This covers coming back from the
        // payment app, the browser, the dialer or the chat screen.
        super.onRestart();
        getOrderDetail();
    }

    @Override
    public void onSuccess(int tag, CallBackObject callBackObject) throws ParseException {
        super.onSuccess(tag, callBackObject);
        switch (tag) {
            case 13:
                // The detail reply is a JSON string that can hold orderInfo, supplierInfo,
                // groupOrder, goods and pj sections.
                String gStr = (String) callBackObject.getObject();
                try {
                    JSONObject jObj = new JSONObject(gStr);
                    // A section is parsed only if its key is present and its value is not the
                    // literal text "false". Otherwise the matching field keeps its earlier value.
                    if (jObj.has("orderInfo") && !"false".equals(jObj.getString("orderInfo"))) {
                        order = new Gson().fromJson(jObj.getString("orderInfo"), ShopOrder.class);
                    }
                    if (jObj.has("supplierInfo") && !"false".equals(jObj.getString("supplierInfo"))) {
                        supplier = new Gson().fromJson(jObj.getString("supplierInfo"), ShopSupplier.class);
                    }
                    if (jObj.has("groupOrder") && !"false".equals(jObj.getString("groupOrder"))) {
                        groupInfo = new Gson().fromJson(jObj.getString("groupOrder"), GroupInfo.class);
                    }
                    if (jObj.has("goods") && !"false".equals(jObj.getString("goods"))) {
                        goods = new Gson().fromJson(jObj.getString("goods"), ShopGoods.class);
                    }
                    if (jObj.has("pj") && !"false".equals(jObj.getString("pj"))) {
                        pj = new Gson().fromJson(jObj.getString("pj"), Pj.class);
                    }
                    // The views are refreshed only when an order exists, so showOrderInfo can read
                    // order without a null check.
                    if (order != null) {
                        showOrderInfo();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                break;
            case 14:
                ToastUtil.showShort(this, "订单取消成功");
                // Other subscribers, such as order lists, hear about the cancel through this
                // event. The reload then redraws this screen in the cancelled state.
                EventBus.getDefault().post(new OrderStatusEvent(OrderStatusEvent.OrderStatusEventEnum.CancelOrder));
                getOrderDetail();
                break;
            case 15:
                ToastUtil.showShort(this, "订单删除成功");
                EventBus.getDefault().post(new OrderStatusEvent(OrderStatusEvent.OrderStatusEventEnum.DeleteOrder));
                // A deleted order cannot be shown again, so the screen closes instead of
                // reloading.
                finish();
                break;
            case 16:
                ToastUtil.showShort(this, "确认收货成功");
                EventBus.getDefault().post(new OrderStatusEvent(OrderStatusEvent.OrderStatusEventEnum.ConfirmationReceipt));
                getOrderDetail();
                break;
            case 22:
                // The raw reply text is what doWeixinPay receives. The Alipay path instead uses
                // only the alipay_info field parsed below.
                String payInfo = (String) callBackObject.getObject();
                // Writes "bian" into the "setting" preferences before any payment branch runs.
                // commit writes synchronously.
                SharedPreferences.Editor spf = getSharedPreferences("setting", MODE_PRIVATE).edit();
                spf.putString("bian", "7");
                spf.commit();
                String aliPayInfo = "";
                try {
                    JSONObject jobj = new JSONObject((String) callBackObject.getObject());
                    // If the key is missing, the exception is printed and aliPayInfo stays "",
                    // which is still passed to doAlipay.
                    aliPayInfo = jobj.getString("alipay_info");//获取alipay_info, 用于调起支付宝支付
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (payTypeStr.equals("weixin")) {
                    // A use_rmb of exactly "0" means no cash payment. In that case the screen
                    // reloads and posts the same success event a finished payment would, without
                    // opening any payment app.
                    if ("0".equals(order.getUse_rmb())) {   //无需支付现金
                        getOrderDetail();
                        // FLAG is set before posting because onAlipayEvent reloads only when FLAG
                        // is 3.
                        AlipayEvent.FLAG = 3;
                        EventBus.getDefault().post(new AlipayEvent(AlipayEvent.AlipayEventEnum.OrderDeDetailSuccess));
                    } else if (ShopTool.isWeixinAvilible(this)) {
                        ShopTool.doWeixinPay(payInfo, this);
                    } else {
                        ToastUtil.showShort(this, "请选安装微信APP");
                    }
                } else {
                    if ("0".equals(order.getUse_rmb())) {
                        getOrderDetail();
                        AlipayEvent.FLAG = 3;
                        EventBus.getDefault().post(new AlipayEvent(AlipayEvent.AlipayEventEnum.OrderDeDetailSuccess));
                    } else {
                        // Setting FLAG first lets a later OrderDeDetailSuccess event pass the FLAG
                        // check in onAlipayEvent and reload this screen.
                        AlipayEvent.FLAG = 3;
                        ShopTool.doAlipay(aliPayInfo, this, order.getOrder_id(), order.getOrder_group_id(), order.getSupplier_id(), order.getGoods_id(), null);
                    }
                }
                break;
            case 25:
                // The views are updated locally from the saved choice rather than by a reload. If
                // no edit is pending, the reply is ignored.
                if (upReceiveInfo != null) {
                    ToastUtil.showShort(this, "地址修改成功");
                    tvName.setText(StringUtil.getString(upReceiveInfo.getName()));
                    tvPhone.setText(StringUtil.getString(upReceiveInfo.getPhone()));
                    // Region parts are joined with no separator, so a province "A", city "B" and
                    // county "C" give "ABC", followed directly by the detail address.
                    area = StringUtil.getString(upReceiveInfo.getProvince()) +
                            StringUtil.getString(upReceiveInfo.getCity()) + StringUtil.getString(upReceiveInfo.getCounty());
                    String addressd = StringUtil.getString(upReceiveInfo.getAddress());
                    tvAddress.setText(area + addressd);
                    // Cleared so a later tag 25 reply cannot reapply an old edit.
                    upReceiveInfo = null;
                }
                break;
        }
    }

    /**
     * Requires order to be non-null, which onSuccess checks. It runs again on every reload, so it
     * must set every view whose state differs between statuses.
     */
    private void showOrderInfo() {
        tvOrderMsg.setText(order.getOrder_status());
        tvName.setText(StringUtil.getString(order.getUser_name()));
        tvPhone.setText(StringUtil.getString(order.getUser_tel()));
        //user_delivery_address
        area = StringUtil.getString(order.getUser_delivery_address());
        address = StringUtil.getString(order.getAddress());
        tvAddress.setText(StringUtil.getString(area + address));
        tvSupplierName.setText(StringUtil.getString(order.getSupplier_name()));
        tvGoodsName.setText(StringUtil.getString(order.getGoods_name()) + StringUtil.getString(order.getSpecifications()));
        //使用的积分
        tvJifen.setText("使用" + order.getUse_integral() + "积分");
        //支付价格
        tvOrderPrice.setText("订单价格：¥ " + order.getUse_rmb());


        tvNum.setText("x" + order.getOrder_number());
        tvTime.setText("下单时间：" + StringUtil.getString(order.getOrder_time()));
        // Glide rejects loads for a destroyed activity, and a reply can arrive after the screen is
        // gone, so each load checks isDestroyed. The picture path is appended to
        // Constant.server_url.
        if (order != null && !isDestroyed()) {
            Glide.with(this).load(Constant.server_url + order.getGoods_pic()).error(R.mipmap.defaultimage).into(ivGoodsImage);
        }
        if (supplier != null && !isDestroyed()) {
            Glide.with(this).load(Constant.server_url + supplier.getLogo()).error(R.mipmap.defaultimage).into(ivOrderListSupplierLogo);
        }
        //商品总价
        double buy_price = Double.parseDouble(order.getBuy_price());
        double order_number = order.getOrder_number();
        tvSpzj.setText("¥ " + String.format("%.2f", buy_price * order_number));
        //商品单价
        tvGoodPrice.setText("¥ " + order.getBuy_price());

        //运费
        tvYf.setText("¥ " + String.format("%.2f", order.getExpress()));
        //积分抵扣
        double use_integral = order.getUse_integral();
        tvJfdk.setText("¥ " + String.format("%.2f", use_integral));
        //订单总价
        tvDdzj.setText("¥ " + order.getUse_rmb());
        //实付款
        tvSfk.setText("¥ " + order.getUse_rmb());
        tvOrder.setText("订单编号：" + StringUtil.getString(order.getOrder_id()));
        if (goods != null) {
            // Gift points are per-unit points times the quantity, so 5 points with 3 units gives
            // 15. The line is updated only when goods is present.
            tvZsjf1.setText("支付成功将赠送" + goods.getGive_integrals() * order.getOrder_number() + "积分");
        }
        // express_time is a seconds timestamp. An empty or null value hides the shipping-time
        // line.
        if (!(order.getExpress_time() == null || "".equals(order.getExpress_time()))) {
            tv_fhsj.setText("发货时间：" + stringToDate(order.getExpress_time()));
            tv_fhsj.setVisibility(View.VISIBLE);
        } else {
            tv_fhsj.setVisibility(View.GONE);
        }
        if (!StringUtil.isEmpty(order.getExpress_company())) {
            tv_kdfs.setText("快递方式：" + StringUtil.getString(order.getExpress_company()));
            tv_kdfs.setVisibility(View.VISIBLE);
        } else {
            tv_kdfs.setVisibility(View.GONE);
        }
        if (!StringUtil.isEmpty(order.getExpress_number())) {
            tv_ydbh.setText("运单编号：" + StringUtil.getString(order.getExpress_number()));
            tv_ydbh.setVisibility(View.VISIBLE);
        } else {
            tv_ydbh.setVisibility(View.GONE);
        }
        // These views are reset on every call. Statuses below hide different subsets, and without
        // the reset a view hidden for an earlier status would stay hidden after a reload.
        cl_fk.setVisibility(View.VISIBLE);
        cl_spjg.setVisibility(View.VISIBLE);
        view_line7.setVisibility(View.GONE);
        tv_my.setVisibility(View.GONE);
        tv_comment_time.setVisibility(View.GONE);

        // The pending-payment layout shows the pay selector and the address edit link. It relabels
        // the buttons to cancel ("取消订单") and pay ("付款").
        if ("待付款".equals(order.getOrder_status())) {
            llPay.setVisibility(View.VISIBLE);
            tvOrderMsg.setText("等待买家付款");

            viewLine4.setVisibility(View.VISIBLE);
            tvSfk1.setVisibility(View.VISIBLE);
            tvSfk.setVisibility(View.VISIBLE);
            tvSfk1.setText("需付款");

            tvDel.setVisibility(View.GONE);
            tvPayType.setVisibility(View.GONE);
            tvJfdkDel.setVisibility(View.GONE);
            tvZsjf.setVisibility(View.GONE);
            tvBuyAgain.setVisibility(View.VISIBLE);
            tvPj.setVisibility(View.VISIBLE);
            tvBuyAgain.setText("取消订单");
            tvPj.setText("付款");
            viewLine6.setVisibility(View.GONE);
            tvUpAddress.setVisibility(View.VISIBLE);
            view_line7.setVisibility(View.VISIBLE);
        } else {
            tvUpAddress.setVisibility(View.GONE);
            llPay.setVisibility(View.GONE);
            String payType = "";
            // Any pay_type other than "weixin" or "alipay", including null, is shown as the
            // offline label.
            if ("weixin".equals(StringUtil.getString(order.getPay_type()))) {
                payType = "微信";
            } else if ("alipay".equals(StringUtil.getString(order.getPay_type()))) {
                payType = "支付宝";
            } else {
                payType = "线下支付";
            }
            tvPayType.setText("支付方式：" + payType);
            tvJfdkDel.setText("积分抵扣：消耗" + order.getUse_integral() + "积分抵扣" + order.getUse_integral() + "元");
            tvZsjf.setText("赠送积分：" + order.getGive_integrals() + "积分");
            tvPayType.setVisibility(View.VISIBLE);
            tvJfdkDel.setVisibility(View.VISIBLE);
            tvZsjf.setVisibility(View.VISIBLE);

            viewLine4.setVisibility(View.VISIBLE);
            tvSfk1.setVisibility(View.VISIBLE);
            tvSfk.setVisibility(View.VISIBLE);
            tvSfk1.setText("实付款");
            // A status not listed here keeps the generic paid layout set above, with the raw
            // status as the headline.
            switch (order.getOrder_status()) {
                case "已取消":
                    viewLine4.setVisibility(View.GONE);
                    tvSfk1.setVisibility(View.GONE);
                    tvSfk.setVisibility(View.GONE);
                    tvZsjf.setVisibility(View.GONE);
                    tvPayType.setVisibility(View.GONE);
                    tvJfdkDel.setVisibility(View.GONE);
                    tvDel.setVisibility(View.GONE);
                    tvBuyAgain.setVisibility(View.VISIBLE);
                    tvPj.setVisibility(View.VISIBLE);
                    tvBuyAgain.setText("删除订单");
                    tvPj.setText("再次购买");
                    tvOrderMsg.setText("订单已取消");
                    break;
                case "已完成":
                    tvDel.setVisibility(View.GONE);
                    tvBuyAgain.setVisibility(View.VISIBLE);
                    tvPj.setVisibility(View.VISIBLE);
                    tvBuyAgain.setText("删除订单");
                    tvPj.setText("再次购买");
                    tvOrderMsg.setText("交易完成");
                    // The comment result and its time appear only when the reply carried a pj
                    // section.
                    if (pj != null) {
                        view_line7.setVisibility(View.VISIBLE);
                        tv_my.setVisibility(View.VISIBLE);
                        tv_comment_time.setVisibility(View.VISIBLE);
                        String my = pj.getLevel() == 1 ? "满意" : "不满意";
                        SpannableString spanText = new SpannableString("评价结果：" + my);
                        // Colors characters 0 to 5, which is the fixed prefix "评价结果：". The verdict
                        // after it keeps the view's own color.
                        spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color222626)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_my.setText(spanText);
                        tv_comment_time.setText(pj.getComment_time());
                    }
                    break;
                case "已评价":
                    tvDel.setVisibility(View.GONE);
                    tvBuyAgain.setVisibility(View.VISIBLE);
                    tvPj.setVisibility(View.VISIBLE);
                    tvBuyAgain.setText("删除订单");
                    tvPj.setText("再次购买");
                    tvOrderMsg.setText("交易完成");
                    break;
                case "待评价":
                    tvDel.setVisibility(View.GONE);
                    tvBuyAgain.setVisibility(View.VISIBLE);
                    tvPj.setVisibility(View.VISIBLE);
                    // In this state tvBuyAgain becomes buy again and tvPj becomes the comment
                    // button. tvDel stays hidden.
                    tvDel.setText("删除订单");
                    tvBuyAgain.setText("再次购买");
                    tvPj.setText("评价");
                    tvOrderMsg.setText("交易完成，等待评价");
                    break;
                case "待收货":
                    tvDel.setVisibility(View.GONE);
                    tvBuyAgain.setVisibility(View.VISIBLE);
                    tvPj.setVisibility(View.VISIBLE);
                    tvBuyAgain.setText("查看物流");
                    tvPj.setText("确认收货");
                    // Without a shipping time, the headline keeps the raw status set at the top of
                    // the method.
                    if (!StringUtil.isEmpty(order.getExpress_time()))
                        tvOrderMsg.setText("卖家于" + stringToDate(order.getExpress_time()) + "发货，请注意查收快递");
                    break;
                case "待发货":
                    tvDel.setVisibility(View.GONE);
                    tvBuyAgain.setVisibility(View.VISIBLE);
                    tvPj.setVisibility(View.VISIBLE);
                    tvBuyAgain.setText("催发货");
                    tvPj.setText("再次购买");
                    // FLAG is set and postingOwnEvent is raised around the post. Subscribers run
                    // during the post see the flag, and it is lowered as soon as post returns.
                    AlipayEvent.FLAG = 3;
                    tvOrderMsg.setText("预计48小时内发货");
                    postingOwnEvent = true;
                    EventBus.getDefault().post(new AlipayEvent(AlipayEvent.AlipayEventEnum.OrderDeDetailSuccess));
                    postingOwnEvent = false;
                    break;
                case "待分享":
                    tvDel.setVisibility(View.GONE);
                    tvBuyAgain.setVisibility(View.GONE);
                    tvPj.setVisibility(View.VISIBLE);
                    tvPj.setText("邀请好友团购");
                    AlipayEvent.FLAG = 3;
                    postingOwnEvent = true;
                    EventBus.getDefault().post(new AlipayEvent(AlipayEvent.AlipayEventEnum.OrderDeDetailSuccess));
                    postingOwnEvent = false;
                    if (groupInfo != null && goods != null) {
                        // Remaining places are the group's total minus its current count. For
                        // example, 5 and 3 give "还差2" followed by the goods unit.
                        int xchayv = groupInfo.getTotal_number() - groupInfo.getCurr_number();
                        tvOrderMsg.setText("还差" + xchayv + goods.getUnit() + "团购成功，快邀请好友一起来团购吧！");
                    }
                    break;
                case "待处理":
                    // The awaiting-handling state hides both the payment section and the price
                    // section. The buttons are not touched here.
                    cl_fk.setVisibility(View.GONE);
                    tvPayType.setVisibility(View.GONE);
                    cl_spjg.setVisibility(View.GONE);
                    tvPayType.setVisibility(View.GONE);
                    tvJfdkDel.setVisibility(View.GONE);
                    tvZsjf.setVisibility(View.GONE);
                    tvSfk1.setVisibility(View.GONE);
                    tvSfk.setVisibility(View.GONE);
                    tvOrderMsg.setText("等待商家处理");

                    break;
            }
        }
    }

    @Override
    public void onFailure(int tag, String str) {
        // The failure text from the request layer is shown unchanged, whatever the tag.
        super.onFailure(tag, str);
        ToastUtil.showShort(this, str);
    }

    /**
     * Sends the chosen pay type, the cash amount as text and the order and group ids. The reply
     * arrives as tag 22.
     */
    private void doBuy() {
        if (order != null) {
            try {
                JSONObject jObj = new JSONObject();
                jObj.put("pay_type", payTypeStr);
                jObj.put("use_rmb", order.getUse_rmb() + "");
                jObj.put("order_id", order.getOrder_id());
                jObj.put("order_group_id", order.getOrder_group_id());
                Request.getRequestManager().shopPost(this, 22, jObj.toString(), false, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the main thread. It reloads only when the shared static FLAG is 3, the event is
     * OrderDeDetailSuccess, and this class is not in the middle of posting its own event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlipayEvent(AlipayEvent event) {
        if (event != null && AlipayEvent.FLAG == 3 && !postingOwnEvent) {
            if (event.getAlipayEventEnum() == AlipayEvent.AlipayEventEnum.OrderDeDetailSuccess) {
                getOrderDetail();
            }
        }
    }

    /**
     * The reply arrives as tag 13. order_group_id is sent only when non-empty, and org.json's put
     * with a null value removes the key, so a null id is also left out.
     */
    private void getOrderDetail() {
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("order_id", order_id);
            if (!TextUtils.isEmpty(order_group_id))
                jObj.put("order_group_id", order_group_id);

            jObj.put("supplier_id", supplier_id);
            jObj.put("goods_id", goods_id);
            Request.getRequestManager().shopPost(this, 13, jObj.toString(), false, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * One body, holding just the Intent's order_id, serves cancel, delete and confirm receipt.
     * Only the tag differs, and onSuccess uses it to choose the follow-up.
     */
    private void doOrder(short requestCode) {
        if (order != null) {
            try {
                JSONObject jObj = new JSONObject();
                jObj.put("order_id", order_id);
                Request.getRequestManager().shopPost(this, requestCode, jObj.toString(), false, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The region parts are joined into user_delivery_address and the detail goes in address,
     * mirroring how showOrderInfo joins them for display. The reply arrives as tag 25.
     */
    private void upAddress(ReceiveInfo info) {
        if (order != null) {
            try {
                JSONObject jObj = new JSONObject();
                jObj.put("order_id", order_id);
                jObj.put("user_name", info.getName());
                jObj.put("user_tel", info.getPhone());
                jObj.put("user_delivery_address", StringUtil.getString(info.getProvince()) +
                        StringUtil.getString(info.getCity()) + StringUtil.getString(info.getCounty()));
                jObj.put("address", StringUtil.getString(info.getAddress()));
                Request.getRequestManager().shopPost(this, 25, jObj.toString(), false, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses its own callback instead of this activity's, so tag 19 never reaches onSuccess. On
     * success it reloads, which moves the screen to the next status, and posts CommentEvent for
     * other listeners.
     */
    private void doComment(String user_id, int level, String goods_id, String order_id, String supplier_id) {
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("user_id", user_id);
            jObj.put("level", level);
            jObj.put("goods_id", goods_id);
            jObj.put("order_id", order_id);
            jObj.put("supplier_id", supplier_id);
            Request.getRequestManager().shopPost(context, 19, jObj.toString(), false, new CallBack() {
                @Override
                public void onSuccess(int tag, CallBackObject callBackObject) throws ParseException {
                    // context comes from the base class. The reply may arrive after it is gone, so
                    // both handlers skip their work when it is null.
                    if (context != null) {
                        ToastUtil.showShort(context, "评价成功!");
                        getOrderDetail();
                        EventBus.getDefault().post(new CommentEvent());
                    }
                }

                @Override
                public void onFailure(int tag, String str) {
                    if (context != null)
                        ToastUtil.showShort(context, str + "");
                }

                @Override
                public void onNoData(int tag) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering ensures a destroyed screen receives no more AlipayEvent reloads.
        EventBus.getDefault().unregister(this);
    }


    //将秒级时间戳字符串转为日期字符串
    public String stringToDate(String str) {
        // The text must be whole seconds. parseLong throws NumberFormatException on anything else,
        // such as a value with a decimal point.
        long seconds = Long.parseLong(str);
        // Converts seconds to milliseconds for Date, so "90" becomes 90000. The result is
        // formatted in the device's default time zone.
        Date date = new Date(seconds * 1000L); //*1000是精确到毫秒
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * A callback type with one no-argument method, refresh.
     */
    public interface onAliPayResult {
        void refresh();
    }
}
