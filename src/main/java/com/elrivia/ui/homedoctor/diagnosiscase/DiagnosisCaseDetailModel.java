/*
 * Loads the list of a patient's medical records from the archives endpoint and turns each entry
 * into a PageItem labelled as a numbered inquiry or reply. It then picks which page is selected.
 * When the request fails with an IOException, it builds the same list from the locally stored
 * MedicalHistoryDao and RecordFileDao records instead. setRead posts a read flag for one page and,
 * on an ok response, clears both the in-memory flag and the local record, so the offline list
 * matches the server. Results reach the caller through BaseModel's doOnSuccess and doOnError.
 */
package com.elrivia.ui.homedoctor.diagnosiscase;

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

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

class DiagnosisCaseDetailModel extends BaseModel {

    /**
     * Bundles one load result: the pages, the index in items to show first, and the patient's
     * record file.
     */
    static class Data {
        public List<PageItem> items;
        public int selectedPage;
        public RecordFileBean recordFile;
    }

    /**
     * patientId is both the request id and the local lookup key, and casesId picks the selected
     * page. patientFileId names the record file, and nextAdding appends an extra addition page and
     * selects it.
     */
    public void loadPageItems(final String patientId, final String casesId, final String patientFileId, boolean nextAdding, Callback<Data> callback) {
        OkFaker.Parameters parameters = new OkFaker.Parameters();
        parameters.add("id", patientId);
        newPost("http://www.api-host.example/api/archives.php")
                .addFormParameter("action", "operation_medical_record")
                .addFormParameter("type", "subsequent")
                .addFormParameter("data", parameters)
                .mapResponseEvenError(new OkFunction<Response, OkSource<Data>>() {

                    @Override
                    public OkSource<Data> apply(@NonNull Response response) throws Exception {
                        RawResponse result = RawResponse.from(response);
                        // Only an ok result is parsed; otherwise its message becomes a
                        // MineException error source.
                        if (result.isOk()) {
                            JSONArray jsonArray = result.getDataAsJSONArray();
                            List<PageItem> pageItems = new ArrayList<>();
                            int length = jsonArray.length();
                            int index = 0;
                            // Inquiries and replies are numbered separately, in server order. A
                            // status-3 entry, then one with another status, then another status-3
                            // entry are labelled "患者问诊1", "回复1", "患者问诊2".
                            int inquiryIndex = 0;
                            int replyIndex = 0;
                            for (int i = 0; i < length; i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                int status = jsonObject.optInt("status");
                                String id = jsonObject.optString("id");
                                if (status == 3) {
                                    inquiryIndex += 1;
                                    String text = "患者问诊" + inquiryIndex;
                                    boolean unread = jsonObject.optInt("is_new") == 1;
                                    pageItems.add(PageItem.createProblem(id, text, unread));
                                } else {
                                    replyIndex += 1;
                                    String text = "回复" + replyIndex;
                                    boolean unread = jsonObject.optInt("is_new") == 1;
                                    pageItems.add(PageItem.createReply(id, text, unread));
                                }
                                // The selected page is the position of the entry whose id equals
                                // casesId. With several matches the last one wins, and with none
                                // it stays 0.
                                if (StringUtils.equals(casesId, id)) {
                                    index = i;
                                }
                            }
                            if (nextAdding) {
                                // The addition page is created from the first entry's id and
                                // placed last, so selectedPage points at it.
                                pageItems.add(PageItem.create(pageItems.get(0).id));
                                index = pageItems.size() - 1;
                            }
                            Data data = new Data();
                            data.items = pageItems;
                            data.selectedPage = index;
                            // The record file is fetched by a second request that returns its
                            // result directly inside this mapping, so Data is delivered only after
                            // both requests are done.
                            data.recordFile = loadRecordFile(patientFileId);
                            return OkSource.just(data);
                        }
                        return OkSource.error(new MineException(result.getMsg()));
                    }
                }, new OkFunction<Throwable, OkSource<Data>>() {
                    @Override
                    public OkSource<Data> apply(@NonNull Throwable throwable) throws Exception {
                        // On network failure fall back to the locally stored records
                        if (throwable instanceof IOException) {
                            // Local beans store status and is_new as strings, so "3" and "1" are
                            // compared as text here rather than read with optInt.
                            List<NiceMedicalHistoryBean> beans = MedicalHistoryDao.queryAllById(patientId);
                            List<PageItem> pageItems = new ArrayList<>();
                            int inquiryIndex = 0;
                            int replyIndex = 0;
                            int index = 0;
                            for (int i = 0; i < beans.size(); i++) {
                                NiceMedicalHistoryBean bean = beans.get(i);
                                if ("3".equals(bean.getStatus())) {
                                    inquiryIndex += 1;
                                    String text = "患者问诊" + inquiryIndex;
                                    boolean unread = "1".equals(bean.getIs_new());
                                    pageItems.add(PageItem.createProblem(bean.getId(), text, unread));
                                } else {
                                    replyIndex += 1;
                                    String text = "回复" + replyIndex;
                                    boolean unread = "1".equals(bean.getIs_new());
                                    pageItems.add(PageItem.createReply(bean.getId(), text, unread));
                                }
                                if (StringUtils.equals(bean.getId(), casesId)) {
                                    index = i;
                                }
                            }
                            // Unlike the server path, the addition page is only appended when at
                            // least one local record exists to take an id from.
                            if (nextAdding && !pageItems.isEmpty()) {
                                pageItems.add(PageItem.create(pageItems.get(0).id));
                                index = pageItems.size() - 1;
                            }
                            // When there are no local records, or the error is not an IOException,
                            // the function returns null instead of a source.
                            if (pageItems.size() > 0) {
                                Data data = new Data();
                                data.items = pageItems;
                                data.selectedPage = index;
                                data.recordFile = RecordFileDao.queryById(patientFileId);
                                return OkSource.just(data);
                            }
                        }
                        return null;
                    }
                }).enqueue(new OkCallback<Data>() {
            @Override
            public void onSuccess(@NonNull Data data) {
                doOnSuccess(callback, data);
            }

            @Override
            public void onError(Throwable error) {
                doOnError(callback, error);
            }
        });
    }

