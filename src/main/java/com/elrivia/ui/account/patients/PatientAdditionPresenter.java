/*
 * Validates the typed account or phone number, sends it to the model to add the patient, and
 * reports the result to the addition view. A success closes the view; a failure shows a message.
 */
package com.elrivia.ui.account.patients;

import android.support.annotation.NonNull;

import com.elrivia.base.better.MineException;
import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.base.better.mvp.BasePresenter;
import com.elrivia.utils.byme.StringUtils;

public class PatientAdditionPresenter extends BasePresenter<JKBPatientsModel, Contract.AdditionView>
        implements Contract.AdditionPresenter {
    public PatientAdditionPresenter(@NonNull JKBPatientsModel model, @NonNull Contract.AdditionView view) {
        super(model, view);
    }


    public void addPatient() {
        String input = requireView().getInput();
        // Blank input stops here with a hint, before any progress is shown or the model is called.
        if (StringUtils.isBlank(input)) {
            requireView().toast("请输入健康宝账号或手机号");
            return;
        }
        requireView().showProgress();
        requireModel().addPatient(input, new BaseModel.SingleCallback() {
            @Override
            public void onSuccess() {
                requireView().dismissProgress();
                requireView().finish();
            }

            @Override
            public void onError(Throwable e) {
                requireView().dismissProgress();
                // A MineException carries a message for the user; any other error falls back to
                // the generic add-failed text.
                requireView().toast(e instanceof MineException ? e.getMessage() : "添加失败");
            }
        });
    }
}
