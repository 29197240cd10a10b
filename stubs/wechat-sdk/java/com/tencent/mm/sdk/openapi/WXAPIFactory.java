// Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk): makes an old-style IWXAPI over the open SDK's (com.tencent.mm.opensdk).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Adapter(com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(context, appId));
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Adapter(com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(context, appId, checkSignature));
    }

    private static final class Adapter implements IWXAPI {
        private final com.tencent.mm.opensdk.openapi.IWXAPI api;

        Adapter(com.tencent.mm.opensdk.openapi.IWXAPI api) {
            this.api = api;
        }

        @Override
        public boolean registerApp(String appId) {
            return api.registerApp(appId);
        }

        @Override
        public boolean isWXAppInstalled() {
            return api.isWXAppInstalled();
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return api.getWXAppSupportAPI() >= Build.MIN_SDK_INT;
        }

        @Override
        public boolean sendReq(com.tencent.mm.opensdk.modelbase.BaseReq req) {
            if (req instanceof SendMessageToWX.Req) {
                return api.sendReq(((SendMessageToWX.Req) req).toOpenSdk());
            }
            return api.sendReq(req);
        }

        @Override
        public boolean handleIntent(Intent intent, final IWXAPIEventHandler handler) {
            return api.handleIntent(intent, new com.tencent.mm.opensdk.openapi.IWXAPIEventHandler() {
                @Override
                public void onReq(final com.tencent.mm.opensdk.modelbase.BaseReq req) {
                    // Requests reach the handler as a plain BaseReq with only type, transaction
                    // and openId; type-specific fields are dropped, while the old SDK handed typed
                    // requests.
                    BaseReq old = new BaseReq() {
                        @Override
                        public int getType() {
                            return req.getType();
                        }
                    };
                    old.transaction = req.transaction;
                    old.openId = req.openId;
                    handler.onReq(old);
                }

                @Override
                public void onResp(com.tencent.mm.opensdk.modelbase.BaseResp resp) {
                    handler.onResp(convert(resp));
                }
            });
        }

        private static BaseResp convert(final com.tencent.mm.opensdk.modelbase.BaseResp resp) {
            if (resp instanceof com.tencent.mm.opensdk.modelpay.PayResp) {
                return new PayResp((com.tencent.mm.opensdk.modelpay.PayResp) resp);
            }
            if (resp instanceof com.tencent.mm.opensdk.modelmsg.SendAuth.Resp) {
                return new SendAuth.Resp((com.tencent.mm.opensdk.modelmsg.SendAuth.Resp) resp);
            }
            // Other answers become a plain BaseResp with just the common fields, so type-specific
            // fields are lost.
            BaseResp old = new BaseResp() {
                @Override
                public int getType() {
                    return resp.getType();
                }
            };
            old.errCode = resp.errCode;
            old.errStr = resp.errStr;
            old.transaction = resp.transaction;
            old.openId = resp.openId;
            return old;
        }
    }
}
