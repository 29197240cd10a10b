/*
 * Loads one medical record by id from the archives endpoint and stores each successful result in
 * mData, which getCase returns. A server reply that parses as OK is saved to the local
 * MedicalHistoryDao and delivered. A server reply that is not OK becomes a MineException. When the
 * request itself throws, the record already stored locally under the same id is used instead.
 */
package com.elrivia.ui.homedoctor.diagnosiscase;

import android.support.annotation.NonNull;

import com.elrivia.base.better.MineException;
import com.elrivia.base.better.http.core.OkCallback;
import com.elrivia.base.better.http.core.OkFaker;
import com.elrivia.base.better.http.core.OkFunction;
import com.elrivia.base.better.http.core.OkSource;
import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import dao.MedicalHistoryDao;
import dao.NiceMedicalHistoryBean;

import okhttp3.Response;

public class DiagnosisCaseModel extends BaseModel {
    private NiceMedicalHistoryBean mData;

    public void loadDiagnosisCase(final String id, final Callback<NiceMedicalHistoryBean> callback) {
        final OkFaker.Parameters p = new OkFaker.Parameters();
        p.add("id", id);
        p.add("read", 0);
        newPost("https://www.clinic.example/api/archives.php")
                .addFormParameter("action", "operation_medical_record")
                .addFormParameter("type", "details")
                .addFormParameter("data", p)
                .mapResponseEvenError(new OkFunction<okhttp3.Response, OkSource<NiceMedicalHistoryBean>>() {

                    @Override
                    public OkSource<NiceMedicalHistoryBean> apply(@NonNull Response response) throws Exception {
                        String content = response.body().string();
                        com.elrivia.base.better.Response<NiceMedicalHistoryBean> r = JsonUtils.fromJson(content
                                , new TypeToken<com.elrivia.base.better.Response<NiceMedicalHistoryBean>>() {
                                });
                        if (r.isOk()) {
                            // Stores the fetched record locally so the error branch below can find
                            // it by id on a later load.
                            MedicalHistoryDao.insertIfNotExists(r.getData());
                            return OkSource.just(r.getData());
                        } else {
                            // The server answered but reported failure, so its message is passed
                            // on as the error.
                            return OkSource.error(new MineException(r.getMsg()));
                        }
                    }
                }, new OkFunction<Throwable, OkSource<NiceMedicalHistoryBean>>() {
                    @Override
                    public OkSource<NiceMedicalHistoryBean> apply(@NonNull Throwable throwable) throws Exception {
                        // Fallback for a thrown failure: a record cached earlier under this id is
                        // delivered as if it had been fetched, and only when none exists does the
                        // original throwable go on to onError.
                        NiceMedicalHistoryBean data = MedicalHistoryDao.queryById(id);
                        if (data != null) {
                            return OkSource.just(data);
                        }
                        return OkSource.error(throwable);
                    }
                }).enqueue(new OkCallback<NiceMedicalHistoryBean>() {
            @Override
            public void onSuccess(@NonNull NiceMedicalHistoryBean data) {
                // mData is assigned before the callback runs, so getCase already returns this
                // record inside the callback.
                doOnSuccess(callback, DiagnosisCaseModel.this.mData = data);
            }

            @Override
            public void onError(Throwable throwable) {
                doOnError(callback, throwable);
            }
        });
    }

    /**
     * Null until a load has succeeded.
     */
    public NiceMedicalHistoryBean getCase() {
        return mData;
    }
}
