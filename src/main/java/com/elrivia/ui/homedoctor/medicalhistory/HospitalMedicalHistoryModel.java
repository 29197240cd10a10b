/*
 * Loads a patient's hospital records by posting a form to one of two archive endpoints. A good
 * reply is parsed, its first element is remembered, the list is written to MedicalHistoryDao and
 * sorted newest first. An IOException falls back to the records stored locally, and other failures
 * go to the callback's error path. getFirstBean returns the element remembered by the last good
 * reply.
 */
package com.elrivia.ui.homedoctor.medicalhistory;

import android.support.annotation.NonNull;

import com.elrivia.base.better.MineException;
import com.elrivia.base.better.http.core.OkCallback;
import com.elrivia.base.better.http.core.OkFaker;
import com.elrivia.base.better.http.core.OkFunction;
import com.elrivia.base.better.http.core.OkSource;
import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.utils.DateUtils;
import com.elrivia.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import dao.MedicalHistoryDao;
import dao.NiceMedicalHistoryBean;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import okhttp3.Response;

public class HospitalMedicalHistoryModel extends BaseModel {

	/**
	 * Written only from a good server reply, so an error or a local fallback leaves the previous
	 * value in place.
	 */
	private NiceMedicalHistoryBean mFirstBean;

	public void loadHospitalMedicalRecords(String id, boolean isJKBPatient, Callback<List<NiceMedicalHistoryBean>> callback) {
		OkFaker.Parameters data = new OkFaker.Parameters();
		data.add("id", id);
		data.add("type", "4");
		// isJKBPatient picks which of the two endpoints gets the request.
		newPost(isJKBPatient ? "http://www.health-portal.example/api/archives.php" : "http://www.clinic-portal.example/api/archives.php")
				.addFormParameter("action", "operation_medical_record")
				.addFormParameter("type", "subsequent")
				.addFormParameter("data", data)
				.mapResponseEvenError(new OkFunction<Response, OkSource<List<NiceMedicalHistoryBean>>>() {
					@Override
					public OkSource<List<NiceMedicalHistoryBean>> apply(@NonNull Response response) throws Exception {
						String string = response.body().string();
						com.elrivia.base.better.Response<List<NiceMedicalHistoryBean>> object = JsonUtils.fromJson(string,
								new TypeToken<com.elrivia.base.better.Response<List<NiceMedicalHistoryBean>>>() {}.getType());
						if (object.isOk()) {
							List<NiceMedicalHistoryBean> data = object.getData();
							// Captured before the sort, so this is the server's first element and
							// not necessarily the newest; an empty list gives null.
							mFirstBean = data.isEmpty() ? null : data.get(0);
							MedicalHistoryDao.insertAllIfNotExists(data);
							// 日期倒序
							Collections.sort(data, (o1, o2) -> {
								long time1 = DateUtils.parse(o1.getRecord_time(), "yyyy-MM-dd HH:mm").getTime();
								long time2 = DateUtils.parse(o2.getRecord_time(), "yyyy-MM-dd HH:mm").getTime();
								return time2 < time1 ? -1 : time2 == time1 ? 0 : 1;
							});
							return OkSource.just(data);
						} else {
							return OkSource.error(new MineException(object.getMsg()));
						}
					}
				}, new OkFunction<Throwable, OkSource<List<NiceMedicalHistoryBean>>>() {

					@Override
					public OkSource<List<NiceMedicalHistoryBean>> apply(@NonNull Throwable throwable) throws Exception {
						// Only IOExceptions fall back to local records, and that list is neither
						// sorted here nor used to update mFirstBean.
						if (throwable instanceof IOException) {
							List<NiceMedicalHistoryBean> records = MedicalHistoryDao.queryHospitalRecordsById(id);
							return OkSource.just(records);
						} else {
							return OkSource.error(throwable);
						}
					}
				}).enqueue(new OkCallback<List<NiceMedicalHistoryBean>>() {
			@Override
			public void onSuccess(@NonNull List<NiceMedicalHistoryBean> response) {
				// Both outcomes go through BaseModel's doOnSuccess and doOnError helpers to reach
				// the caller's callback.
				doOnSuccess(callback, response);
			}

			@Override
			public void onError(Throwable throwable) {
				doOnError(callback, throwable);
			}
		});
	}

	public NiceMedicalHistoryBean getFirstBean() {
		return mFirstBean;
	}
}
