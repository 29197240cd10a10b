/*
 * Loads one medical record for display and sends it, together with its patient record file, to the
 * JKB side using form POSTs. loadMedicalHistory fills mData and falls back to a local DAO copy
 * when the request fails. setRecordFile must also be called before sending, because sendToJKB
 * refuses to run while either value is null. A first visit updates and sends the record file on a
 * worker thread, then sends the record. A further visit needs its first visit to be linked already
 * and passes a points check before sending. After a successful send, the record is given status
 * "2" and saved locally.
 */
package com.elrivia.ui.homedoctor.medicalhistory;

import android.support.annotation.NonNull;

import com.elrivia.base.better.MineException;
import com.elrivia.base.better.RawResponse;
import com.elrivia.base.better.http.core.OkCallback;
import com.elrivia.base.better.http.core.OkFaker;
import com.elrivia.base.better.http.core.OkFunction;
import com.elrivia.base.better.http.core.OkSource;
import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.bean.JKBPatient;
import com.elrivia.database.UserManager;
import com.elrivia.ui.homedoctor.MedicalOperateModel;
import com.elrivia.utils.JsonUtils;
import com.elrivia.utils.byme.IntegralHelper;
import com.elrivia.utils.byme.StringUtils;
import com.google.gson.reflect.TypeToken;

import dao.MedicalHistoryDao;
import dao.NiceMedicalHistoryBean;
import dao.RecordFileBean;
import dao.RecordFileDao;

import okhttp3.Response;

public class MedicalHistoryModel extends BaseModel {

    /**
     * Record file the record belongs to. It is supplied by setRecordFile, and updateRecordFile
     * changes it in place and saves it.
     */
    private RecordFileBean mRecordFile;
    /**
     * Record last loaded by loadMedicalHistory. The send path reads it, and updateMedicalHistory
     * changes it and saves it.
     */
    private NiceMedicalHistoryBean mData;
    /**
     * First-visit record looked up by pid for a further visit. Its accounts are copied onto mData
     * when a send had no patient.
     */
    private NiceMedicalHistoryBean mFirstVisitData;

    /**
     * Owned helper that is cleared together with this model in onCleared.
     */
    private final MedicalOperateModel mOperateModel = new MedicalOperateModel();

    public void setRecordFile(RecordFileBean recordFile) {
        mRecordFile = recordFile;
    }

