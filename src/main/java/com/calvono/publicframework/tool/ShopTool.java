/*
 * Starts shop payments. WeChat pay builds a PayReq from the prepay JSON and hands it to the
 * installed WeChat client. Alipay runs PayTask on a new thread and maps its result status to an
 * AlipayEvent posted on EventBus. AlipayEvent.FLAG, read when the payment ends, decides whether
 * the confirm-order or the order-detail outcome is posted.
 */
package com.calvono.publicframework.tool;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.alipay.sdk.app.PayTask;
import com.calvono.publicframework.activity.ShopOrderDetailActivityV2;
import com.calvono.publicframework.beans.entity.AlipayEvent;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 商城支付：微信支付（微信客户端，结果由 WXPayEntryActivity 接收）和支付宝支付（结果以 AlipayEvent 发出：
 * AlipayEvent.FLAG 为 1 时是确认订单页的结果，否则是订单详情页的结果）。
 */
public class ShopTool {

    public static boolean isWeixinAvilible(Context context) {
        try {
            // Only checks whether the WeChat package is installed; a missing package throws, which
            // gives false.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * payInfo holds the WeChat prepay order: appid, partnerid, prepayid, noncestr, timestamp,
     * packages and sign.
     */
    public static void doWeixinPay(String payInfo, Activity activity) {
        try {
            // Bad JSON or any missing key throws before sendReq, so no request is sent and a toast
            // is shown instead.
            JSONObject object = new JSONObject(payInfo);
            String appid = object.getString("appid");
            IWXAPI api = WXAPIFactory.createWXAPI(activity, appid);
            // The app id read from payInfo is registered before the request is sent.
            api.registerApp(appid);
            PayReq request = new PayReq();
            request.appId = appid;
            request.partnerId = object.getString("partnerid");
            request.prepayId = object.getString("prepayid");
            request.nonceStr = object.getString("noncestr");
            request.timeStamp = object.getString("timestamp");
            // The key in payInfo is "packages", with an s.
            request.packageValue = object.getString("packages");
            request.sign = object.getString("sign");
            api.sendReq(request);
        } catch (JSONException e) {
            ToastUtil.showShort(activity, "支付信息错误");
        }
    }

    public static void doAlipay(final String alipayInfo, final Activity activity, String order_id, String order_group_id,
                                String supplier_id, String goods_id, ShopOrderDetailActivityV2.onAliPayResult result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the Alipay flow ends, which is why it runs on a new thread
                // instead of the caller's.
                Map<String, String> payResult = new PayTask(activity).payV2(alipayInfo, true);
                String status = payResult == null ? null : payResult.get("resultStatus");
                // FLAG is read when the payment finishes, not when it starts, so a change in
                // between alters which page's outcome is posted.
                boolean confirmOrder = AlipayEvent.FLAG == 1;
                AlipayEvent.AlipayEventEnum outcome;
                // A status of 9000 counts as success and 6001 as cancel. Any other status, or a
                // null result map, falls through to failure.
                if ("9000".equals(status)) {
                    outcome = confirmOrder ? AlipayEvent.AlipayEventEnum.ConfirmOrderSuccess : AlipayEvent.AlipayEventEnum.OrderDeDetailSuccess;
                } else if ("6001".equals(status)) {
                    outcome = confirmOrder ? AlipayEvent.AlipayEventEnum.ConfirmOrderCancel : AlipayEvent.AlipayEventEnum.OrderDeDetailCancel;
                } else {
                    outcome = confirmOrder ? AlipayEvent.AlipayEventEnum.ConfirmOrderFail : AlipayEvent.AlipayEventEnum.OrderDeDetailFail;
                }
                // The event is posted from the worker thread, so subscribers that touch views must
                // switch to the main thread.
                EventBus.getDefault().post(new AlipayEvent(outcome));
            }
        }).start();
    }
}
