/*
 * Receives WeChat SDK callbacks. Each intent, whether it arrives at creation or when the activity
 * is reused, goes to the shared MyWXApi handle, which calls onReq or onResp on this instance.
 */
package com.elrivia.ui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.elrivia.ui.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.blank);

		MyWXApi.getWXApi().handleIntent(getIntent(), this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		MyWXApi.getWXApi().handleIntent(intent, this);
	}

	@Override public void onReq(BaseReq req) {
	}
	/**
	 * A null response closes the activity at once, so it never stays open without a result.
	 */
	@Override public void onResp(BaseResp resp) {
		if (resp == null) {
			finish();
			return;
		}
		// 1: auth response, 2: send-message response
		if (resp.getType() == 1) {
			onRespAuth((SendAuth.Resp) resp);
		} else if (resp.getType() == 2) {
			int code = resp.errCode;
			finish();
		}
	}
	/**
	 * Only a failed authorization closes the activity; a successful one leaves it open.
	 */
	private void onRespAuth(SendAuth.Resp resp) {
		if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
			finish();
		}
	}

}
