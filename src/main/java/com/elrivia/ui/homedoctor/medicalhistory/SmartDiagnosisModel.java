/*
 * Keeps local copies of diagnosis reference data in step with a server: check decides whether
 * stored data can be used as it is or must be fetched, and download fetches it. check counts
 * locally stored categories and tests the network, then checkUpdate asks the server for its
 * template version and compares it with the version saved in XConfigDao, which yields a
 * CheckResult. download takes that result and starts one background request per api for the
 * diagnosis type. Each response is parsed by a save method that stores rows through a DAO and
 * records the returned keywords as that api's next update marker. The version is saved only after
 * the last request of a run finishes and none of the requests came back empty; the Chinese type
 * uses two apis and every other type uses the four western ones.
 */
package com.elrivia.ui.homedoctor.medicalhistory;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import com.elrivia.base.better.MineException;
import com.elrivia.base.better.OldRawResponse;
import com.elrivia.base.better.Pager;
import com.elrivia.base.better.http.core.OkCallback;
import com.elrivia.base.better.http.core.OkFunction;
import com.elrivia.base.better.http.core.OkSource;
import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.bean.Medical_category_Bean;
import com.elrivia.bean.Medical_record_category_Bean;
import com.elrivia.bean.Symptoms_B;
import com.elrivia.bean.Symptoms_template_B;
import com.elrivia.bean.Xy_medical_record_template_B;
import com.elrivia.bean.Zy_medical_templateBean;
import com.elrivia.comm.App;
import com.elrivia.utils.JsonUtils;
import com.elrivia.utils.byme.NetWork;
import com.elrivia.utils.byme.ThreadExecutors;
import com.google.gson.Gson;

import dao.SymptomsBean;
import dao.SymptomsDao;
import dao.Symptoms_template_Bean;
import dao.Symptoms_template_Dao;
import dao.XConfigDao;
import dao.Xy_medical_record_category_Bean;
import dao.Xy_medical_record_category_Dao;
import dao.Xy_medical_record_template_Bean;
import dao.Xy_medical_record_template_Dao;
import dao.Zy_medical_category_Bean;
import dao.Zy_medical_category_Dao;
import dao.Zy_medical_template_Bean;
import dao.Zy_medical_template_Dao;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * Desc: 智能诊断数据同步
 */

public class SmartDiagnosisModel extends BaseModel {

    /**
     * 西医病种
     */
    private static final String API_XY_MEDICAL_RECORD_CATEGORY = "xy_medical_record_category_new";
    /**
     * 西医病种病历模板
     */
    private static final String API_XY_MEDICAL_RECORD_TEMPLATE = "xy_medical_record_template_new";
    /**
     * 西医症状
     */
    private static final String API_XY_SYMPTOMS = "xy_symptoms_new";
    /**
     * 西医症状模板
     */
    private static final String API_XY_SYMPTOMS_TEMPLATE = "symptoms_template_new";

    /**
     * 中医病种
     */
    private static final String API_ZY_MEDICAL_RECORD_CATEGORY = "zy_medical_record_category_new";
    /**
     * 中医病种病历模板
     */
    private static final String API_ZY_MEDICAL_RECORD_TEMPLATE = "zy_medical_record_template_new";

    /**
     * Limits int parameters marked with it to the three diagnosis type constants below; the check
     * is a lint hint and is not enforced at run time.
     */
    @IntDef({TYPE_WESTERN_DISEASE_DIAGNOSIS, TYPE_WESTERN_SYMPTOMS_DIAGNOSIS, TYPE_CHINESE_DIAGNOSIS})
    public @interface SmartDiagnosisType {
    }
    /**
     * 西医病种
     */
    public static final int TYPE_WESTERN_DISEASE_DIAGNOSIS = 1;
    /**
     * 西医症状
     */
    public static final int TYPE_WESTERN_SYMPTOMS_DIAGNOSIS = 2;
    /**
     * 中医病种
     */
    public static final int TYPE_CHINESE_DIAGNOSIS = 3;

    /**
     * Says how a CheckResult should be acted on: TYPE_NONE means stored data can be used,
     * TYPE_UPDATE sends each api's stored marker as keywords, and TYPE_DOWNLOAD sends keywords 0.
     */
    @IntDef({TYPE_NONE, TYPE_UPDATE, TYPE_DOWNLOAD})
    public @interface DownloadType {
    }
    /**
     * These values start at 10, so they do not overlap with the diagnosis type values 1 to 3.
     */
    public static final int TYPE_NONE = 10;
    public static final int TYPE_UPDATE = 11;
    public static final int TYPE_DOWNLOAD = 12;

