/*
 * Fetches a patient's medical records one page at a time, stores them locally, drops further-visit
 * rows and turns the rest into AdapterItem rows for the list. loadDataList resets the pager on
 * refresh and sends the request built by requestMedicalHistories. The request's response mapper
 * advances the shared pager and sets mSkippedWholePage, and the success callback reads that flag
 * to decide whether to fetch again. Both values are instance fields, so one model instance serves
 * one list and any overlapping loads share them.
 */
package com.elrivia.ui.homedoctor.newpatientfile;

import android.support.annotation.NonNull;
import android.support.v4.util.ObjectsCompat;
import android.text.TextUtils;

import com.elrivia.base.better.MineException;
import com.elrivia.base.better.Pager;
import com.elrivia.base.better.http.core.OkCallback;
import com.elrivia.base.better.http.core.OkFaker;
import com.elrivia.base.better.http.core.OkFunction;
import com.elrivia.base.better.http.core.OkSource;
import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.utils.JsonUtils;
import com.elrivia.utils.byme.StringUtils;
import com.google.gson.reflect.TypeToken;

import dao.MedicalHistoryDao;
import dao.NiceMedicalHistoryBean;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class ListOfPatientModel extends BaseModel {

    /**
     * Page cursor read when the request is built; refresh resets it.
     */
    private final Pager mPager = new Pager();

    /**
     * True when the last server page had rows but all were further visits. The response mapper
     * sets it and onSuccess reads it.
     */
    private boolean mSkippedWholePage;

    public void loadDataList(@PatientsContract.FromWhere final int from, final String patientId, boolean isRefresh,
                             final BaseModel.Callback<List<AdapterItem>> callback) {
        if (isRefresh) {
            mPager.reset();
        }
        requestMedicalHistories(patientId, from).enqueue(new OkCallback<List<AdapterItem>>() {
            @Override
            public void onSuccess(@NonNull List<AdapterItem> response) {
                // An empty result with the flag set means every row was filtered out, so the next
                // page is fetched with isRefresh false (no reset) and the same callback. This
                // repeats until a page keeps at least one row or the server returns none. An empty
                // result with the flag clear reaches the callback as the end of the data.
                if (response.isEmpty() && mSkippedWholePage) {
                    loadDataList(from, patientId, false, callback);
                    return;
                }
                doOnSuccess(callback, response);
            }

            @Override
            public void onError(Throwable throwable) {
                doOnError(callback, throwable);
            }
        });
    }

    /**
     * All query values go encoded into one data form field with a fixed page size of 5. Source 1
     * posts to one endpoint and every other source to a second one.
     */
    private OkFaker requestMedicalHistories(String patientId, @PatientsContract.FromWhere int from) {
        OkFaker.Parameters parameters = new OkFaker.Parameters();
        parameters.add("a_id", patientId);
        // The page is read when the request is built. The pager only advances after a successful
        // response that returns at least one row.
        parameters.add("page", mPager.get());
        parameters.add("pagesize", 5);
        parameters.add("type", from);
        String url = from == 1
                ? "https://www.records-service.example/api/archives.php"
                : "https://www.records-service.example/api/archives1.php";
        return newPost(url)
                .addFormParameter("action", "operation_medical_record")
                .addFormParameter("type", "sel")
                .addEncodedFormParameter("data", parameters)
                .mapResponse(new OkFunction<Response, OkSource<List<AdapterItem>>>() {
                    @Override
                    public OkSource<List<AdapterItem>> apply(@NonNull Response response) throws Exception {
                        // 1.取出响应体，区别于HttpResponse, 此处是自定义的Response
                        com.elrivia.base.better.Response<List<NiceMedicalHistoryBean>> response1 = JsonUtils.fromJson(
                                response.body().string(),
                                new TypeToken<com.elrivia.base.better.Response<List<NiceMedicalHistoryBean>>>() {
                                });
                        // 2. 判断请求是否异常...
                        if (response1.isOk()) {
                            // 3. 将数据源保存至本地
                            MedicalHistoryDao.insertAllIfNotExists(response1.getData());
                            // 4. 过滤掉复诊病例
                            List<NiceMedicalHistoryBean> filteredList = new ArrayList<>();
                            // Rows were saved to the local table before this loop runs, so further
                            // visits are stored even though the list never shows them.
                            for (NiceMedicalHistoryBean item : response1.getData()) {
                                // Further visits are dropped. If a whole page is dropped, the
                                // pager still advances and the next page is requested.
                                if (!item.isFurtherVisit()) {
                                    filteredList.add(item);
                                }
                            }
                            // 5. 如果本页有数据就加1
                            mSkippedWholePage = filteredList.isEmpty() && !response1.getData().isEmpty();
                            // An empty server page leaves the pager unchanged, so the next
                            // load-more asks for that same page again.
                            if (!response1.getData().isEmpty())
                                mPager.plusAndGet();

                            // 6. 转换为统一数据源返回
                            return OkSource.just(fromList(filteredList));
                        } else {
                            // A non-ok response becomes an error carrying the server message.
                            // Neither the pager nor the flag is touched on this path.
                            return OkSource.error(new MineException(response1.getMsg()));
                        }
                    }
                });
    }

    private List<AdapterItem> fromList(List<NiceMedicalHistoryBean> list) {
        List<AdapterItem> newList = new ArrayList<>();
        for (NiceMedicalHistoryBean bean : list) {
            String diagnosis;
            // Type "6" rows take the present-illness text. Other rows take the formatted
            // diagnosis, and when it starts with the five-character prefix 中医诊断：, only the text
            // after that prefix and before 西医诊断： (or up to the end if that marker is absent) is
            // kept. For example, "中医诊断：X西医诊断：Y" becomes "X". Null or blank text is passed through
            // unchanged.
            if (StringUtils.equals(bean.getType(), "6")) {
                diagnosis = bean.getNow_disease_history();
            }else {
                diagnosis = bean.getFormattedDiagnosis().toString();
                if (StringUtils.isNotNullOrBlank(diagnosis)) {
                    if (diagnosis.startsWith("中医诊断：")) {
                        int idx = diagnosis.indexOf("西医诊断：");
                        if (idx < 0) {
                            idx = diagnosis.length();
                        }
                        diagnosis = diagnosis.substring(5, idx);
                    }
                }
            }

            newList.add(new AdapterItem(bean.getId(), bean.getA_id(), bean.getTime(), diagnosis,
                    bean.getType(), bean.getIs_new(),
                    bean));
        }
        return newList;
    }

    /**
     * Flat row type shared with the fragment; original keeps the source bean for fields that are
     * not copied.
     */
    public static class AdapterItem {

        public String id;
        public String patientId;
        public String date; // 日期
        public String content; // 内容/病症
        public String type; // 类型
        public boolean isUnread; // 是否未读
        public Object original;

        AdapterItem(String id, String patientId, String date, String content, String type,
                    String isNewer, Object object) {
            this.id = id;
            this.patientId = patientId;
            this.date = date;
            this.content = content;
            this.type = type;
            // Only the exact string "1" marks a row unread; null or any other value gives false.
            isUnread = "1".equals(isNewer);
            this.original = object;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof AdapterItem) {
                // Equality and hash depend on id alone, so two rows with the same id are equal
                // even if their other fields differ. A null id only equals another null id.
                return TextUtils.equals(((AdapterItem) obj).id, id);
            }
            return super.equals(obj);
        }

        @Override
        public int hashCode() {
            return ObjectsCompat.hashCode(id);
        }
    }
}
