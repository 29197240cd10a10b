/*
 * Shows the order confirmation screen for a single shop item, sends the order to the server and
 * starts the chosen payment. loadData reads the goods and buyer details from the intent and stored
 * preferences. The quantity stepper, the points toggle and the payment-method icons keep
 * totalMoney, payMoney, useIntegral and payType up to date. A commit tap builds the order JSON in
 * createOrderInfo and posts it through doCommitBuy. The reply in onSuccess either finishes
 * straight away as paid or hands over to startPay; the result comes back through onAlipayEvent, or
 * through onRestart for WeChat, and ends in a PaySuccessEvent or the order detail screen.
 */
package com.calvono.publicframework.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvono.publicframework.R;
import com.calvono.publicframework.beans.CallBackObject;
import com.calvono.publicframework.beans.ReceiveInfo;
import com.calvono.publicframework.beans.ShopGoods;
import com.calvono.publicframework.beans.ShopOrder;
import com.calvono.publicframework.beans.entity.AlipayEvent;
import com.calvono.publicframework.beans.entity.PaySuccessEvent;
import com.calvono.publicframework.beans.entity.UpInfoEvent;
import com.calvono.publicframework.dialog.address_select.Edit_Address_Dialog;
import com.calvono.publicframework.globalvariable.Constant;
import com.calvono.publicframework.requestdata.Request;
import com.calvono.publicframework.tool.NetUtils;
import com.calvono.publicframework.tool.ShopTool;
import com.elrivia.comm.SpUtils;
import com.elrivia.utils.StringUtil;
import com.calvono.publicframework.tool.ToastUtil;
import com.calvono.publicframework.widget.SnappingStepper;
import com.google.gson.Gson;
import com.jakewharton.rxbinding3.view.RxView;

import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：确认订单
 */
public class ShopConfirmOrderActivity extends BaseTitleActivity {
    /**
     * Views for the address block, the goods block and the price breakdown; their text is written
     * in loadData, the address dialog callback and the quantity and points handlers.
     */
    private TextView tel, address, goodsName, describe, groupPrice, tvSfk/*实付款*/, commit/*下单*/, userName, tvIntegrals/*积分*/, giveIntegrals;
    private TextView tvSpzj, tvYf, tvJfdk, tvDdzj, tvConfirmationOrders/*免费确认*/;
    private LinearLayout ll_zhifu;
    private RelativeLayout rl_zf;
    private ConstraintLayout cl_price;
    private View view_line;

    private SnappingStepper orderNumber;
    private ImageView editBtn, goodsImage, weixinPay, aliPay, weixinPayScanQr, aliPayScanQr, jifenPay, iv_order_list_supplierLogo;
    private TextView tv_order_list_supplierName;
    private Edit_Address_Dialog edit_address_dialog;
    private ReceiveInfo receiveInfo;
    /**
     * Only onClick changes this: "weixin", "alipay", "sm1" (Alipay scan icon) or "sm2" (WeChat
     * scan icon). It is sent as pay_type and picks the branch in startPay and onRestart.
     */
    private String payType = "sm1";//微信支付、支付宝支付、支付宝扫码付款,微信扫码付款
    private boolean isUseIntegrals = false;//是否使用积分支付
    /**
     * Goods price times quantity plus one shipping fee, before any points are taken off.
     */
    private float totalMoney = 0f;//商品总价加运费
    /**
     * totalMoney minus the points used, never below 0. A value of exactly 0 makes onSuccess treat
     * the order as paid without starting a payment.
     */
    private float payMoney = 0f;//支付金额
    /**
     * Points balance passed in the "integral_return_cash" extra. It caps how many points can be
     * used.
     */
    private int myIntegral = 0;//我的积分
    /**
     * Points deducted from totalMoney, one point per currency unit. Only sent when isUseIntegrals
     * is true.
     */
    private int useIntegral = 0;//使用积分
    private int totalNumber = 1;
    private ShopGoods goods;
    private String area, addressString;
    /**
     * order_id stays null until a server reply supplies it; onRestart and createOrderInfo both
     * check for that.
     */
    private String order_id, order_group_id = "", buy_type;
    private int isJoinGroup;
    /**
     * First entry of the cached "myInfo" dataList. Its "username" becomes the order's user_id, and
     * createOrderInfo refuses to build an order while it is null.
     */
    private JSONObject obj = null;

