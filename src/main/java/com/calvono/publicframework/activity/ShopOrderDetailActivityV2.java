/*
 * Shows one shop order loaded from the server using the ids passed in the launching intent, and
 * lets the user act on it according to its status. getOrderDetail sends request 13. onSuccess
 * parses the reply into order, supplier, groupInfo, goods and pj, and showOrderInfo fills the
 * views and relabels two action buttons for the current status. A tap on those buttons is routed
 * by its current label through click, which starts the cancel, delete, receipt, payment, comment,
 * address or sharing flow. Each server reply comes back to onSuccess under its request code and
 * usually triggers another getOrderDetail. EventBus links this screen to others: it posts order
 * status events after changes and reloads on AlipayEvent while the shared AlipayEvent.FLAG is 3.
 */
package com.calvono.publicframework.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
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
import com.calvono.publicframework.requestdata.Request;
import com.calvono.publicframework.requestdata.RequestUrl;
import com.calvono.publicframework.tool.CallBack;
import com.calvono.publicframework.tool.ClickListener;
import com.calvono.publicframework.tool.JavaHttpUtils;
import com.calvono.publicframework.tool.PayQrDialog;
import com.calvono.publicframework.tool.ShareUtils;
import com.calvono.publicframework.tool.ShopTool;
import com.elrivia.utils.StringUtil;
import com.calvono.publicframework.tool.ToastUtil;
import com.calvono.publicframework.tool.WoSystem;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order detail screen keyed by the intent extras order_id, order_group_id, supplier_id and
 * goods_id. It is the click listener for every action view and the callback for most shop requests
 * it sends.
 */
public class ShopOrderDetailActivityV2 extends BaseTitleActivity implements View.OnClickListener {

    private TimerTextView tvOrderMsg;
    private ConstraintLayout clAddress;
    private ImageView imgDw;
    private TextView tvName;
    private RichTextView tv_lxmj;
    private RichTextView tv_bddh;
    private TextView tvPhone;
    private TextView tvUpAddress;
    private TextView tvAddress;
    private View viewLine1;
    private ConstraintLayout clShangping;
    private ImageView ivOrderListSupplierLogo;
    private TextView tvSupplierName;
    private ImageView imgRight;
    private ImageView ivGoodsImage;
    private TextView tvGoodsName;
    private TextView tvGoodPrice;
    private TextView tvNum;
    private TextView tvJifen;
    private TextView tvOrderPrice;
    private View viewLine2;
    private LinearLayout llLxmj;
    private View viewLine3;
    private TextView tvSpzj1;
    private TextView tvSpzj;
    private TextView tvYf1;
    private TextView tv_comment_time;
    private TextView tvYf;
    private TextView tvJfdk1;
    private TextView tvJfdk;
    private TextView tvDdzj1;
    private TextView tvDdzj;
    private View viewLine4;
    private TextView tvSfk1;
    private TextView tvSfk;
    private View viewLine5;
    private ConstraintLayout clDdxx;
    private ConstraintLayout cl_fk;
    private ConstraintLayout cl_spjg;
    private TextView tvOrder;
    private TextView tvFz;
    private TextView tvPayType;
    private TextView tvJfdkDel;
    private TextView tvTime;
    private TextView tvZsjf;
    private TextView tv_my;
    private View viewLine6;
    private View view_line7;
    private LinearLayout llPay;
    private ImageView ivAliPay;
    private ImageView ivWeixinPay;
    private ImageView aliPayScanQr;
    private ImageView weixinPayScanQr;
    private TextView tvZsjf1;
    private TextView tvPj;
    private TextView tvBuyAgain;
    private TextView tvDel;
    private TextView tv_fhsj;
    private TextView tv_kdfs;
    private TextView tv_ydbh;

    /**
     * Latest order parsed from a detail reply. It stays null until the first reply carrying
     * orderInfo arrives, and click, doOrder, upAddress and doBuy return without doing anything
     * while it is null.
     */
    private ShopOrder order;
    /**
     * Holds the chosen payment route. "alipay" and "weixin" go through request 22 and onSuccess,
     * while "sm1" and "sm2" take the QR dialog path in doBuy. The initial "sm1" is the same value
     * the Alipay scan selector sets, so paying without touching any selector takes the QR path.
     */
    private String payTypeStr = "sm1";
    /**
     * These ids come from the intent and are what getOrderDetail, doOrder, upAddress and the
     * comment request send. They are not replaced by the ids inside the loaded order.
     */
    private String order_id;
    private String order_group_id;
    private String supplier_id;
    private String goods_id;
    /**
     * Each of these parsed sections is replaced only when the detail reply carries its key with a
     * value other than "false". Otherwise the value from an earlier reply is kept. The chat and
     * dial buttons do nothing while supplier is null.
     */
    private ShopSupplier supplier;
    private GroupInfo groupInfo;
    private ShopGoods goods;
    private Pj pj;
    /**
     * area holds the delivery region and address the street part; tvAddress shows them joined.
     */
    private String area;
    private String address;
    /**
     * Address just sent with request 25. The reply handler copies it into the name, phone and
     * address views and then sets it back to null, so a 25 reply with nothing pending changes no
     * view.
     */
    private ReceiveInfo upReceiveInfo;
    /**
     * Created on first use and reused; each opening refills it from the current order.
     */
    private Edit_Address_Dialog edit_address_dialog;
    private EvaluateOrdersDialog evaluateOrdersDialog;
    /**
     * True while showOrderInfo posts its own OrderDeDetailSuccess event, so no order detail screen
     * reloads the order in reply to it.
     */
    private static boolean postingOwnDetailEvent;


