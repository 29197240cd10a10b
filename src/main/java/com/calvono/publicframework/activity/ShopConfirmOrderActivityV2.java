/*
 * Confirms a single-product shop order: it shows the goods, price, shipping and delivery address,
 * lets the user set the quantity, apply reward integrals and pick a payment channel, then submits
 * the order. loadData fills the screen from Intent extras and stored preferences. The stepper
 * listener and onClick keep totalMoney, useIntegral and payMoney consistent, and createOrderInfo
 * turns that shared state into order JSON. doCommitBuy sends the order either straight to the
 * server for a QR payment dialog ("sm1"/"sm2") or through the request manager, whose reply reaches
 * onSuccess and startPay. Success, cancel and failure arrive through callbacks, EventBus events or
 * onRestart and end in a PaySuccessEvent or the order detail screen.
 */
package com.calvono.publicframework.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.Log;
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
import com.calvono.publicframework.beans.ShopPayBean;
import com.calvono.publicframework.beans.ShopPayBean2;
import com.calvono.publicframework.beans.entity.AlipayEvent;
import com.calvono.publicframework.beans.entity.PaySuccessEvent;
import com.calvono.publicframework.beans.entity.UpInfoEvent;
import com.calvono.publicframework.dialog.address_select.Edit_Address_Dialog;
import com.calvono.publicframework.globalvariable.Constant;
import com.calvono.publicframework.requestdata.Request;
import com.calvono.publicframework.requestdata.RequestUrl;
import com.calvono.publicframework.tool.CallBack;
import com.calvono.publicframework.tool.JavaHttpUtils;
import com.calvono.publicframework.tool.NetUtils;
import com.calvono.publicframework.tool.PayQrDialog;
import com.calvono.publicframework.tool.ShopTool;
import com.elrivia.comm.SpUtils;
import com.elrivia.utils.StringUtil;
import com.calvono.publicframework.tool.ToastUtil;
import com.calvono.publicframework.widget.SnappingStepper;
import com.google.gson.Gson;
import com.jakewharton.rxbinding3.view.RxView;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the order state between screen setup, user edits and the payment callbacks, and finishes
 * itself once the order is paid or handed to the detail screen.
 */
public class ShopConfirmOrderActivityV2 extends BaseTitleActivity {

	/**
	 * 用户电话号码
	 */
	private TextView tel;
	/**
	 * 收货地址
	 */
	private TextView address;
	/**
	 * 编辑收货地址按钮
	 */
	private ImageView editBtn;
	/**
	 * 商品购买数量
	 */
	private SnappingStepper orderNumber;
	/**
	 * 商品名称
	 */
	private TextView goodsName;
	/**
	 * 商品描述
	 */
	private TextView describe;
	/**
	 * 商品团购价格
	 */
	private TextView groupPrice;
	/**
	 * 总金额
	 */
	private TextView tvSfk;

	/**
	 * 提交订单按钮
	 */
	private TextView commit;
	/**
	 * 用户名称
	 */
	private TextView userName;
	/**
	 * 用户可使用积分
	 */
	private TextView tvIntegrals;
	/**
	 * Shows how many integrals will be granted, which is the goods' give_integrals times the
	 * current quantity.
	 */
	private TextView giveIntegrals;
	/**
	 * 商品图片
	 */
	private ImageView goodsImage;
	/**
	 * 微信支付按钮
	 */
	private ImageView weixinPay;
	/**
	 * 阿里支付按钮
	 */
	private ImageView aliPay;

	/**
	 * The two scan-QR choices set payType to "sm1" (Alipay) and "sm2" (WeChat); both go through
	 * the QR dialog path in doCommitBuy.
	 */
	private ImageView aliPayScanQr;
	private ImageView weixinPayScanQr;

	/**
	 * 积分支付按钮
	 */
	private ImageView jifenPay;

	/**
	 * The payment row, price panel, payment header and divider are all hidden when the goods have
	 * is_sell == 0, because such orders need no payment.
	 */
	private LinearLayout ll_zhifu;

	private ConstraintLayout cl_price;

	private RelativeLayout rl_zf;

	private View view_line;

	/**
	 * 默认选择支付方式
	 */
	private String payType = "sm1";

	/**
	 * Created once in initView; its callback is the only place a newly edited address is copied
	 * into the fields below.
	 */
	private Edit_Address_Dialog edit_address_dialog;

