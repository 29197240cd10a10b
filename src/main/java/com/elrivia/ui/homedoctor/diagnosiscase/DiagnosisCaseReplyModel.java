/*
 * Saves a reply as a new medical record and then sends it to the first visit's receiver. save
 * checks the data, uploads the signature file and replaces the sign with the uploaded value. It
 * then posts an "add" request and, inside that response mapping, a "send" request. mPendingId
 * remembers the saved id so that a send that failed can be retried with sendDirectly without
 * saving twice. reset forgets it so the next send saves again.
 */
package com.elrivia.ui.homedoctor.diagnosiscase;

import android.support.annotation.NonNull;

import com.elrivia.base.better.MineException;
import com.elrivia.base.better.RawResponse;
import com.elrivia.base.better.http.core.OkFaker;
import com.elrivia.base.better.http.core.OkFunction;
import com.elrivia.base.better.http.core.OkGenericCallback;
import com.elrivia.base.better.http.core.OkSource;
import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.database.UserManager;
import com.elrivia.ui.homedoctor.ImageUploadModel;
import com.elrivia.utils.JsonUtils;
import com.elrivia.utils.byme.StringUtils;
import com.google.gson.JsonObject;

import dao.MedicalHistoryDao;
import dao.NiceMedicalHistoryBean;

import java.util.Map;

import okhttp3.Response;

public class DiagnosisCaseReplyModel extends BaseModel {
    /**
     * Owned by this model and cleared in onCleared.
     */
    private final ImageUploadModel mUploadModel = new ImageUploadModel();
    /**
     * Id from the latest successful "add" response, and isSaved is true once it is set.
     */
    private String mPendingId;
    /**
     * Sent as the "first" parameter, 1 when set and 0 otherwise.
     */
    private boolean isFirstReply = false;
    /**
     * First-visit record looked up during the last save. Its receiver names and a_id are reused by
     * sendDirectly.
     */
    private NiceMedicalHistoryBean mFirstVisitData;

    public void setFirstReply(boolean firstReply) {
        isFirstReply = firstReply;
    }

    public boolean isSaved() {
        return mPendingId != null;
    }

    /**
     * @param data 要保存的数据
     * @param pid  第一次就诊的id
     */
    public void save(final NiceMedicalHistoryBean data, final String pid, final Callback<String> callback) {
        // Checks run in order, missing data first and then a missing sign, and each failure is
        // reported through the callback without any request.
        if (data == null) {
            doOnError(callback, new MineException("请将内容填写完整"));
            return;
        }
        final String sign = data.getSign();
        if (StringUtils.isEmpty(sign)) {
            doOnError(callback, new MineException("请选择签名"));
            return;
        }
        ImageUploadModel.UploadCallback uploadCallback = new ImageUploadModel.UploadCallback() {
            @Override
            public void onFinish(Map<String, String> map) {
                // The upload result is keyed by local path, and a blank value for this sign means
                // the file was not uploaded.
                String uploaded = map.get(sign);
                if (StringUtils.isNullOrBlank(uploaded)) {
                    doOnError(callback, new MineException("签名上传失败"));
                    return;
                }
                // The local path is replaced by the uploaded value, so the saved record carries
                // the uploaded signature.
                data.setSign(uploaded);
                saveDiagnosisCase(data, pid, callback);
            }

            @Override
            public void onError(Throwable throwable) {
                doOnError(callback, throwable);
            }
        };
        mUploadModel.add(data.getSign())
                .start(uploadCallback);
    }

