/*
 * Renews a membership. On start it signs requests with FileHelper.toMD5 over the timestamp and a
 * random string, then loads the price config and the member's info to fill the page. The pay
 * button posts an order with the chosen method. For WeChat, a PayReq built from the reply goes to
 * the WeChat client; for Alipay, PayTask runs on a worker thread and member info is reloaded on
 * success. The overdue fee shown is day_money times days, drawn from both replies. An "add_fee"
 * broadcast closes the page with result 2 through the handler.
 */
package com.elrivia.ui.new_activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.elrivia.bean.UserBean;
import com.elrivia.comm.App;
import com.elrivia.comm.FileHelper;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.R;
import com.elrivia.ui.account.AlipayPayResult;
import com.elrivia.utils.DialogProgress;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.logutils.LogUtils;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mTvForTitle and mImgvForLeft come from BaseActivity and are used only after setTitle() has run.
 */
public class ToRenewActivity extends com.elrivia.ui.BaseActivity{
	// 签名密钥
	private static final String SIGN_KEY = "YOUR_SIGN_KEY";

	/**
	 * These views are filled in initView; name comes from the shared framework's R and the rest
	 * from this module's R.
	 */
	private TextView xu_hao,ri_qi,name,xf_money,layout_instant_recharge,text_guoqi_money,text_guoqi_time;
	private RadioButton weixin_recharge,zhifubao_recharge;// 支付方式
	/**
	 * Read in onCreate and sent as username, pwd and serial_number in each of the three requests.
	 */
	private String pwd,deviceId,account_txt,user_id;
	private List<String> loginInfo;
	private UserBean userBean;
	private ReceiveBrocad broadcastReceiver = null;
	/**
	 * head, etime and days are set from the member-info reply and read later when filling the
	 * page.
	 */
	private String head,etime;
	/**
	 * Null until member info arrives, so getHttp checks it before computing the fee.
	 */
	private String days;
	private ImageView to_renew_head; 
	/**
	 * Starts at 1.00, so a member-info reply that lands before the config shows the fee at that
	 * rate. For example, days "3" shows "+3.0元" until getHttp rewrites it with the configured
	 * day_money.
	 */
	private Double day_money = 1.00;