    /**
     * Binds every view field. initView calls it first so the fields exist before getOrderDetail
     * can lead to showOrderInfo.
     */
    private void findViews() {
        tvOrderMsg = findViewById(R.id.tv_order_msg);
        clAddress = findViewById(R.id.cl_address);
        imgDw = findViewById(R.id.img_dw);
        tvName = findViewById(R.id.tv_name);
        tv_lxmj = findViewById(R.id.tv_lxmj);
        tv_bddh = findViewById(R.id.tv_bddh);
        tvPhone = findViewById(R.id.tv_phone);
        tvUpAddress = findViewById(R.id.tv_upAddress);
        tvAddress = findViewById(R.id.tv_address);
        viewLine1 = findViewById(R.id.view_line1);
        clShangping = findViewById(R.id.cl_shangping);
        ivOrderListSupplierLogo = findViewById(R.id.iv_order_list_supplierLogo);
        tvSupplierName = findViewById(R.id.tv_supplierName);
        imgRight = findViewById(R.id.img_right);
        ivGoodsImage = findViewById(R.id.iv_goodsImage);
        tvGoodsName = findViewById(R.id.tv_goodsName);
        tvGoodPrice = findViewById(R.id.tv_goodPrice);
        tvNum = findViewById(R.id.tv_num);
        tvJifen = findViewById(R.id.tv_jifen);
        tvOrderPrice = findViewById(R.id.tv_order_price);
        viewLine2 = findViewById(R.id.view_line2);
        llLxmj = findViewById(R.id.ll_lxmj);
        viewLine3 = findViewById(R.id.view_line3);
        tvSpzj1 = findViewById(R.id.tv_spzj1);
        tvSpzj = findViewById(R.id.tv_spzj);
        tvYf1 = findViewById(R.id.tv_yf1);
        tv_comment_time = findViewById(R.id.tv_comment_time);
        tvYf = findViewById(R.id.tv_yf);
        tvJfdk1 = findViewById(R.id.tv_jfdk1);
        tvJfdk = findViewById(R.id.tv_jfdk);
        tvDdzj1 = findViewById(R.id.tv_ddzj1);
        tvDdzj = findViewById(R.id.tv_ddzj);
        viewLine4 = findViewById(R.id.view_line4);
        tvSfk1 = findViewById(R.id.tv_sfk1);
        tvSfk = findViewById(R.id.tv_sfk);
        viewLine5 = findViewById(R.id.view_line5);
        clDdxx = findViewById(R.id.cl_ddxx);
        cl_fk = findViewById(R.id.cl_fk);
        cl_spjg = findViewById(R.id.cl_spjg);
        tvOrder = findViewById(R.id.tv_order);
        tvFz = findViewById(R.id.tv_fz);
        tvPayType = findViewById(R.id.tv_pay_type);
        tvJfdkDel = findViewById(R.id.tv_jfdk_del);
        tvTime = findViewById(R.id.tv_time);
        tvZsjf = findViewById(R.id.tv_zsjf);
        tv_my = findViewById(R.id.tv_my);
        viewLine6 = findViewById(R.id.view_line6);
        view_line7 = findViewById(R.id.view_line7);
        llPay = findViewById(R.id.ll_pay);
        ivAliPay = findViewById(R.id.iv_aliPay);
        ivWeixinPay = findViewById(R.id.iv_weixinPay);
        aliPayScanQr = findViewById(R.id.iv_shop_confirm_aliPay_scan_qr);
        weixinPayScanQr = findViewById(R.id.iv_shop_confirm_weixinPay_scan_qr);
        tvZsjf1 = findViewById(R.id.tv_zsjf1);
        tvPj = findViewById(R.id.tv_pj);
        tvBuyAgain = findViewById(R.id.tv_buy_again);
        tvDel = findViewById(R.id.tv_del);
        tv_fhsj = findViewById(R.id.tv_fhsj);
        tv_kdfs = findViewById(R.id.tv_kdfs);
        tv_ydbh = findViewById(R.id.tv_ydbh);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered guard avoids the exception EventBus throws when the same subscriber
        // registers twice; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_order_detail_v2;
    }