    private void saveDiagnosisCase(NiceMedicalHistoryBean data, String pid, final Callback<String> callback) {
        JsonObject jsonObject = JsonUtils.toJsonObject(data);
        // A blank id is left out of the request instead of being sent empty.
        if (StringUtils.isNullOrBlank(data.getId())) {
            jsonObject.remove("id");
        }
        jsonObject.addProperty("ysb_username", UserManager.INSTANCE.getUsername());
        jsonObject.addProperty("tel", UserManager.INSTANCE.getMobile());
        jsonObject.addProperty("pid", pid);
        jsonObject.addProperty("type", 6);
        // Cleared first so that a blank pid, or a pid with no local record, cannot reuse the
        // previous save's first-visit data.
        mFirstVisitData = null;
        if (StringUtils.isNotNullOrBlank(pid)) {
            mFirstVisitData = MedicalHistoryDao.queryById(pid);
            if (mFirstVisitData != null) {
                jsonObject.addProperty("a_id", mFirstVisitData.getA_id());
                jsonObject.addProperty("case_fno",mFirstVisitData.getCase_no());
            }
        }
        newPost("https://www.clinic.example/api/archives.php")
                .addFormParameter("action", "operation_medical_record")
                .addFormParameter("type", "add")
                .addFormParameter("data", JsonUtils.toJson(jsonObject))
                .mapResponse(new OkFunction<okhttp3.Response, OkSource<String>>() {
                    @Override
                    public OkSource<String> apply(@NonNull Response response) throws Exception {
                        RawResponse r = RawResponse.from(response);
                        if (r.isOk()) {
                            // Set as soon as the save succeeds, even if sending then fails, so the
                            // next send takes the sendDirectly path and skips saving.
                            mPendingId = r.optString("id");
                            // Without the first-visit record there is no receiver, so the reply
                            // stays saved but unsent.
                            if (mFirstVisitData == null) {
                                return OkSource.error(new MineException("发送失败"));
                            }
                            // Send flow: a code of 200 succeeds. On 500 the first visit's record
                            // file is sent, and if that succeeds the send is tried once more and
                            // must return 200. Any other code or failed step ends as "发送失败".
                            Integer code = sendDiagnosisCaseToJKB(mPendingId, mFirstVisitData.getJkb_username(), mFirstVisitData.getJkb_hx_account());
                            if (code == 200) {
                                return OkSource.just(mPendingId);
                            } else if (code == 500) {
                                //先发送病历文件,在发送诊疗单
                                boolean isSent = sendRecordFileToJKB(mFirstVisitData.getA_id(), mFirstVisitData.getJkb_username(), mFirstVisitData.getJkb_hx_account());
                                if (isSent) {
                                    code = sendDiagnosisCaseToJKB(mPendingId, mFirstVisitData.getJkb_username(), mFirstVisitData.getJkb_hx_account());
                                    if (code == 200) {
                                        return OkSource.just(mPendingId);
                                    }
                                }
                            }
                            return OkSource.error(new MineException("发送失败"));
                        }
                        // A failed save ends here with the save response's message.
                        return OkSource.error(new MineException(r.getMsg()));
                    }
                }).enqueue(new OkGenericCallback<String>() {
            @Override
            public void onSuccess(@NonNull String pendingId) {
                doOnSuccess(callback, pendingId);
            }

            @Override
            public void onError(Throwable throwable) {
                doOnError(callback, throwable);
            }
        });
    }

