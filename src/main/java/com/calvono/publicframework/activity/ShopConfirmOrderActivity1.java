/*
 * Order confirmation and payment screen for a single ShopGoods. It shows the price chosen by
 * buy_type, lets the user change quantity, toggle points deduction, pick "weixin" or "alipay" and
 * edit the delivery address, keeping totalMoney, payMoney and useIntegral in step. order_id starts
 * null, so the first commit creates the order under request code 12. Once startPay has stored the
 * returned ids, later commits pay that order under code 22. A "buy_goods" broadcast, registered in
 * onCreate and unregistered in onDestroy, opens the order detail screen and closes this one.
 */
package com.calvono.publicframework.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvono.publicframework.R;
import com.calvono.publicframework.beans.CallBackObject;
import com.calvono.publicframework.beans.ShopGoods;
import com.calvono.publicframework.beans.ShopOrder;
import com.calvono.publicframework.globalvariable.Constant;
import com.calvono.publicframework.requestdata.Request;
import com.calvono.publicframework.tool.ShopTool;
import com.elrivia.comm.SpUtils;
import com.calvono.publicframework.tool.ToastUtil;
import com.calvono.publicframework.widget.SnappingStepper;
import com.google.gson.Gson;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopConfirmOrderActivity1 extends BaseTitleActivity{
    private ImageView goodsImage,editBtn;
    private TextView groupPrice,total,goodsName,describe,commit,userName,tel,address,integrals,giveIntegrals;
    private GoodReceiveBrocad broadcastReceiver;
    private SnappingStepper orderNumber;
    private ShopGoods goods;
    private ImageView weixinPay,aliPay,jifenPay;
    /**
     * Either "weixin" or "alipay"; sent in the order JSON and in doBuy.
     */
    private String payType = "weixin";
    private boolean isUseIntegrals = false;
    /**
     * Unit price times quantity, before any points deduction.
     */
    private float totalMoney = 0;
    /**
     * Amount shown in total and sent as use_rmb: totalMoney, minus useIntegral when points are on.
     * E.g. price 30, quantity 2, points on with useIntegral 10 gives 60 - 10 = 50.
     */
    private float payMoney = 0;
    /**
     * Read from the profile's "integral" field; stays 0 if the profile can't be read.
     */
    private int myIntegral = 0;
    private int useIntegral = 0;
    private String buy_type;
    private int totalNumber=1;
    private String order_group_id = "";
    /**
     * First profile entry; while null, createOrderInfo returns null and nothing is submitted.
     */
    private JSONObject obj = null;
    /**
     * Never read from the intent; only startPay sets it, which switches commit from doCommitBuy to
     * doBuy.
     */
    private String order_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        broadcastReceiver = new GoodReceiveBrocad();
        // Matches the action the payment flow broadcasts on success; handled by GoodReceiveBrocad.
        IntentFilter filter = new IntentFilter("buy_goods");
        registerReceiver(broadcastReceiver,filter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_confirm_order;
    }

    @Override
    protected void loadData() {
        super.loadData();
        if(getIntent().hasExtra("order_group_id"))
            order_group_id = getIntent().getStringExtra("order_group_id");
        if(getIntent().hasExtra("buy_type"))
            buy_type = getIntent().getStringExtra("buy_type");
        // When goods is passed, buy_type must be passed too, since equals is called on it.
        if(getIntent().hasExtra("goods")){
            goods = (ShopGoods) getIntent().getSerializableExtra("goods");
            // "团购" selects the group price; any other buy_type uses the normal price.
            if(buy_type.equals("团购")){
                groupPrice.setText("¥ "+goods.getGroup_price()+"");
                payMoney = goods.getGroup_price();
            }
            else {
                groupPrice.setText("¥ "+goods.getPrice()+"");
                payMoney = goods.getPrice();
            }

            goodsName.setText(goods.getGoods_name()+" "+goods.getSpecifications());
            describe.setText(goods.getDescribe());
            giveIntegrals.setText("支付成功将赠送"+(goods.getGive_integrals()*totalNumber)+"积分");
            Glide.with(this).load(Constant.server_url+goods.getProduct().getImage()).error(R.mipmap.defaultimage).into(goodsImage);
            String myInfo = SpUtils.getStringParam(this,"myInfo","");
            try {
                JSONObject obj = new JSONObject(myInfo);
                JSONArray array = obj.getJSONArray("dataList");
                if(array.length() > 0){
                    this.obj = array.getJSONObject(0);
                    myIntegral = this.obj.getInt("integral");
                    integrals.setText("积分抵扣      （最多可抵扣积分"+goods.getCan_use_integrals()+"分,当前剩余积分："+String.valueOf(myIntegral)+"分）");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Starting totals are for quantity 1, matching totalNumber's initial value.
            if(buy_type.equals("团购"))
                totalMoney = goods.getGroup_price();
            else
                totalMoney = goods.getPrice();

            total.setText(String.format("%.2f",totalMoney));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reread on every resume so an address edited in ShopDeliveryAddressActivity shows on
        // return; the stored JSON needs name, tel and address keys.
        String finalPath = SpUtils.getStringParam(this, "DeliveryAddress", "");
        if(!TextUtils.isEmpty(finalPath)){
            try {
                JSONObject obj = new JSONObject(finalPath);
                userName.setText(obj.getString("name"));
                tel.setText(obj.getString("tel"));
                address.setText(obj.getString("address"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void initView() {
        super.initView();
        userName = findViewById(R.id.tv_shop_confirm_userName);
        tel = findViewById(R.id.tv_shop_confirm_tel);
        address = findViewById(R.id.tv_shop_confirm_address);
        editBtn = findViewById(R.id.tv_shop_confirm_editBtn);
        goodsName = findViewById(R.id.tv_shop_confirm_goodsName);
        describe = findViewById(R.id.tv_shop_confirm_describe);
        groupPrice = findViewById(R.id.tv_shop_confirm_groupPrice);
        total = findViewById(R.id.tv_shop_confirm_total);
        commit = findViewById(R.id.tv_shop_confirm_commit);
        userName = findViewById(R.id.tv_shop_confirm_userName);
        integrals = findViewById(R.id.tv_shop_confirm_integrals);
        giveIntegrals = findViewById(R.id.tv_shop_confirm_giveIntegrals);
        orderNumber = findViewById(R.id.ss_confirm_order_orderNumber);
        goodsImage = findViewById(R.id.iv_shop_confirm_goodsImage);
        weixinPay = findViewById(R.id.iv_shop_confirm_weixinPay);
        aliPay = findViewById(R.id.iv_shop_confirm_aliPay);
        jifenPay = findViewById(R.id.iv_shop_confirm_jifenPay);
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
        jifenPay.setOnClickListener(this);

        commit.setOnClickListener(this);
        orderNumber.setUpdateGoodsNumberListener(new SnappingStepper.UpdateGoodsNumberListener() {
            @Override
            public void updateGoodsNumber(int number) {
                // Recomputes from scratch for the new quantity. The points deduction is
                // min(myIntegral, can_use_integrals) and is not scaled by quantity: price 30,
                // number 3 gives 90, and with myIntegral 15 and a cap of 10 payMoney is 80.
                if(buy_type.equals("团购"))
                    totalMoney = goods.getGroup_price()*number;
                else
                    totalMoney = goods.getPrice()*number;

                if(!isUseIntegrals)
                    payMoney = totalMoney;
                else {
                    useIntegral = (myIntegral>goods.getCan_use_integrals())?goods.getCan_use_integrals():myIntegral;
                    payMoney = totalMoney-useIntegral;
                }
                total.setText(String.format("%.2f",payMoney));
                // Stored after the price update, then used for the reward text and for
                // order_number in createOrderInfo.
                totalNumber = number;
                giveIntegrals.setText("支付成功将赠送"+(goods.getGive_integrals()*totalNumber)+"积分");
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.iv_shop_confirm_jifenPay){
            // Toggles points: off restores payMoney to totalMoney, on subtracts the capped points
            // from the current totalMoney.
            if(isUseIntegrals){
                jifenPay.setImageResource(R.mipmap.checkno);
                payMoney = totalMoney;
                isUseIntegrals = false;

            }else {
                useIntegral = (myIntegral>goods.getCan_use_integrals())?goods.getCan_use_integrals():myIntegral;
                jifenPay.setImageResource(R.mipmap.check);
                payMoney = totalMoney-useIntegral;
                isUseIntegrals = true;
            }
            total.setText(String.format("%.2f",payMoney));

        }else if(v.getId() == R.id.iv_shop_confirm_aliPay){
            // Switches only from the other type, so tapping the selected option again changes
            // nothing.
            if(payType.equals("weixin")){
                weixinPay.setImageResource(R.mipmap.selectno);
                aliPay.setImageResource(R.mipmap.select);
                payType = "alipay";
            }
        }else if(v.getId() == R.id.iv_shop_confirm_weixinPay){
            if(payType.equals("alipay")){
                weixinPay.setImageResource(R.mipmap.select);
                aliPay.setImageResource(R.mipmap.selectno);
                payType = "weixin";
            }
        }else if(v.getId() == R.id.tv_shop_confirm_editBtn){
            startActivity(new Intent(this,ShopDeliveryAddressActivity.class));
        }else if(v.getId() == R.id.tv_shop_confirm_commit){
            // order_id is set only after a create reply, so this pays that existing order instead
            // of creating another.
            if(order_id!=null){
                doBuy();
            }else {
                doCommitBuy();
            }
        }
    }

    /**
     * Builds the ShopOrder for a create request. It returns null with no request sent when the
     * profile is missing or has no username, or, after a toast, when any address field is blank.
     */
    private String createOrderInfo() {
        ShopOrder order = new ShopOrder();
        if(order_id!=null){
            order.setOrder_id(order_id);
            order.setGoods_id(order_group_id);
        }
        order.setGoods_id(goods.getGoods_id());
        order.setGoods_id(goods.getGoods_id());
        order.setOrder_number(totalNumber);
        order.setPay_type(payType);
        order.setSpecifications(goods.getSpecifications());
        order.setSupplier_hx_account(goods.getSupplier_hx_account());
        order.setSupplier_id(goods.getSupplier_id());
        order.setSupplier_name(goods.getSupplier_name());
        order.setOrder_group_id(order_group_id);
        // Reward points scale with quantity, e.g. 5 per item times 3 gives 15.
        order.setGive_integrals(goods.getGive_integrals()*totalNumber);
        if(obj == null)
            return null;
        try {
            order.setUser_id(obj.getString("username"));
            // Read from the text views that onResume fills from the stored address.
            order.setUser_name(userName.getText().toString());
            order.setUser_delivery_address(address.getText().toString());
            order.setUser_tel(tel.getText().toString());
            if(TextUtils.isEmpty(order.getUser_name())||TextUtils.isEmpty(order.getUser_delivery_address())||TextUtils.isEmpty(order.getUser_tel())){
                ToastUtil.showShort(ShopConfirmOrderActivity1.this,"请编辑收货地址");
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        // Gson serialises the order, and the result is reparsed so g_id (goods.getId) can be added
        // next to goods_id.
        String orderJson = new Gson().toJson(order,ShopOrder.class);
        try {
            JSONObject jsonObject = new JSONObject(orderJson);
            jsonObject.put("g_id",goods.getId());
            orderJson = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orderJson;
    }

    private void startPay(String data) {
        SharedPreferences bian = getSharedPreferences("setting", MODE_PRIVATE);
        SharedPreferences.Editor edit = bian.edit();
        edit.putString("bian","7");
        // commit writes synchronously, so the value is stored before the payment call starts.
        edit.commit();

        String alipayInfo = "";

        try {
            // Keys are read in order; if one is missing, the exception skips the rest but keeps
            // the ones already assigned, e.g. a reply without alipay_info still updates order_id.
            JSONObject payInfoObj = new JSONObject(data);
            order_id = payInfoObj.getString("order_id");
            order_group_id = payInfoObj.getString("order_group_id");
            alipayInfo = payInfoObj.getString("alipay_info");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The weixin path gets the whole reply, while the alipay path gets only alipay_info plus
        // the order and item ids.
        if(payType.equals("weixin")) {
            if(ShopTool.isWeixinAvilible(this)){
                ShopTool.doWeixinPay(data, ShopConfirmOrderActivity1.this);
            }else {
                ToastUtil.showShort(ShopConfirmOrderActivity1.this,"请选安装微信APP");
            }
        }else {
            ShopTool.doAlipay(alipayInfo, ShopConfirmOrderActivity1.this,order_id,order_group_id,goods.getSupplier_id(),goods.getGoods_id(),null);
        }
    }

    @Override
    public void onSuccess(int requestCallbackCode, CallBackObject callBackObject) throws ParseException {
        super.onSuccess(requestCallbackCode, callBackObject);
        // Create (12) and pay (22) replies both carry the payment data as a String.
        if(requestCallbackCode == 12){
            startPay((String) callBackObject.getObject());
        }else if(requestCallbackCode == 22){
            startPay((String) callBackObject.getObject());
        }
    }

    @Override
    public void onFailure(int requestCallbackCode, String result) {
        super.onFailure(requestCallbackCode, result);
    }

    private void doCommitBuy() {

        // Null means createOrderInfo has already stopped the submit, so no request is made.
        String jsonObject = createOrderInfo();
        if(jsonObject != null){
            try {
                JSONObject object = new JSONObject(jsonObject);
                // Group-buy fields and buy_type are added only on creation; doBuy does not send
                // them.
                object.put("group_over_number",goods.getGroup_over_number());
                object.put("group_effective_day",goods.getGroup_effective_day());
                object.put("buy_type",buy_type);
                Request.getRequestManager().shopPost(this, 12,object.toString() ,false, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private void doBuy(){
        try {
            // Pays an already created order; use_rmb carries the current payMoney, so quantity and
            // points choices made since creation affect the amount sent.
            JSONObject object = new JSONObject();
            object.put("pay_type",payType);
            object.put("use_rmb",payMoney);
            object.put("order_id",order_id);
            object.put("order_group_id",order_group_id);
            Request.getRequestManager().shopPost(this, 22,object.toString() ,false, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the payment-success broadcast. On the UI thread it opens the order detail screen
     * with the ids stored by startPay and closes this screen.
     */
    class GoodReceiveBrocad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showLong(ShopConfirmOrderActivity1.this,"支付成功");
                    Intent intent = new Intent(ShopConfirmOrderActivity1.this, ShopOrderDetailActivityV2.class);
                    intent.putExtra("order_id",order_id);
                    intent.putExtra("order_group_id",order_group_id);
                    intent.putExtra("supplier_id",goods.getSupplier_id());
                    intent.putExtra("goods_id",goods.getGoods_id());
                    startActivity(intent);
                    finish();
                }
            });
        }
    }
}
