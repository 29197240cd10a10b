/*
 * Submits a medical record to the clinic server by its id, with fixed action and is_yc form
 * fields, and reports only success or failure to a SingleCallback. The three sendToJKB overloads
 * send the same request and differ only in the record type they take the id from.
 */
package com.elrivia.ui.homedoctor;

import android.support.annotation.NonNull;

import com.elrivia.base.better.ResponseFunction;
import com.elrivia.base.better.http.core.OkCallback;
import com.elrivia.base.better.mvp.BaseModel;

import dao.MedicalHistoryBean;
import dao.Xy_medical_record_Bean;
import dao.Xy_medical_record_return_Bean;

public class MedicalHistorySendModel extends BaseModel {

    /**
     * The request is enqueued, so the result arrives later through the callback; the reply string
     * is mapped by ResponseFunction and then thrown away. getId() is unboxed with longValue(), so
     * a record with a null id throws before any request is made.
     */
    public void sendToJKB(Xy_medical_record_Bean item, SingleCallback callback) {
        newPost("http://www.clinic-service.example/api/Submit.php?")
                .addFormParameter("action", "")
                .addFormParameter("id", item.getId().longValue())
                .addFormParameter("is_yc", 2)
                .mapResponse(new ResponseFunction<String>() {
                })
                .enqueue(new OkCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String next) {
                        doOnSuccess(callback);
                    }

                    @Override
                    public void onError(Throwable e) {
                        doOnError(callback, e);
                    }
                });
    }

    /**
     * Same request as the overload above, but the id comes from the returned-record bean; the id
     * must likewise be non-null.
     */
    public void sendToJKB(Xy_medical_record_return_Bean item, SingleCallback callback) {
        newPost("http://www.clinic-service.example/api/Submit.php?")
                .addFormParameter("action", "")
                .addFormParameter("id", item.getId().longValue())
                .addFormParameter("is_yc", 2)
                .mapResponse(new ResponseFunction<String>() {
                })
                .enqueue(new OkCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String next) {
                        doOnSuccess(callback);
                    }

                    @Override
                    public void onError(Throwable e) {
                        doOnError(callback, e);
                    }
                });
    }

    /**
     * Passes getId() as it is, without unboxing, for the history bean.
     */
    public void sendToJKB(MedicalHistoryBean item, SingleCallback callback) {
        newPost("http://www.clinic-service.example/api/Submit.php?")
                .addFormParameter("action", "")
                .addFormParameter("id", item.getId())
                .addFormParameter("is_yc", 2)
                .mapResponse(new ResponseFunction<String>() {
                })
                .enqueue(new OkCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String next) {
                        doOnSuccess(callback);
                    }

                    @Override
                    public void onError(Throwable e) {
                        doOnError(callback, e);
                    }
                });
    }
}