    /**
     * Addition pages and pages already read are rejected before any request, and the callback
     * receives a MineException with a message.
     */
    public void setRead(PageItem pageItem, SingleCallback callback) {
        if (pageItem != null) {
            if (pageItem.isAdditionPage) {
                doOnError(callback, new MineException("当前页为添加复诊"));
                return;
            }
            if (!pageItem.isUnread) {
                doOnError(callback, new MineException("该病例已读"));
                return;
            }
        }
        OkFaker.Parameters parameters = new OkFaker.Parameters();
        // A null pageItem skips both checks above and sends a null id.
        parameters.add("id", pageItem == null ? null : pageItem.id);
        parameters.add("read", 1);
        newPost("http://www.api-host.example/api/archives.php")
                .addFormParameter("action", "operation_medical_record")
                .addFormParameter("type", "details")
                .addFormParameter("data", parameters)
                .enqueue(new OkGenericCallback<com.elrivia.base.better.Response<?>>() {
                    @Override
                    public void onSuccess(@NonNull com.elrivia.base.better.Response<?> response) {
                        if (response.isOk()) {
                            // On an ok response the in-memory flag is cleared first.
                            // MedicalHistoryDao then marks the same id read, so the IOException
                            // fallback in loadPageItems also reports it as read.
                            pageItem.isUnread = false;
                            MedicalHistoryDao.setReadById(ObjectUtils.checkNotNull(pageItem).id);
                            doOnSuccess(callback);
                        } else {
                            doOnError(callback, response.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        doOnError(callback, throwable);
                    }
                });
    }

    /**
     * Fetches one record file by id and returns whatever safeExecute yields directly to the
     * caller, rather than through a callback.
     */
    public RecordFileBean loadRecordFile(String id) {
        OkFaker.Parameters parameters = new OkFaker.Parameters();
        parameters.add("id", id);
        return newPost("http://www.api-host.example/api/archives.php")
                .addFormParameter("action", "operation_fils")
                .addFormParameter("type", "details")
                .addFormParameter("data", parameters)
                .mapResponse(new OkFunction<Response, OkSource<RecordFileBean>>() {
                    @Override
                    public OkSource<RecordFileBean> apply(@NonNull Response response) throws Exception {
                        // The body is read once into a string and parsed through JsonUtils with a
                        // Gson TypeToken into a generic Response wrapping RecordFileBean.
                        com.elrivia.base.better.Response<RecordFileBean> res = JsonUtils.fromJson(response.body().string(), new TypeToken<com.elrivia.base.better.Response<RecordFileBean>>() {
                        });
                        if (res.isOk()) {
                            return OkSource.just(res.getData());
                        }
                        // A response that is not ok becomes an IOException error source instead of
                        // data.
                        return OkSource.error(new IOException("request error"));
                    }
                })
                .safeExecute();
    }

}
