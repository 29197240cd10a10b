/*
 * Loads one diagnosis case's history for display, marks entries read, confirms payment against the
 * server, and tracks the 72-hour consultation window that a presenter reads back.
 * loadDiagnosisCases posts the case request. Inside its response mapping it synchronously fetches
 * the patient's record file, caches the history in MedicalHistoryDao and builds a typed list with
 * the record file as its header. It then sets mHasReply and mTimeMillisUntilFinish from the first
 * entry whose status is not "3". Those two fields are shared state, so getTimeMillisUntilFinish,
 * isFinish and hasReply reflect only the latest load or a later setHasReply call.
 */
package com.elrivia.ui.homedoctor.diagnosiscase;

import android.support.annotation.NonNull;

import com.elrivia.base.better.MineException;
import com.elrivia.base.better.OldRawResponse;
import com.elrivia.base.better.RawResponse;
import com.elrivia.base.better.http.core.OkCallback;
import com.elrivia.base.better.http.core.OkFaker;
import com.elrivia.base.better.http.core.OkFunction;
import com.elrivia.base.better.http.core.OkGenericCallback;
import com.elrivia.base.better.http.core.OkSource;
import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.bean.MultiTypeItem;
import com.elrivia.bean.NiceMedicalHistoryItem;
import com.elrivia.utils.JsonUtils;
import com.elrivia.utils.byme.ThreadExecutors;
import com.google.gson.reflect.TypeToken;

import dao.MedicalHistoryDao;
import dao.NiceMedicalHistoryBean;
import dao.RecordFileBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

class DiagnosisCaseDetailModelV2 extends BaseModel {

    /**
     * Length of the consultation window after the first reply: 72 × 3,600,000 = 259,200,000 ms;
     * the L suffix makes the product a long.
     */
    private static final long HOURS_72_MILLIS = 72 * 60 * 60 * 1000L;

    /**
     * Remaining window time captured at load or by setHasReply; it is never decremented here, so
     * the live countdown has to be run by the caller.
     */
    private long mTimeMillisUntilFinish;
    private boolean mHasReply;

    public long getTimeMillisUntilFinish() {
        return mTimeMillisUntilFinish;
    }

    /**
     * Finished only once a reply exists and no window time remains; with no reply this is false
     * even though the remaining time is 0.
     */
    public boolean isFinish() {
        return mHasReply && mTimeMillisUntilFinish <= 0;
    }

    public boolean hasReply() {
        return mHasReply;
    }

    /**
     * Starts a full window on the first reply only; later calls leave an already loaded or running
     * window untouched.
     */
    public void setHasReply() {
        if (!mHasReply) {
            mHasReply = true;
            mTimeMillisUntilFinish = HOURS_72_MILLIS;
        }
    }

    /**
     * Sends read 0 with type 6; setRead posts the same action with read 1 and the patient id to
     * flag the case as read.
     */
    public void loadDiagnosisCases(String id, final String patientId, Callback<List<MultiTypeItem>> callback) {
        OkFaker.Parameters parameters = new OkFaker.Parameters();
        parameters.add("id", id);
        parameters.add("type", 6);
        parameters.add("read", 0);

        newPost("http://clinic-server.example/api/archives.php")
                .addFormParameter("action", "operation_medical_record")
                .addFormParameter("type", "details")
                .addFormParameter("data", parameters)
                .mapResponse(new OkFunction<Response, OkSource<List<MultiTypeItem>>>() {
                    @Override
                    public OkSource<List<MultiTypeItem>> apply(@NonNull Response response) throws Exception {
                        RawResponse raw = RawResponse.from(response);
                        if (!raw.isOk()) {
                            return OkSource.error(new MineException(raw.getMsg()));
                        }

                        List<MultiTypeItem> data = new ArrayList<>();

                        // Header item holding the patient's record file
                        RecordFileBean recordFile = loadRecordFile(patientId);
                        // loadRecordFile blocks on its own request inside this mapping step, so
                        // this header always lands at index 0 before any history row is added.
                        data.add(new NiceMedicalHistoryItem(0, 10, recordFile));

                        List<NiceMedicalHistoryBean> historyList = JsonUtils.fromJson(
                                raw.getDataAsString(), JsonUtils.getListType(NiceMedicalHistoryBean.class));

                        // Caches the parsed entries locally before building the list; setRead
                        // later updates the same rows through setReadById.
                        MedicalHistoryDao.insertAllIfNotExists(historyList);

                        // Entries with status "3" (type 11) and the rest (type 12) are numbered separately;
                        // the first type-12 entry starts the 72-hour window.
                        int algorism = 1;
                        // The two counters are 1-based and independent: statuses [3, 1, 3, 2] give
                        // types 11, 12, 11, 12 with indices 1, 1, 2, 2.
                        int multiplication = 1;
                        long addTimeMillis = 0;
                        for (int i = 0, size = historyList.size(); i < size; i++) {
                            NiceMedicalHistoryBean bean = historyList.get(i);
                            NiceMedicalHistoryItem item = new NiceMedicalHistoryItem("3".equals(bean.getStatus()) ?
                                    11 : 12, bean);
                            if (item.getType() == 11) {
                                item.setIndex(algorism++);
                            } else {
                                item.setIndex(multiplication++);
                                // multiplication is 2 right after the first type-12 entry has been
                                // numbered, so only that entry's add time is kept.
                                if (multiplication == 2) {
                                    addTimeMillis = bean.getAddTimeLongValue();
                                }
                            }

                            data.add(item);
                        }

                        // An add time of zero means no type-12 entry was seen, and the case counts
                        // as having no reply.
                        if (addTimeMillis != 0) {
                            mHasReply = true;
                            // Example: a reply added 10 hours ago gives timeMillis 36,000,000,
                            // leaving 259,200,000 − 36,000,000 = 223,200,000 ms (62 hours);
                            // anything 72 hours or older clamps to 0, which makes isFinish true.
                            long timeMillis = System.currentTimeMillis() - addTimeMillis;
                            if (timeMillis < HOURS_72_MILLIS) {
                                mTimeMillisUntilFinish = HOURS_72_MILLIS - timeMillis;
                            } else {
                                mTimeMillisUntilFinish = 0;
                            }
                        } else {
                            mHasReply = false;
                        }

                        return OkSource.just(data);
                    }
                })
                .enqueue(new OkCallback<List<MultiTypeItem>>() {
                    @Override
                    public void onSuccess(@NonNull List<MultiTypeItem> data) {
                        doOnSuccess(callback, data);
                    }

                    @Override
                    public void onError(Throwable t) {
                        doOnError(callback, t);
                    }
                });
    }