    /**
     * isSend chooses which of the two archive hosts serves the details request. The "read" field
     * is always sent as 0.
     */
    public void loadMedicalHistory(String id, boolean isSend, Callback<NiceMedicalHistoryBean> callback) {
        OkFaker.Parameters data = new OkFaker.Parameters();
        data.add("id", id);
        data.add("read", 0);
        String url = isSend ? "https://www.health-partner.example/api/archives.php" : "https://www.medical-service.example/api/archives.php";
        newPost(url)
                .addFormParameter("action", "operation_medical_record")
                .addFormParameter("type", "details")
                .addFormParameter("data", data)
                .mapResponseEvenError(new OkFunction<Response, OkSource<NiceMedicalHistoryBean>>() {
                    @Override
                    public OkSource<NiceMedicalHistoryBean> apply(@NonNull Response response) throws Exception {
                        String body = response.body().string();
                        com.elrivia.base.better.Response<NiceMedicalHistoryBean> baseResponse = JsonUtils.fromJson(body, new TypeToken<com.elrivia.base.better.Response<NiceMedicalHistoryBean>>() {
                        });
                        if (baseResponse.isOk()) {
                            // The fresh record is cached only when no local copy exists yet, and
                            // that copy is what the error branch reads later.
                            MedicalHistoryDao.insertIfNotExists(baseResponse.getData());
                            return OkSource.just(baseResponse.getData());
                        } else {
                            return OkSource.error(new MineException(baseResponse.getMsg()));
                        }
                    }
                }, new OkFunction<Throwable, OkSource<NiceMedicalHistoryBean>>() {
                    @Override
                    public OkSource<NiceMedicalHistoryBean> apply(Throwable e) throws Exception {
                        // Falls back to the local copy with the same id. The original error
                        // reaches the callback only when no such copy exists.
                        NiceMedicalHistoryBean data = MedicalHistoryDao.queryById(id);
                        if (data != null) {
                            return OkSource.just(data);
                        }
                        return OkSource.error(e);
                    }
                })
                .enqueue(new OkCallback<NiceMedicalHistoryBean>() {
                    @Override
                    public void onSuccess(@NonNull NiceMedicalHistoryBean data) {
                        // mData is set for both server and cached results. Until this happens,
                        // sendToJKB fails with code 1.
                        mData = data;
                        doOnSuccess(callback, data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        doOnError(callback, e);
                    }
                });
    }

    /**
     * The error codes separate the failure points: 1 for a missing record or file, 2 for a further
     * visit whose first visit is not stored locally, 3 for network failures, and 4 for too few
     * points.
     */
    public void sendToJKB(JKBPatient patient, Callback<NiceMedicalHistoryBean> callback) {
        if ((mData == null) || (mRecordFile == null)) {
            doOnError(callback, new MineException(1, "发送失败"));
            return;
        }
        // A record counts as already sent if it is flagged as sent, or if it came from JKB and is
        // complete.
        if (mData.isSendJKB() || (mData.isFromJKB() && mData.isCompleteStatus())) {
            doOnError(callback, new MineException("已发送至健康宝"));
            return;
        }
        if (mData.isFurtherVisit()) {
            // The parent record is read from the local store only, so a first visit never loaded
            // on this device leads to code 2.
            mFirstVisitData = MedicalHistoryDao.queryById(mData.getPid());
            if (mFirstVisitData == null) {
                doOnError(callback, new MineException(2, "发送失败"));
            } else if (!mFirstVisitData.isRelatedToJKB()) {
                doOnError(callback, new MineException("请先发送初诊"));
            } else {
                // 复诊只需发送病历
                sendMedicalHistoryToJKB(patient, mRecordFile, callback);
            }
        } else {
            // With no patient, the accounts stored on the record file are used. If either account
            // is blank, the message "first" is returned as an error and nothing is sent.
            if (patient == null) {
                if (StringUtils.isNullOrBlank(mRecordFile.getJkb_username()) ||
                        StringUtils.isNullOrBlank(mRecordFile.getHx_account())) {
                    doOnError(callback, new MineException("first"));
                    return;
                }
                // 用档案中的账号构建患者
                patient = new JKBPatient();
                patient.setJkb_username(mRecordFile.getJkb_username());
                patient.setJkb_hx_account(mRecordFile.getHx_account());
            }
            // 初诊需先更新并发送档案，再发病历
            JKBPatient finalPatient = patient;
            // updateRecordFile and sendRecordFileToJKB return their results synchronously, which
            // is why this runs on a background thread. The && skips the file send when the update
            // fails, and either failure gives code 3.
            runThread(() -> {
                if (updateRecordFile(finalPatient, mRecordFile) &&
                        sendRecordFileToJKB(finalPatient, mRecordFile)) {
                    sendMedicalHistoryToJKB(finalPatient, mRecordFile, callback);
                } else {
                    doOnError(callback, new MineException(3, "发送失败"));
                }
            });
        }
    }

    /**
     * Public entry for sending without a chosen patient. The accounts then come from the record
     * file or from the first visit.
     */
    public void sendMedicalHistoryToJKB(Callback<NiceMedicalHistoryBean> callback) {
        sendToJKB(null, callback);
    }

    private void sendMedicalHistoryToJKB(JKBPatient patient, RecordFileBean recordFile, Callback<NiceMedicalHistoryBean> callback) {
        if (mData.isFurtherVisit()) {
            // 复诊需检查积分，如果积分不够，则无法发送
            IntegralHelper integralHelper = new IntegralHelper();
            integralHelper.obtain(new OkCallback<Integer>() {
                @Override
                public void onSuccess(@NonNull Integer integer) {
                    // Example: a balance of -1000 is refused with code 4, while -999 goes on to
                    // the send.
                    if (integer <= -1000) {
                        doOnError(callback, new MineException(4, "积分不足，无法发送"));
                    } else {
                        sendMedicalHistoryToJKBInternal(patient, recordFile, callback);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    doOnError(callback, new MineException(3, "发送失败", e));
                }
            });
        } else {
            sendMedicalHistoryToJKBInternal(patient, recordFile, callback);
        }
    }

    private void sendMedicalHistoryToJKBInternal(JKBPatient patient, RecordFileBean recordFile, Callback<NiceMedicalHistoryBean> callback) {
        // A code 500 reply is treated as a sign that the file may not have been sent. In that case
        // the file is sent once and the record request is repeated synchronously. Any other
        // failure, or a failed retry, becomes code 3.
        createRequest(patient)
                .mapResponse(new OkFunction<Response, OkSource<NiceMedicalHistoryBean>>() {
                    @Override
                    public OkSource<NiceMedicalHistoryBean> apply(@NonNull Response response) throws Exception {
                        RawResponse rawResponse = RawResponse.from(response);
                        if (rawResponse.isOk()) {
                            // 发送成功
                            return OkSource.just(updateMedicalHistory(patient));
                        } else if (rawResponse.getCode() == 500) {
                            // 有可能档案未发送
                            if (sendRecordFileToJKB(patient, recordFile)) {
                                Boolean ret = (Boolean) createRequest(patient)
                                        .mapResponse(boolFunction())
                                        .execute();
                                // The result is compared by identity with Boolean.TRUE, so a null
                                // result counts as a failure.
                                if (ret == Boolean.TRUE) {
                                    return OkSource.just(updateMedicalHistory(patient));
                                }
                            }
                        }
                        return OkSource.error(new MineException(3, "发送失败"));
                    }
                })
                .enqueue(new OkCallback<NiceMedicalHistoryBean>() {
                    @Override
                    public void onSuccess(@NonNull NiceMedicalHistoryBean data) {
                        doOnSuccess(callback, data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        doOnError(callback, e);
                    }
                });
    }

    /**
     * "first" is 2 for a further visit and 0 otherwise. Patient accounts are added only when a
     * patient is given, so a further visit sent without a patient carries none.
     */
    private OkFaker createRequest(JKBPatient patient) {
        OkFaker.Parameters data = new OkFaker.Parameters();
        data.add("id", (mData == null) ? null : mData.getId());
        data.add("ysb_username", UserManager.INSTANCE.getUsername());
        data.add("first", (mData != null && mData.isFurtherVisit()) ? 2 : 0);
        if (patient != null) {
            data.add("jkb_username", patient.getJkb_username());
            data.add("jkb_hx_account", patient.getJkb_hx_account());
        }
        return newPost("https://www.medical-service.example/api/archives.php")
                .addFormParameter("action", "operation_medical_record")
                .addFormParameter("type", "send")
                .addFormParameter("data", data);
    }

    /**
     * Accounts come from the patient if one is given, otherwise from mFirstVisitData, otherwise
     * both are set to null. Status "2" is then set and the record saved, and the same mData object
     * is returned, which is null if nothing was ever loaded.
     */
    private NiceMedicalHistoryBean updateMedicalHistory(JKBPatient patient) {
        String jkbAccount = null;
        String hxAccount = null;
        if (mData != null) {
            if (patient != null) {
                jkbAccount = patient.getJkb_username();
                hxAccount = patient.getJkb_hx_account();
            } else if (mFirstVisitData != null) {
                jkbAccount = mFirstVisitData.getJkb_username();
                hxAccount = mFirstVisitData.getJkb_hx_account();
            }
            mData.setJkb_username(jkbAccount);
            mData.setJkb_hx_account(hxAccount);
            mData.setStatus("2");
            MedicalHistoryDao.insert(mData);
        }
        return mData;
    }

    /**
     * Returns the file-send result synchronously, taken from the reply's OK flag. It is called
     * both from the worker thread and from inside the record reply mapping.
     */
    private Boolean sendRecordFileToJKB(JKBPatient patient, RecordFileBean recordFile) {
        OkFaker.Parameters data = new OkFaker.Parameters();
        data.add("id", recordFile.getId());
        data.add("ysb_username", UserManager.INSTANCE.getUsername());
        if (patient != null) {
            data.add("jkb_username", patient.getJkb_username());
            data.add("jkb_hx_account", patient.getJkb_hx_account());
        }
        return newPost("https://www.medical-service.example/api/archives.php")
                .addFormParameter("action", "operation_fils")
                .addFormParameter("type", "send")
                .addFormParameter("data", data)
                .mapResponse(boolFunction())
                .safeExecute(false);
    }

    private Boolean updateRecordFile(JKBPatient patient, RecordFileBean recordFile) {
        // A patient with a blank id skips the edit and counts as success, so the file send still
        // goes ahead.
        if (StringUtils.isNullOrBlank(patient.getId())) {
            // 未关联
            return true;
        }
        OkFaker.Parameters data = new OkFaker.Parameters();
        data.add("jkb_username", patient.getJkb_username());
        // This edit request names the account field jkb_hx, while the send requests use
        // jkb_hx_account.
        data.add("jkb_hx", patient.getJkb_hx_account());
        data.add("id", recordFile.getId());
        Boolean ret = newPost("https://www.medical-service.example/api/archives.php")
                .addFormParameter("action", "operation_fils")
                .addFormParameter("type", "edit")
                .addFormParameter("data", data)
                .mapResponse(boolFunction())
                .safeExecute(false);
        // Only an edit the server confirms is copied onto the local record file and saved.
        if (ret) {
            // 本地更新
            recordFile.setJkb_username(patient.getJkb_username());
            recordFile.setJkb_hx(patient.getJkb_hx_account());
            RecordFileDao.insert(recordFile);
        }
        return ret;
    }

    /**
     * Reduces any reply to its OK flag, so a non-OK reply yields false rather than an error.
     */
    private OkFunction<Response, OkSource<Boolean>> boolFunction() {
        return new OkFunction<Response, OkSource<Boolean>>() {
            @Override
            public OkSource<Boolean> apply(@NonNull Response response) throws Exception {
                return OkSource.just(RawResponse.from(response).isOk());
            }
        };
    }

    public RecordFileBean getRecordFile() {
        return mRecordFile;
    }

    public NiceMedicalHistoryBean getData() {
        return mData;
    }

    public NiceMedicalHistoryBean getFirstVisitData() {
        // For a further visit this is queried again on each call, so it matches the current local
        // store. Otherwise the value last stored is returned.
        if (mData != null && mData.isFurtherVisit()) {
            mFirstVisitData = MedicalHistoryDao.queryById(mData.getPid());
        }
        return mFirstVisitData;
    }

    public MedicalOperateModel getOperateModel() {
        return mOperateModel;
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // The owned operate model is cleared along with this one.
        mOperateModel.onCleared();
    }
}
