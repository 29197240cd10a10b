/*
 * Wraps the three prescription requests behind a detail screen: fetching one record by id,
 * submitting a new one, and submitting a review decision. Each method posts form fields through
 * newPost(), and its enqueued callback turns the server envelope into one outcome. An OK envelope
 * goes to doOnSuccess, a non-OK one becomes a MineException carrying the server message, and a
 * transport failure is passed to doOnError unchanged. RecipeDetailPresenter relies on this split:
 * it shows a MineException's message as it is and a generic text for any other error.
 */
package com.elrivia.ui.consulting.recipe;

import android.support.annotation.NonNull;

import com.elrivia.base.better.MineException;
import com.elrivia.base.better.OldResponse;
import com.elrivia.base.better.http.core.OkGenericCallback;
import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.bean.RecipeRecordBean;
import com.elrivia.database.DbOperator;
import com.elrivia.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class RecipeDetailModel extends BaseModel {

    /**
     * The record id is sent in the form field id alongside action=prescription, and only the
     * envelope's data object reaches the callback.
     */
    public void loadRecipe(@NonNull String id,
                           @NonNull Callback<RecipeRecordBean> callback) {
        Map<String, String> t = new HashMap<>();
        t.put("action", "prescription");
        t.put("id", id);

        newPost()
                .addFormParameter("action", "prescription")
                .addFormParameter("id", id)
                .enqueue(new OkGenericCallback<OldResponse<RecipeRecordBean>>() {
                    @Override
                    public void onSuccess(@NonNull OldResponse<RecipeRecordBean> response) {
                        // A response that parses but is not OK still counts as an error, so the
                        // caller never receives data from a rejected request.
                        if (response.isOk()) {
                            doOnSuccess(callback, response.getData());
                        } else {
                            doOnError(callback, new MineException(response.getMsg()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        doOnError(callback, e);
                    }
                });
    }

    public void sendRecipe(@NonNull RecipeRecordBean data,
                           @NonNull SingleCallback callback) {
        // The fields are flattened into a map under the server's short keys, serialised to JSON
        // and sent as the single form field data.
        Map<String, Object> t = new HashMap<>();
        // The sender is not taken from the bean but from element 1 of the stored login info, the
        // same element the presenter compares with getSendUser() to decide who sent a record.
        t.put("s_username", DbOperator.getInstance().selectLoginInfo().get(1));
        t.put("r_username", data.getReceiveUser());
        t.put("name", data.getName());
        t.put("age", data.getAge());
        t.put("sex", data.getSex());
        t.put("ks", data.getAdminOffice());
        t.put("zd", data.getDiagnose());
        t.put("gms", data.getAllergy());
        t.put("content", data.getContent());
        t.put("s_sign", data.getSendSign());

        newPost()
                .addFormParameter("action", "send_prescription")
                .addFormParameter("data", JsonUtils.toJson(t))
                .enqueue(new OkGenericCallback<OldResponse>() {
                    @Override
                    public void onSuccess(@NonNull OldResponse response) {
                        if (response.isOk()) {
                            doOnSuccess(callback);
                        } else {
                            doOnError(callback, new MineException(response.getMsg()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        doOnError(callback, e);
                    }
                });
    }

    public void checkRecipe(@NonNull RecipeRecordBean data,
                            @NonNull SingleCallback callback) {
        // Only the fields a review needs are sent, and the status int is turned into its decimal
        // text, so an accept value of 1 goes out as "1".
        Map<String, String> t = new HashMap<>();
        t.put("s_username", data.getSendUser());
        t.put("r_sign", data.getReceiveSign());
        t.put("id", data.getId());
        t.put("status", String.valueOf(data.getStatus()));
        t.put("remark", data.getRemark());

        newPost()
                .addFormParameter("action", "check_prescription")
                .addFormParameter("data", JsonUtils.toJson(t))
                .enqueue(new OkGenericCallback<OldResponse>() {
                    @Override
                    public void onSuccess(@NonNull OldResponse response) {
                        if (response.isOk()) {
                            doOnSuccess(callback);
                        } else {
                            doOnError(callback, new MineException(response.getMsg()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        doOnError(callback, e);
                    }
                });
    }

}