    public void sendDirectly(final Callback<String> callback) {
        // Both values come from an earlier save. Without them there is nothing to resend and
        // nothing to send it to.
        if (mPendingId == null || mFirstVisitData == null) {
            doOnError(callback, "发送失败");
            return;
        }
        // The blocking send requests run through runThread, and the same 200/500 retry flow as in
        // saveDiagnosisCase applies.
        runThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Integer code = sendDiagnosisCaseToJKB(mPendingId, mFirstVisitData.getJkb_username(), mFirstVisitData.getJkb_hx_account());
                    if (code == 200) {
                        doOnSuccess(callback, mPendingId);
                        return;
                    } else if (code == 500) {
                        boolean isSent = sendRecordFileToJKB(mFirstVisitData.getA_id(), mFirstVisitData.getJkb_username(), mFirstVisitData.getJkb_hx_account());
                        if (isSent) {
                            code = sendDiagnosisCaseToJKB(mPendingId, mFirstVisitData.getJkb_username(), mFirstVisitData.getJkb_hx_account());
                            if (code == 200) {
                                doOnSuccess(callback, mPendingId);
                                return;
                            }
                        }
                    }
                    doOnError(callback, new MineException("发送失败"));
                } catch (Exception e) {
                    doOnError(callback, e);
                }
            }
        });
    }

    /**
     * 将诊断单发送给接收者
     *
     * @param recordFileId 诊断单id
     * @param receiver     接收用户名
     * @param hxAccount    接收者环信账号
     */
    private Integer sendDiagnosisCaseToJKB(String recordFileId, String receiver, String hxAccount) {
        OkFaker.Parameters parameters = new OkFaker.Parameters();
        parameters.add("id", recordFileId);
        parameters.add("ysb_username", UserManager.INSTANCE.getUsername());
        parameters.add("jkb_username", receiver);
        parameters.add("jkb_hx_account", hxAccount);
        parameters.add("first", isFirstReply ? 1 : 0);
        // The receiver prefix, compared ignoring case, picks sendtype: "hsb…" gives 1, "ysb…" e.g.
        // "YSB12" gives 2, and any other prefix sends no sendtype.
        if (StringUtils.startsWithIgnoreCase(receiver, "hsb")) {
            //发送给护士
            parameters.add("sendtype", 1);
        }
        if (StringUtils.startsWithIgnoreCase(receiver, "ysb")) {
            //发送给医生
            parameters.add("sendtype", 2);
        }
        return newPost("https://www.clinic.example/api/archives.php")
                .addFormParameter("action", "operation_medical_record")
                .addFormParameter("type", "send")
                .addFormParameter("data", parameters)
                .mapResponse(new OkFunction<okhttp3.Response, OkSource<Integer>>() {
                    @Override
                    public OkSource<Integer> apply(@NonNull okhttp3.Response response) throws Exception {
                        // Only the server's code is returned, and the caller decides what 200 or
                        // 500 mean.
                        return OkSource.just(RawResponse.from(response).getCode());
                    }
                }).safeExecute();
    }

    /**
     * 将病历文件发送给接收者
     *
     * @param recordFileId 病历文件id
     * @param receiver     接收用户名
     * @param hxAccount    接收者环信账号
     */
    private Boolean sendRecordFileToJKB(String recordFileId, String receiver, String hxAccount) {
        OkFaker.Parameters parameters = new OkFaker.Parameters();
        parameters.add("id", recordFileId);
        parameters.add("ysb_username", UserManager.INSTANCE.getUsername());
        parameters.add("jkb_username", receiver);
        parameters.add("jkb_hx_account", hxAccount);
        if (StringUtils.startsWithIgnoreCase(receiver, "hsb")) {
            //发送给护士
            parameters.add("sendtype", 1);
        }
        if (StringUtils.startsWithIgnoreCase(receiver, "ysb")) {
            //发送给医生
            parameters.add("sendtype", 2);
        }
        // Uses the "operation_fils" action and receives the first visit's a_id from its callers.
        // Success here is just the response's isOk.
        return newPost("https://www.clinic.example/api/archives.php")
                .addFormParameter("action", "operation_fils")
                .addFormParameter("type", "send")
                .addFormParameter("data", parameters)
                .mapResponse(new OkFunction<okhttp3.Response, OkSource<Boolean>>() {
                    @Override
                    public OkSource<Boolean> apply(@NonNull okhttp3.Response response) throws Exception {
                        return OkSource.just(RawResponse.from(response).isOk());
                    }
                }).safeExecute();
    }

    public void reset() {
        // Only the pending id is cleared, and mFirstVisitData is replaced on the next save anyway.
        mPendingId = null;
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // The upload model is cleared together with this one.
        mUploadModel.onCleared();
    }
}
