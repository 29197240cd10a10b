/*
 * Builds the page list for a patient's medical-history detail screen from a form POST. When the
 * request fails with an IOException it falls back to locally stored records. loadPageItems turns
 * each record into a PageItem with a visit title, picks the page to select and fetches the
 * patient's record file before handing a Data result to the callback. setRead checks the item
 * locally, posts the read flag, then updates the item and the local store.
 */
package com.elrivia.ui.homedoctor.medicalhistory;

import android.support.annotation.NonNull;

import com.elrivia.base.better.MineException;
import com.elrivia.base.better.RawResponse;
import com.elrivia.base.better.http.core.OkCallback;
import com.elrivia.base.better.http.core.OkFaker;
import com.elrivia.base.better.http.core.OkFunction;
import com.elrivia.base.better.http.core.OkGenericCallback;
import com.elrivia.base.better.http.core.OkSource;
import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.utils.JsonUtils;
import com.elrivia.utils.byme.ObjectUtils;
import com.elrivia.utils.byme.StringUtils;
import com.google.gson.reflect.TypeToken;

import dao.MedicalHistoryDao;
import dao.NiceMedicalHistoryBean;
import dao.RecordFileBean;
import dao.RecordFileDao;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class MedicalHistoryDetailModel extends BaseModel {
    /**
     * id names the record set to list, targetId the page to preselect and patientId the owner of
     * the record file. addible appends an extra page for adding a follow-up visit and selects it.
     */
    public void loadPageItems(String id, String targetId, String patientId, boolean addible, Callback<Data> callback) {
        OkFaker.Parameters arguments = new OkFaker.Parameters();
        arguments.add("id", id);
        newPost("https://www.api-host.example/api/archives.php")
                .addFormParameter("action", "operation_medical_record")
                .addFormParameter("type", "subsequent")
                .addFormParameter("data", arguments)
                .mapResponseEvenError(new OkFunction<Response, OkSource<Data>>() {
                    @Override
                    public OkSource<Data> apply(@NonNull Response response) throws Exception {
                        // mapResponseEvenError hands the raw response to this function. A response
                        // that fails the isOk check becomes a MineException carrying the server
                        // message instead of data.
                        RawResponse raw = RawResponse.from(response);
                        if (raw.isOk()) {
                            List<PageItem> items = new ArrayList<>();
                            JSONArray array = raw.getDataAsJSONArray();
                            int length = array.length();
                            // Stays 0 when no id equals targetId, so the first page is shown. If
                            // several ids match, the last one wins because the loop keeps
                            // overwriting it.
                            int selectedPage = 0;
                            for (int i = 0; i < length; i++) {
                                JSONObject json = array.getJSONObject(i);
                                int type = json.optInt("type");
                                // Only the first page takes its title from its type: type 4 gives
                                // 详情 and any other type gives 初诊. Later pages are numbered by
                                // position, so index 2 becomes 复诊2.
                                String title = i == 0
                                        ? (type == 4 ? "详情" : "初诊")
                                        : String.format(Locale.getDefault(), "复诊%d", i);
                                String pageId = json.optString("id");
                                if (StringUtils.equals(targetId, pageId)) {
                                    selectedPage = i;
                                }
                                boolean unread = json.optInt("is_new") == 1;
                                items.add(PageItem.create(pageId, title, type, unread));
                            }
                            // add page item that is addible
                            if (addible) {
                                items.add(PageItem.create(id));
                                // The appended page always takes the selection and overrides any
                                // targetId match. With three server records the result has four
                                // items and selectedPage 3.
                                selectedPage = items.size() - 1;
                            }
                            Data data = new Data();
                            data.items = items;
                            data.selectedPage = selectedPage;
                            // This is a second request, made inside this mapping step and
                            // returning its value directly, so the page data is delivered only
                            // after the record-file lookup has returned.
                            data.recordFile = loadRecordFile(patientId);
                            return OkSource.just(data);
                        } else {
                            return OkSource.error(new MineException(raw.getMsg()));
                        }
                    }
                }, new OkFunction<Throwable, OkSource<Data>>() {
                    @Override
                    public OkSource<Data> apply(Throwable e) throws Exception {
                        // Only network failures fall back to the local store. Any other throwable,
                        // including the MineException above, goes to the final return unchanged.
                        if (e instanceof IOException) {
                            List<NiceMedicalHistoryBean> beans = MedicalHistoryDao.queryAllById(id);
                            List<PageItem> items = new ArrayList<>();
                            int selectedPage = 0;
                            for (int i = 0; i < beans.size(); i++) {
                                NiceMedicalHistoryBean bean = beans.get(i);
                                int type = StringUtils.parseInt(bean.getType());
                                String title = i == 0
                                        ? (type == 4 ? "详情" : "初诊")
                                        : String.format(Locale.getDefault(), "复诊%d", i);
                                if (StringUtils.equals(targetId, bean.getId())) {
                                    selectedPage = i;
                                }
                                // Cached records count as unread only when is_new is exactly "1".
                                items.add(PageItem.create(bean.getId(), title, type, "1".equals(bean.getIs_new())));
                            }
                            // Counted before the addible page is appended, so an empty cache still
                            // counts as having no data.
                            int itemCount = items.size();
                            // add page item that is addible
                            if (addible) {
                                items.add(PageItem.create(id));
                                selectedPage = items.size() - 1;
                            }
                            // check if has cached page data
                            if (itemCount > 0) {
                                Data data = new Data();
                                data.items = items;
                                data.selectedPage = selectedPage;
                                // The record file also comes from the local store here, because
                                // the request has just failed with an IOException.
                                data.recordFile = RecordFileDao.queryById(patientId);
                                return OkSource.just(data);
                            }
                        }
                        // Also reached when the cache is empty, even if addible is set, so the
                        // caller sees the original error.
                        return OkSource.error(e);
                    }
                })
                .enqueue(new OkCallback<Data>() {
                    @Override
                    public void onSuccess(@NonNull Data data) {
                        doOnSuccess(callback, data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        doOnError(callback, e);
                    }
                });
    }

    /**
     * Rejects the add-visit page and pages already read without sending any request. On a server
     * OK it clears isUnread on the item and records the read state in the local store.
     */
    public void setRead(final PageItem item, String patientId, final SingleCallback callback) {
        // A null item skips both checks and posts a null id. On success it leaves local state
        // untouched.
        if (item != null) {
            if (item.isAdditionPage) {
                doOnError(callback, new MineException("当前页为添加复诊"));
                return;
            }
            if (!item.isUnread) {
                doOnError(callback, new MineException("该病例已读"));
                return;
            }
        }
        OkFaker.Parameters parameters = new OkFaker.Parameters();
        parameters.add("id", item == null ? null : item.id);
        parameters.add("read", 1);
        parameters.add("a_id", patientId);
        newPost("https://www.api-host.example/api/archives.php")
                .addFormParameter("action", "operation_medical_record")
                .addFormParameter("type", "details")
                .addFormParameter("data", parameters)
                .enqueue(new OkGenericCallback<com.elrivia.base.better.Response<?>>() {
                    @Override
                    public void onSuccess(@NonNull com.elrivia.base.better.Response<?> response) {
                        if (response.isOk()) {
                            if (item != null) {
                                item.isUnread = false;
                                MedicalHistoryDao.setReadById(ObjectUtils.checkNotNull(item).id);
                            }
                            doOnSuccess(callback);
                        } else {
                            // A non-OK server reply is reported with its message instead of a
                            // throwable.
                            doOnError(callback, response.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        doOnError(callback, e);
                    }
                });
    }

    /**
     * Fetches the record file for arcId and returns the bean directly. A parsed reply that fails
     * its isOk check becomes an IOException before safeExecute produces the value.
     */
    public RecordFileBean loadRecordFile(String arcId) {
        OkFaker.Parameters parameters = new OkFaker.Parameters();
        parameters.add("id", arcId);
        return newPost("https://www.api-host.example/api/archives.php")
                .addFormParameter("action", "operation_fils")
                .addFormParameter("type", "details")
                .addFormParameter("data", parameters)
                .mapResponse(new OkFunction<Response, OkSource<RecordFileBean>>() {
                    @Override
                    public OkSource<RecordFileBean> apply(@NonNull Response response) throws Exception {
                        // The body is read once as a string and parsed with Gson into a generic
                        // Response, so getData yields a RecordFileBean.
                        String bodyString = response.body().string();
                        com.elrivia.base.better.Response<RecordFileBean> result = JsonUtils.fromJson(bodyString,
                                new TypeToken<com.elrivia.base.better.Response<RecordFileBean>>() {
                                });
                        if (result.isOk()) return OkSource.just(result.getData());
                        else return OkSource.error(new IOException("request error"));
                    }
                })
                .safeExecute();
    }

    /**
     * Result of loadPageItems: the pages to show, the index into items to select, and the
     * patient's record file.
     */
    static class Data {
        public List<PageItem> items;
        public int selectedPage;
        public RecordFileBean recordFile;
    }
}