    /**
     * Countdown of the requests still running in the current download run. download sets it before
     * any request starts, and each worker lowers it by one when its request finishes.
     */
    private final Pager mPager = new Pager();

    /**
     * Set when any request of the current download run returns no data.
     */
    private volatile boolean mFailed;

    /**
     * Server version to store once every request of the current download run has succeeded.
     */
    private volatile int mNewVersion;

    /**
     * 检测更新
     *
     * @param diagnosisType 要检测的诊断类型
     * @param callback      回调
     */
    public void check(@SmartDiagnosisType final int diagnosisType, final Callback<CheckResult> callback) {
        // A positive count of stored category rows is taken to mean that data for this type was
        // downloaded before. Only TYPE_CHINESE_DIAGNOSIS reads the Chinese table; both western
        // types read the western category table.
        long favoriteCages = diagnosisType == TYPE_CHINESE_DIAGNOSIS ? Zy_medical_category_Dao.queryLoveCount(App.getContext()) : Xy_medical_record_category_Dao.queryLoveCount(App.getContext());
        if (favoriteCages > 0) {
            // 已经下载过数据
            if (!NetWork.isAvailable()) {
                // 没有网络可以直接使用数据
                doOnSuccess(callback, CheckResult.access(diagnosisType));
            } else {
                // 有网络需要检查更新
                checkUpdate(TYPE_UPDATE, diagnosisType, callback);
            }

        } else {
            // 没有下载过数据
            if (!NetWork.isAvailable()) {
                // 没有网络
                doOnError(callback, new MineException("请连接网络!"));
            } else {
                // 有网络需要检查更新
                checkUpdate(TYPE_DOWNLOAD, diagnosisType, callback);
            }
        }
    }