	private ImageView iv_order_list_supplierLogo;
	/**
	 * 收货信息
	 */
	private ReceiveInfo receiveInfo;
	/**
	 * Province, city and county joined into one string; sent as user_delivery_address, and an
	 * empty value blocks submission.
	 */
	private String area;
	private String addressString;
	/**
	 * Stays null until a server reply supplies an order id; onRestart acts only once it is set,
	 * and createOrderInfo attaches it to later submissions.
	 */
	private String order_id;
	/**
	 * Whether the user switched integral deduction on; when false, payMoney equals totalMoney and
	 * use_integral is sent as 0.
	 */
	private boolean isUseIntegrals = false;
	/**
	 * Goods price times quantity plus express fee, before any integral deduction.
	 */
	private float totalMoney = 0.00f;
	/* 实际支付价格 */
	private float payMoney = 0.00f;
	/* 用户可使用积分 */
	private int myIntegral = 0;
	/* 积分可抵扣金额 */
	private int useIntegral = 0;
	/* 总的购物数量 */
	private int totalNumber = 1;
	/* 订单组id */
	private String order_group_id = "";
	/**
	 * First entry of the stored "myInfo" dataList; its "username" becomes the order's user_id, and
	 * while it is null no order can be built.
	 */
	private JSONObject obj = null;
	/* 声明商品 */
	private ShopGoods goods;
	/**
	 * Summary rows: goods subtotal, shipping, integral deduction and order total.
	 */
	private TextView tv_order_list_supplierName;
	private TextView tvSpzj;
	private TextView tvYf;
	private TextView tvJfdk;
	private TextView tvDdzj;
	/**
	 * Submit button shown instead of the payment UI for goods with is_sell == 0; it is wired the
	 * same way as commit.
	 */
	private TextView tvConfirmationOrders;
	/**
	 * 商品购买类型
	 */
	private String buy_type;
	/**
	 * Passed through unchanged into every PaySuccessEvent.
	 */
	private int isJoinGroup;
	/**
	 * False when the user has no integrals or the goods allow none; the integral toggle in onClick
	 * then does nothing.
	 */
	private boolean jifenPayClick = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The guard avoids a second registration, which EventBus rejects; onDestroy unregisters.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected int getLayoutId() {

		return R.layout.activity_shop_confirm_order_v2;
	}

