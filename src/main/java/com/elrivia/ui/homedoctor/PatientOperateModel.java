/*
 * Asks the clinic server to delete a patient and, on success, passes the same bean back to the
 * callback.
 */
package com.elrivia.ui.homedoctor;

import android.support.annotation.NonNull;

import com.elrivia.base.better.MineException;
import com.elrivia.base.better.OldResponse;
import com.elrivia.base.better.http.core.OkGenericCallback;
import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.bean.PatientFileBean;

public class PatientOperateModel extends BaseModel {

    /**
     * The patient is identified by getJkb_patient_id. The request is enqueued; a reply whose isOk
     * is false is reported as a MineException holding the server message, and transport errors are
     * passed on unchanged.
     */
    public void deletePatient(PatientFileBean bean, Callback<PatientFileBean> callback) {
        newPost("http://www.clinic-service.example/api/Submit.php?")
                .addFormParameter("action", "patient")
                .addFormParameter("type", "del")
                .addFormParameter("id", bean.getJkb_patient_id())
                .enqueue(new OkGenericCallback<OldResponse>() {
                    @Override
                    public void onSuccess(@NonNull OldResponse data) {
                        if (data.isOk()) {
                            doOnSuccess(callback, bean);
                        } else {
                            doOnError(callback, new MineException(data.getMsg()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        doOnError(callback, e);
                    }
                });
    }
}