	/**
	 * Computed once in onCreate and reused by every request this page sends, so all of them carry
	 * the same timestamp, random string and signature.
	 */
	private String md5, timestamp, random;// md5验证

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_to_renew);
		setTitle();
		mTvForTitle.setText("医师宝会员续费");
		// The user id is sent inside the pay order's data.
		userBean=DbOperator.getInstance().selectUserInfo();
		user_id=userBean.getId();
		Log.e("user_id","=="+user_id);
		deviceId = FileHelper.getImieStatus(ToRenewActivity.this);
		// Index 1 is read as the account and index 2 as the password, so the list needs at least
		// three entries.
		loginInfo=DbOperator.getInstance().selectLoginInfo();// 获取登陆账号和密码
		account_txt=loginInfo.get(1);
		pwd = loginInfo.get(2);
		random = FileHelper.getRandomString(8);
		timestamp = FileHelper.getTimestamp(ToRenewActivity.this);
		// The signed text is "#", SIGN_KEY, timestamp, random, SIGN_KEY, "#", joined with "|"
		// between the middle four. The server has to build the same string in the same order to
		// match.
		md5 = FileHelper.toMD5("#" + SIGN_KEY +"|"+ timestamp + "|" + random
				+ "|" + SIGN_KEY + "#");
		// The views must exist before the requests start, because their replies write into them.
		initView();
		getHttp();
		// Any argument other than "续费成功" makes the reply fill the page instead of closing it.
		getMemberInfo("1");
		broadcastReceiver=new ReceiveBrocad();
		// Listens for the "add_fee" action from here until onDestroy unregisters it.
		IntentFilter intentFilter =new IntentFilter("add_fee");
		this.registerReceiver(broadcastReceiver, intentFilter);
	}
	/**
	 * 初始化控件
	 */	

	private void initView() {
		// One listener serves both the back icon and the pay button, which it tells apart by view
		// identity.
		Click click	=new Click();
		mImgvForLeft.setOnClickListener(click);
		layout_instant_recharge=(TextView) findViewById(R.id.layout_instant_recharge);
		layout_instant_recharge.setOnClickListener(click);
		name=(TextView) findViewById(com.calvono.publicframework.R.id.name);
		xu_hao=(TextView) findViewById(R.id.xu_hao);
		ri_qi=(TextView) findViewById(R.id.ri_qi);
		xf_money=(TextView) findViewById(R.id.xf_money);
		to_renew_head=(ImageView) findViewById(R.id.to_renew_head);
		zhifubao_recharge=(RadioButton) findViewById(R.id.zhifubao_recharge);
		weixin_recharge=(RadioButton) findViewById(R.id.weixin_recharge);
		text_guoqi_money=(TextView) findViewById(R.id.text_guoqi_money);
		text_guoqi_time=(TextView) findViewById(R.id.text_guoqi_time);
	}
	/**
	 * Fetches the price config with a blocking post on a new thread, then switches to the UI
	 * thread to show xf_money and, if days is already known, the overdue fee.
	 */
	private void getHttp() {
		final String url="http://www.doctorapp.example/api/Query.php?";
		// Without a network only a toast appears and nothing is requested.
		if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
			ToastUtils.showLongToast(ToRenewActivity.this, "请连接网络!");
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("action", "get_config"));
					params.add(new BasicNameValuePair("timestamp",timestamp));
					params.add(new BasicNameValuePair("randomstr", random));
					
					params.add(new BasicNameValuePair("username", account_txt));
					params.add(new BasicNameValuePair("pwd", pwd));
					params.add(new BasicNameValuePair("serial_number", deviceId));
					params.add(new BasicNameValuePair("signature", md5));
					String response = new MyHttpClient().posts(params, url);
					LogUtils.e("response==="+response);
					JSONObject	jsonObject;
					try {
						jsonObject = new JSONObject(response);
						// dataList is read as text and parsed again, so it may be either a nested
						// object or a string holding one.
						String	dataList=jsonObject.getString("dataList");
						jsonObject = new JSONObject(dataList);
						final String	money=jsonObject.getString("xf_money");
						// Written on the worker thread and read by the UI runnables of both this
						// request and getMemberInfo.
						day_money=Double.parseDouble(jsonObject.getString("day_money"));						
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								xf_money.setText(money);
								// For example, days "2" with day_money 1.5 shows "+3.0元"; days
								// null or "0" leaves the text unchanged.
								if (days != null && !days.equals("0")) {
									text_guoqi_money.setText("+"+(day_money*Double.valueOf(days))+"元");
								}
							}
						});
					} catch (JSONException e) {
						// A malformed reply is only logged, and the page keeps its current text.
						e.printStackTrace();
						Log.e("aaaaaaaaaaaaaaa===",""+e.toString());
					}
				}
			}).start();
		}
	}
	/**
	 * Posts a pay order on a new thread. type is 1 for WeChat and 2 for Alipay, as the click
	 * handler passes it, and it is also sent as paytype.
	 */
	private void setHttp(final int type) {
		final String url="http://www.doctorapp.example/api/Submit.php?";
		if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
			ToastUtils.showLongToast(ToRenewActivity.this, "请连接网络!");
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("action", "pay"));
					params.add(new BasicNameValuePair("username", account_txt));
					params.add(new BasicNameValuePair("pwd", pwd));
					params.add(new BasicNameValuePair("serial_number", deviceId));
					params.add(new BasicNameValuePair("timestamp",timestamp));
					params.add(new BasicNameValuePair("randomstr", random));
					params.add(new BasicNameValuePair("signature", md5));

					// The order travels as a single JSON string in the "data" field. type 2 and
					// type_id "1" are fixed, and days is the value from member info.
					Map<String, Object> map_data=new HashMap<String, Object>();
					map_data.put("user_id", user_id);
					map_data.put("type", 2);
					map_data.put("paytype", type);
					map_data.put("type_id",  "1");
					map_data.put("days",  days);					
					Gson gsonData = new Gson();  
					String jsonData = gsonData.toJson(map_data);  
					params.add(new BasicNameValuePair("data", jsonData));

					String response = new MyHttpClient().posts(params, url);
					JSONObject	jsonObject;
					try {
						if (type==1) {
							// The WeChat path stores "5" under "bian" in the "setting" preferences
							// before it parses, so the value is written even if parsing then
							// fails.
							SharedPreferences	setting_data = getSharedPreferences("setting", 0);
							SharedPreferences.Editor editor1 = setting_data
									.edit();
							editor1.putString("bian", "5");
							editor1.commit();
							jsonObject = new JSONObject(response);
							String	dataList=jsonObject.getString("dataList");
							jsonObject = new JSONObject(dataList);
							String	appid=jsonObject.getString("appid");
							String	partnerid=jsonObject.getString("partnerid");
							String	prepayid=jsonObject.getString("prepayid");
							String	noncestr=jsonObject.getString("noncestr");
							String	timestamp_wechat=jsonObject.getString("timestamp");
							String	sign=jsonObject.getString("sign");
							// The reply must also carry order_id, because getString throws
							// JSONException when a key is missing and sends the reply to the
							// catch.
							jsonObject.getString("order_id");
							String	packages=jsonObject.getString("packages");
							// 微信支付
							IWXAPI msgApi = WXAPIFactory.createWXAPI(ToRenewActivity.this, "");
							// The request is sent only when the WeChat client is reported
							// installed; otherwise a message asks the user to install it.
							if (msgApi==null||!msgApi.isWXAppInstalled()) {
								ToastUtils.showShortToast(ToRenewActivity.this,
										"请先安装微信客户端");
							} else {
								// registerApp is called with the appid from the reply before
								// sendReq, and the same appid goes into the request.
								msgApi.registerApp(appid);
								PayReq request = new PayReq();
								request.appId = appid;
								request.partnerId = partnerid;
								request.prepayId = prepayid;
								request.nonceStr = noncestr;
								request.timeStamp = timestamp_wechat;
								request.packageValue = packages;
								request.sign = sign;
								msgApi.sendReq(request);
							}
						}else if (type==2) {
							jsonObject = new JSONObject(response);
							String	dataList=jsonObject.getString("dataList");
							Log.i("alipay_info", dataList);
							// For Alipay, dataList is the order string itself and goes to
							// tradeAlipay without parsing.
							tradeAlipay(dataList);
						}
					} catch (JSONException e) {
						// A parse failure on either path shows the exception text and logs it.
						ToastUtils.showLongToast(ToRenewActivity.this,
								"" + e.toString());
						e.printStackTrace();
						Log.e("aaaaaaaaaaaaaaa===",""+e.toString());
					}
				}
			}).start();
		}
	}
	/**
	 * 支付宝支付
	 * @param orderInfo
	 */
	public void tradeAlipay(final String orderInfo) {
		// PayTask.pay blocks until the payment flow ends, so it runs on its own thread and each
		// outcome is posted back to the UI thread.
		try {

			new Thread() {
				public void run() {
					PayTask alipay = new PayTask(ToRenewActivity.this);
					Log.e("版本", alipay.getVersion());
					Log.e("充值订单消息：", orderInfo);
					String phoneInfo = alipay.pay(orderInfo, true);
					AlipayPayResult aplipayPayResult = new AlipayPayResult(
							phoneInfo);
					String resultInfo = aplipayPayResult.getResult();
					String resultStatus = aplipayPayResult.getResultStatus();
					Log.e("resultInfo:", resultInfo);
					Log.e("resultStatus:", resultStatus);
					// "9000" is the success branch: it sets the app status to "1" and reloads
					// member info in the "续费成功" mode, which toasts the new expiry and closes the
					// page. "6001" shows a cancel message, and any other status reports failure.
					if ("9000".equals(resultStatus)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								App.getInstance().setStatus("1");
								getMemberInfo("续费成功");
							}
						});
					} else if ("6001".equals(resultStatus)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtils.showLongToast(ToRenewActivity.this,
										"支付取消");
							}
						});
					} else {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								ToastUtils.showLongToast(ToRenewActivity.this,
										"续费失败");
							}
						});
					}
				};
			}.start();

		} catch (Exception ex) {
			// Only errors while creating or starting the thread reach this catch; exceptions
			// inside run() do not.
			ex.printStackTrace();
		}
	}
	/**
	 * Created with the no-argument constructor during construction on the main thread, so it uses
	 * the main looper. Message 1 loads the avatar, and message 2 sets result 2 and closes the
	 * page.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what==1) {
				// Context参数推荐使用this，不要使用getActivity()
				if (Util.isOnMainThread()) {
					// The avatar path head is appended to the site root, and a failed load shows
					// header_icon.
					Glide.with(ToRenewActivity.this).load("http://www.doctorapp.example"+head).error(R.drawable.header_icon).into(to_renew_head);
				}
			}else if (msg.what==2) {
				setResult(2);
				finish();
			}
		};
	};
	private class Click implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == mImgvForLeft) {
				finish();
			}else if (v == layout_instant_recharge) {
				// If neither radio button is checked, the tap does nothing.
				if (weixin_recharge.isChecked()) {
					// 微信
					setHttp(1);
				}else if (zhifubao_recharge.isChecked()) {
					// 支付宝
					setHttp(2);
				}
			}
		}
	}
	/**
	 * type is a mode flag, not a payment method. "续费成功" means a payment has just succeeded, so the
	 * reply toasts the new expiry and closes the page; any other value fills the page. A progress
	 * dialog covers the request and is dismissed on every outcome.
	 */
	private void getMemberInfo(final String type){
		final DialogProgress progressDialog=new DialogProgress(this);
		progressDialog.show();
		final String url="http://www.doctorapp.example/api/Login.php?";
		if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
			ToastUtils.showLongToast(ToRenewActivity.this, "请连接网络!");
			// Without a network the dialog is dismissed right after the toast.
			progressDialog.dismiss();
		} else {
			// The thread only builds the form post and starts it; the reply comes back through
			// resultCallback.
			new Thread(new Runnable() {
				@Override
				public void run() {
					StringCallback resultCallback=new StringCallback() {
						@Override
						public void onError(Call call, Exception e, int id) {
							Log.i("tag",String.valueOf(e.getMessage()));
							progressDialog.dismiss();
						}

						@Override
						public void onResponse(String response, int id) {
							progressDialog.dismiss();
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(response);
								String	dataList=jsonObject.getString("dataList");
								jsonObject = new JSONObject(dataList);
								head=jsonObject.getString("head");
								etime=jsonObject.getString("etime");
								// Kept as the reply's string. "0" means no overdue part; any other
								// value must parse as a number for Double.valueOf below.
								days=jsonObject.getString("days");
								final String realname = jsonObject.getString("realname");
								final String username=jsonObject.getString("username");
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// days "0" hides both overdue views. Otherwise the current
										// day_money is used: with days "4" at the default 1.00,
										// the page shows "+4.0元" and "(过期4天)".
										if (days.equals("0")) {
											text_guoqi_money.setVisibility(View.GONE);
											text_guoqi_time.setVisibility(View.GONE);
										}else {
											text_guoqi_money.setVisibility(View.VISIBLE);
											text_guoqi_time.setVisibility(View.VISIBLE);
											text_guoqi_money.setText("+"+(day_money*Double.valueOf(days))+"元");
											text_guoqi_time.setText("(过期"+days+"天)");
										}
										if (type.equals("续费成功")) {
											ToastUtils.showLongToast(ToRenewActivity.this,type+"，有效期至："+etime);
											finish();
										}else {
											ri_qi.setText(etime);
											name.setText(realname);
											xu_hao.setText(username);
											// The avatar is loaded through the handler only when
											// head is non-empty; otherwise the layout's image
											// stays.
											if (!StringUtil.isEmpty(head)) {
												handler.sendEmptyMessage(1);
											}
										}
									}
								});

							} catch (JSONException e) {
								// After a successful payment, a malformed reply still closes the
								// page with the plain success text. On a normal load, the
								// exception text is shown instead.
								if (type.equals("续费成功")) {
									ToastUtils.showLongToast(ToRenewActivity.this, type);
									finish();
								} else {
									ToastUtils.showLongToast(ToRenewActivity.this, "" + e.toString());
								}
								e.printStackTrace(); 
							}
						}
					};
					// Member info uses the same credential and signature fields as the other two
					// requests but sends no action field.
					PostFormBuilder	mPostFormBuilder=OkHttpUtils.post().url(url);
					mPostFormBuilder.addParams("username", account_txt);
					mPostFormBuilder.addParams("pwd", pwd);
					mPostFormBuilder.addParams("serial_number", deviceId);
					mPostFormBuilder.addParams("timestamp", timestamp);
					mPostFormBuilder.addParams("randomstr", random);
					mPostFormBuilder.addParams("signature", md5);
					mPostFormBuilder.build().execute(resultCallback);
				}
			}).start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that onCreate registered.
		this.unregisterReceiver(broadcastReceiver);
	}

	class ReceiveBrocad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any "add_fee" broadcast goes through the handler as message 2, which sets result 2
			// and finishes the page.
			handler.sendEmptyMessage(2);
		}
	}
}
