/*
 * Validates a medical history's signature, uploads the signature and pictures, and then posts the
 * record to the server. save checks the bean and its sign, queues the picture paths and the
 * signature in ImageUploadModel and starts the upload. When the upload finishes, the returned map,
 * keyed by the queued values, replaces the bean's sign and pic before saveMedicalHistory sends the
 * form. Results and errors reach the caller through BaseModel's doOnSuccess and doOnError, and
 * onCleared clears the upload model as well.
 */
package com.elrivia.ui.homedoctor.medicalhistory;

import android.support.annotation.NonNull;

import com.elrivia.base.better.MineException;
import com.elrivia.base.better.RawResponse;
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

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

public class MedicalHistoryAdditionModel extends BaseModel {

    private final ImageUploadModel mUploadModel = new ImageUploadModel();

    public void save(final NiceMedicalHistoryBean data,
                     final String patientId, final String id, final String integralType,
                     final Callback<NiceMedicalHistoryBean> callback) {
        // A missing bean or a missing sign stops the save before any upload and reports a
        // MineException meant for the user.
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
            public void onFinish(Map<String, String> source) {
                // The signature's uploaded URL is looked up by its original value. A blank result
                // is reported as a signature failure, separately from picture failures.
                String signUrl = source.get(sign);
                if (StringUtils.isNullOrBlank(signUrl)) {
                    doOnError(callback, new MineException("签名上传失败"));
                    return;
                }
                // Any blank uploaded value fails the whole save, even when the signature itself
                // succeeded.
                for (String value : source.values()) {
                    if (StringUtils.isNullOrBlank(value)) {
                        doOnError(callback, new MineException("图片上传失败"));
                        return;
                    }
                }
                // The map is copied so the signature can be removed without changing the upload
                // result. For example, {p1→u1, p2→u2, s→us} gives a pic of u1 and u2 joined by a
                // comma, in HashMap order, and a sign of "us".
                Map<String, String> dest = new HashMap<>(source);
                dest.remove(sign);
                data.setPic(StringUtils.join(",", dest.values()));
                data.setSign(signUrl);
                saveMedicalHistory(data, patientId, id, integralType, callback);
            }

            @Override
            public void onError(Throwable error) {
                doOnError(callback, error);
            }
        };
        // When pic is blank, the list passed to retainAll comes from the sign value. Otherwise it
        // is the comma-separated picture paths. In both cases the signature is then added to the
        // queue.
        if (StringUtils.isNullOrBlank(data.getPic())) {
            mUploadModel.retainAll(StringUtils.split(data.getSign(), ","))
                    .add(data.getSign());
        } else {
            mUploadModel.retainAll(StringUtils.split(data.getPic(), ","))
                    .add(data.getSign());
        }
        mUploadModel.start(uploadCallback);
    }

    private void saveMedicalHistory(final NiceMedicalHistoryBean data,
                                    final String patientId, final String id, final String integralType,
                                    final Callback<NiceMedicalHistoryBean> callback) {
        // A non-blank id links the new record to a previous one as its pid. If that previous
        // record is found locally, the new record also takes its case number as case_fno.
        if (StringUtils.isNotNullOrBlank(id)) {
            data.setPid(id);
            NiceMedicalHistoryBean prevData = MedicalHistoryDao.queryById(id);
            if (prevData != null) {
                data.setCase_fno(prevData.getCase_no());
            }
        }
        // A record with no id yet is sent with is_complete "0", and one that already has an id
        // with "1".
        if (StringUtils.isNullOrBlank(data.getId())) {
            data.setIs_complete("0");
        } else {
            data.setIs_complete("1");
        }
        JsonObject jsonObject = JsonUtils.toJsonObject(data);
        // A new record sends no id field, so the server can assign one, which is read back below.
        if (StringUtils.isNullOrBlank(data.getId())) {
            jsonObject.remove("id");
        }
        jsonObject.addProperty("type", "1");
        jsonObject.addProperty("a_id", patientId);
        jsonObject.addProperty("ysb_username", UserManager.INSTANCE.getUsername());
        jsonObject.addProperty("tel", UserManager.INSTANCE.getMobile());
        // An integral type switches the form's type from "add" to "add1" and adds storage_type to
        // the data.
        boolean hasIntegral = StringUtils.isNotNullOrBlank(integralType);
        if (hasIntegral) {
            jsonObject.addProperty("storage_type", integralType);
        }

        newPost("https://www.records-server.example/api/archives.php")
                .addFormParameter("action", "operation_medical_record")
                .addFormParameter("type", hasIntegral ? "add1" : "add")
                .addFormParameter("data", JsonUtils.toJson(jsonObject))
                .mapResponse(new OkFunction<Response, OkSource<NiceMedicalHistoryBean>>() {

                    @Override
                    public OkSource<NiceMedicalHistoryBean> apply(
                            @NonNull Response response) throws Exception {
                        RawResponse rawResponse = RawResponse.from(response);
                        if (rawResponse.isOk()) {
                            // A new record takes its id from the response, so the bean returned to
                            // the caller carries the server-assigned id.
                            if (StringUtils.isNullOrBlank(data.getId())) {
                                data.setId(rawResponse.optString("id"));
                            }
                            return OkSource.just(data);
                        }
                        // A response that is not ok becomes a MineException carrying the server's
                        // message, which reaches the caller's onError.
                        return OkSource.error(new MineException(rawResponse.getMsg()));
                    }
                })
                .enqueue(new OkGenericCallback<NiceMedicalHistoryBean>() {

                    @Override
                    public void onSuccess(@NonNull NiceMedicalHistoryBean response) {
                        doOnSuccess(callback, response);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        doOnError(callback, throwable);
                    }
                });
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // The upload model is owned by this model, so it is cleared here together with it.
        mUploadModel.onCleared();
    }
}
