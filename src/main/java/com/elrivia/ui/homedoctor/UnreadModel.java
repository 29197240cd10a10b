package com.elrivia.ui.homedoctor;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import com.elrivia.base.better.MineException;
import com.elrivia.base.better.http.core.OkCallback;
import com.elrivia.base.better.http.core.OkFunction;
import com.elrivia.base.better.http.core.OkSource;
import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.utils.JsonUtils;
import com.google.gson.JsonObject;

import okhttp3.Response;

/**
 * Server requests that report and clear unread medical-record counts for a doctor.
 */
public class UnreadModel extends BaseModel {

    /**
     * These values are sent as the "type" form field of edit_bl_status.
     */
    public static final int TYPE_WESTERN_MEDICAL = 2;
    public static final int TYPE_CHINESE_MEDICAL = 1;

    @IntDef(value = {
            TYPE_WESTERN_MEDICAL,
            TYPE_CHINESE_MEDICAL
    })
    @interface ActionType {}

    /**
     * Fire-and-forget request with no callback, so a failure is never reported to the caller.
     */
    public void setRead(String patientId, @ActionType int type) {
        newPost().addFormParameter("action", "edit_bl_status")
                .addFormParameter("id", patientId)
                 .addFormParameter("type", type)
                .enqueue();
    }

    /**
     *  是否有新的未读信息
     *  请求 action : have_new_info
     */
    public void getUnread(String doctorId, final Callback<UnreadNumber> callback) {
        newPost().addFormParameter("action", "have_new_info")
                .addFormParameter("id", doctorId)
                .mapResponse(new OkFunction<Response, OkSource<UnreadNumber>>() {
                    @Override
                    public OkSource<UnreadNumber> apply(Response response) throws Exception {
                        // Gson returns null for a missing field, so getAsInt then throws.
                        JsonObject jsonObject = JsonUtils.toJsonObject(response.body().string());
                        int status = jsonObject.get("status").getAsInt();
                        // Only status 1 counts as success. Any other status becomes an error
                        // carrying the server's msg text.
                        if (status == 1) {
                            UnreadNumber unreadNumber = new UnreadNumber();
                            unreadNumber.xy_total = jsonObject.get("xy_total").getAsInt();
                            unreadNumber.zy_total = jsonObject.get("zy_total").getAsInt();
                            return OkSource.just(unreadNumber);
                        } else {
                            return OkSource.error(new MineException(jsonObject.get("msg").getAsString()));
                        }
                    }
                }).enqueue(new OkCallback<UnreadNumber>() {
            @Override
            public void onSuccess(@NonNull UnreadNumber unreadNumber) {
                doOnSuccess(callback, unreadNumber);
            }

            @Override
            public void onError(Throwable e) {

                doOnError(callback, e);
            }
        });


    }

    /**
     * Fields are copied from the response fields of the same names.
     */
    public static class UnreadNumber {
        public int xy_total;
        public int zy_total;
    }
}