    //是否是点击积分状态
    private boolean jifenPayClick = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so registration is guarded;
        // onDestroy removes it.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_confirm_order;
    }

    protected void onRestart() {
        super.onRestart();
        // Only a WeChat payment is settled here, on return from the WeChat app. payType starts as
        // "sm1", so nothing happens unless the WeChat option was picked and an order was created.
        if ("weixin".equals(payType) && order_id != null) {//微信
            // The flag is static and shared, so it is reset here. Otherwise a later restart would
            // report the same payment as successful again.
            if (AlipayEvent.WEIXIN_FLAG == 1) {//支付成功
                AlipayEvent.WEIXIN_FLAG = 0;
                EventBus.getDefault().post(new PaySuccessEvent(order_id, order_group_id, goods.getGoods_id(), goods.getSupplier_id(), buy_type, isJoinGroup, goods.getIs_sell(), totalMoney, totalNumber, goods.getGoods_name(), NetUtils.getAbsUrl(goods.getImage()), goods.getSpecifications()));
            } else {
                // Any WeChat result other than success opens the detail page of the order that was
                // already created.
                Intent intent = new Intent(this, ShopOrderDetailActivity.class);
                intent.putExtra("order_id", order_id);
                intent.putExtra("order_group_id", order_group_id);
                intent.putExtra("supplier_id", goods.getSupplier_id());
                intent.putExtra("goods_id", goods.getGoods_id());
                startActivity(intent);
            }
            // The screen closes whichever way the WeChat result went.
            finish();
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        if (getIntent().hasExtra("order_group_id")) {
            order_group_id = getIntent().getStringExtra("order_group_id");
        }
        if (getIntent().hasExtra("integral_return_cash")) {
            myIntegral = getIntent().getIntExtra("integral_return_cash", 0);
        }
        if (getIntent().hasExtra("buy_type")) {//普通购买 团购
            buy_type = getIntent().getStringExtra("buy_type");
        }
        if (getIntent().hasExtra("isJoinGroup")) {
            isJoinGroup = getIntent().getIntExtra("isJoinGroup", 0);
        }
        if (getIntent().hasExtra("goods")) {
            goods = (ShopGoods) getIntent().getSerializableExtra("goods");
            // With no points balance, or goods that allow no points, the toggle shows as disabled
            // and onClick ignores it.
            if (myIntegral == 0 || goods.getCan_use_integrals() == 0) {//不可使用积分支付
                jifenPay.setImageResource(R.mipmap.checkdo_not);
                jifenPayClick = false;
            }

            // "团购" selects the group price; any other buy_type uses the normal price.
            if (buy_type.equals("团购")) {
                groupPrice.setText("¥ " + goods.getGroup_price());
                payMoney = goods.getGroup_price();
            } else {
                groupPrice.setText("¥ " + goods.getPrice());
                payMoney = goods.getPrice();
            }

            goodsName.setText(goods.getGoods_name() + " " + goods.getSpecifications());
            describe.setText(goods.getDescribe());
            // totalNumber is still 1 here; the stepper listener rewrites this line when the
            // quantity changes.
            giveIntegrals.setText("支付成功将赠送" + goods.getGive_integrals() * totalNumber + "积分");//赠送积分
            Glide.with(this).load(Constant.server_url + goods.getProduct().getImage()).error(R.mipmap.defaultimage).into(goodsImage);
            //可使用积分
            if (goods.getCan_use_integrals() != 0) {
                // The points that can be offset are the smaller of the goods' allowance and the
                // balance. Example: allowance 30, balance 25 shows 25; allowance 10, balance 25
                // shows 10.
                int can_use_integrals = goods.getCan_use_integrals() <= myIntegral ? goods.getCan_use_integrals() : myIntegral;
                tvIntegrals.setText("可抵扣" + can_use_integrals + "积分,当前可用" + String.valueOf(myIntegral) + "积分");
            } else {
                tvIntegrals.setText("该商品不能抵扣积分");
            }
            // If the cached text isn't a JSON object with a non-empty dataList, obj stays null and
            // every later commit is dropped in createOrderInfo.
            String myInfo = SpUtils.getStringParam(this, "myInfo", "");
            try {
                JSONObject obj1 = new JSONObject(myInfo);
                JSONArray dataList = obj1.getJSONArray("dataList");
                if (dataList.length() > 0) {
                    obj = dataList.getJSONObject(0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            float price;
            if (buy_type.equals("团购")) {
                price = goods.getGroup_price();
            } else {
                price = goods.getPrice();
            }

            // Quantity is 1 at this point, so the total is one unit price plus one shipping fee.
            // This replaces the payMoney set just above.
            totalMoney = goods.getExpress() + price;
            payMoney = totalMoney;
            tvSfk.setText("¥ " + String.format("%.2f", totalMoney));
            tvSpzj.setText("¥ " + String.format("%.2f", price));
            tvDdzj.setText("¥ " + String.format("%.2f", payMoney));
            tvYf.setText("¥ " + String.format("%.2f", (float) goods.getExpress()));
            tvJfdk.setText("¥ 0.00");
            // Free goods: the payment, price and bonus-points sections are hidden, and the free
            // confirm button takes the place of the commit button.
            if (goods.getIs_sell() == 0) {//免费
                ll_zhifu.setVisibility(View.GONE);
                cl_price.setVisibility(View.GONE);
                rl_zf.setVisibility(View.GONE);
                tvConfirmationOrders.setVisibility(View.VISIBLE);
                giveIntegrals.setVisibility(View.GONE);
                view_line.setVisibility(View.GONE);
            }
            //供应商信息
            if (goods.getShopSupplier() != null) {
                // Glide refuses to start a load for a destroyed activity, so the logo is only
                // requested while this screen is alive.
                if (!isDestroyed()) {
                    Glide.with(this).load(Constant.server_url + goods.getShopSupplier().getLogo()).error(R.mipmap.defaultimage).into(iv_order_list_supplierLogo);
                }
                tv_order_list_supplierName.setText(goods.getShopSupplier().getSupplier_name());
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        tel = (TextView) findViewById(R.id.tv_shop_confirm_tel);
        address = (TextView) findViewById(R.id.tv_shop_confirm_address);
        editBtn = (ImageView) findViewById(R.id.tv_shop_confirm_editBtn);

        goodsName = (TextView) findViewById(R.id.tv_shop_confirm_goodsName);
        describe = (TextView) findViewById(R.id.tv_shop_confirm_describe);
        groupPrice = (TextView) findViewById(R.id.tv_shop_confirm_groupPrice);

        tvSfk = (TextView) findViewById(R.id.tv_shop_confirm_total);
        commit = (TextView) findViewById(R.id.tv_shop_confirm_commit);
        userName = (TextView) findViewById(R.id.tv_shop_confirm_userName);
        tvIntegrals = (TextView) findViewById(R.id.tv_shop_confirm_integrals);

        giveIntegrals = (TextView) findViewById(R.id.tv_shop_confirm_giveIntegrals);//赠送积分

        ll_zhifu = findViewById(R.id.ll_zhifu);
        cl_price = findViewById(R.id.cl_price);
        rl_zf = findViewById(R.id.rl_zf);
        view_line = findViewById(R.id.view_line);

        orderNumber = (SnappingStepper) findViewById(R.id.ss_confirm_order_orderNumber);
        goodsImage = (ImageView) findViewById(R.id.iv_shop_confirm_goodsImage);
        weixinPay = (ImageView) findViewById(R.id.iv_shop_confirm_weixinPay);
        aliPay = (ImageView) findViewById(R.id.iv_shop_confirm_aliPay);
        aliPayScanQr = (ImageView) findViewById(R.id.iv_shop_confirm_aliPay_scan_qr);
        weixinPayScanQr = (ImageView) findViewById(R.id.iv_shop_confirm_weixinPay_scan_qr);
        jifenPay = (ImageView) findViewById(R.id.iv_shop_confirm_jifenPay);
        iv_order_list_supplierLogo = (ImageView) findViewById(R.id.iv_order_list_supplierLogo);//店铺logo

        tvSpzj = (TextView) findViewById(R.id.tv_spzj);
        tvYf = (TextView) findViewById(R.id.tv_yf);
        tvJfdk = (TextView) findViewById(R.id.tv_jfdk);
        tvDdzj = (TextView) findViewById(R.id.tv_ddzj);
        tvConfirmationOrders = (TextView) findViewById(R.id.tv_confirmation_orders);

        tv_order_list_supplierName = (TextView) findViewById(R.id.tv_order_list_supplierName);
        // The dialog hands back the edited address. Its area (province + city + county) and its
        // detail line are kept apart, because createOrderInfo sends them as separate fields.
        edit_address_dialog = new Edit_Address_Dialog(this, new Edit_Address_Dialog.SaveReceive() {
            @Override
            public void saveReceive(ReceiveInfo info) {
                userName.setText(StringUtil.getString(info.getName()));
                tel.setText(StringUtil.getString(info.getPhone()));
                area = StringUtil.getString(info.getProvince())
                        + StringUtil.getString(info.getCity())
                        + StringUtil.getString(info.getCounty());
                addressString = StringUtil.getString(info.getAddress());
                address.setText(area + addressString);

                receiveInfo = info;
            }
        });

        // A delivery address saved as JSON is used to fill the block. With no saved address, or
        // one that parses to null, the edit dialog opens at once so the buyer must enter one.
        String rece = SpUtils.getStringParam(this, "DeliveryAddress", "");
        if (!TextUtils.isEmpty(rece)) {
            try {
                receiveInfo = new Gson().fromJson(rece, ReceiveInfo.class);
                if (receiveInfo != null) {
                    userName.setText(StringUtil.getString(receiveInfo.getName()));
                    tel.setText(StringUtil.getString(receiveInfo.getPhone()));
                    String province = StringUtil.getString(receiveInfo.getProvince());
                    String city = StringUtil.getString(receiveInfo.getCity());
                    String county = StringUtil.getString(receiveInfo.getCounty());
                    String addressDetail = StringUtil.getString(receiveInfo.getAddress());
                    area = StringUtil.getString(province)
                            + StringUtil.getString(city)
                            + StringUtil.getString(county);
                    addressString = StringUtil.getString(addressDetail);
                    address.setText(area + addressString);
                } else {
                    if (edit_address_dialog != null) {
                        edit_address_dialog.show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (edit_address_dialog != null) {
                edit_address_dialog.show();
            }
        }
        // Tapping the address row reopens the dialog, prefilled with the current address if there
        // is one.
        findViewById(R.id.ll_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (receiveInfo != null) {
                    edit_address_dialog.setReceiveInfo(receiveInfo);
                }
                edit_address_dialog.show();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        title_text.setText("确认订单");
    }

    @Override
    protected void initListener() {
        super.initListener();
        editBtn.setOnClickListener(this);
        weixinPay.setOnClickListener(this);
        aliPay.setOnClickListener(this);
        weixinPayScanQr.setOnClickListener(this);
        aliPayScanQr.setOnClickListener(this);
        jifenPay.setOnClickListener(this);

        // Runs on every quantity change and recomputes the goods subtotal, the total, the points
        // shown and the amount to pay.
        orderNumber.setUpdateGoodsNumberListener(new SnappingStepper.UpdateGoodsNumberListener() {
            @Override
            public void updateGoodsNumber(int number) {
                float price;
                if (buy_type.equals("团购")) {
                    price = goods.getGroup_price() * number;
                } else {
                    price = goods.getPrice() * number;
                }

                tvSpzj.setText("¥ " + String.format("%.2f", price));
                // Shipping is added once whatever the quantity; example: price 8, quantity 3,
                // shipping 5 gives totalMoney 29.
                totalMoney = price + goods.getExpress();
                //可使用积分
                if (goods.getCan_use_integrals() != 0) {
                    // The allowance is per unit here. Example: allowance 10, balance 25, quantity
                    // 3 gives 30, which the next line caps at 25.
                    int can_use_integral = goods.getCan_use_integrals() <= myIntegral ? goods.getCan_use_integrals() * number : myIntegral;
                    can_use_integral = can_use_integral > myIntegral ? myIntegral : can_use_integral;
                    tvIntegrals.setText("可抵扣" + can_use_integral + "积分,当前可用" + String.valueOf(myIntegral) + "积分");
                }
                if (!isUseIntegrals) {
                    payMoney = totalMoney;
                } else {
                    if (goods.getCan_use_integrals() != 0) {
                        // Only whole points are used, so a fractional total is rounded up.
                        // Example: totalMoney 12.3 with a 100-point balance takes 13 points,
                        // before the two caps below.
                        if (totalMoney > myIntegral) {
                            useIntegral = myIntegral;
                        } else {
                            useIntegral = (int) Math.ceil(totalMoney);
                        }
                        useIntegral = useIntegral > myIntegral ? myIntegral : useIntegral;
                        // The final cap is the per-unit allowance times the new quantity. It uses
                        // number because totalNumber is only updated at the end of this method.
                        useIntegral = useIntegral > goods.getCan_use_integrals() * number ? goods.getCan_use_integrals() * number : useIntegral;
                    }
                    double useIntegralMoney = useIntegral;
                    tvJfdk.setText("¥ " + String.format("%.2f", useIntegralMoney));
                    payMoney = totalMoney - useIntegral;
                    // Rounding points up can push the result below zero, as 12.3 - 13 does, so it
                    // is clamped at 0.
                    payMoney = payMoney > 0 ? payMoney : 0;
                }

                tvSfk.setText("¥ " + String.format("%.2f", (float) payMoney));
                tvDdzj.setText("¥ " + String.format("%.2f", (float) payMoney));
                totalNumber = number;
                //赠送积分 = 商品赠送积分*商品数量
                giveIntegrals.setText("支付成功将赠送" + goods.getGive_integrals() * totalNumber + "积分");//赠送积分
            }
        });
        // throttleFirst passes the first tap and drops further taps for 300 ms, so a quick double
        // tap sends one order request. UpInfoEvent is posted even when doCommitBuy sends nothing.
        RxView.clicks(commit).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) throws Exception {
                doCommitBuy();
                EventBus.getDefault().post(new UpInfoEvent());
            }
        });
        // The free confirm button follows the same path as the commit button. doCommitBuy sends
        // is_sell with the order, and onSuccess finishes without payment when is_sell is 0.
        RxView.clicks(tvConfirmationOrders).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) throws Exception {
                doCommitBuy();
                EventBus.getDefault().post(new UpInfoEvent());
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Toggles points payment. When jifenPayClick is false nothing changes, but the two totals
        // below are still written again.
        if (v.getId() == R.id.iv_shop_confirm_jifenPay) {//积分支付
            if (jifenPayClick) {
                if (isUseIntegrals) {
                    jifenPay.setImageResource(R.mipmap.checkno);
                    payMoney = totalMoney;
                    isUseIntegrals = false;
                    tvJfdk.setText("¥ 0.00");
                    useIntegral = 0;
                } else {
                    jifenPay.setImageResource(R.mipmap.check);
                    isUseIntegrals = true;
                    // If the goods allow no points, the toggle turns on but useIntegral and
                    // payMoney keep their values.
                    if (goods.getCan_use_integrals() != 0) {//可使用积分
                        if (totalMoney > myIntegral) {
                            useIntegral = myIntegral;
                        } else {
                            useIntegral = (int) Math.ceil(totalMoney);
                        }
                        useIntegral = useIntegral > myIntegral ? myIntegral : useIntegral;
                        // Example: totalMoney 12.3, balance 100, allowance 5, quantity 2 gives
                        // ceil 13, then min with 100 is 13, then min with 10 is 10, so payMoney is
                        // 2.3.
                        useIntegral = useIntegral > goods.getCan_use_integrals() * totalNumber ? goods.getCan_use_integrals() * totalNumber : useIntegral;
                        double m = useIntegral;
                        tvJfdk.setText("¥ " + String.format("%.2f", m));
                        payMoney = totalMoney - useIntegral;
                        payMoney = payMoney > 0 ? payMoney : 0;
                    }
                }
            }
            tvSfk.setText("¥ " + String.format("%.2f", payMoney));
            tvDdzj.setText("¥ " + String.format("%.2f", payMoney));
        } else if (v.getId() == R.id.iv_shop_confirm_aliPay) {//支付宝支付
            weixinPay.setImageResource(R.mipmap.selectno);
            aliPay.setImageResource(R.mipmap.select);
            weixinPayScanQr.setImageResource(R.mipmap.selectno);
            aliPayScanQr.setImageResource(R.mipmap.selectno);
            payType = "alipay";
        } else if (v.getId() == R.id.iv_shop_confirm_weixinPay) {//微信支付
            weixinPay.setImageResource(R.mipmap.select);
            aliPay.setImageResource(R.mipmap.selectno);
            weixinPayScanQr.setImageResource(R.mipmap.selectno);
            aliPayScanQr.setImageResource(R.mipmap.selectno);
            payType = "weixin";
        } else if (v.getId() == R.id.iv_shop_confirm_aliPay_scan_qr) {
            weixinPay.setImageResource(R.mipmap.selectno);
            aliPay.setImageResource(R.mipmap.selectno);
            weixinPayScanQr.setImageResource(R.mipmap.selectno);
            aliPayScanQr.setImageResource(R.mipmap.select);
            payType = "sm1";
        } else if (v.getId() == R.id.iv_shop_confirm_weixinPay_scan_qr) {
            weixinPay.setImageResource(R.mipmap.selectno);
            aliPay.setImageResource(R.mipmap.selectno);
            weixinPayScanQr.setImageResource(R.mipmap.select);
            aliPayScanQr.setImageResource(R.mipmap.selectno);
            payType = "sm2";
        } else if (v.getId() == R.id.tv_shop_confirm_editBtn) {//编辑地址

        } else if (v.getId() == R.id.tv_shop_confirm_commit) {//下单

        } else if (v.getId() == R.id.tv_confirmation_orders) {//免费

        }
    }

    int click = 0;

    /**
     * Builds the order request body from the goods, the current totals and the address fields.
     * Returns null, and nothing is sent, when the user record or part of the address is missing.
     */
    private String createOrderInfo() {
        ShopOrder shopOrder = new ShopOrder();
        // A US-symbol format always writes '.' as the decimal point, so Float.parseFloat can read
        // it on any device locale. Example: 8.5 formats as "8.50", parses to 8.5 and is sent as
        // "8.5"; 0.5 formats as ".50", which still parses.
        DecimalFormat df = new DecimalFormat(".00", new DecimalFormatSymbols(Locale.US));
        if (buy_type.equals("团购")) {
            shopOrder.setBuy_price(Float.parseFloat(df.format(goods.getGroup_price())) + "");
        } else {
            shopOrder.setBuy_price(Float.parseFloat(df.format(goods.getPrice())) + "");
        }
        if (order_id != null) {
            shopOrder.setOrder_id(order_id);
            shopOrder.setGoods_id(order_group_id);
        }
        // goods_id always ends up as the goods' own id, whatever was set just above.
        shopOrder.setGoods_id(goods.getGoods_id());
        shopOrder.setGoods_id(goods.getGoods_id());
        shopOrder.setOrder_number(totalNumber);
        shopOrder.setPay_type(payType);
        shopOrder.setSpecifications(goods.getSpecifications());
        shopOrder.setSupplier_hx_account(goods.getSupplier_hx_account());
        shopOrder.setSupplier_id(goods.getSupplier_id());
        shopOrder.setSupplier_name(goods.getSupplier_name());
        shopOrder.setIs_sell(goods.getIs_sell());
        shopOrder.setTotal(Float.parseFloat(df.format(totalMoney)) + "");
        // use_rmb is the amount after points; total is the amount before them.
        shopOrder.setUse_rmb(Float.parseFloat(df.format(payMoney)) + "");
        shopOrder.setUse_integral(isUseIntegrals ? useIntegral : 0);
        shopOrder.setOrder_group_id(order_group_id);
        // Bonus points are the per-unit bonus times the quantity, the same figure the screen
        // shows.
        shopOrder.setGive_integrals(goods.getGive_integrals() * totalNumber);

        // obj is null when no user record was set in loadData, and then nothing is sent.
        if (obj == null) {
            return null;
        }
        try {
            shopOrder.setUser_id(obj.getString("username"));
            shopOrder.setUser_name(userName.getText().toString());
            shopOrder.setUser_delivery_address(area);//省市区
            shopOrder.setAddress(addressString);//详情地址
            shopOrder.setUser_tel(tel.getText().toString());

            // The name, the area and the phone must all be non-empty; otherwise the buyer is asked
            // to edit the address. The detail line is not checked.
            if (!TextUtils.isEmpty(shopOrder.getUser_name()) && !TextUtils.isEmpty(shopOrder.getUser_delivery_address()) && !TextUtils.isEmpty(shopOrder.getUser_tel())) {

            } else {
                ToastUtil.showShort(this, "请编辑收货地址");
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        // The Gson output is reparsed so that g_id (goods.getId(), separate from goods_id) can be
        // added. If that fails, the JSON without g_id is returned.
        String jsonParams = new Gson().toJson(shopOrder, ShopOrder.class);
        try {
            JSONObject jo = new JSONObject(jsonParams);
            jo.put("g_id", goods.getId());
            return jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonParams;
    }

    private void startPay(String json) {
        // "bian" is saved to the "setting" preferences before any payment starts. commit() writes
        // it synchronously, so it is on disk before control leaves this screen.
        SharedPreferences sp = getSharedPreferences("setting", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("bian", "7");
        editor.commit();

        String alipayInfo = "";
        try {
            JSONObject jo = new JSONObject(json);
            // The order ids come from the server reply. If parsing fails, the earlier ids are kept
            // and alipayInfo stays empty.
            order_id = jo.getString("order_id");
            order_group_id = jo.getString("order_group_id");
            alipayInfo = jo.getString("alipay_info");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (payType.equals("weixin")) {
            // The whole reply goes to the WeChat payment; its result is read in onRestart once the
            // user comes back.
            if (ShopTool.isWeixinAvilible(this)) {
                AlipayEvent.FLAG = 1;
                ShopTool.doWeixinPay(json, this);
            } else {
                // Without the WeChat app the order stays unpaid, and its detail page is opened
                // instead.
                ToastUtil.showShort(this, "请选安装微信APP");
                Intent intent = new Intent(this, ShopOrderDetailActivity.class);
                intent.putExtra("order_id", order_id);
                intent.putExtra("order_group_id", order_group_id);
                intent.putExtra("supplier_id", goods.getSupplier_id());
                intent.putExtra("goods_id", goods.getGoods_id());
                startActivity(intent);
                finish();
            }
        } else if (TextUtils.equals(payType, "alipay")) {
            // Alipay gets only the alipay_info string; its result arrives as an AlipayEvent in
            // onAlipayEvent.
            AlipayEvent.FLAG = 1;
            ShopTool.doAlipay(alipayInfo, this, order_id, order_group_id, goods.getSupplier_id(), goods.getGoods_id(),null);
        } else if (TextUtils.equals(payType, "sm1")) {
            ToastUtil.showLong(this, "666666");
        } else if (TextUtils.equals(payType, "sm2")) {
            ToastUtil.showLong(this, "77777");
        }
    }

    @Override
    public void onSuccess(int sign, CallBackObject callBackObject) throws ParseException {
        super.onSuccess(sign, callBackObject);
        switch (sign) {
            case 22: {
                // A zero amount to pay, when points cover the whole total, counts as paid and
                // never reaches startPay.
                if (payMoney == 0) {//实付款为0时直接视为支付成功
                    EventBus.getDefault().post(new PaySuccessEvent(order_id, order_group_id, goods.getGoods_id(), goods.getSupplier_id(), buy_type, isJoinGroup, goods.getIs_sell(), totalMoney, totalNumber, goods.getGoods_name(), NetUtils.getAbsUrl(goods.getImage()), goods.getSpecifications()));
                    finish();
                } else {
                    String data = (String) callBackObject.getObject();
                    startPay(data);
                }
                break;
            }
            case 12: {
                String data = (String) callBackObject.getObject();
                try {
                    JSONObject jo = new JSONObject(data);
                    // The ids are read before branching, so every PaySuccessEvent and detail
                    // intent below carries the new order.
                    order_id = jo.getString("order_id");
                    order_group_id = jo.getString("order_group_id");
                } catch (JSONException je) {
                    je.printStackTrace();
                }
                // Free goods count as paid right after the order is created, whatever payMoney
                // holds.
                if (goods.getIs_sell() == 0) {//免费
                    EventBus.getDefault().post(new PaySuccessEvent(order_id, order_group_id, goods.getGoods_id(), goods.getSupplier_id(), buy_type, isJoinGroup, goods.getIs_sell(), totalMoney, totalNumber, goods.getGoods_name(), NetUtils.getAbsUrl(goods.getImage()), goods.getSpecifications()));
                    finish();
                } else {
                    if (payMoney == 0) {//实付款为0时直接视为支付成功
                        EventBus.getDefault().post(new PaySuccessEvent(order_id, order_group_id, goods.getGoods_id(), goods.getSupplier_id(), buy_type, isJoinGroup, goods.getIs_sell(), totalMoney, totalNumber, goods.getGoods_name(), NetUtils.getAbsUrl(goods.getImage()), goods.getSpecifications()));
                        finish();
                    } else {
                        // The full reply is passed on, because startPay needs alipay_info and the
                        // WeChat call needs the whole JSON.
                        startPay(data);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onFailure(int sign, String msg) {
        super.onFailure(sign, msg);
        // Every failed request only shows the server's message; the screen stays open so the buyer
        // can try again.
        ToastUtil.showShort(this, StringUtil.getString(msg));
    }

    /**
     * Sends nothing when createOrderInfo returns null. Otherwise it adds the group-buy fields to
     * the order JSON and posts it under code 12, with the reply coming back to onSuccess or
     * onFailure here.
     */
    private void doCommitBuy() {//下单
        String jsonParams = createOrderInfo();
        if (jsonParams != null) {
            try {
                JSONObject iv = new JSONObject(jsonParams);
                //团购专用关键字
                iv.put("group_over_number", goods.getGroup_over_number());
                iv.put("group_effective_day", goods.getGroup_effective_day());
                iv.put("buy_type", buy_type);
                Request.getRequestManager().shopPost(this, 12, iv.toString(), false, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the main thread, since it starts activities and finishes this one. Success reports
     * the order as paid; failure or cancel opens the unpaid order's detail page; other event
     * values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlipayEvent(AlipayEvent event) {
        if (event.getAlipayEventEnum() == AlipayEvent.AlipayEventEnum.ConfirmOrderSuccess) {
            EventBus.getDefault().post(new PaySuccessEvent(order_id, order_group_id, goods.getGoods_id(), goods.getSupplier_id(), buy_type, isJoinGroup, goods.getIs_sell(), totalMoney, totalNumber, goods.getGoods_name(), NetUtils.getAbsUrl(goods.getImage()), goods.getSpecifications()));
            finish();
        } else if (event.getAlipayEventEnum() == AlipayEvent.AlipayEventEnum.ConfirmOrderFail || event.getAlipayEventEnum() == AlipayEvent.AlipayEventEnum.ConfirmOrderCancel) {
            Intent intent = new Intent(this, ShopOrderDetailActivity.class);
            intent.putExtra("order_id", order_id);
            intent.putExtra("order_group_id", order_group_id);
            intent.putExtra("supplier_id", goods.getSupplier_id());
            intent.putExtra("goods_id", goods.getGoods_id());
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the bus keeps no reference to a destroyed
        // screen.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }
}
