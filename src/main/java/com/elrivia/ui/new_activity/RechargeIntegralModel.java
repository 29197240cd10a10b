/*
 * Wraps the server calls behind the recharge screen: fetching the recharge configuration together
 * with the user's balance, and creating a payment order that is then handed to the WeChat or
 * Alipay SDK. Each request is a form POST whose reply OldRawResponse parses inside mapResponse,
 * where it becomes either a value or a MineException. The configuration goes to the caller's
 * Callback. Payment outcomes are instead broadcast as PayResult events on EventBus, with code 1
 * for success, 2 for failure and 3 for cancel.
 */
package com.elrivia.ui.new_activity;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.elrivia.base.better.MineException;
import com.elrivia.base.better.OldRawResponse;
import com.elrivia.base.better.http.core.OkCallback;
import com.elrivia.base.better.http.core.OkFaker;
import com.elrivia.base.better.http.core.OkSource;
import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.bean.IntegralRechargeBean;
import com.elrivia.bean.PayResult;
import com.elrivia.database.UserManager;
import com.elrivia.ui.account.AlipayPayResult;
import com.elrivia.utils.JsonUtils;
import com.elrivia.utils.byme.StringUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

final class RechargeIntegralModel extends BaseModel {

  /**
   * load recharge info data
   *
   * @param callback callback
   */
  void loadRechargeInfo(Callback<IntegralRechargeBean> callback) {
    // The balance is not part of the configuration reply; it is fetched separately and stored as
    // text on the bean before the bean reaches the caller.
    newPost("http://www.service.example/api/Query.php?")
        .addFormParameter("action", "get_config")
        .mapResponse(response -> {
          OldRawResponse rawResponse = OldRawResponse.from(response);
          if (rawResponse.isOk()) {
            IntegralRechargeBean bean = JsonUtils.fromJson(
                rawResponse.getDataAsString(), IntegralRechargeBean.class);
            // loadIntegral runs a second request synchronously inside this mapping step, so the
            // callback fires only after both requests have finished.
            bean.setIntegralBalance(Integer.toString(loadIntegral()));
            return OkSource.just(bean);
          } else {
            // The server's message becomes the error, which reaches the caller through doOnError.
            return OkSource.error(new MineException(rawResponse.getMsg()));
          }
        })
        .enqueue(new OkCallback<IntegralRechargeBean>() {
          @Override
          public void onSuccess(@NonNull IntegralRechargeBean bean) {
            doOnSuccess(callback, bean);
          }

          @Override
          public void onError(Throwable throwable) {
            doOnError(callback, throwable);
          }
        });
  }

  /**
   * load user integral balance
   *
   * @return integral balance
   */
  private Integer loadIntegral() {
    // Reads integral_return_cash from the reply data, with 0 passed to safeExecute as its
    // fallback; optInt also gives 0 when the field is absent or not numeric.
    return newPost("http://www.service.example/api/Login.php?")
        .mapResponse(response -> {
          OldRawResponse rawResponse = OldRawResponse.from(response);
          JSONObject data = rawResponse.getDataAsJSONObject();
          return OkSource.just(data.optInt("integral_return_cash"));
        })
        .safeExecute(0)
    ;
  }

  void pay(Activity activity, int payType, String integral) {
    OkFaker.Parameters parameters = new OkFaker.Parameters();
    // Only jf (the chosen integral amount), paytype and user_id vary; the other fields are sent as
    // fixed values.
    parameters
        .add("tjcode", "")
        .add("type_id", 0)
        .add("type", 6)
        .add("paytype", payType)
        .add("jf", integral)
        .add("user_id", UserManager.INSTANCE.getUserId());

    newPost("http://www.service.example/api/Submit.php?")
        .addFormParameter("action", "pay2")
        .addFormParameter("data", parameters)
        .mapResponse(response -> {
          OldRawResponse rawResponse = OldRawResponse.from(response);
          if (!rawResponse.isOk()) {
            return OkSource.error(new MineException(rawResponse.getMsg()));
          }
          // The two methods need different reply shapes: WeChat needs a signed PayReq built from
          // the JSON fields and Alipay needs the raw order string, so the callback is typed Object
          // and branches on the result's class.
          if (payType == 1) {
            return OkSource.just(createWxReq(rawResponse.getDataAsJSONObject()));
          } else {
            return OkSource.just(rawResponse.getDataAsString());
          }
        })
        .enqueue(new OkCallback<Object>() {
          @Override
          public void onSuccess(@NonNull Object result) {
            if (result instanceof PayReq) {
              activity.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putString(
                  "bian", "8").apply();
              // The API is created without an app id; registerApp supplies the id from the server
              // reply just before sendReq.
              IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, null);
              if (wxApi.isWXAppInstalled()) {
                PayReq req = ((PayReq) result);
                //register to wxapi
                wxApi.registerApp(req.appId);
                wxApi.sendReq(req);
              } else {
                // Without the WeChat client the request cannot be sent, so a failure event with
                // code 2 is posted instead.
                EventBus.getDefault().post(PayResult.create(2, "未安装微信客户端"));
              }
            } else {
              //to alipay
              submitAlipay(activity, StringUtils.valueOf(result));
            }
          }

          @Override
          public void onError(Throwable throwable) {
            // Any request failure, including a non-OK reply mapped to MineException, is reported
            // only as a generic failure, so the server's message is not shown.
            EventBus.getDefault().post(PayResult.create(2, "支付失败"));
          }
        });
  }

  /**
   * Copies the server fields one to one into the SDK request; missing fields become empty strings
   * through optString, and the order id is carried in extData.
   */
  private PayReq createWxReq(JSONObject data) {
    String appId = data.optString("appid");
    String partnerId = data.optString("partnerid");
    String prepayId = data.optString("prepayid");
    String nonceStr = data.optString("noncestr");
    String timestamp = data.optString("timestamp");
    String sign = data.optString("sign");
    String orderId = data.optString("order_id");
    String packages = data.optString("packages");

    PayReq req = new PayReq();
    req.appId = appId;
    req.partnerId = partnerId;
    req.prepayId = prepayId;
    req.nonceStr = nonceStr;
    req.timeStamp = timestamp;
    req.packageValue = packages;
    req.sign = sign;
    req.extData = orderId;

    return req;
  }

  private void submitAlipay(Activity activity, String orderInfo) {
    // PayTask.pay blocks while the Alipay flow runs, so it is called off the main thread.
    runThread(() -> {
      // 构造PayTask 对象
      PayTask alipay = new PayTask(activity);
      // 调用支付接口，获取支付结果
      String result = alipay.pay(orderInfo, true);

      AlipayPayResult aliResult = new AlipayPayResult(result);
      String resultStatus = aliResult.getResultStatus();
      PayResult payResult;
      // 判断resultStatus 为"9000"则代表支付成功
      if (TextUtils.equals(resultStatus, "9000")) {
        payResult = PayResult.create(1, "充值成功");
      } else if (TextUtils.equals(resultStatus, "6001")) {
        // 用户中途取消
        payResult = PayResult.create(3, "支付取消");
      } else {
        // Every status other than the two checked above is reported as a failure with code 2.
        payResult = PayResult.create(2, "支付失败");
      }
      // 消息通知
      EventBus.getDefault().post(payResult);
    });
  }
}
