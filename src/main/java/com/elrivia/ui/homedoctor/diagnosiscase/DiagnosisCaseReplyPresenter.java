/*
 * Handles the reply form's send. If the model already holds a saved reply, it only resends.
 * Otherwise it validates content and signature, builds a new record with optional cost, and has
 * the model save and send it under the first visit's id. Progress is shown before either call and
 * dismissed in both callback branches.
 */
package com.elrivia.ui.homedoctor.diagnosiscase;

import android.support.annotation.NonNull;

import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.base.better.mvp.BasePresenter;
import com.elrivia.utils.byme.ObjectUtils;
import com.elrivia.utils.byme.StringUtils;

import dao.NiceMedicalHistoryBean;

class DiagnosisCaseReplyPresenter extends BasePresenter<DiagnosisCaseReplyModel, DiagnosisCaseContract.ReplayView>
        implements DiagnosisCaseContract.ReplayPresenter {
    private final String mId;

    public DiagnosisCaseReplyPresenter(@NonNull DiagnosisCaseReplyModel model,
                                       @NonNull DiagnosisCaseContract.ReplayView view) {
        super(model, view);
        // The first-visit id, which is passed to save as pid.
        mId = ObjectUtils.checkNotNull(view.getArguments()).getString("KEY_ID");
    }

    @Override
    public void send() {
        BaseModel.Callback<String> callback = new BaseModel.Callback<String>() {
            @Override
            public void onSuccess(@NonNull String data) {
                requireView().dismissProgress();
                requireView().onSendSuccess(data);
            }

            @Override
            public void onError(Throwable throwable) {
                requireView().dismissProgress();
                // Every failure shows the same generic text, so the model's own messages, such as
                // a failed signature upload, are not shown.
                requireView().toast("发送失败");
            }
        };
        // Once a reply is saved, the form's current values are ignored and only the send is
        // retried.
        if (requireModel().isSaved()) {
            //直接发送
            requireView().showProgress("正在发送...");
            requireModel().sendDirectly(callback);
            return;
        }
        //保存后发送
        String content = requireView().getContent();
        String cost = requireView().getCost();
        String sign = requireView().getSign();
        if (StringUtils.isBlank(content)) {
            requireView().toast("请输入回复内容");
            return;
        }
        // A blank signature opens the dialog that leads to recording one, instead of showing a
        // toast.
        if (StringUtils.isBlank(sign)) {
            requireView().showSignEmptyDialog();
            return;
        }
        NiceMedicalHistoryBean data = new NiceMedicalHistoryBean();
        data.setMain_suit(content);
        data.setSign(sign);
        // Cost is optional and is set only when it is not blank.
        if (StringUtils.isNotBlank(cost)) {
            data.setOther_fee(cost);
        }
        requireView().showProgress("正在发送...");
        requireModel().save(data, mId, callback);
    }

}
