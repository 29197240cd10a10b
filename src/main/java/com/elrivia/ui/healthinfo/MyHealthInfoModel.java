/*
 * Fetches and deletes the user's health-info entries with form POSTs to one API endpoint,
 * unwrapping the response envelope and reporting through BaseModel callbacks. Paging state lives
 * in BaseModel: loadInfoList resets it on refresh, sends the current page and advances it after a
 * non-empty response.
 */
package com.elrivia.ui.healthinfo;

import android.support.annotation.NonNull;

import com.elrivia.base.better.OldResponse;
import com.elrivia.base.better.OldResponse2;
import com.elrivia.base.better.http.core.OkFaker;
import com.elrivia.base.better.http.core.OkGenericCallback;
import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.bean.HealthInfoBean;
import com.elrivia.database.UserManager;

import java.util.List;

class MyHealthInfoModel extends BaseModel {

    public void loadInfoList(boolean refresh, Callback<List<HealthInfoBean>> callback) {
        // A refresh restarts paging, so the request below asks for the first page again.
        if (refresh) resetPage();

        OkFaker.Parameters data = new OkFaker.Parameters();
        // The username goes inside a nested data parameter, not as a top-level form field.
        data.add("username", UserManager.INSTANCE.getUsername());

        // Pages hold 10 entries, and the page number comes from the shared counter.
        newPost("http://www.health-api.example/api/jkb.php?")
                .addFormParameter("action", "recommend")
                .addFormParameter("platform", 1)
                .addFormParameter("type", 2)
                .addFormParameter("page", getPage())
                .addFormParameter("pagesize", 10)
                .addFormParameter("data", data)
                .enqueue(new OkGenericCallback<OldResponse2<List<HealthInfoBean>>>() {
            @Override
            public void onSuccess(@NonNull OldResponse2<List<HealthInfoBean>> response) {
                // The page advances whenever the response is non-empty, checked before the ok
                // flag; an empty load-more leaves the counter alone, so the next one asks for the
                // same page.
                if (!response.isEmpty()) plusPage();
                if (response.isOk()) {
                    List<HealthInfoBean> data = response.getData();
                    doOnSuccess(callback, data);
                } else {
                    // A not-ok response becomes an error carrying the server's message.
                    doOnError(callback, response.getMsg());
                }
            }

            @Override
            public void onError(Throwable error) {
                doOnError(callback, error);
            }
        });
    }

    public void delete(String id, SingleCallback callback) {
        OkFaker.Parameters data = new OkFaker.Parameters();
        data.add("id", id);

        // Same endpoint and action as loadInfoList; a different type value and the entry id in
        // data set this request apart.
        newPost("http://www.health-api.example/api/jkb.php?")
                .addFormParameter("action", "recommend")
                .addFormParameter("platform", 1)
                .addFormParameter("type", 3)
                .addFormParameter("data", data)
                .enqueue(new OkGenericCallback<OldResponse<?>>() {
            @Override
            public void onSuccess(@NonNull OldResponse<?> response) {
                if (response.isOk()) {
                    doOnSuccess(callback);
                } else {
                    doOnError(callback, response.getMsg());
                }
            }

            @Override
            public void onError(Throwable error) {
                doOnError(callback, error);
            }
        });
    }
}
