/*
 * Talks to the patient service for the patient screens. loadPatients posts a paged my_patient
 * query, deletePatient posts del_patient by id, and addPatient posts add_patient with the search
 * keywords. Each call runs asynchronously and reports through the base model's doOnSuccess and
 * doOnError. A response whose isOk() is false becomes a MineException carrying the server's
 * message. One Pager instance keeps the page between loads, so successive load-more calls move
 * through the list.
 */
package com.elrivia.ui.account.patients;

import android.support.annotation.NonNull;

import com.elrivia.base.better.MineException;
import com.elrivia.base.better.OldResponse;
import com.elrivia.base.better.Pager;
import com.elrivia.base.better.http.core.OkCallback;
import com.elrivia.base.better.http.core.OkFaker;
import com.elrivia.base.better.http.core.OkFunction;
import com.elrivia.base.better.http.core.OkGenericCallback;
import com.elrivia.base.better.http.core.OkSource;
import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.bean.JKBPatient;
import com.elrivia.database.UserManager;
import com.elrivia.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import okhttp3.Response;

/**
 *简介：管理patients的model
 */
public class JKBPatientsModel extends BaseModel {

    /**
     * Page counter for loadPatients. It is reset on refresh and advanced only after a successful
     * non-empty page.
     */
    private final Pager mPager = new Pager();

    public void loadPatients(boolean resetPage, Callback<List<JKBPatient>> call) {
        if (resetPage) {
            mPager.reset();
        }

        // The page is read when the request is built, before the response arrives and advances it.
        newPost("http://www.patient-hub.example/api/ysb.php?").addFormParameter("action", "my_patient")
                .addFormParameter("username", UserManager.INSTANCE.getUsername())
                .addFormParameter("page", mPager.get())
                .addFormParameter("pagesize", 20)
                .mapResponse(new OkFunction<Response, OkSource<List<JKBPatient>>>() {
                    @Override
                    public OkSource<List<JKBPatient>> apply(Response response) throws Exception {
                        OldResponse<List<JKBPatient>> result = JsonUtils.fromJson(response.body().string(),
                                new TypeToken<OldResponse<List<JKBPatient>>>() {
                                });
                        // A page with data bumps the pager, so the next call asks for the
                        // following page. An empty page leaves it, so another load-more repeats
                        // the same page. For example, after a reset a full page of 20 advances the
                        // counter once, and a later empty reply keeps it where it is.
                        if (result.isOk()) {
                            if (!result.isEmpty()) {
                                mPager.plusAndGet();
                            }
                            return OkSource.just(result.getData());
                        } else {
                            return OkSource.error(new MineException(result.getMsg()));
                        }
                    }
                }).enqueue(new OkCallback<List<JKBPatient>>() {
            @Override
            public void onSuccess(@NonNull List<JKBPatient> value) {
                doOnSuccess(call, value);
            }

            @Override
            public void onError(Throwable e) {
                doOnError(call, e);
            }
        });
    }

    /**
     * Succeeds only when the server flags isOk. Both transport errors and server refusals reach
     * the callback's error path.
     */
    public void deletePatient(String id, SingleCallback callback) {
        newPost("http://www.patient-hub.example/api/ysb.php?").addFormParameter("action", "del_patient")
                .addFormParameter("id", id)
                .enqueue(new OkGenericCallback<OldResponse>() {
                    @Override
                    public void onSuccess(@NonNull OldResponse result) {
                        if (result.isOk()) {
                            doOnSuccess(callback);
                        } else {
                            doOnError(callback, new MineException(result.getMsg()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        doOnError(callback, e);
                    }
                });
    }

    public void addPatient(String input, SingleCallback callback) {
        OkFaker.Parameters parameters = new OkFaker.Parameters();
        // Keywords and the user's name travel together as one nested Parameters value under the
        // data field, not as top-level form fields.
        parameters.add("keywords", input);
        parameters.add("ysb_username", UserManager.INSTANCE.getUsername());
        newPost("http://www.patient-hub.example/api/ysb.php?").addFormParameter("action", "add_patient")
                .addFormParameter("data", parameters).enqueue(new OkGenericCallback<OldResponse>() {
            @Override
            public void onSuccess(@NonNull OldResponse result) {
                if (result.isOk()) {
                    doOnSuccess(callback);
                } else {
                    doOnError(callback, new MineException(result.getMsg()));
                }
            }

            @Override
            public void onError(Throwable e) {
                doOnError(callback, e);
            }
        });
    }
}
