// Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk): the WeChat API as the old callers use it.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    /** Hands the request to WeChat; false when it could not be handed (e.g. WeChat is not installed). */
    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
