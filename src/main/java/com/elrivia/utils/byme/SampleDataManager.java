/*
 * Loads bundled sample JSON from the app's assets and turns it into model objects.
 * readJsonFromAssets reads one asset into a single string. getSampleData parses that string as a
 * JSON array and maps fixed positions to typed beans for display. insertSampleCaseToDatabase
 * parses a given JSON array string and writes its first three elements through the matching DAOs.
 * Both catch their own failures, so callers get partial or no results instead of an exception.
 */
package com.elrivia.utils.byme;

import android.content.Context;

import com.elrivia.bean.kentity.HealthExamItemV2;
import com.elrivia.comm.App;
import com.elrivia.utils.JsonUtils;
import com.elrivia.utils.logutils.LogUtil;
import com.google.gson.JsonArray;

import dao.NiceMedicalHistoryBean;
import dao.RecordFileBean;
import dao.Xy_medical_record_Bean;
import dao.Xy_medical_record_Dao;
import dao.YcyzPrediagnosisBean;
import dao.YcyzPrediagnosisDao;
import dao.Zy_medical_record_Bean;
import dao.Zy_medical_record_Dao;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SampleDataManager {
    /**
     * Lines are concatenated with no separator, so newlines are dropped; for JSON this makes no
     * difference. Any I/O error is logged and gives null, which callers then pass to the parser
     * inside their own try blocks.
     */
    private static String readJsonFromAssets(Context context, String filePath) {
        try (InputStream is = context.getAssets().open(filePath);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            StringBuilder sb = new StringBuilder();
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtil.e("readJsonFromAssets", e.getLocalizedMessage());
            return null;
        }
    }

    public static List<Object> getSampleData() {
        return getSampleData("sample_case.json");
    }

    /**
     * Positions are fixed: element 0 becomes a RecordFileBean, elements 3 and 4 become
     * NiceMedicalHistoryBean, and element 5 becomes a list of HealthExamItemV2. Elements 1 and 2
     * are not read here. If parsing fails partway, the list keeps what was added before the
     * failure, so a caller may get fewer than four items.
     */
    public static List<Object> getSampleData(String filePath) {
        List<Object> list = new ArrayList<>();
        try {
            String jsonArrayOfSampleData = readJsonFromAssets(App.getContext(), filePath);
            JsonArray jsonArray = JsonUtils.fromJson(jsonArrayOfSampleData, JsonArray.class);
            list.add(JsonUtils.fromJson(jsonArray.get(0), RecordFileBean.class));
            list.add(JsonUtils.fromJson(jsonArray.get(3), NiceMedicalHistoryBean.class));
            list.add(JsonUtils.fromJson(jsonArray.get(4), NiceMedicalHistoryBean.class));
            list.add(JsonUtils.fromJson(jsonArray.get(5), JsonUtils.getListType(HealthExamItemV2.class)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Elements 0, 1 and 2 go in that order to the Xy, Zy and Ycyz DAOs. A failure at any step is
     * logged and stops the remaining steps, but inserts already made stay in place.
     */
    private static void insertSampleCaseToDatabase(String sampleCase, Context context) {
        try {
            JsonArray jsonArray = JsonUtils.fromJson(sampleCase, JsonArray.class);
            Xy_medical_record_Bean xy_medical_record_bean = JsonUtils.fromJson(jsonArray.get(0), Xy_medical_record_Bean.class);
            Xy_medical_record_Dao.insertLove(xy_medical_record_bean, context);
            Zy_medical_record_Bean zy_medical_record_bean = JsonUtils.fromJson(jsonArray.get(1), Zy_medical_record_Bean.class);
            Zy_medical_record_Dao.insertLove(zy_medical_record_bean, context);
            YcyzPrediagnosisBean ycyzPrediagnosisBean = JsonUtils.fromJson(jsonArray.get(2), YcyzPrediagnosisBean.class);
            YcyzPrediagnosisDao.insertLove(ycyzPrediagnosisBean, context);
        } catch (Exception e) {
            LogUtil.e("insertSampleCaseToDatabase", e.getLocalizedMessage());
        }
    }
}
