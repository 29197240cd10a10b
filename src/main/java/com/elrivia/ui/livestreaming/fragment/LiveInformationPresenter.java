/*
 * Runs the live information screen. It keeps the live bean read from the view's arguments and
 * shows it on start. It starts a paid sign-up through the model and hands the result to the WeChat
 * or Alipay SDK, and it either plays a finished download or starts a new one. Payment and download
 * outcomes arrive as bus events and are turned into new live states for the view. start registers
 * for those events and destroy unregisters.
 */
package com.elrivia.ui.livestreaming.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.alipay.sdk.app.PayTask;
import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.base.better.mvp.BasePresenter;
import com.elrivia.bean.LiveStreamingBean;
import com.elrivia.bean.PayResult;
import com.elrivia.service.DownloadService;
import com.elrivia.ui.account.AlipayPayResult;
import com.elrivia.ui.knowledge.DownloadResource;
import com.elrivia.ui.new_activity.IjkPlayerVideoActivity;
import com.elrivia.utils.byme.EasyEventBus;
import com.elrivia.utils.byme.ObjectUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class LiveInformationPresenter
        extends BasePresenter<LiveInformationModel, Contract.LiveInformationView>
        implements Contract.LiveInformationPresenter {

    private final LiveStreamingBean mLiveInfo;

    public LiveInformationPresenter(@NonNull LiveInformationModel model, @NonNull Contract.LiveInformationView view) {
        super(model, view);

        Bundle args = ObjectUtils.checkNotNull(view.getArguments());
        // onPayEvent later mutates this same bean instance, so later getLiveState calls reflect
        // the payment.
        mLiveInfo = args.getParcelable("KEY_LIVE_INFO");
    }

    @Override
    public void start() {
        EasyEventBus.register(this);

        requireView().showInformation(mLiveInfo);
    }

    @Override
    public void signUp(int action) {
        // In each branch, both callbacks dismiss the progress before doing anything else.
        requireView().showProgress();

        // 1 selects WeChat. Any other value from the pay dialog goes to Alipay.
        if (action == 1) {
            requireModel().signUpByWechat(mLiveInfo.id, new BaseModel.Callback<PayReq>() {
                @Override
                public void onSuccess(@NonNull PayReq payReq) {
                    requireView().dismissProgress();
                    execWechatPayTask(requireView().getActivity(), payReq);
                }

                @Override
                public void onError(Throwable exception) {
                    requireView().dismissProgress();
                    requireView().toast("支付失败");
                }
            });
        } else {
            requireModel().signUpByAlipay(mLiveInfo.id, new BaseModel.Callback<String>() {
                @Override
                public void onSuccess(@NonNull String orderInfo) {
                    requireView().dismissProgress();
                    execAlipayPayTask(requireView().getActivity(), orderInfo);
                }

                @Override
                public void onError(Throwable exception) {
                    requireView().dismissProgress();
                    requireView().toast("支付失败");
                }
            });

        }
    }

    @Override
    public void startDownload() {
        // A finished download is played from its local path. Otherwise, a download built from this
        // bean is handed to DownloadService.
        if (mLiveInfo.isDownloaded()) {
            IjkPlayerVideoActivity.start(getContext(), mLiveInfo.getDownloadPath(), mLiveInfo.title);
        } else {
            DownloadService.startDownload(getContext(), DownloadResource.fromLive(mLiveInfo));
        }
    }

    private void execAlipayPayTask(final Activity activity, final String orderInfo) {
        // PayTask.pay blocks until the Alipay flow returns, so it runs through the model's
        // runThread rather than on the caller's thread.
        requireModel().runThread(() -> {
            PayTask alipay = new PayTask(activity);
            String result = alipay.pay(orderInfo, true);
            AlipayPayResult payResult = new AlipayPayResult(result);
            String status = payResult.getResultStatus();

            PayResult event;
            // Status "9000" becomes event code 1, "6001" becomes code 3, and anything else becomes
            // code 2. onPayEvent here acts only on code 1.
            if ("9000".equals(status)) {
                event = PayResult.create(1, "充值成功");
            } else if ("6001".equals(status)) {
                event = PayResult.create(3, "支付取消");
            } else {
                event = PayResult.create(2, "支付失败");
            }

            EventBus.getDefault().post(event);
        });
    }

    private void execWechatPayTask(final Activity activity, PayReq request) {
        IWXAPI wxAPI = WXAPIFactory.createWXAPI(activity, null);
        if (wxAPI.isWXAppInstalled()) {
            // Overwrites the order id that createWxReq placed in extData.
            request.extData = "common";
            wxAPI.registerApp(request.appId);
            wxAPI.sendReq(request);
        } else {
            // Without the client, no request is sent. A code 2 event is posted instead, which
            // onPayEvent ignores.
            EventBus.getDefault().post(PayResult.create(2, "未安装微信客户端"));
        }
    }

    @Override
    public void destroy() {
        EasyEventBus.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onPayEvent(PayResult event) {
        // getLiveState is read after setPay, so the view receives the state the bean reports once
        // it is marked paid.
        if (event.getCode() == 1) {
            mLiveInfo.setPay(true);
            requireView().updateLiveState(mLiveInfo.getLiveState());
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onDownloadEvent(DownloadResource resource) {
        // A running download only updates progress, and a completed one moves the view to the
        // downloaded state. Every other state moves the view back to not downloaded, with a
        // failure toast shown only for DOWNLOAD_ERROR.
        if (resource.getState() == DownloadResource.DOWNLOAD_RUNNING) {
            requireView().updateDownload(resource);
        } else if (resource.getState() == DownloadResource.DOWNLOAD_COMPLETED) {
            requireView().toast("下载成功");
            requireView().updateLiveState(LiveStreamingBean.STATE_FINISHED_DOWNLOADED);
        } else {
            if (resource.getState() == DownloadResource.DOWNLOAD_ERROR) {
                requireView().toast("下载失败");
            }

            requireView().updateLiveState(LiveStreamingBean.STATE_FINISHED_NOT_DOWNLOADED);
        }
    }

}