    /**
     * 获取模板最新版本号并与本地版本对比
     *
     * @param downloadType  TYPE_UPDATE 更新, TYPE_DOWNLOAD 下载
     * @param diagnosisType 诊断类型
     * @param callback      回调
     */
    private void checkUpdate(@DownloadType final int downloadType, @SmartDiagnosisType final int diagnosisType, final Callback<CheckResult> callback) {
        // Asks the server for its config. The response is parsed inside mapResponse and the
        // outcome reaches callback through enqueue, so check returns before the result arrives.
        newPost()
                .addFormParameter("action", "get_config")
                .mapResponse(new OkFunction<Response, OkSource<CheckResult>>() {
                    @Override
                    public OkSource<CheckResult> apply(Response response) throws Exception {
                        // OldRawResponse wraps the body string, and isOk decides between comparing
                        // versions and turning the server's message into an error.
                        OldRawResponse rawResponse = OldRawResponse.from(response.body().string());
                        if (rawResponse.isOk()) {
                            JSONObject data = rawResponse.getDataAsJSONObject();
                            int lastVersion;
                            int newVersion;
                            if (diagnosisType == TYPE_CHINESE_DIAGNOSIS) {
                                // Each type family has its own stored version and its own key in
                                // the config data, so Chinese and western data are versioned
                                // separately.
                                lastVersion = XConfigDao.getInstance().getTemplateVersionZy();
                                // optString gives the value as text for parseInt; a missing or
                                // non-numeric value makes parseInt throw NumberFormatException.
                                newVersion = Integer.parseInt(data.optString("zy_template_updates"));
                            } else {
                                lastVersion = XConfigDao.getInstance().getTemplateVersionXy();
                                newVersion = Integer.parseInt(data.optString("xy_template_updates"));
                            }
                            // Only a strictly higher server version leads to a download. For
                            // example, stored 3 and server 5 give download(type, downloadType, 5),
                            // while server 3 or 2 gives access. The downloadType passed in by
                            // check is kept, so a first install stays TYPE_DOWNLOAD.
                            if (newVersion > lastVersion) {
                                return OkSource.just(CheckResult.download(diagnosisType, downloadType, newVersion));
                            } else {
                                return OkSource.just(CheckResult.access(diagnosisType));
                            }
                        } else {
                            // A server-side failure becomes a MineException carrying the server's
                            // message, which reaches callback through onError and doOnError.
                            return OkSource.error(new MineException(rawResponse.getMsg()));
                        }
                    }
                })
                .enqueue(new OkCallback<CheckResult>() {
                    @Override
                    public void onSuccess(@NonNull CheckResult result) {
                        doOnSuccess(callback, result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        doOnError(callback, e);
                    }
                });
    }

    /**
     * 开始下载
     *
     * @param checkResult 检测结果
     * @param callback    回调
     */
    public void download(CheckResult checkResult, final Callback<Integer> callback) {
        // The counter in mPager is set to the number of requests before any of them starts, so it
        // can only reach zero after every request for this diagnosis type has finished, and the
        // callback fires once, with diagnosisType or with an error.
        int downloadType = checkResult.downloadType;
        int diagnosisType = checkResult.diagnosisType;
        // Both shared fields are reset before any request is queued, so the last request of this
        // run sees a fresh failure flag and this run's version.
        mFailed = false;
        mNewVersion = checkResult.newVersion;
        if (diagnosisType == TYPE_CHINESE_DIAGNOSIS) {
            // The count must equal the number of download calls that follow: 2 for the Chinese
            // apis and 4 for the western ones. If an api is added without raising the count, the
            // count reaches zero early and the version is saved before every request has finished.
            mPager.set(2);
            download(downloadType, diagnosisType, API_ZY_MEDICAL_RECORD_CATEGORY, callback);
            download(downloadType, diagnosisType, API_ZY_MEDICAL_RECORD_TEMPLATE, callback);
        } else {
            mPager.set(4);
            download(downloadType, diagnosisType, API_XY_MEDICAL_RECORD_CATEGORY, callback);
            download(downloadType, diagnosisType, API_XY_MEDICAL_RECORD_TEMPLATE, callback);
            download(downloadType, diagnosisType, API_XY_SYMPTOMS, callback);
            download(downloadType, diagnosisType, API_XY_SYMPTOMS_TEMPLATE, callback);
        }
    }

    private void download(@DownloadType final int downloadType,
                          @SmartDiagnosisType final int diagnosisType,
                          final String api,
                          final Callback<Integer> callback) {
        // Each api gets its own task on ThreadExecutors, so the blocking safeExecute below holds a
        // worker thread and not the caller. doOnSuccess and doOnError are then called from that
        // worker.
        ThreadExecutors.execute(new Runnable() {
            @Override
            public void run() {
                // keywords is 0 for a full download and otherwise the marker this api saved last
                // time, read through getUpdateTimeByApi. The save methods store the keywords
                // returned by the server as the next marker, so the value round-trips between
                // runs.
                final String data = newPost()
                        .addFormParameter("action", api)
                        .addFormParameter("keywords", downloadType == TYPE_DOWNLOAD ? "0" : getUpdateTimeByApi(api))
                        .mapResponse(new OkFunction<Response, OkSource<String>>() {
                            @Override
                            public OkSource<String> apply(@NonNull Response response) throws Exception {
                                // The body string is passed on unchanged; parsing happens later in
                                // saveByApi on this worker thread.
                                return OkSource.just(response.body().string());
                            }
                        })
                        .safeExecute();
                // When safeExecute yields null, nothing is saved for this api, but the count below
                // still drops, so the callback still fires and reports an error.
                if (data != null) {
                    // saveByApi also stores the new marker for this api. An update run can
                    // therefore move one api's marker forward while another api of the same run
                    // fails and the version stays as it was.
                    saveByApi(api, data);
                } else {
                    mFailed = true;
                }
                // Requests run in parallel and finish in any order. Only the one that brings the
                // count to zero reports the result.
                if (mPager.minusAndGet() == 0) {
                    // mFailed is volatile, so a failure flagged on one worker is seen by whichever
                    // worker brings the count to zero.
                    if (mFailed) {
                        doOnError(callback, new MineException("数据下载失败"));
                    } else {
                        // 更新配置
                        if (diagnosisType == TYPE_CHINESE_DIAGNOSIS) {
                            // The version is stored as a string. With newVersion 5 the config gets
                            // 5, and the next check finds nothing newer until the server reports 6
                            // or more.
                            XConfigDao.getInstance()
                                    .setTemplateVersionZy(String.valueOf(mNewVersion));
                        } else {
                            XConfigDao.getInstance()
                                    .setTemplateVersionXy(String.valueOf(mNewVersion));
                        }
                        // The Integer passed to the callback is the diagnosis type, so the caller
                        // learns which data is now ready.
                        doOnSuccess(callback, diagnosisType);
                    }
                }
            }
        });
    }

    /**
     * Maps an api name to the update marker that the matching save method stored. Every api
     * constant has a case, and any other string falls through to the Chinese category marker.
     */
    private String getUpdateTimeByApi(String action) {
        String updateTime;
        // A switch on a String compares with equals, so the action must match a constant exactly.
        switch (action) {
            case API_ZY_MEDICAL_RECORD_TEMPLATE:
                updateTime = XConfigDao.getInstance().getMedicalRecordTemplateTimeZy();
                break;
            case API_XY_MEDICAL_RECORD_CATEGORY:
                updateTime = XConfigDao.getInstance().getMedicalRecordCategoryTimeXy();
                break;
            case API_XY_MEDICAL_RECORD_TEMPLATE:
                updateTime = XConfigDao.getInstance().getMedicalRecordTemplateTimeXy();
                break;
            case API_XY_SYMPTOMS:
                updateTime = XConfigDao.getInstance().getSymptomsTimeXy();
                break;
            case API_XY_SYMPTOMS_TEMPLATE:
                updateTime = XConfigDao.getInstance().getSymptomsTemplateTimeXy();
                break;
            case API_ZY_MEDICAL_RECORD_CATEGORY:
            default:
                updateTime = XConfigDao.getInstance().getMedicalRecordCategoryTimeZy();
                break;
        }
        return updateTime;
    }

    /**
     * Routes a response body to the save method for its api, with the same cases as
     * getUpdateTimeByApi; an unknown action is saved as Chinese category data.
     */
    private void saveByApi(String action, String responseJson) {
        switch (action) {
            case API_ZY_MEDICAL_RECORD_TEMPLATE:
                saveZyMedicalRecordTemplate(responseJson);
                break;
            case API_XY_MEDICAL_RECORD_CATEGORY:
                saveXyMedicalRecordCategory(responseJson);
                break;
            case API_XY_MEDICAL_RECORD_TEMPLATE:
                saveXyMedicalRecordTemplate(responseJson);
                break;
            case API_XY_SYMPTOMS:
                saveXySymptoms(responseJson);
                break;
            case API_XY_SYMPTOMS_TEMPLATE:
                saveXySymptomsTemplate(responseJson);
                break;
            case API_ZY_MEDICAL_RECORD_CATEGORY:
            default:
                saveZyMedicalRecordCategory(responseJson);
                break;
        }
    }

    /**
     * Parses the western category list and stores the returned keywords as its update marker
     * before converting rows, then hands all rows to the DAO in one call. id, pid and orderid
     * arrive as strings and must be numeric, or parsing throws NumberFormatException.
     */
    private void saveXyMedicalRecordCategory(String responseJson) {
        Medical_record_category_Bean listBean = JsonUtils.fromJson(responseJson, Medical_record_category_Bean.class);
        XConfigDao.getInstance().setMedicalRecordCategoryTimeXy(listBean.getKeywords());
        List<Xy_medical_record_category_Bean> list = new ArrayList<>();
        for (Medical_record_category_Bean.DataListBean dataListBean : listBean.getDataList()) {
            Xy_medical_record_category_Bean studentMod = new Xy_medical_record_category_Bean();
            studentMod.setId(Long.parseLong(dataListBean.getId()));//id
            studentMod.setName(dataListBean.getName());//病种名
            studentMod.setPid(Long.parseLong(dataListBean.getPid()));
            studentMod.setSummary(dataListBean.getSummary());//概述
            studentMod.setIdentify_diagnose(dataListBean.getIdentify_diagnose());
            studentMod.setPrevent(dataListBean.getPrevent());
            studentMod.setOrderid(Integer.parseInt(dataListBean.getOrderid()));
            // Western category, symptom and record template rows all get type 2 here; symptom
            // template rows and both Chinese row kinds set no type in this class.
            studentMod.setType(2);
            list.add(studentMod);
        }
        Xy_medical_record_category_Dao.insertLoves(list, App.getContext());
    }

    /**
     * Follows the same pattern as the category save: the marker is stored first, then each entry
     * is copied field by field, with id parsed as a long and pid and orderid as ints.
     */
    private void saveXySymptoms(String responseJson) {
        Symptoms_B listBean = JsonUtils.fromJson(responseJson, Symptoms_B.class);
        XConfigDao.getInstance().setSymptomsTimeXy(listBean.getKeywords());
        List<SymptomsBean> list = new ArrayList<>();
        for (Symptoms_B.DataListBean datalistBean : listBean.getDataList()) {
            SymptomsBean symptomsBean = new SymptomsBean();
            symptomsBean.setId(Long.parseLong(datalistBean.getId()));//id
            symptomsBean.setName(datalistBean.getName());//名字
            symptomsBean.setSummary(datalistBean.getSummary());//概述
            symptomsBean.setHandle(datalistBean.getHandle());//处理方法
            symptomsBean.setPerformance(datalistBean.getPerformance());
            symptomsBean.setPid(Integer.parseInt(datalistBean.getPid()));
            symptomsBean.setOrderid(Integer.parseInt(datalistBean.getOrderid()));
            symptomsBean.setType(2);
            list.add(symptomsBean);
        }
        SymptomsDao.insertLoves(list, App.getContext());
    }

    /**
     * Links symptoms to diseases: each row keeps a numeric symptoms_id, the symptom and disease
     * names as text, and a numeric orderid.
     */
    private void saveXySymptomsTemplate(String responseJson) {
        Symptoms_template_B listBean = JsonUtils.fromJson(responseJson, Symptoms_template_B.class);
        XConfigDao.getInstance().setSymptomsTemplateTimeXy(listBean.getKeywords());
        List<Symptoms_template_Bean> list = new ArrayList<>();
        for (Symptoms_template_B.DataListBean dataListBean : listBean.getDataList()) {
            Symptoms_template_Bean symptomstemplateBean = new Symptoms_template_Bean();
            symptomstemplateBean.setId(Long.parseLong(dataListBean.getId()));//id
            symptomstemplateBean.setSymptoms_id(Integer.parseInt(dataListBean.getSymptoms_id()));//症状id
            symptomstemplateBean.setSymptoms_name(dataListBean.getSymptoms_name());//症状名字
            symptomstemplateBean.setDisease_name(dataListBean.getDisease_name());//病种名
            symptomstemplateBean.setOrderid(Integer.parseInt(dataListBean.getOrderid()));//排序id
            list.add(symptomstemplateBean);
        }
        Symptoms_template_Dao.insertLoves(list, App.getContext());
    }

    /**
     * Stores western record templates, each tied to a category through the numeric cate_id.
     * Pharmacy, treatment and their other variants are copied as text, and the marker is saved
     * before any row is built.
     */
    private void saveXyMedicalRecordTemplate(String responseJson) {
        Xy_medical_record_template_B listBean = JsonUtils.fromJson(responseJson, Xy_medical_record_template_B.class);
        XConfigDao.getInstance().setMedicalRecordTemplateTimeXy(listBean.getKeywords());
        List<Xy_medical_record_template_Bean> list = new ArrayList<>();

        for (Xy_medical_record_template_B.DataListBean dataListBean : listBean.getDataList()) {
            Xy_medical_record_template_Bean xyMrBean = new Xy_medical_record_template_Bean();
            xyMrBean.setId(Long.parseLong(dataListBean.getId()));//id
            xyMrBean.setId(Long.parseLong(dataListBean.getId()));//id
            xyMrBean.setCate_id(Integer.parseInt(dataListBean.getCate_id()));//病种id
            xyMrBean.setOther_pharmacy(dataListBean.getOther_pharmacy());//其他推荐药方
            xyMrBean.setOther_treatment(dataListBean.getOther_treatment());//其他推荐疗法
            xyMrBean.setPharmacy(dataListBean.getPharmacy());//推荐药方
            xyMrBean.setTreatment(dataListBean.getTreatment());//推荐疗法
            xyMrBean.setType(2);
            xyMrBean.setCategory(dataListBean.getCategory());
            xyMrBean.setCategory_name(dataListBean.getCategory_name());
            xyMrBean.setArticle_id(dataListBean.getArticle_id());
            list.add(xyMrBean);
        }
        Xy_medical_record_template_Dao.insertLoves(list, App.getContext());
    }

    /**
     * Parses with a new Gson rather than JsonUtils. id and pid go through Long.valueOf and orderid
     * through Integer.parseInt, so non-numeric values throw NumberFormatException.
     */
    private void saveZyMedicalRecordCategory(String responseJson) {
        Medical_category_Bean json = new Gson().fromJson(responseJson, Medical_category_Bean.class);
        XConfigDao.getInstance().setMedicalRecordCategoryTimeZy(json.getKeywords());
        List<Zy_medical_category_Bean> list = new ArrayList<Zy_medical_category_Bean>();
        for (Medical_category_Bean.DataListBean datalistBeans : json.getDataList()) {
            Zy_medical_category_Bean zyMcBean = new Zy_medical_category_Bean();
            zyMcBean.setId(Long.valueOf(datalistBeans.getId()));//id

            zyMcBean.setCause(datalistBeans.getCause());//中医病因病机
            zyMcBean.setName(datalistBeans.getName());//名字
            zyMcBean.setSummary(datalistBeans.getSummary());//概述
            zyMcBean.setDiagnose_point(datalistBeans.getDiagnose_point());//诊断要点
            zyMcBean.setIdentify_diagnose(datalistBeans.getIdentify_diagnose());//鉴别诊断
            zyMcBean.setOrderid(Integer.parseInt(datalistBeans.getOrderid()));//排序id
            zyMcBean.setPid(Long.valueOf(datalistBeans.getPid()));
            zyMcBean.setHealth_analysis(datalistBeans.getHealth_analysis());
            zyMcBean.setHealth_guid(datalistBeans.getHealth_guid());
            zyMcBean.setHealth_tip(datalistBeans.getHealth_tip());
            list.add(zyMcBean);

        }
        Zy_medical_category_Dao.insertLoves(list, App.getContext());
    }

    /**
     * Stores Chinese record templates linked to categories by a numeric cate_id. Fields are copied
     * as text after the keywords marker is saved, and the list goes to the DAO in one call.
     */
    private void saveZyMedicalRecordTemplate(String responseJson) {
        Zy_medical_templateBean medicalJson = new Gson().fromJson(responseJson, Zy_medical_templateBean.class);
        XConfigDao.getInstance().setMedicalRecordTemplateTimeZy(medicalJson.getKeywords());
        List<Zy_medical_template_Bean> list = new ArrayList<Zy_medical_template_Bean>();
        for (Zy_medical_templateBean.DataListBean datalistbean : medicalJson.getDataList()) {
            Zy_medical_template_Bean zyMtBean = new Zy_medical_template_Bean();
            zyMtBean.setId(Long.valueOf(datalistbean.getId()));//id
            zyMtBean.setCate_id(Long.valueOf(datalistbean.getCate_id()));//病种id
            zyMtBean.setChinese_medicine_diagnosis(datalistbean.getChinese_medicine_diagnosis());//中医诊断
            zyMtBean.setWestern_medicine_diagnosis(datalistbean.getWestern_medicine_diagnosis());//西医诊断
            zyMtBean.setTreatment_method(datalistbean.getTreatment_method());//治法
            zyMtBean.setMain_party(datalistbean.getMain_party());//主方
            zyMtBean.setPharmacy(datalistbean.getPharmacy());//推荐药方
            zyMtBean.setSubtraction(datalistbean.getSubtraction());
            zyMtBean.setMedicine(datalistbean.getMedicine());
            zyMtBean.setChinese_therapy(datalistbean.getChinese_therapy());
            zyMtBean.setWestern_medicine_treatment(datalistbean.getWestern_medicine_treatment());
            zyMtBean.setSymptom(datalistbean.getSymptom());
            zyMtBean.setArticle_id(datalistbean.getArticle_id());
            list.add(zyMtBean);
        }

        Zy_medical_template_Dao.insertLoves(list, App.getContext());
    }

    /**
     * This is the result of a version check. A result built by access has downloadType TYPE_NONE
     * and newVersion 0. One built by download carries the server version to store once every
     * download has succeeded.
     */
    public static class CheckResult {
        /**
         * The diagnosis type the check was made for; download uses it to choose the api set and
         * which version key to write.
         */
        @SmartDiagnosisType
        public int diagnosisType;
        /**
         * Passed on to every request of a run, where only TYPE_DOWNLOAD changes what is sent, by
         * using keywords 0.
         */
        @DownloadType
        public int downloadType;
        /**
         * Copied into mNewVersion when download starts, and written to XConfigDao as a string once
         * a run ends without failure.
         */
        public int newVersion;

        /**
         * Package-private, so outside this package results come only from the two factories below.
         */
        CheckResult() {
        }

        public static CheckResult download(@SmartDiagnosisType int type, @DownloadType int downloadType, int newVersion) {
            CheckResult checkResult = new CheckResult();
            checkResult.diagnosisType = type;
            checkResult.downloadType = downloadType;
            checkResult.newVersion = newVersion;
            return checkResult;
        }

        public static CheckResult access(@SmartDiagnosisType int type) {
            CheckResult checkResult = new CheckResult();
            checkResult.diagnosisType = type;
            checkResult.downloadType = TYPE_NONE;
            return checkResult;
        }
    }
}