	/**
	 * Runs when the user comes back from an outside app after a WeChat payment started by
	 * startPay.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if ("weixin".equals(payType) && order_id != null) {
			// The static flag is reset to 0 before posting, so a later restart does not report the
			// same payment again.
			if (AlipayEvent.WEIXIN_FLAG == 1) {
				AlipayEvent.WEIXIN_FLAG = 0;
				EventBus.getDefault().post(new PaySuccessEvent(order_id, order_group_id, goods.getGoods_id(),
						goods.getSupplier_id(), buy_type, isJoinGroup, goods.getIs_sell(), totalMoney, totalNumber, goods.getGoods_name(), NetUtils.getAbsUrl(goods.getImage()), goods.getSpecifications()));
			} else {
				//wxpay
				Intent intent = new Intent(this, ShopOrderDetailActivityV2.class);
				// Without the success flag the order is opened in its detail screen, where it can
				// still be paid.
				intent.putExtra("order_id", order_id);
				intent.putExtra("order_group_id", order_group_id);
				intent.putExtra("supplier_id", goods.getSupplier_id());
				intent.putExtra("goods_id", goods.getGoods_id());
				startActivity(intent);
			}
			// Both branches finish this screen, so the order cannot be submitted again from it.
			finish();
		}
	}

	/**
	 * Reads the Intent extras and fills the screen; it calls jifenPay and other views, which
	 * initView assigns.
	 */
	@Override
	protected void loadData() {
		super.loadData();
		if (getIntent().hasExtra("order_group_id")) {
			order_group_id = getIntent().getStringExtra("order_group_id");
		}

		// The user's available integrals; 0 when the extra is missing, which also disables the
		// integral toggle below.
		if (getIntent().hasExtra("integral_return_cash")) {
			myIntegral = getIntent().getIntExtra("integral_return_cash", 0);
		}

		if (getIntent().hasExtra("buy_type")) {
			buy_type = getIntent().getStringExtra("buy_type");
		}

		if (getIntent().hasExtra("isJoinGroup")) {
			isJoinGroup = getIntent().getIntExtra("isJoinGroup", 0);
		}
		// Everything below needs the goods extra; without it the screen keeps its layout defaults
		// and the goods field stays null.
		if (getIntent().hasExtra("goods")) {
			goods = (ShopGoods) getIntent().getSerializableExtra("goods");

			// The toggle is disabled when the user has no integrals or the goods accept none; the
			// grey icon shows that state.
			if (myIntegral == 0) {
				jifenPay.setImageResource(R.mipmap.checkdo_not);
				jifenPayClick = false;
			} else if (goods.getCan_use_integrals() == 0) {
				jifenPay.setImageResource(R.mipmap.checkdo_not);
				jifenPayClick = false;
			}

			// buy_type must have come as an extra, because equals is called on it; "团购" selects
			// the group price.
			if (buy_type.equals("团购")) {
				groupPrice.setText("¥ " + goods.getGroup_price());
				payMoney = goods.getGroup_price();
			} else {
				groupPrice.setText("¥ " + goods.getPrice());
				payMoney = goods.getPrice();
			}

			// The title shows the name and the chosen specification, joined by a space.
			goodsName.setText(goods.getGoods_name() + " " + goods.getSpecifications());
			describe.setText(goods.getDescribe());
			// totalNumber is still 1 here, so this shows the grant for a single item.
			giveIntegrals.setText("\u652f\u4ed8\u6210\u529f\u5c06\u8d60\u9001" + goods.getGive_integrals() * totalNumber + "\u79ef\u5206");
			Glide.with(this).load(Constant.server_url + goods.getProduct().getImage()).error(R.mipmap.defaultimage).into(goodsImage);
			// The deductible amount shown is the smaller of the per-item limit and the user's
			// balance, e.g. limit 30 with 12 available shows 12.
			if (goods.getCan_use_integrals() != 0) {
				int inte = 0;
				if (goods.getCan_use_integrals() > myIntegral) {
					inte = myIntegral;
				} else {
					inte = goods.getCan_use_integrals();
				}
				tvIntegrals.setText("可抵扣" + inte + "积分,当前可用" + String.valueOf(myIntegral) + "积分");
			} else {
				tvIntegrals.setText("该商品不能抵扣积分");
			}

			// A missing or malformed "myInfo" value throws JSONException, which is only logged and
			// leaves obj null; an empty dataList also leaves it null.
			String string = SpUtils.getStringParam(this, "myInfo", "");
			try {
				JSONObject jsonobject = new JSONObject(string);
				JSONArray dataList = jsonobject.getJSONArray("dataList");
				if (dataList.length() > 0)
					obj = dataList.getJSONObject(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			float goods_price = 0;
			if (buy_type.equals("团购")) {
				goods_price = goods.getGroup_price();
			} else {
				goods_price = goods.getPrice();
			}
			// Initial total for quantity 1: unit price plus express fee, e.g. 19.90 + 6.00 =
			// 25.90, with no integrals applied yet.
			totalMoney = goods.getExpress() + goods_price;
			payMoney = totalMoney;
			tvSfk.setText("¥ " + String.format("%.2f", totalMoney));
			tvSpzj.setText("¥ " + String.format("%.2f", goods_price));
			tvDdzj.setText("¥ " + String.format("%.2f", payMoney));
			tvYf.setText("¥ " + String.format("%.2f", goods.getExpress()));
			tvJfdk.setText("¥ " + "0.00");

			// Goods that are not for sale only need a confirmation, so the payment and price
			// sections are swapped for the confirm button.
			if (goods.getIs_sell() == 0) {
				ll_zhifu.setVisibility(View.GONE);
				cl_price.setVisibility(View.GONE);
				rl_zf.setVisibility(View.GONE);
				tvConfirmationOrders.setVisibility(View.VISIBLE);
				giveIntegrals.setVisibility(View.GONE);
				view_line.setVisibility(View.GONE);
			}

			if (goods.getShopSupplier() != null) {
				// Glide.with refuses a destroyed activity, so the logo load is skipped when the
				// screen is already gone.
				if (!isDestroyed())
					Glide.with(this).load(Constant.server_url + goods.getShopSupplier().getLogo()).error(R.mipmap.defaultimage).into(iv_order_list_supplierLogo);
				tv_order_list_supplierName.setText(goods.getShopSupplier().getSupplier_name());
			}
		}
	}

	/**
	 * Binds the views, builds the address dialog and fills the address from the stored
	 * "DeliveryAddress" value.
	 */
	@Override
	protected void initView() {
		super.initView();
		tel = findViewById(R.id.tv_shop_confirm_tel);
		address = findViewById(R.id.tv_shop_confirm_address);
		editBtn = findViewById(R.id.tv_shop_confirm_editBtn);
		goodsName = findViewById(R.id.tv_shop_confirm_goodsName);
		describe = findViewById(R.id.tv_shop_confirm_describe);
		groupPrice = findViewById(R.id.tv_shop_confirm_groupPrice);
		tvSfk = findViewById(R.id.tv_shop_confirm_total);
		commit = findViewById(R.id.tv_shop_confirm_commit);
		userName = findViewById(R.id.tv_shop_confirm_userName);
		tvIntegrals = findViewById(R.id.tv_shop_confirm_integrals);
		giveIntegrals = findViewById(R.id.tv_shop_confirm_giveIntegrals);
		ll_zhifu = findViewById(R.id.ll_zhifu);
		cl_price = findViewById(R.id.cl_price);
		rl_zf = findViewById(R.id.rl_zf);
		view_line = findViewById(R.id.view_line);
		orderNumber = findViewById(R.id.ss_confirm_order_orderNumber);
		goodsImage = (ImageView) findViewById(R.id.iv_shop_confirm_goodsImage);
		weixinPay = findViewById(R.id.iv_shop_confirm_weixinPay);
		aliPay = findViewById(R.id.iv_shop_confirm_aliPay);
		aliPayScanQr = findViewById(R.id.iv_shop_confirm_aliPay_scan_qr);
		weixinPayScanQr = findViewById(R.id.iv_shop_confirm_weixinPay_scan_qr);
		jifenPay = findViewById(R.id.iv_shop_confirm_jifenPay);
		iv_order_list_supplierLogo = (ImageView) findViewById(R.id.iv_order_list_supplierLogo);

		tvSpzj = findViewById(R.id.tv_spzj);
		tvYf = findViewById(R.id.tv_yf);
		tvJfdk = findViewById(R.id.tv_jfdk);
		tvDdzj = findViewById(R.id.tv_ddzj);
		tvConfirmationOrders = findViewById(R.id.tv_confirmation_orders);
		tv_order_list_supplierName = findViewById(R.id.tv_order_list_supplierName);
		// The dialog's callback copies the chosen address into the visible fields and into area
		// and addressString, which createOrderInfo sends.
		edit_address_dialog = new Edit_Address_Dialog(this, ri -> {
			userName.setText(StringUtil.getString(ri.getName()));
			tel.setText(StringUtil.getString(ri.getPhone()));
			area = StringUtil.getString(ri.getProvince()) + StringUtil.getString(ri.getCity()) + StringUtil.getString(ri.getCounty());
			addressString = StringUtil.getString(ri.getAddress());
			address.setText(area + addressString);
			receiveInfo = ri;
		});

		// A saved address fills the fields at once; with none saved, or one that parses to null,
		// the address dialog opens so the user must enter one.
		String receiptInfo = SpUtils.getStringParam(this, "DeliveryAddress", "");
		if (!TextUtils.isEmpty(receiptInfo)) {
			try {
				ReceiveInfo ri = new Gson().fromJson(receiptInfo, ReceiveInfo.class);
				receiveInfo = ri;
				if (ri != null) {
					userName.setText(StringUtil.getString(ri.getName()));
					tel.setText(StringUtil.getString(ri.getPhone()));
					String province = StringUtil.getString(ri.getProvince());
					String city = StringUtil.getString(ri.getCity());
					String county = StringUtil.getString(ri.getCounty());
					String address = StringUtil.getString(ri.getAddress());
					area = StringUtil.getString(province) + StringUtil.getString(city) + StringUtil.getString(county);
					addressString = StringUtil.getString(address);
					this.address.setText(area + addressString);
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

		// Reopening the address row hands the current address to the dialog so it opens already
		// filled in.
		findViewById(R.id.ll_address).setOnClickListener(v -> {
			if (receiveInfo != null) {
				edit_address_dialog.setReceiveInfo(receiveInfo);
			}
			edit_address_dialog.show();
		});
	}

	@Override
	protected void initData() {
		super.initData();
		title_text.setText("确认订单");
	}

	/**
	 * Wires the payment and integral toggles to onClick, the stepper to the total recalculation
	 * and both submit buttons to doCommitBuy.
	 */
	@Override
	protected void initListener() {
		super.initListener();
		editBtn.setOnClickListener(this);
		weixinPay.setOnClickListener(this);
		aliPay.setOnClickListener(this);
		weixinPayScanQr.setOnClickListener(this);
		aliPayScanQr.setOnClickListener(this);
		jifenPay.setOnClickListener(this);

		// Called with the new quantity; recomputes the subtotal, total, deductible integrals and
		// amount payable from the unit price.
		orderNumber.setUpdateGoodsNumberListener(number -> {

			float goods_price = 0;
			if (buy_type.equals("团购")) {
				goods_price = (goods.getGroup_price() * number);
			} else {
				goods_price = (goods.getPrice() * number);
			}
			tvSpzj.setText("¥ " + String.format("%.2f", goods_price));
			totalMoney = goods_price + goods.getExpress();

			if (goods.getCan_use_integrals() != 0) {
				// The deductible figure is capped by the balance, e.g. 10 per item times 3 items =
				// 30 against 25 available shows 25.
				if (goods.getCan_use_integrals() * number > myIntegral) {
					tvIntegrals.setText("可抵扣" + myIntegral + "积分,当前可用" + String.valueOf(myIntegral) + "积分");
				} else {
					tvIntegrals.setText("可抵扣" + goods.getCan_use_integrals() * number + "积分,当前可用" + String.valueOf(myIntegral) + "积分");
				}
			}

			// With integrals off, the amount payable is simply the new total.
			if (!isUseIntegrals) { // 是否使用积分
				payMoney = totalMoney;
			} else {
				if (goods.getCan_use_integrals() != 0) {
					// One integral offsets one currency unit; a total at or under the balance is
					// rounded up, e.g. 25.50 becomes 26 integrals.
					if (totalMoney > myIntegral) {
						useIntegral = myIntegral;
					} else {
						useIntegral = (int) Math.ceil(totalMoney);
					}

					// Then capped by the balance and by per-item limit times quantity, e.g. 26
					// capped by 10 × 2 = 20, so 25.50 − 20 = 5.50 is due.
					useIntegral = useIntegral > myIntegral ? myIntegral : useIntegral;
					useIntegral = useIntegral > goods.getCan_use_integrals() * number ? goods.getCan_use_integrals() * number : useIntegral;
				}
				tvJfdk.setText("¥ " + String.format("%.2f", (double) useIntegral));
				payMoney = totalMoney - useIntegral;
				// Rounding up can make the deduction exceed the total, so the amount payable is
				// floored at 0.
				payMoney = payMoney > 0 ? payMoney : 0;
			}
			tvSfk.setText("¥ " + String.format("%.2f", payMoney));
			tvDdzj.setText("¥ " + String.format("%.2f", payMoney));
			// Stored after the totals so that onClick and createOrderInfo use this quantity too.
			totalNumber = number;
			giveIntegrals.setText("\u652f\u4ed8\u6210\u529f\u5c06\u8d60\u9001" + goods.getGive_integrals() * totalNumber + "\u79ef\u5206");
		});
		// Taps that fail the createOrderInfo checks are dropped first. throttleFirst passes the first
		// remaining tap and drops every further tap for 300 seconds. One
		// visit to this screen can therefore submit at most one order per five minutes, and a
		// double tap never creates two orders.
		RxView.clicks(commit).filter(u -> createOrderInfo() != null).throttleFirst(300, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
			@Override
			public void accept(Unit unit) throws Exception {
				doCommitBuy();
				EventBus.getDefault().post(new UpInfoEvent());
			}
		});
		// The confirm-only button for is_sell == 0 goods goes through the same checks, throttle
		// and submit as commit.
		RxView.clicks(tvConfirmationOrders).filter(u -> createOrderInfo() != null).throttleFirst(300, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
			@Override
			public void accept(Unit unit) throws Exception {
				doCommitBuy();
				EventBus.getDefault().post(new UpInfoEvent());
			}
		});
	}

	/**
	 * Handles the integral toggle and the four mutually exclusive payment choices.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.iv_shop_confirm_jifenPay) {
			// When the toggle is disabled the tap changes nothing, but the total labels are still
			// rewritten from payMoney.
			if (jifenPayClick) {
				// Turning integrals off restores the full total and clears the deduction.
				if (isUseIntegrals) {
					jifenPay.setImageResource(R.mipmap.checkno);
					payMoney = totalMoney;
					isUseIntegrals = false;
					tvJfdk.setText("¥ " + "0.00");
					useIntegral = 0;
				} else {
					jifenPay.setImageResource(R.mipmap.check);
					isUseIntegrals = true;
					if (goods.getCan_use_integrals() != 0) {
						// Same deduction rule as the stepper listener, here with the stored
						// totalNumber: round the total up, cap it by balance and by per-item limit
						// times quantity.
						if (totalMoney > myIntegral) {
							useIntegral = myIntegral;
						} else {
							useIntegral = (int) Math.ceil(totalMoney);
						}

						useIntegral = useIntegral > myIntegral ? myIntegral : useIntegral;
						useIntegral = useIntegral > goods.getCan_use_integrals() * totalNumber ? goods.getCan_use_integrals() * totalNumber : useIntegral;
						tvJfdk.setText("¥ " + String.format("%.2f", (double) useIntegral));
						payMoney = totalMoney - useIntegral;
						payMoney = payMoney > 0 ? payMoney : 0;
					}
				}
			}
			tvSfk.setText("¥ " + String.format("%.2f", payMoney));
			tvDdzj.setText("¥ " + String.format("%.2f", payMoney));
		} else if(v.getId() == R.id.iv_shop_confirm_aliPay){
			weixinPay.setImageResource(R.mipmap.selectno);
			aliPay.setImageResource(R.mipmap.select);
			weixinPayScanQr.setImageResource(R.mipmap.selectno);
			aliPayScanQr.setImageResource(R.mipmap.selectno);
			payType = "alipay";
		} else if(v.getId() == R.id.iv_shop_confirm_weixinPay) {
			weixinPay.setImageResource(R.mipmap.select);
			aliPay.setImageResource(R.mipmap.selectno);
			weixinPayScanQr.setImageResource(R.mipmap.selectno);
			aliPayScanQr.setImageResource(R.mipmap.selectno);
			payType = "weixin";
		} else if(v.getId() == R.id.iv_shop_confirm_aliPay_scan_qr){
			weixinPay.setImageResource(R.mipmap.selectno);
			aliPay.setImageResource(R.mipmap.selectno);
			weixinPayScanQr.setImageResource(R.mipmap.selectno);
			aliPayScanQr.setImageResource(R.mipmap.select);
			payType = "sm1";
		} else if(v.getId() == R.id.iv_shop_confirm_weixinPay_scan_qr) {
			weixinPay.setImageResource(R.mipmap.selectno);
			aliPay.setImageResource(R.mipmap.selectno);
			weixinPayScanQr.setImageResource(R.mipmap.select);
			aliPayScanQr.setImageResource(R.mipmap.selectno);
			payType = "sm2";
		}
	}

	/**
	 * 创建订单信息
	 */
	private String createOrderInfo() {
		// Builds the order JSON from the current state; returns null when the user record or the
		// name, area or phone is missing, so the submit filters drop the tap.
		ShopOrder order = new ShopOrder();

		// The US symbols keep the decimal point a dot, so Float.parseFloat can read the result in
		// every locale; e.g. 12.5 formats to "12.50" and is sent as "12.5".
		DecimalFormat df = new DecimalFormat(".00", DecimalFormatSymbols.getInstance(Locale.US));
		if (buy_type.equals("团购")) {
			order.setBuy_price("" + Float.parseFloat(df.format(goods.getGroup_price())));
		} else {
			order.setBuy_price("" + Float.parseFloat(df.format(goods.getPrice())));
		}
		// After a first reply has set order_id, later submissions carry it, so the server sees the
		// same order.
		if (order_id != null) {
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
		order.setIs_sell(goods.getIs_sell());
		order.setTotal("" + Float.parseFloat(df.format(totalMoney)));
		order.setUse_rmb("" + Float.parseFloat(df.format(payMoney)));
		order.setUse_integral(isUseIntegrals ? useIntegral : 0);
		order.setOrder_group_id(order_group_id);
		order.setGive_integrals(goods.getGive_integrals() * totalNumber);
		// Checked after the fields are set, so a null user record still returns null before
		// anything is sent.
		if (obj == null) {
			return null;
		}
		try {
			order.setUser_id(obj.getString("username"));
			order.setUser_name(userName.getText().toString());
			order.setUser_delivery_address(area);
			order.setAddress(addressString);
			order.setUser_tel(tel.getText().toString());
			// An empty name, area or phone shows a prompt to edit the delivery address and blocks
			// the order.
			if (TextUtils.isEmpty(order.getUser_name())
					|| TextUtils.isEmpty(order.getUser_delivery_address())
					|| TextUtils.isEmpty(order.getUser_tel())) {
				ToastUtil.showShort(this, "请编辑收货地址");
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		Gson gson = new Gson();
		String orderInfoStr = gson.toJson(order, ShopOrder.class);
		try {
			JSONObject jsonObj = new JSONObject(orderInfoStr);
			// g_id carries the goods' id beside goods_id; if the JSON cannot be rebuilt, the Gson
			// string is returned without it.
			jsonObj.put("g_id", goods.getId());
			return jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return orderInfoStr;
		}
	}

	/**
	 * 开始支付
	 */
	private void startPay(String str) {

		// Stores "bian" = "7" in the "setting" preferences before paying; commit writes it
		// synchronously.
		SharedPreferences mySharedPreferences = getSharedPreferences("setting", MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("bian", "7");
		editor.commit();

		String alipayInfo = "";
		try {
			// The reply must hold order_id, order_group_id and alipay_info; a missing key stops
			// reading at that point, and values read before it are kept.
			JSONObject jsonobj = new JSONObject(str);
			order_id = jsonobj.getString("order_id");
			order_group_id = jsonobj.getString("order_group_id");
			alipayInfo = jsonobj.getString("alipay_info");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only "weixin" and "alipay" are handled here; "sm1" and "sm2" are paid through the QR
		// dialog in doCommitBuy.
		if (payType.equals("weixin")) {
			if (ShopTool.isWeixinAvilible(this)) {
				// The flag is set before handing the whole server reply to the WeChat pay call.
				AlipayEvent.FLAG = 1;
				ShopTool.doWeixinPay(str, this);
			} else {
				ToastUtil.showShort(this, "请选安装微信APP");
				// Without WeChat installed, the order is already created, so the user is sent to
				// its detail screen.
				Intent intent = new Intent(this, ShopOrderDetailActivityV2.class);
				intent.putExtra("order_id", order_id);
				intent.putExtra("order_group_id", order_group_id);
				intent.putExtra("supplier_id", goods.getSupplier_id());
				intent.putExtra("goods_id", goods.getGoods_id());
				startActivity(intent);
				finish();
			}
		} else if (TextUtils.equals(payType, "alipay")) {
			AlipayEvent.FLAG = 1;
			// Alipay's result comes back as an AlipayEvent handled by onAlipayEvent.
			ShopTool.doAlipay(alipayInfo, this, order_id, order_group_id, goods.getSupplier_id(), goods.getGoods_id(), null);
		}
	}

	int click = 0;

	/**
	 * Handles replies from the request manager; 12 is the request code doCommitBuy uses for order
	 * submission.
	 */
	@Override
	public void onSuccess(int what, CallBackObject bean) throws ParseException {
		super.onSuccess(what, bean);
		switch (what) {
			case 12:
				String json = (String) bean.getObject();
				try {
					// This local obj is the server reply; it hides the field obj, which holds the
					// user record.
					JSONObject obj = new JSONObject(json);
					order_id = obj.getString("order_id");
					order_group_id = obj.getString("order_group_id");

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Goods not for sale need no payment, so success is reported as soon as the order
				// exists.
				if (goods.getIs_sell() == 0) {
					EventBus.getDefault().post(new PaySuccessEvent(order_id, order_group_id, goods.getGoods_id(),
							goods.getSupplier_id(), buy_type, isJoinGroup, goods.getIs_sell(), totalMoney, totalNumber, goods.getGoods_name(), NetUtils.getAbsUrl(goods.getImage()), goods.getSpecifications()));
					finish();
				} else {
					// An amount payable of exactly 0 means integrals covered everything, so
					// payment is skipped.
					if (payMoney == 0) {
						//积分全额抵扣
						EventBus.getDefault().post(new PaySuccessEvent(order_id, order_group_id, goods.getGoods_id(),
								goods.getSupplier_id(), buy_type, isJoinGroup, goods.getIs_sell(), totalMoney, totalNumber, goods.getGoods_name(), NetUtils.getAbsUrl(goods.getImage()), goods.getSpecifications()));
						finish();
					} else {
						startPay(json);
					}
				}
				break;
			case 22:
				if (payMoney == 0) {
					//积分全额抵扣
					EventBus.getDefault().post(new PaySuccessEvent(order_id, order_group_id, goods.getGoods_id(),
							goods.getSupplier_id(), buy_type, isJoinGroup, goods.getIs_sell(), totalMoney, totalNumber, goods.getGoods_name(), NetUtils.getAbsUrl(goods.getImage()), goods.getSpecifications()));
					finish();
				} else {
					// Otherwise the reply is passed on to start the payment app chosen by payType.
					startPay((String) bean.getObject());
				}
				break;
		}
	}

	/**
	 * Any request failure only shows the error text; the order state is left unchanged.
	 */
	@Override
	public void onFailure(int what, String error) {
		super.onFailure(what, error);
		ToastUtil.showShort(this, StringUtil.getString(error));
	}

	/**
	 * Called by both submit buttons after createOrderInfo passed; builds the order again and adds
	 * the group-buy fields before sending.
	 */
	private void doCommitBuy() {
		// QR payments post straight to the shop URL and open PayQrDialog with the reply; the other
		// types go through the request manager and onSuccess.
		if (TextUtils.equals(payType, "sm1") || TextUtils.equals(payType, "sm2")) {
			String orderInfoJson = createOrderInfo();
			if (orderInfoJson != null) {
				try {
					JSONObject jsonObject = new JSONObject(orderInfoJson);
					// Both paths add the group completion count, validity days and buy type to the
					// order JSON.
					jsonObject.put("group_over_number", goods.getGroup_over_number());
					jsonObject.put("group_effective_day", goods.getGroup_effective_day());
					jsonObject.put("buy_type", buy_type);
					Map<String, String> map = new HashMap<>();
					map.put("action", RequestUrl.url[12]);
					map.put("data", jsonObject.toString());
					JavaHttpUtils.post(map, Request.shopIpurl, new StringCallback() {
						@Override
						public void onError(Call call, Exception e, int i) {
							ToastUtil.showShort(ShopConfirmOrderActivityV2.this, "网络错误！");
						}

						@Override
						public void onResponse(String jsonStr, int i) {
							Log.v("orderpay", "jsonStr = " + jsonStr);
							// The response is read twice, once as ShopPayBean and once as
							// ShopPayBean2. A failed parse leaves that bean null and skips its
							// branch, as does an answer without the order (a refusal). Each
							// successful parse overwrites order_id and order_group_id.
							ShopPayBean bean = null;
							try {
								bean = new Gson().fromJson(jsonStr, ShopPayBean.class);
								order_id = bean.data.order_id;
								order_group_id = bean.data.order_group_id;
							} catch (Exception e) {
								e.printStackTrace();
							}

							// 原生二维码
							if (bean != null && bean.data != null) {
								// The dialog gets the reply's dataList, total and order id; its
								// callbacks end the screen on success or open the order detail on
								// cancel.
								PayQrDialog.INSTANCE.showDialog(ShopConfirmOrderActivityV2.this, payType, bean.dataList, bean.data.total, bean.data.order_id, new CallBack() {
									@Override
									public void paySuccess() {
										EventBus.getDefault().post(new PaySuccessEvent(order_id, order_group_id, goods.getGoods_id(),
												goods.getSupplier_id(), buy_type, isJoinGroup, goods.getIs_sell(), totalMoney, totalNumber, goods.getGoods_name(), NetUtils.getAbsUrl(goods.getImage()), goods.getSpecifications()));
										finish();
									}

									@Override
									public void payCancel() {
										Intent intent = new Intent(ShopConfirmOrderActivityV2.this, ShopOrderDetailActivityV2.class);
										intent.putExtra("order_id", order_id);
										intent.putExtra("order_group_id", order_group_id);
										intent.putExtra("supplier_id", goods.getSupplier_id());
										intent.putExtra("goods_id", goods.getGoods_id());
										startActivity(intent);
										finish();
									}
								});
							}

							ShopPayBean2 bean2 = null;
							try {
								bean2 = new Gson().fromJson(jsonStr, ShopPayBean2.class);
								order_id = bean2.dataList.order_id;
								order_group_id = bean2.dataList.order_group_id;
							} catch (Exception e) {
								e.printStackTrace();
							}

							if (bean2 != null) {
								if (bean2.dataList != null) {
									// Same shortcuts as onSuccess: not-for-sale goods or a zero
									// amount payable report success without a payment dialog.
									if (bean2.dataList.is_sell == 0) {
										EventBus.getDefault().post(new PaySuccessEvent(order_id, order_group_id, goods.getGoods_id(),
												goods.getSupplier_id(), buy_type, isJoinGroup, goods.getIs_sell(), totalMoney, totalNumber, goods.getGoods_name(), NetUtils.getAbsUrl(goods.getImage()), goods.getSpecifications()));
										finish();
									} else {
										if (payMoney == 0) {
											//积分全额抵扣
											EventBus.getDefault().post(new PaySuccessEvent(order_id, order_group_id, goods.getGoods_id(),
													goods.getSupplier_id(), buy_type, isJoinGroup, goods.getIs_sell(), totalMoney, totalNumber, goods.getGoods_name(), NetUtils.getAbsUrl(goods.getImage()), goods.getSpecifications()));
											finish();
										} else {
											// This answer carries no code address: the dialog says so and still waits for the payment.
											PayQrDialog.INSTANCE.showDialog(ShopConfirmOrderActivityV2.this, payType, "", bean2.dataList.total, bean2.dataList.order_id, new CallBack() {
												@Override
												public void paySuccess() {
													EventBus.getDefault().post(new PaySuccessEvent(order_id, order_group_id, goods.getGoods_id(),
															goods.getSupplier_id(), buy_type, isJoinGroup, goods.getIs_sell(), totalMoney, totalNumber, goods.getGoods_name(), NetUtils.getAbsUrl(goods.getImage()), goods.getSpecifications()));
													finish();
												}

												@Override
												public void payCancel() {
													Intent intent = new Intent(ShopConfirmOrderActivityV2.this, ShopOrderDetailActivityV2.class);
													intent.putExtra("order_id", order_id);
													intent.putExtra("order_group_id", order_group_id);
													intent.putExtra("supplier_id", goods.getSupplier_id());
													intent.putExtra("goods_id", goods.getGoods_id());
													startActivity(intent);
													finish();
												}
											});
										}
									}
								}
							}
						}
					});

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		} else {
			String orderInfoJson = createOrderInfo();
			if (orderInfoJson != null) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(orderInfoJson);
					jsonObject.put("group_over_number", goods.getGroup_over_number());
					jsonObject.put("group_effective_day", goods.getGroup_effective_day());
					jsonObject.put("buy_type", buy_type);
					Request.getRequestManager().shopPost(this, 12, jsonObject.toString(), false, this);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Delivered on the main thread, so it can post events, start activities and finish.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAlipayEvent(AlipayEvent event) {
		// A confirmed Alipay payment reports success with the current order state; other enum
		// values besides fail and cancel are ignored.
		if (event.getAlipayEventEnum() == AlipayEvent.AlipayEventEnum.ConfirmOrderSuccess) {
			EventBus.getDefault().post(new PaySuccessEvent(order_id, order_group_id, goods.getGoods_id(),
					goods.getSupplier_id(), buy_type, isJoinGroup, goods.getIs_sell(), totalMoney, totalNumber, goods.getGoods_name(), NetUtils.getAbsUrl(goods.getImage()), goods.getSpecifications()));
			finish();
		} else if (event.getAlipayEventEnum() == AlipayEvent.AlipayEventEnum.ConfirmOrderFail
				|| event.getAlipayEventEnum() == AlipayEvent.AlipayEventEnum.ConfirmOrderCancel) {
			// Failed or cancelled payments leave the order open in its detail screen.
			Intent intent = new Intent(this, ShopOrderDetailActivityV2.class);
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
		// Paired with the register in onCreate so the finished screen receives no more events.
		EventBus.getDefault().unregister(this);
	}
}