    @Override
    protected void loadData() {
        super.loadData();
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
        // Reads the extras again right before getOrderDetail, so the first request does not depend
        // on loadData having run earlier.
        order_id = getIntent().getStringExtra("order_id");
        order_group_id = getIntent().getStringExtra("order_group_id");
        supplier_id = getIntent().getStringExtra("supplier_id");
        goods_id = getIntent().getStringExtra("goods_id");
        getOrderDetail();
    }

    @Override
    protected void initListener() {
        super.initListener();

        // Every action view shares onClick. The three buttons tvDel, tvBuyAgain and tvPj only
        // forward their current label to click.
        ivAliPay.setOnClickListener(this);
        ivWeixinPay.setOnClickListener(this);
        weixinPayScanQr.setOnClickListener(this);
        aliPayScanQr.setOnClickListener(this);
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

        // Each of the four payment selectors marks itself selected, clears the other three and
        // stores its route in payTypeStr. Nothing is sent until the pay button is tapped.
        if (v.getId() == R.id.iv_aliPay) {
            ivWeixinPay.setImageResource(R.mipmap.selectno);
            ivAliPay.setImageResource(R.mipmap.select);
            weixinPayScanQr.setImageResource(R.mipmap.selectno);
            aliPayScanQr.setImageResource(R.mipmap.selectno);
            payTypeStr = "alipay";

        } else if (v.getId() == R.id.tv_upAddress) {

            // Prefills the dialog from the loaded order, not from the views that a successful
            // address change updates in place.
            final ReceiveInfo receiveInfo = new ReceiveInfo(order.getUser_name(), order.getUser_tel(), order.getUser_delivery_address(), "", "", order.getAddress());

            if (edit_address_dialog == null) {
                edit_address_dialog = new Edit_Address_Dialog(ShopOrderDetailActivityV2.this, new Edit_Address_Dialog.SaveReceive() {
                    @Override
                    public void saveReceive(ReceiveInfo receiveInfo) {
                        // Keeps the submitted address so the request-25 reply handler can show it
                        // without a reload.
                        upReceiveInfo = receiveInfo;
                        upAddress(receiveInfo);
                    }
                });
            }
            edit_address_dialog.setReceiveInfo(receiveInfo);
            edit_address_dialog.show();
        } else if (v.getId() == R.id.iv_weixinPay) {
            ivWeixinPay.setImageResource(R.mipmap.select);
            ivAliPay.setImageResource(R.mipmap.selectno);
            weixinPayScanQr.setImageResource(R.mipmap.selectno);
            aliPayScanQr.setImageResource(R.mipmap.selectno);
            payTypeStr = "weixin";
        } else if (v.getId() == R.id.iv_shop_confirm_aliPay_scan_qr) {
            ivWeixinPay.setImageResource(R.mipmap.selectno);
            ivAliPay.setImageResource(R.mipmap.selectno);
            weixinPayScanQr.setImageResource(R.mipmap.selectno);
            aliPayScanQr.setImageResource(R.mipmap.select);
            payTypeStr = "sm1";
        } else if (v.getId() == R.id.iv_shop_confirm_weixinPay_scan_qr) {
            ivWeixinPay.setImageResource(R.mipmap.selectno);
            ivAliPay.setImageResource(R.mipmap.selectno);
            weixinPayScanQr.setImageResource(R.mipmap.select);
            aliPayScanQr.setImageResource(R.mipmap.selectno);
            payTypeStr = "sm2";
        } else if (v.getId() == R.id.tv_del) {
            // The labels are set per status by showOrderInfo, so the visible text decides the
            // action. A label that click does not list does nothing.
            click(tvDel.getText().toString());
        } else if (v.getId() == R.id.tv_buy_again) {
            click(tvBuyAgain.getText().toString());
        } else if (v.getId() == R.id.tv_pj) {
            click(tvPj.getText().toString());
        } else if (v.getId() == R.id.tv_fz) {
            if (order != null) {
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // The + "" turns the order id into text whatever type getOrder_id returns before
                // it goes into the plain-text clip.
                cm.setPrimaryClip(ClipData.newPlainText("text", order.getOrder_id() + ""));
                ToastUtil.showShort(this, "已将订单号复制到剪贴板!");
            }
        } else if (v.getId() == R.id.tv_lxmj) {
            if (supplier != null) {
                try {
                    // The chat screen is looked up by name at runtime, so this module needs no
                    // compile-time reference to it. When the class is absent, the exception is
                    // logged and nothing opens. The supplier's hx_account and chatType 1 are
                    // passed as extras.
                    Class<?> clazz = Class.forName("com.elrivia.ui.consulting.im.view.HxChatActivity");
                    Intent intent = new Intent(ShopOrderDetailActivityV2.this, clazz);
                    intent.putExtra("hx_account", supplier.getHx_account());
                    intent.putExtra("chatType", 1);
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else if (v.getId() == R.id.tv_bddh) {
            if (supplier != null) {
                // ACTION_DIAL only opens the dialer with the supplier's number filled in; the user
                // still places the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + supplier.getTel()));
                startActivity(intent);
            }
        }
    }

    /**
     * Maps a button label to its action. "取消订单" (cancel) and "删除订单" (delete) go through a
     * confirmation dialog with request codes 14 and 15. "确认收货" (confirm receipt) sends 16, "付款"
     * (pay) runs doBuy, and "评价" (rate) opens a choice that is sent as request 19.
     */
    private void click(String msg) {
        if (order == null) {
            return;
        }
        switch (msg) {
            case "取消订单":
                showDialog("确定取消订单吗?", (short) 14);
                break;
            case "删除订单":
                showDialog("是否删除订单?", (short) 15);
                break;
            case "确认收货":

                new ConfirmationReceiptDialog(this, new ClickListener() {
                    @Override
                    public void click(int option) {
                        // Only option 2 sends request 16; any other option reported by the dialog
                        // sends nothing.
                        if (option == 2) {
                            doOrder((short) 16);
                        }
                    }

                    @Override
                    public void click(String content) {

                    }
                }).show();
                break;
            case "再次购买":
                if (order != null) {
                    Intent intent1 = new Intent(this, ShopGoodsDetailActivity.class);
                    intent1.putExtra("goods_id", order.getGoods_id());
                    startActivity(intent1);
                }
                break;
            case "付款":
                if (order != null) {
                    doBuy();
                }
                break;
            case "催发货":
                // Reminding the seller to ship only shows a toast here; no request is sent.
                ToastUtil.showShort(context, "已通知商家发货");
                break;
            case "评价":

                //弹出评价界面
                evaluateOrdersDialog = new EvaluateOrdersDialog(this, new ClickListener() {
                    @Override
                    public void click(int content) {
                        // Level 1 is toasted as satisfied and any other value as unsatisfied. The
                        // level is sent unchanged, and the goods, order and supplier ids come from
                        // the intent fields rather than from the order.
                        String msg = content == 1 ? "满意" : "不满意";
                        ToastUtil.showShort(context, msg);
                        doComment(order.getUser_id(), content, goods_id, order_id, supplier_id);
                    }

                    @Override
                    public void click(String content) {

                    }
                });
                evaluateOrdersDialog.show();

                break;
            case "邀请好友团购":
                ShareUtils.share(this, goods);
                break;
            case "查看物流":
                if (order != null) {
                    // Copies the waybill number to the clipboard first, so the user can paste it
                    // into the tracking page that the browser opens next.
                    WoSystem.copyToClipboard(this, order.getWaybill_no());
                    Uri uri = Uri.parse("https://www.ickd.cn/");
                    Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent2);
                }
                break;
        }
    }

    /**
     * Confirm calls doOrder with the given code, and the neutral button only dismisses. The codes
     * used are 14 for cancel and 15 for delete; their replies arrive in onSuccess.
     */
    private void showDialog(String msg, final short requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                doOrder(requestCode);
            }
        });
        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the order each time the activity returns from the stopped state, for example
        // after a payment app, the goods page or the dialer, so a status changed elsewhere shows
        // up.
        getOrderDetail();
    }

    @Override
    public void onSuccess(int url, CallBackObject callBackObject) throws ParseException {
        super.onSuccess(url, callBackObject);
        // url is the request code given when the request was sent: 13 detail, 14 cancel, 15
        // delete, 16 receipt, 22 payment, 25 address. Request 19 uses its own callback in
        // doComment, and the QR route in doBuy never comes here.
        switch (url) {
            case 13:
                String json = (String) callBackObject.getObject();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // The server may send the literal "false" in place of a section. Such sections
                    // and absent keys are skipped, keeping the previous value. getString returns a
                    // nested object's JSON text, which Gson then maps.
                    if (jsonObject.has("orderInfo") && !"false".equals(jsonObject.getString("orderInfo"))) {
                        order = new Gson().fromJson(jsonObject.getString("orderInfo"), ShopOrder.class);
                    }
                    if (jsonObject.has("supplierInfo") && !"false".equals(jsonObject.getString("supplierInfo"))) {
                        supplier = new Gson().fromJson(jsonObject.getString("supplierInfo"), ShopSupplier.class);
                    }
                    if (jsonObject.has("groupOrder") && !"false".equals(jsonObject.getString("groupOrder"))) {
                        groupInfo = new Gson().fromJson(jsonObject.getString("groupOrder"), GroupInfo.class);
                    }
                    if (jsonObject.has("goods") && !"false".equals(jsonObject.getString("goods"))) {
                        goods = new Gson().fromJson(jsonObject.getString("goods"), ShopGoods.class);
                    }
                    if (jsonObject.has("pj") && !"false".equals(jsonObject.getString("pj"))) {
                        pj = new Gson().fromJson(jsonObject.getString("pj"), Pj.class);
                    }

                    // Any exception from parsing or from inside showOrderInfo is caught below and
                    // logged, which can leave the views partly filled.
                    if (order != null) {
                        showOrderInfo();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 14:
                ToastUtil.showShort(this, "订单取消成功");
                // Other subscribers learn of the cancellation, and this screen then reloads to
                // show the new status.
                EventBus.getDefault().post(new OrderStatusEvent(OrderStatusEvent.OrderStatusEventEnum.CancelOrder));
                getOrderDetail();
                break;
            case 15:
                ToastUtil.showShort(this, "订单删除成功");
                // After a delete the screen closes instead of reloading.
                EventBus.getDefault().post(new OrderStatusEvent(OrderStatusEvent.OrderStatusEventEnum.DeleteOrder));
                finish();
                break;
            case 22:
                String ss = (String) callBackObject.getObject();
                // Writes a fixed value under key "bian" in the "setting" preferences before any
                // payment starts; commit writes synchronously.
                SharedPreferences sharedPreferences = getSharedPreferences("setting", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("bian", "7");
                editor.commit();
                String alipayInfo = "";
                // A reply without alipay_info only logs the JSON error; the payment branch below
                // still runs.
                try {
                    JSONObject jsonObject = new JSONObject(ss);
                    alipayInfo = jsonObject.getString("alipay_info");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // When use_rmb is "0", no money is due, so the payment app is skipped: the order
                // is reloaded and OrderDeDetailSuccess is posted with FLAG 3. Otherwise WeChat
                // receives the whole reply string, and Alipay receives alipay_info together with
                // the order's ids.
                if (payTypeStr.equals("weixin")) {
                    if ("0".equals(order.getUse_rmb())) {
                        getOrderDetail();
                        AlipayEvent.FLAG = 3;
                        EventBus.getDefault().post(new AlipayEvent(AlipayEvent.AlipayEventEnum.OrderDeDetailSuccess));
                    } else {
                        // Without the WeChat app installed, the user only gets a toast and no
                        // payment starts.
                        if (ShopTool.isWeixinAvilible(this)) {
                            ShopTool.doWeixinPay(ss, this);
                        } else {
                            ToastUtil.showShort(this, "请选安装微信APP");
                        }
                    }
                } else {
                    if ("0".equals(order.getUse_rmb())) {
                        getOrderDetail();
                        AlipayEvent.FLAG = 3;
                        EventBus.getDefault().post(new AlipayEvent(AlipayEvent.AlipayEventEnum.OrderDeDetailSuccess));
                    } else {
                        // FLAG is set to 3 before handing off to Alipay. An OrderDeDetailSuccess
                        // event delivered while it is still 3 passes the check in onAlipayEvent
                        // and reloads this order.
                        AlipayEvent.FLAG = 3;
                        ShopTool.doAlipay(alipayInfo, this, order.getOrder_id(), order.getOrder_group_id(), order.getSupplier_id(), order.getGoods_id(), null);
                    }
                }
                break;
            case 16:
                ToastUtil.showShort(this, "确认收货成功");
                EventBus.getDefault().post(new OrderStatusEvent(OrderStatusEvent.OrderStatusEventEnum.ConfirmationReceipt));

                getOrderDetail();
                break;
            case 25:
                // Only an address change started from this screen updates the views. The area
                // joins province, city and county in that order with nothing between them,
                // matching how upAddress builds user_delivery_address.
                if (upReceiveInfo != null) {
                    ToastUtil.showShort(this, "地址修改成功");
                    tvName.setText(StringUtil.getString(upReceiveInfo.getName()));
                    tvPhone.setText(StringUtil.getString(upReceiveInfo.getPhone()));
                    area = StringUtil.getString(upReceiveInfo.getProvince()) + StringUtil.getString(upReceiveInfo.getCity()) + StringUtil.getString(upReceiveInfo.getCounty());
                    String detailAddress = StringUtil.getString(upReceiveInfo.getAddress());
                    tvAddress.setText(area + detailAddress);
                    upReceiveInfo = null;
                }
                break;
        }
    }

    /**
     * Fills every section from order, supplier, goods, groupInfo and pj. It first resets the
     * shared rows to defaults and then lets the status decide which rows show and what the two
     * action buttons say, so each reload starts from the same state.
     */
    private void showOrderInfo() {
        // The raw status is shown first; most status branches below replace it with a message.
        tvOrderMsg.setText(order.getOrder_status());
        tvName.setText(StringUtil.getString(order.getUser_name()));
        tvPhone.setText(StringUtil.getString(order.getUser_tel()));
        area = StringUtil.getString(order.getUser_delivery_address());
        address = StringUtil.getString(order.getAddress());
        tvAddress.setText(StringUtil.getString(area + address));
        tvSupplierName.setText(StringUtil.getString(order.getSupplier_name()));
        tvGoodsName.setText(StringUtil.getString(order.getGoods_name()) + StringUtil.getString(order.getSpecifications()));
        tvJifen.setText("使用" + order.getUse_integral() + "积分");
        tvOrderPrice.setText("订单价格：¥ " + order.getUse_rmb());
        tvNum.setText("x" + order.getOrder_number());
        tvTime.setText("下单时间：" + StringUtil.getString(order.getOrder_time()));
        // The isDestroyed checks keep Glide from starting a load for a destroyed activity, which a
        // reply arriving late could otherwise hit. Image paths are relative and get the server url
        // as prefix.
        if (order != null && !isDestroyed()) {
            Glide.with(this)
                    .load(Constant.server_url + order.getGoods_pic())
                    .error(R.mipmap.defaultimage)
                    .into(ivGoodsImage);
        }

        if (supplier != null && !isDestroyed()) {
            Glide.with(this).load(Constant.server_url + supplier.getLogo())
                    .error(R.mipmap.defaultimage)
                    .into(ivOrderListSupplierLogo);
        }

        // buy_price arrives as text. A null or non-numeric value throws NumberFormatException
        // here, which onSuccess catches, leaving the rows below unfilled.
        double buy_price = Double.parseDouble(order.getBuy_price());

        // Goods total is unit price times quantity at two decimals; for example, "12.5" × 3 gives
        // "¥ 37.50". The order total and the amount paid below show use_rmb as sent, without
        // formatting.
        tvSpzj.setText("¥ " + String.format("%.2f", buy_price * order.getOrder_number()));
        tvGoodPrice.setText("¥ " + order.getBuy_price());
        // %.2f accepts only a floating-point or BigDecimal value, otherwise format throws. The
        // points deduction is shown at one point to one yuan, so 200 points gives "¥ 200.00".
        tvYf.setText("¥ " + String.format("%.2f", order.getExpress()));
        double use_integral = order.getUse_integral();
        tvJfdk.setText("¥ " + String.format("%.2f", use_integral));
        tvDdzj.setText("¥ " + order.getUse_rmb());
        tvSfk.setText("¥ " + order.getUse_rmb());
        tvOrder.setText("订单编号：" + StringUtil.getString(order.getOrder_id()));
        if (goods != null) {
            // Points granted on payment are per-unit points times quantity; for example, 5 × 3
            // gives 15. Without goods in the reply, the line keeps its previous text.
            tvZsjf1.setText("支付成功将赠送" + (goods.getGive_integrals() * order.getOrder_number()) + "积分");
        }

        // express_time is a seconds timestamp in text form. A null or empty value hides the
        // shipping-time row, and any other value goes through stringToDate.
        String express_time = order.getExpress_time();

        if (express_time != null && !"".equals(express_time)) {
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
        // These defaults are restored on every pass because views keep their state between
        // reloads; the status branches below only change what differs.
        cl_fk.setVisibility(View.VISIBLE);
        cl_spjg.setVisibility(View.VISIBLE);
        view_line7.setVisibility(View.GONE);
        tv_my.setVisibility(View.GONE);
        tv_comment_time.setVisibility(View.GONE);

        // Awaiting payment: the pay selector row and the address edit button appear, and the two
        // action buttons become cancel and pay, which click maps to request 14 and doBuy.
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
            // "weixin" shows WeChat, "alipay" shows Alipay, and any other value shows offline
            // payment.
            String pay_type = "weixin".equals(StringUtil.getString(order.getPay_type())) ? "微信" : "alipay".equals(StringUtil.getString(order.getPay_type())) ? "支付宝" : "线下支付";
            tvPayType.setText("支付方式：" + pay_type);
            // The deduction text repeats use_integral as the yuan amount, the same one-to-one rate
            // used for tvJfdk.
            tvJfdkDel.setText("积分抵扣：消耗" + order.getUse_integral() + "积分抵扣" + order.getUse_integral() + "元");
            tvZsjf.setText("赠送积分：" + order.getGive_integrals() + "积分");
            tvPayType.setVisibility(View.VISIBLE);
            tvJfdkDel.setVisibility(View.VISIBLE);
            tvZsjf.setVisibility(View.VISIBLE);
            viewLine4.setVisibility(View.VISIBLE);
            tvSfk1.setVisibility(View.VISIBLE);
            tvSfk.setVisibility(View.VISIBLE);
            tvSfk1.setText("实付款");
            // Statuses not listed keep the defaults set above the switch. A null status throws
            // here, and onSuccess catches it.
            switch (order.getOrder_status()) {
                // Cancelled: the payment rows are hidden and the buttons become delete and buy
                // again.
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
                case "待处理":
                    // These sections are hidden here and shown again before the switch on the next pass.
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
                case "待发货":
                    tvDel.setVisibility(View.GONE);
                    tvBuyAgain.setVisibility(View.VISIBLE);
                    tvPj.setVisibility(View.VISIBLE);
                    tvBuyAgain.setText("催发货");
                    tvPj.setText("再次购买");
                    // Setting FLAG to 3 before posting makes this event pass the FLAG check;
                    // onAlipayEvent here ignores this screen's own post.
                    AlipayEvent.FLAG = 3;
                    //待发货 2个按钮 (催发货 再次购买)
                    tvOrderMsg.setText("预计48小时内发货");
                    // The flag is cleared right after post. showOrderInfo updates views, so it
                    // runs on the main thread, where EventBus calls MAIN subscribers inside post
                    // itself. A subscriber called later would no longer see the flag set.
                    postingOwnDetailEvent = true;
                    EventBus.getDefault().post(new AlipayEvent(AlipayEvent.AlipayEventEnum.OrderDeDetailSuccess));
                    postingOwnDetailEvent = false;
                    break;
                case "待收货":
                    tvDel.setVisibility(View.GONE);
                    tvBuyAgain.setVisibility(View.VISIBLE);
                    tvPj.setVisibility(View.VISIBLE);
                    tvBuyAgain.setText("查看物流");
                    tvPj.setText("确认收货");
                    // The shipping message replaces the raw status only when express_time is set.
                    if (!StringUtil.isEmpty(order.getExpress_time())) {
                        tvOrderMsg.setText("卖家于" + stringToDate(order.getExpress_time()) + "发货，请注意查收快递");
                    }
                    //待收货 2个按钮 (查看物流 确认收货)
                    break;
                case "待评价":
                    tvDel.setVisibility(View.GONE);
                    tvBuyAgain.setVisibility(View.VISIBLE);
                    tvPj.setVisibility(View.VISIBLE);
                    tvDel.setText("删除订单");
                    tvBuyAgain.setText("再次购买");
                    tvPj.setText("评价");

                    //待评价 2个按钮 （评价 再次购买）
                    tvOrderMsg.setText("交易完成，等待评价");
                    break;
                case "已完成":
                    tvDel.setVisibility(View.GONE);
                    tvBuyAgain.setVisibility(View.VISIBLE);
                    tvPj.setVisibility(View.VISIBLE);
                    tvBuyAgain.setText("删除订单");
                    tvPj.setText("再次购买");
                    tvOrderMsg.setText("交易完成");
                    // Completed: the review result row appears only when pj came with the reply.
                    if (pj != null) {
                        view_line7.setVisibility(View.VISIBLE);
                        tv_my.setVisibility(View.VISIBLE);
                        tv_comment_time.setVisibility(View.VISIBLE);
                        // Level 1 reads as satisfied and anything else as unsatisfied, matching
                        // the levels sent by doComment.
                        String pjState = pj.getLevel() == 1 ? "满意" : "不满意";
                        SpannableString sps = new SpannableString("评价结果：" + pjState);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color222626));
                        // The span covers the first five characters, exactly the "评价结果：" label
                        // (four characters and the colon), so only the label takes the color.
                        sps.setSpan(colorSpan, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_my.setText(sps);
                        tv_comment_time.setText(pj.getComment_time());
                    }
                    //完成 2个按钮（删除订单 再次购买）
                    break;
                case "已评价":
                    tvDel.setVisibility(View.GONE);
                    tvBuyAgain.setVisibility(View.VISIBLE);
                    tvPj.setVisibility(View.VISIBLE);
                    tvBuyAgain.setText("删除订单");
                    tvPj.setText("再次购买");
                    tvOrderMsg.setText("交易完成");
                    break;
                case "待分享":
                    // Awaiting sharing: only tvPj shows, labelled with the group-buy invite that
                    // click maps to sharing the goods.
                    tvDel.setVisibility(View.GONE);
                    tvBuyAgain.setVisibility(View.GONE);
                    tvPj.setVisibility(View.VISIBLE);
                    tvPj.setText("邀请好友团购");
                    // Setting FLAG to 3 before posting makes this event pass the FLAG check;
                    // onAlipayEvent here ignores this screen's own post.
                    AlipayEvent.FLAG = 3;
                    postingOwnDetailEvent = true;
                    EventBus.getDefault().post(new AlipayEvent(AlipayEvent.AlipayEventEnum.OrderDeDetailSuccess));
                    postingOwnDetailEvent = false;
                    //待分享
                    if (groupInfo != null && goods != null) {
                        // Remaining members are the total minus the current count; for example, 5
                        // and 3 gives 2, followed by the goods unit.
                        int sum = (groupInfo.getTotal_number() - groupInfo.getCurr_number());
                        tvOrderMsg.setText("还差" + sum + goods.getUnit() + "团购成功，快邀请好友一起来团购吧！");
                    }
                    break;
            }
        }
    }

    @Override
    public void onFailure(int url, String errorMsg) {
        super.onFailure(url, errorMsg);
        ToastUtil.showShort(this, errorMsg);
    }

    /**
     * Both routes send the same payload: pay_type, use_rmb as text, and the order's order_id and
     * order_group_id. "weixin" and "alipay" go through the request manager as request 22 and
     * return to onSuccess. sm1 and sm2 post straight to the shop address and show the reply's
     * dataList in a QR dialog.
     */
    private void doBuy() {
        if (order != null) {
            if (payTypeStr.equals("weixin") || payTypeStr.equals("alipay")) {
                try {
                    JSONObject jsonObject2 = new JSONObject();
                    jsonObject2.put("pay_type", payTypeStr);
                    jsonObject2.put("use_rmb", order.getUse_rmb() + "");
                    jsonObject2.put("order_id", order.getOrder_id());
                    jsonObject2.put("order_group_id", order.getOrder_group_id());
                    Request.getRequestManager().shopPost(this, 22, jsonObject2.toString(), false, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    JSONObject jsonObject2 = new JSONObject();
                    jsonObject2.put("pay_type", payTypeStr);
                    jsonObject2.put("use_rmb", order.getUse_rmb() + "");
                    jsonObject2.put("order_id", order.getOrder_id());
                    jsonObject2.put("order_group_id", order.getOrder_group_id());
                    Map<String, String> params = new HashMap<>();
                    // The action name comes from the same table slot 22 that the request-manager
                    // route uses.
                    params.put("action", RequestUrl.url[22]);
                    params.put("data", jsonObject2.toString());
                    JavaHttpUtils.post(params, Request.shopIpurl, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtil.showShort(ShopOrderDetailActivityV2.this, "网络错误！");
                        }

                        @Override
                        public void onResponse(String jsonStr, int id) {
                            Log.v("shop_pay", "jsonStr : " + jsonStr);
                            try {
                                JSONObject jsonObject = new JSONObject(jsonStr);
                                String dataInfo = jsonObject.getString("dataList");
                                // The QR dialog gets the route, the reply's dataList, the amount
                                // and the order id. A reported payment success reloads the order;
                                // a cancel does nothing.
                                PayQrDialog.INSTANCE.showDialog(ShopOrderDetailActivityV2.this, payTypeStr, dataInfo, order.getUse_rmb(), order.getOrder_id(), new CallBack() {
                                    @Override
                                    public void paySuccess() {
                                        getOrderDetail();
                                    }

                                    @Override
                                    public void payCancel() {

                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlipayEvent(AlipayEvent alipayEvent) {
        // Reloads only for OrderDeDetailSuccess, only when FLAG is 3 at delivery time, and not for
        // the event showOrderInfo posts itself.
        if (!postingOwnDetailEvent && alipayEvent != null && (AlipayEvent.FLAG == 3 && alipayEvent.getAlipayEventEnum() == AlipayEvent.AlipayEventEnum.OrderDeDetailSuccess)) {
            getOrderDetail();
        }
    }

    /**
     * Sends request 13 with the intent ids. order_group_id is left out when null or empty, and
     * org.json drops any other key whose value is null. Every reply is handled in onSuccess case
     * 13.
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
            Request.getRequestManager().shopPost(this, 13, jsonObject.toString(), false, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the intent's order_id under the given code (14, 15 or 16); nothing is sent before
     * an order has loaded.
     */
    private void doOrder(short requestCode) {
        if (order != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("order_id", order_id);
                Request.getRequestManager().shopPost(this, requestCode, jsonObject.toString(), false, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Region parts are joined into user_delivery_address and the street goes into address. The
     * reply, code 25, updates the views from upReceiveInfo.
     */
    private void upAddress(ReceiveInfo info) {
        if (order != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("order_id", order_id);
                jsonObject.put("user_name", info.getName());
                jsonObject.put("user_tel", info.getPhone());
                jsonObject.put("user_delivery_address", StringUtil.getString(info.getProvince()) + StringUtil.getString(info.getCity()) + StringUtil.getString(info.getCounty()));
                jsonObject.put("address", StringUtil.getString(info.getAddress()));
                Request.getRequestManager().shopPost(this, 25, jsonObject.toString(), false, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //提交评论
    private void doComment(String user_id, int level, String goods_id, String order_id, String supplier_id) {
        // Uses its own callback, so its reply never reaches this activity's onSuccess. Success
        // toasts, reloads and posts CommentEvent, and failure toasts the message; both do nothing
        // when context is null.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", user_id);
            jsonObject.put("level", level);
            jsonObject.put("goods_id", goods_id);
            jsonObject.put("order_id", order_id);
            jsonObject.put("supplier_id", supplier_id);
            Request.getRequestManager().shopPost(context, 19, jsonObject.toString(), false, new com.calvono.publicframework.requestdata.CallBack() {

                @Override
                public void onSuccess(int url, CallBackObject callBackObject) throws ParseException {
                    if (context != null) {
                        ToastUtil.showShort(context, "评价成功!");
                        getOrderDetail();
                        EventBus.getDefault().post(new CommentEvent());
                    }
                }

                @Override
                public void onFailure(int url, String errorMsg) {
                    if (context != null) {
                        ToastUtil.showShort(context, errorMsg + "");
                    }
                }

                @Override
                public void onNoData(int url) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus stops delivering to a destroyed activity; this pairs with the
        // registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Treats time as whole seconds since the epoch and formats it in the device's default time
     * zone; for example, "90" becomes 90000 ms. Text that is not a whole number throws
     * NumberFormatException. A new SimpleDateFormat is built per call, so no instance of that
     * non-thread-safe class is shared.
     */
    public String stringToDate(String time) {
        long seconds = Long.parseLong(time);
        Date date = new Date(seconds * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    public interface onAliPayResult {
        void refresh();
    }
}
