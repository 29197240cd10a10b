/*
 * Keeps one lazily created WeChat SDK handle for the process: getWXApi registers it against the
 * application context on first use, and canUseWX asks it whether the app is installed and supports
 * the API.
 */
package com.elrivia.ui.wxapi;

import android.content.Context;

import com.elrivia.comm.App;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class MyWXApi {
	private static IWXAPI api;
	private final static String APP_ID = "YOUR_WECHAT_APP_ID";
	private MyWXApi() {
	}

	public static void regToWx(Context context) {
		api = WXAPIFactory.createWXAPI(context, APP_ID, false);
		api.registerApp(APP_ID);
	}

	public static IWXAPI getWXApi() {
		if (api == null) {
			regToWx(App.getInstance());
		}
		return api;
	}

	public static boolean canUseWX() {
		return getWXApi().isWXAppInstalled() && getWXApi().isWXAppSupportAPI();
	}
}
