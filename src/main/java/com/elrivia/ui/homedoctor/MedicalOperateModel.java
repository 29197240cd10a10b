/*
 * Deletes one medical history record on the server and then from the local MedicalHistoryDao
 * store, reporting the outcome to a SingleCallback.
 */
package com.elrivia.ui.homedoctor;

import android.support.annotation.NonNull;

import com.elrivia.base.better.MineException;
import com.elrivia.base.better.Response;
import com.elrivia.base.better.http.core.OkFaker;
import com.elrivia.base.better.http.core.OkGenericCallback;
import com.elrivia.base.better.mvp.BaseModel;

import dao.MedicalHistoryDao;

public class MedicalOperateModel extends BaseModel {

    /**
     * The id is sent wrapped in a Parameters object under the data field. Any parsed server reply
     * removes the local row before isOk is checked. A non-ok reply is then reported as a
     * MineException carrying the server message, while a transport error leaves the local row in
     * place.
     */
    public void deleteMedicalHistory(String idInSql, SingleCallback callback) {
        OkFaker.Parameters p = new OkFaker.Parameters();
        p.add("id", idInSql);
        newPost("http://www.clinic-service.example/api/archives.php")
                .addFormParameter("action", "operation_medical_record")
                .addFormParameter("type", "del")
                .addFormParameter("data", p)
                .enqueue(new OkGenericCallback<Response>() {
                    @Override
                    public void onSuccess(@NonNull Response data) {
                        MedicalHistoryDao.deleteByKey(idInSql);
                        if (data.isOk()) {
                            doOnSuccess(callback);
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
