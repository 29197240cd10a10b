/*
 * Holds the shared argument keys, the source and entrance constants, and the view and presenter
 * interfaces for the patient-file screens. PatientFilesPresenter reads KEY_FROM and KEY_SIMPLE
 * from fragment arguments and compares the source against the FROM_ values. PatientListView and
 * PatientListPresenter are the pair it calls and implements. With SOURCE retention, the two
 * annotations only let lint check values at compile time and leave nothing at runtime.
 */
package com.elrivia.ui.homedoctor.newpatientfile;

import android.support.annotation.IntDef;
import android.support.annotation.StringDef;

import com.elrivia.base.better.FragmentArguments;
import com.elrivia.base.better.ILoadMoreFinisher;
import com.elrivia.base.better.IRefreshFinisher;
import com.elrivia.base.better.mvp.IHelper;
import com.elrivia.base.better.mvp.IPresenter;
import com.elrivia.base.better.mvp.IView;
import com.elrivia.bean.AccountData;

import dao.RecordFileBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface PatientsContract {
	String KEY_FROM = "KEY_FROM";
	String KEY_PATIENT = "KEY_PATIENT";
	String KEY_TYPE = "KEY_TYPE";
	String KEY_SIMPLE = "KEY_SIMPLE";

	// 跳转来源
	int FROM_MEDICAL_HISTORY = 1;   // 临床医生电子病历
	/**
	 * The FROM_ values are not consecutive, so code must compare against these constants rather
	 * than assume a range.
	 */
	int FROM_FUR_DIAGNOSE = 2;      // 远程复诊
	int FROM_PRE_DIAGNOSE = 6;      // 远程预诊
	int FROM_HEALTH_EXAM = 10;      // 体检医生电子体检

	// 入口类型
	String TYPE_MEDICAL_HISTORY = "12";
	String TYPE_PRE_DIAGNOSE = "13";

	/**
	 * With flag = false, lint treats the values as single choices, not bits that can be combined.
	 */
	@IntDef(flag = false, value = {
			FROM_MEDICAL_HISTORY,
			FROM_FUR_DIAGNOSE,
			FROM_PRE_DIAGNOSE,
			FROM_HEALTH_EXAM
	})
	@Retention(RetentionPolicy.SOURCE)
	@interface FromWhere {
	}

	@StringDef({
			TYPE_MEDICAL_HISTORY,
			TYPE_PRE_DIAGNOSE
	})
	@Retention(RetentionPolicy.SOURCE)
	@interface EntranceType {
	}

	interface PatientListView extends IView<PatientListPresenter>, IHelper, FragmentArguments, IRefreshFinisher, ILoadMoreFinisher {
		/**
		 * keywords is null for plain list pages and holds the query for search results. The add
		 * variant receives the same value.
		 */
		void setPatientFiles(List<RecordFileBean> files, String keywords);

		void addPatientFiles(List<RecordFileBean> files, String keywords);

		void removePatientFile(RecordFileBean value);

		/**
		 * The presenter treats a null or blank result as "not searching".
		 */
		String getKeywords();

		void showBadge();

		void addServiceMenu(AccountData bean);

		void addNetMedicalMenu(String text);

		void setTitle(String title);

		/**
		 * The presenter passes 21, 12 or 13 here, chosen by the entry source in
		 * PatientFilesPresenter.start.
		 */
		void showBanner(int entrance);
	}

	interface PatientListPresenter extends IPresenter {
		String getTitle();

		int getFrom();

		boolean isSimple();

		void load(boolean fromRefresh, boolean canShowProgress);

		void search(boolean fromRefresh, boolean canShowProgress);

		void delete(RecordFileBean value);
	}

	interface MedicalView extends IView<MedicalPresenter>, IHelper {
	}

	interface MedicalPresenter extends IPresenter {
	}

	/**
	 * A second view and presenter pair whose source value is checked against FromWhere.
	 */
	interface View extends IView<Presenter>, IHelper, IRefreshFinisher, ILoadMoreFinisher, FragmentArguments {
		void setFrom(@FromWhere int from);

		void setDataList(List<ListOfPatientModel.AdapterItem> adapterItems);

		void addDataList(List<ListOfPatientModel.AdapterItem> adapterItems);
	}

	interface Presenter extends IPresenter {
		@FromWhere
		int getFrom();

		RecordFileBean getRecordFile();

		void loadDataList(boolean fromRefresh, boolean canShowProgress);
	}
}
