/*
 * Fetches patient files from the server in pages, for both plain browsing and keyword search, and
 * deletes files. Each page is merged with local face records, each file's number is written back
 * to the face table, and the list is saved to the local file table on a background executor. One
 * Pager is shared by loadPatientFiles and search and advances only after a non-empty page, so
 * passing reload=true is what starts a new sequence. Results go through BaseModel's doOnSuccess
 * and doOnError. The first browse page also posts an unread total on EventBus.
 */
package com.elrivia.ui.homedoctor.newpatientfile;

import android.app.Activity;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.elrivia.base.better.MineException;
import com.elrivia.base.better.Pager;
import com.elrivia.base.better.RawResponse;
import com.elrivia.base.better.http.core.OkCallback;
import com.elrivia.base.better.http.core.OkFaker;
import com.elrivia.base.better.http.core.OkFunction;
import com.elrivia.base.better.http.core.OkSource;
import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.bean.BuyUnreadNumber;
import com.elrivia.bean.kentity.PatientFace;
import com.elrivia.data.dao.PatientFaceDao;
import com.elrivia.database.UserManager;
import com.elrivia.utils.AccountUtils;
import com.elrivia.utils.JsonUtils;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.byme.ThreadExecutors;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dao.RecordFileBean;
import dao.RecordFileDao;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class PatientFilesModel extends BaseModel {

    /**
     * Page cursor shared by browsing and searching; without a reset, a search continues from the
     * page the browse list had reached, and the other way round.
     */
    private final Pager mPager;

    public PatientFilesModel() {
        mPager = new Pager();
    }

    /**
     * 请求网络加载档案
     */
    public void loadPatientFiles(final int from, boolean reload, final @Nullable BaseModel.Callback<List<RecordFileBean>> callback) {
        // reload resets the pager before the request is built, so the request asks for the page
        // value right after reset.
        if (reload) {
            mPager.reset();
        }
        createRequest(from, null, mPager.get())
                .mapResponse(new OkFunction<Response, OkSource<List<RecordFileBean>>>() {
                    @Override
                    public OkSource<List<RecordFileBean>> apply(@NonNull Response response) throws Exception {
                        ResponseBody body = response.body();
                        // The whole body is read as a string; a response that is not ok becomes a
                        // MineException carrying the server message, and none of the steps below
                        // run.
                        RawResponse rawResponse = RawResponse.from(body.string());
                        if (!rawResponse.isOk()) {
                            return OkSource.error(new MineException(rawResponse.getMsg()));
                        }

                        List<RecordFileBean> patientList = JsonUtils.fromJson(rawResponse.getDataAsString(),
                                new TypeToken<List<RecordFileBean>>() {
                                });
                        // Each file whose id-card number matches a stored face record takes that
                        // record's image path as its head image. The update call runs for every
                        // file, found or not.
                        for (RecordFileBean fileBean : patientList) {
                            PatientFace patientFace = PatientFaceDao.INSTANCE.query(null, fileBean.getIdcard());
                            if (patientFace != null) {
                                fileBean.setHeadImage(patientFace.getPath());
                            }
                            PatientFaceDao.INSTANCE.update(fileBean.getIdcard(),fileBean.getNumber());
                        }
                        // Saving to the local table runs on a background executor, so the list is
                        // returned without waiting for the write.
                        ThreadExecutors.execute(() -> RecordFileDao.insertAll(patientList));

                        if (!patientList.isEmpty()) {
                            // The pager moves on only after a non-empty page, so an empty page is
                            // requested again on the next load-more. Only when its value before
                            // moving is 1 is the unread total posted.
                            if (mPager.getAndPlus() == 1) {
                                int total;
                                // Source code 10 reads its total from the "tjtotal" field; every
                                // other code reads "total".
                                if (from == 10) {
                                    total = rawResponse.optInt("tjtotal");
                                } else {
                                    total = rawResponse.optInt("total");
                                }
                                notifyUnread(total, from);
                            }
                        }
                        return OkSource.just(patientList);
                    }
                }).enqueue(new OkCallback<List<RecordFileBean>>() {
            @Override
            public void onSuccess(@NonNull List<RecordFileBean> result) {
                doOnSuccess(callback, result);
            }

            @Override
            public void onError(Throwable e) {
                doOnError(callback, e);
            }
        });
    }

    public void search(int from, final String keywords,
                       boolean reload, final @Nullable BaseModel.Callback<List<RecordFileBean>> callback) {
        // Matches loadPatientFiles, except keywords go into the request and no unread total is
        // posted.
        if (reload) {
            mPager.reset();
        }
        createRequest(from, keywords, mPager.get())
                .mapResponse(new OkFunction<Response, OkSource<List<RecordFileBean>>>() {
                    @Override
                    public OkSource<List<RecordFileBean>> apply(@NonNull Response response) throws Exception {
                        ResponseBody body = response.body();
                        RawResponse rawResponse = RawResponse.from(body.string());
                        if (!rawResponse.isOk()) {
                            return OkSource.error(new MineException(rawResponse.getMsg()));
                        }
                        List<RecordFileBean> patientList = JsonUtils.fromJson(rawResponse.getDataAsString(),
                                new TypeToken<List<RecordFileBean>>() {
                                });
                        for (RecordFileBean fileBean : patientList) {
                            PatientFace patientFace = PatientFaceDao.INSTANCE.query(null, fileBean.getIdcard());
                            if (patientFace != null) {
                                fileBean.setHeadImage(patientFace.getPath());
                            }
                            PatientFaceDao.INSTANCE.update(fileBean.getIdcard(),fileBean.getNumber());
                        }
                        ThreadExecutors.execute(() -> RecordFileDao.insertAll(patientList));

                        // Like browsing, the page advances only when results came back.
                        if (!patientList.isEmpty()) {
                            mPager.plusAndGet();
                        }
                        return OkSource.just(patientList);
                    }
                }).enqueue(new OkCallback<List<RecordFileBean>>() {
            @Override
            public void onSuccess(@NonNull List<RecordFileBean> result) {
                doOnSuccess(callback, result);
            }

            @Override
            public void onError(Throwable e) {
                doOnError(callback, e);
            }
        });
    }

    public void delete(final RecordFileBean fileBean, @Nullable final BaseModel.Callback<RecordFileBean> callback) {
        OkFaker.Parameters parameters = new OkFaker.Parameters();
        // Only the file's id is sent, under a "del" type.
        parameters.add("id", fileBean.getId());
        newPost("https://www.api-host.example/api/archives.php")
                .addFormParameter("action", "operation_fils")
                .addFormParameter("type", "del")
                .addEncodedFormParameter("data", parameters)
                .mapResponse(new OkFunction<Response, OkSource<RecordFileBean>>() {
                    @Override
                    public OkSource<RecordFileBean> apply(@NonNull Response response) throws Exception {
                        ResponseBody body = response.body();
                        RawResponse raw = RawResponse.from(body.string());
                        // The local row is deleted only after the server confirms, so a failed
                        // request leaves the local table unchanged.
                        if (raw.isOk()) {
                            RecordFileDao.delete(fileBean);
                            return OkSource.just(fileBean);
                        }
                        return OkSource.error(new MineException(raw.getMsg()));
                    }
                }).enqueue(new OkCallback<RecordFileBean>() {
            @Override
            public void onSuccess(@NonNull RecordFileBean result) {
                doOnSuccess(callback, result);
            }

            @Override
            public void onError(Throwable e) {
                doOnError(callback, e);
            }
        });
    }

    public void getBuyUnreadNumber(final Activity activity, final @Nullable BaseModel.Callback<Integer> callback) {
        // A null activity returns without calling the callback at all.
        if (activity == null)
            return;
        new AccountUtils().getBuyUnreadNumber(activity, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.v("3Http3", "e.toString() : " + e.toString());
                doOnError(callback,e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.v("3Http3", "onResponse()");
                String result = response.body().string();
                Log.v("3Http3", "" + result);
                BuyUnreadNumber bean;
                // A body that Gson cannot parse reports an error through the callback.
                try {
                    bean = new Gson().fromJson(result, BuyUnreadNumber.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    doOnError(callback, e);
                    bean = null;
                }
                if (bean != null) {
                    // The unread count is the bean's data field parsed by StringUtils.parseInt.
                    doOnSuccess(callback, StringUtils.parseInt(bean.data));
                }
            }
        });
    }

    /**
     * Builds the list request; the data parameters are the current username, the page, a page size
     * of 10, the source code as type, and keywords only when they are not null.
     */
    private OkFaker createRequest(int from, String keywords, int page) {
        OkFaker.Parameters parameters = new OkFaker.Parameters();
        parameters.add("ysb_username", UserManager.INSTANCE.getUsername());
        parameters.add("page", page);
        parameters.add("pagesize", 10);
        parameters.add("type", from);
        if (keywords != null) {
            parameters.add("keywords", keywords);
        }
        // Source code 1 uses one list endpoint and every other code uses the second; the "sel"
        // type marks a query.
        return newPost(from == 1 ? "https://www.api-host.example/api/archives.php" : "https://www.api-host.example/api/archives1.php")
                .addFormParameter("action", "operation_fils")
                .addFormParameter("type", "sel")
                .addEncodedFormParameter("data", parameters);
    }

    /**
     * Posts a plain Message on the default EventBus, with what set to the source code and arg1 set
     * to the total.
     */
    private void notifyUnread(int unread, int what) {
        Message obtain = new Message();
        obtain.what = what;
        obtain.arg1 = unread;
        EventBus.getDefault().post(obtain);
    }
}
