/*
 * Handles WeChat payment results. onCreate and onNewIntent pass each intent to a handle created
 * with APP_ID, and the SDK calls back onResp. onResp reads the account and pay-type code saved in
 * the "setting" preferences and branches on the error code. Depending on the outcome it shows a
 * toast, sends a broadcast, posts PayResult or sticky AlipayEvent objects on EventBus, or starts
 * initUserData. initUserData fetches a membership expiry on a worker thread and toasts it. When
 * onResp completes, it closes the activity.
 */
package com.elrivia.ui.wxapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.elrivia.bean.PayResult;
import com.elrivia.comm.App;
import com.elrivia.ui.BaseActivity;
import com.elrivia.ui.consulting.doctor.professorList.model.bean.KemuBeen;
import com.elrivia.ui.consulting.doctor.professorList.model.bean.ProfessorListBean;
import com.elrivia.ui.consulting.doctor.professorList.model.bean.ProvinceDataBean;
import com.elrivia.ui.consulting.doctor.professorList.view.IProfessorListView;
import com.elrivia.ui.consulting.im.util.SendMessageHelper;
import com.elrivia.utils.network.MyHttpClient;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.elrivia.utils.sys.ToastUtils;
import com.calvono.publicframework.beans.entity.AlipayEvent;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * This handle is separate from MyWXApi's. It is set in onCreate, and onNewIntent relies on
	 * that.
	 */
	private IWXAPI api;
	private String mHxAccount;
	private String payType;
		public static final String ACTION_INTENT_BASE="com.cao";
	/**
	 * Routes toast requests to this activity. sendCardSuccess sends a custom message only when
	 * mHxAccount is non-empty, and mHxAccount stays null until onResp has run.
	 */
	IProfessorListView mView = new IProfessorListView() {
		@Override
		public void updateListData(List<ProfessorListBean.DataBean> beanList) {

		}

		@Override
		public void updateKemu(KemuBeen kemuBeen) {

		}

		@Override
		public void updateProvince(ProvinceDataBean provinceDataBean) {

		}

		@Override
		public void updateListDataError(int page, String msg) {

		}

		@Override      public void showToast(String msg) {
			ToastUtils.showLongToast(WXPayEntryActivity.this,msg);
		}

		@Override      public void showToast(int msg) {
			// Resolves the string resource and delegates to the String overload.
			this.showToast(WXPayEntryActivity.this.getString(msg));
		}

		@Override      public Context getMycontext() {
			return WXPayEntryActivity.this;
		}

		@Override public void sendCardSuccess(Object msg) {
			if(!TextUtils.isEmpty(mHxAccount)){
				SendMessageHelper.sendCustomMsg(mHxAccount);
			}
		}
	};
		public static final String ACTION_INTENT_BASE_BUY_GOODS="buy_goods";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, APP_ID);
		api.handleIntent(getIntent(), this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls see the newest intent rather
		// than the launching one.
		setIntent(intent);
		api.handleIntent(intent, this);

	}
		public static final String ACTION_INTENT_BASE_ADD_GROUP_FEE="add_fee";
					@Override
	public void onReq(BaseReq req) {
	}
	@Override
	public void onResp(BaseResp resp) {
		// The defaults are "0" for the account and "1" for the pay type. With no saved type, a
		// success takes branch "1": a toast, status "1", then finish.
		SharedPreferences sharedPreferences = getSharedPreferences("setting", MODE_PRIVATE);
		mHxAccount = sharedPreferences.getString("mHxAccount", "0");

		payType = sharedPreferences.getString("bian","1");
		Log.e("mHxAccount","=="+mHxAccount);
		Log.e("str","=="+payType);
		Log.e("111",""+ resp.errCode);
		Log.e("222",""+ resp.errStr);
		Log.e("333",""+ resp.transaction);
		Log.e("444",""+ resp.openId);


		// 0 means success, -2 means user cancel and -4 means denied; any other code is treated as
		// a payment failure.
		switch (resp.errCode) {
			case 0:
				// The static flag records the last outcome for other code to read: 1 after a
				// success, 0 after anything else.
				AlipayEvent.WEIXIN_FLAG = 1;
				// extData "common" wins over payType. For example, extData "common" with payType
				// "5" only posts PayResult 1 and skips the renewal broadcast. The cast assumes a
				// PayResp.
				if("common".equals(((PayResp)resp).extData)){
					showToast("支付成功");
					EventBus.getDefault().post(PayResult.create(1));
				}else if(payType.equals("1")){
					showToast("支付成功");
					App.getInstance().setStatus("1");
					finish();
				}else if(payType.equals("2")){
					Log.e("111111111","222222222");
					Intent intent = new Intent(ACTION_INTENT_BASE);
					sendBroadcast(intent);
				}else if(payType.equals("3")){
					showToast("付款成功，等待专家会诊回复");
					Intent intent = new Intent(ACTION_INTENT_BASE);
					sendBroadcast(intent);
				}else if(payType.equals("4")){
					Intent intent = new Intent(ACTION_INTENT_BASE);
					sendBroadcast(intent);
				}
				else if(payType.equals("5")){   //续费
					App.getInstance().setStatus("1");
					try {
						// This blocks the current thread for one second before initUserData. An
						// interrupt skips the fetch, but the broadcast below still goes out.
						Thread.sleep(1000);
						initUserData("续费成功");
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(ACTION_INTENT_BASE_ADD_GROUP_FEE);
					sendBroadcast(intent);
				}else if(payType.equals("6")){   //缴费
					App.getInstance().setStatus("1");
					initUserData("缴费成功");
					Intent intent = new Intent(ACTION_INTENT_BASE_ADD_GROUP_FEE);
					sendBroadcast(intent);
				}else if(payType.equals("7")){
					App.getInstance().setStatus("1");
					Intent intent = new Intent(ACTION_INTENT_BASE_BUY_GOODS);
					sendBroadcast(intent);
				}else if (payType.equals("8")){ //微信充值
					showToast("充值成功");
					EventBus.getDefault().post(PayResult.create(1));
				}
				break;
			case -2:
				showToast("支付取消");
				AlipayEvent.WEIXIN_FLAG = 0;
				// AlipayEvent.FLAG selects the sticky cancel event: 1 gives ConfirmOrderCancel, 3
				// gives OrderDeDetailCancel, and 2 or any other value posts none. Sticky posting
				// lets subscribers that register later still receive it.
				switch (AlipayEvent.FLAG) {
					case 1:
						EventBus.getDefault().postSticky(new AlipayEvent(AlipayEvent.AlipayEventEnum.ConfirmOrderCancel));
						break;
					case 2:
						break;
					case 3:
						EventBus.getDefault().postSticky(new AlipayEvent(AlipayEvent.AlipayEventEnum.OrderDeDetailCancel));
						break;
				}
				// PayResult codes in this method: 1 for success, 2 for failure, 3 for cancel.
				EventBus.getDefault().post(PayResult.create(3));
				break;
			// A denial only shows a toast; nothing is posted or broadcast.
			case -4:
				AlipayEvent.WEIXIN_FLAG = 0;
			   showToast("发送被拒绝");

				break;
			default:
				AlipayEvent.WEIXIN_FLAG = 0;
				showToast("支付失败");

				switch (AlipayEvent.FLAG) {
					case 1:
						EventBus.getDefault().postSticky(new AlipayEvent(AlipayEvent.AlipayEventEnum.ConfirmOrderFail));
						break;
					case 2:
						break;
					case 3:
						EventBus.getDefault().postSticky(new AlipayEvent(AlipayEvent.AlipayEventEnum.OrderDeDetailFail));
						break;
				}
				EventBus.getDefault().post(PayResult.create(2));
				break;
		}

		// This runs after every branch, including success type "1", which has already called
		// finish.
		finish();
	}

	private void showToast(String s) {
		ToastUtils.showShortToast(this,s);
	}

	//获取会员时间
	private void initUserData(final String type) {
		String url = "http://www.service.example/api/Login.php?";
		final StringBuilder builder = new StringBuilder(url);
		// When offline, the method returns before any thread starts, so no expiry toast appears.
		if (!NetWorkReceiverUtils.getInstance().getNetwork()) {
			ToastUtils.showLongToast(this,"请连接网络!");
			return;
		}
		// The request and parsing run off the UI thread, and the toast is posted back through
		// runOnUiThread. The response must hold "dataList", whose string form parses as an object
		// containing "etime".
		Thread thread = new Thread(new Runnable() {
			@Override public void run() {
				ArrayList<NameValuePair> pairs = new ArrayList<>();
				MyHttpClient httpClient = new MyHttpClient();
				final String result = httpClient.posts(pairs, builder.toString(), WXPayEntryActivity.this);
				try {
					JSONObject json = new JSONObject(result);
					String arr = json.getString("dataList");
					JSONObject data = new JSONObject(arr);
					final String etime = data.getString("etime");
					runOnUiThread(new Runnable() {
						@Override public void run() {
							ToastUtils.showLongToast(WXPayEntryActivity.this,type+"，有效期至："+etime);
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("aaaaaaaaaaaaaaa===",e.toString());
				}
			}
		});
		thread.start();
	}
}