    /**
     * Synchronous fetch run through safeExecute; the body is parsed into the generic Response
     * wrapper, and a non-ok status becomes an IOException.
     */
    private RecordFileBean loadRecordFile(String id) {
        OkFaker.Parameters parameters = new OkFaker.Parameters();
        parameters.add("id", id);

        return newPost("http://clinic-server.example/api/archives.php")
                .addFormParameter("action", "operation_fils")
                .addFormParameter("type", "details")
                .addFormParameter("data", parameters)
                .mapResponse(new OkFunction<Response, OkSource<RecordFileBean>>() {
                    @Override
                    public OkSource<RecordFileBean> apply(@NonNull Response response)
                            throws Exception {
                        String string = response.body().string();
                        com.elrivia.base.better.Response<RecordFileBean> value = JsonUtils.fromJson(string,
                                new TypeToken<com.elrivia.base.better.Response<RecordFileBean>>() {
                                });
                        if (value.isOk()) {
                            return OkSource.just(value.getData());
                        } else {
                            return OkSource.error(new IOException("request error"));
                        }
                    }
                }).safeExecute();
    }

    public void setRead(final String id, String patientId, final SingleCallback callback) {
        OkFaker.Parameters parameters = new OkFaker.Parameters();
        parameters.add("id", id);
        parameters.add("read", 1);
        parameters.add("type", 6);
        parameters.add("a_id", patientId);

        newPost("http://clinic-server.example/api/archives.php")
                .addFormParameter("action", "operation_medical_record")
                .addFormParameter("type", "details")
                .addFormParameter("data", parameters)
                .enqueue(new OkGenericCallback<com.elrivia.base.better.Response<?>>() {
                    @Override
                    public void onSuccess(@NonNull com.elrivia.base.better.Response<?> response) {
                        if (response.isOk()) {
                            // The local row is flagged read only after the server confirms,
                            // keeping the cache in step with the server.
                            MedicalHistoryDao.setReadById(id);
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

    /**
     * Runs two is_pay requests for the same case number, one after the other, on a background
     * thread; the call succeeds only when both mapped results are true.
     */
    public void setPay(String caseNo, final SingleCallback callback) {
        ThreadExecutors.execute(() -> {
            boolean isPaid = OkFaker.newPost()
                    .addFormParameter("action", "is_pay")
                    .addFormParameter("data", new OkFaker.Parameters().add("case_no", caseNo).toString())
                    .mapResponse(func())
                    .safeExecute(false);

            boolean isSuccess = OkFaker.newPost("http://health-portal.example/api/ysb.php?")
                    .addFormParameter("action", "is_pay")
                    .addFormParameter("data", new OkFaker.Parameters().add("case_no", caseNo).toString())
                    .mapResponse(func())
                    .safeExecute(false);

            if (isPaid && isSuccess) {
                doOnSuccess(callback);
            } else {
                doOnError(callback, new MineException("pay failed."));
            }
        });
    }

    /**
     * Maps a response to whether its OldRawResponse status is ok; both setPay requests share it.
     */
    private OkFunction<Response, OkSource<Boolean>> func() {
        return new OkFunction<Response, OkSource<Boolean>>() {
            @Override
            public OkSource<Boolean> apply(@NonNull Response response) throws Exception {
                return OkSource.just(OldRawResponse.from(response).isOk());
            }
        };
    }
}
