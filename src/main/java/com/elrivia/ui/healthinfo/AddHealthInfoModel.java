/*
 * Does the network work for the health info form: it loads category choices, loads the allowed
 * provinces, and submits an entry. Each request is a form POST to the same endpoint, told apart by
 * its action parameter. Responses are checked through OldRawResponse or OldResponse, and results
 * or errors go to BaseModel callbacks through doOnSuccess and doOnError. submit first uploads any
 * local image paths through ImageUploadModel, replaces each path with its upload result, and only
 * then posts the bean through submitInternal.
 */
package com.elrivia.ui.healthinfo;

import android.support.annotation.NonNull;
import android.util.Log;

import com.elrivia.base.better.MineException;
import com.elrivia.base.better.OldRawResponse;
import com.elrivia.base.better.OldResponse;
import com.elrivia.base.better.http.core.OkCallback;
import com.elrivia.base.better.http.core.OkFaker;
import com.elrivia.base.better.http.core.OkFunction;
import com.elrivia.base.better.http.core.OkGenericCallback;
import com.elrivia.base.better.http.core.OkSource;
import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.bean.HealthInfoBean;
import com.elrivia.bean.HealthInfoCategory;
import com.elrivia.database.UserManager;
import com.elrivia.ui.homedoctor.ImageUploadModel;
import com.elrivia.utils.JsonUtils;
import com.elrivia.utils.byme.StringUtils;

import java.util.List;
import java.util.Map;

import okhttp3.Response;

class AddHealthInfoModel extends BaseModel {

    /**
     * One uploader instance per model, used by every submit call.
     */
    private final ImageUploadModel mUploadModel;

    public AddHealthInfoModel() {
        mUploadModel = new ImageUploadModel();
    }

    /**
     * Sends fixed platform 1 and type 6. mapResponse turns the categoryList field, a JSON array
     * string, into HealthInfoCategory objects. A non-ok response becomes a MineException carrying
     * the server message, which arrives in onError.
     */
    public void loadCategories(Callback<List<HealthInfoCategory>> callback) {
        newPost("http://www.health-info.example/api/jkb.php?")
                .addFormParameter("action", "recommend")
                .addFormParameter("platform", 1)
                .addFormParameter("type", 6)
                .mapResponse(new OkFunction<Response, OkSource<List<HealthInfoCategory>>>() {
                    @Override
                    public OkSource<List<HealthInfoCategory>> apply(@NonNull Response response) throws Exception {
                        OldRawResponse raw = OldRawResponse.from(response);
                        if (raw.isOk()) {
                            // key=categoryList
                            return OkSource.just(JsonUtils.fromJson(raw.optString("categoryList"), JsonUtils.getListType(HealthInfoCategory.class)));
                        } else {
                            return OkSource.error(new MineException(raw.getMsg()));
                        }
                    }
                })
                .enqueue(new OkCallback<List<HealthInfoCategory>>() {
                    @Override
                    public void onSuccess(@NonNull List<HealthInfoCategory> healthInfoCategories) {
                        doOnSuccess(callback, healthInfoCategories);
                    }

                    @Override
                    public void onError(Throwable t) {
                        doOnError(callback, t);
                    }
                });
    }

    /**
     * The recommend_province field is a comma-separated string split into names, so "A,B" yields
     * ["A", "B"]. A non-ok response is turned into an error the same way as for categories.
     */
    public void loadAddresses(Callback<List<String>> callback) {
        newPost("http://www.health-info.example/api/jkb.php?")
                .addFormParameter("action", "recommend_authority")
                .mapResponse(new OkFunction<Response, OkSource<List<String>>>() {
                    @Override
                    public OkSource<List<String>> apply(@NonNull Response response) throws Exception {
                        OldRawResponse raw = OldRawResponse.from(response);
                        if (raw.isOk()) {
                            return OkSource.just(StringUtils.split(raw.optString("recommend_province"), ","));
                        } else {
                            return OkSource.error(new MineException(raw.getMsg()));
                        }
                    }
                })
                .enqueue(new OkCallback<List<String>>() {
                    @Override
                    public void onSuccess(@NonNull List<String> list) {
                        doOnSuccess(callback, list);
                    }

                    @Override
                    public void onError(Throwable t) {
                        doOnError(callback, t);
                    }
                });
    }

    /**
     * The upload results map is keyed by the original local path. Each non-null image field is
     * replaced by results.get(path), so a path with no entry in the map becomes null; for example
     * pic "/x/a.jpg" becomes whatever the map holds for "/x/a.jpg". The bean is posted only after
     * all replacements are done.
     */
    public void submit(HealthInfoBean info, SingleCallback callback) {
        final ImageUploadModel.UploadCallback uploadCallback = new ImageUploadModel.UploadCallback() {
            @Override
            public void onFinish(Map<String, String> results) {
                if (info.getPic() != null) {
                    info.setPic(results.get(info.getPic()));
                }
                if (info.getGzhpic() != null) {
                    info.setGzhpic(results.get(info.getGzhpic()));
                }
                if (info.getEwmpic() != null) {
                    info.setEwmpic(results.get(info.getEwmpic()));
                }
                submitInternal(info, callback);
            }

            @Override
            public void onError(Throwable e) {
                Log.e("TAG", e.getLocalizedMessage(), e);
                doOnError(callback, e);
            }
        };

        // When hasImage is false, the upload step is skipped and the bean is posted as it is.
        if (info.hasImage()) {
            // need to upload image
            mUploadModel.add(info.getPic())
                    .add(info.getGzhpic())
                    .add(info.getEwmpic())
                    .delayError(false)
                    .start(uploadCallback);
        } else {
            // keep going
            submitInternal(info, callback);
        }
    }

    private void submitInternal(HealthInfoBean data, final SingleCallback callback) {
        // The username comes from UserManager just before posting and overwrites any value the
        // bean already held.
        data.setUsername(UserManager.INSTANCE.getUsername());
        newPost("http://www.health-info.example/api/jkb.php?")
                .addFormParameter("action", "recommend")
                .addFormParameter("platform", 1)
                .addFormParameter("type", StringUtils.isNullOrBlank(data.getId()) ? 1 : 4)
                .addFormParameter("data", new OkFaker.Parameters(data))
                .enqueue(new OkGenericCallback<OldResponse<?>>() {
                    @Override
                    public void onSuccess(@NonNull OldResponse<?> response) {
                        // A response that arrives successfully can still report failure; isOk
                        // false sends the server message to onError.
                        if (response.isOk()) {
                            doOnSuccess(callback);
                        } else {
                            doOnError(callback, response.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        doOnError(callback, t);
                    }
                });
    }
}
