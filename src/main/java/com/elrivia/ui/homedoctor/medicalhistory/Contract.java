/*
 * Declares the MVP pairs for the medical history screens. A container View with its Presenter
 * manages pages and fragments. DetailView with DetailPresenter shows, deletes and shares a single
 * record. AdditionView with AdditionPresenter edit or add a record and keep draft state.
 * HospitalDetailView with HospitalDetailPresenter list hospital records. Each view extends IView
 * typed with its own presenter, and each presenter extends IPresenter.
 */
package com.elrivia.ui.homedoctor.medicalhistory;

import android.content.Intent;
import android.os.Bundle;

import com.elrivia.base.better.ActivityIntent;
import com.elrivia.base.better.FragmentArguments;
import com.elrivia.base.better.FragmentBackEvent;
import com.elrivia.base.better.mvp.IHelper;
import com.elrivia.base.better.mvp.IPresenter;
import com.elrivia.base.better.mvp.IView;
import com.elrivia.view.SmartDiagnosisLayout;

import dao.NiceMedicalHistoryBean;
import dao.RecordFileBean;

import java.util.List;

public interface Contract {

	interface View extends IView<Presenter>, IHelper, ActivityIntent {
		/**
		 * Receives the pages to show, the page to select and the patient they belong to.
		 */
		void showPages(List<PageItem> pages, int position, RecordFileBean patient);

		void addFragment(NiceMedicalHistoryBean history);

		void switchAdditionFragment(NiceMedicalHistoryBean history);

		/**
		 * The container has add, switch, update and remove calls for history fragments, so it can
		 * keep its pages in step after a presenter saves or deletes a record.
		 */
		void updateFragment(NiceMedicalHistoryBean history);

		void hideTabBadgeView(PageItem pageItem);

		void removeFragment(NiceMedicalHistoryBean history);
	}

	interface Presenter extends IPresenter {
		void setRead(PageItem pageItem);
	}

	interface DetailView extends IView<DetailPresenter>, IHelper, FragmentArguments {
		boolean isPrepared();

		void showMedicalHistory(NiceMedicalHistoryBean history, boolean isFurtherVisit);

		void showPatientFile(RecordFileBean recordFile);

		void finishActivity();

		void toJKBPatientsActivity();

		int onUpdateSuccess(NiceMedicalHistoryBean editable);

		void onDeleteSuccess(NiceMedicalHistoryBean data);

		void onSendSuccess(NiceMedicalHistoryBean bean);
	}

	interface DetailPresenter extends IPresenter {
		NiceMedicalHistoryBean getMedicalHistory();

		NiceMedicalHistoryBean getEditable();

		void deleteMedicalHistory();

		boolean isFromJKB();

		boolean isRelatedToJKB();

		void sendToJKB();

		boolean isFurtherVisit();

		boolean isPrepared();

		boolean isOnlyLook();

		RecordFileBean getRecordFile();

		int getPosition();

		void onActivityResult(int requestCode, int resultCode, Intent data);

		void sendToWeiXin(android.view.View view);

		void sendToQQ(android.view.View view);

		void sendToEmail(android.view.View view);

		void sendToBluetooth(android.view.View view);
	}

	interface AdditionView extends IView<AdditionPresenter>, IHelper, FragmentBackEvent {
		boolean isActive();

		void setEditableData(NiceMedicalHistoryBean history);

		void showPatientFile(RecordFileBean recordFile);

		void showData(NiceMedicalHistoryBean history);

		void showViewsIfFurtherVisit();

		void onUpdateSuccess(NiceMedicalHistoryBean result);

		void onAddSuccess(NiceMedicalHistoryBean result);

		void showTotalCosts(String biggest);

		void finishActivity();

		void clear();

		void onAddSuccess(String tips, String id);

		/**
		 * These getters return the form's raw field values as strings, and the presenter reads
		 * them to build the record it saves.
		 */
		String getDate();

		String getHospital();

		String getDepartment();

		String getMainSuit();

		String getDiseaseChange();

		String getChineseFourDiagnosis();

		String getRecordNo();

		String getNowDiseaseHistory();

		String getDiagnosis();

		String getTreatment();

		String getCheck();

		String getPictures();

		String getSign();

		/**
		 * The fee getters supply the per-category amounts that calculateCosts can total and pass
		 * back through showTotalCosts.
		 */
		String getRegistrationFee();

		String getTreatmentFee();

		String getCheckFee();

		String getMedicineFee();

		String getOtherFee();

		String getRemark();

		Bundle getArguments();

		void showSignEmptyDialog();

		void save(boolean isDraft);

		/**
		 * The type comes from SmartDiagnosisLayout.ShowType, not from Constants.ShowType.
		 */
		@SmartDiagnosisLayout.ShowType
		int getShowType();

		void clearViews();

		/**
		 * Works together with the presenter's saveState, restoreState and stateNotRestored to keep
		 * unsaved form state.
		 */
		boolean shouldSaveState();
	}

	interface AdditionPresenter extends IPresenter {
		void save();

		void setEditableData(NiceMedicalHistoryBean history);

		boolean isFurtherVisit();

		void calculateCosts();

		void restoreState();

		void saveState();

		void clearDraft();

		/**
		 * Together with clearDraft, manages the draft copy separately from the final save().
		 */
		void saveDraft();

		boolean stateNotRestored();
	}

	interface HospitalDetailView extends IView<HospitalDetailPresenter>, IHelper, FragmentArguments {
		boolean isPrepared();

		/**
		 * HospitalMedicalHistoryFragment treats this boolean as an only-look flag: it shows the
		 * operation bar only when the flag is false.
		 */
		void showDetails(List<NiceMedicalHistoryBean> historyList, boolean isQrCode);
	}

	interface HospitalDetailPresenter extends IPresenter {
		RecordFileBean getRecordFile();

		NiceMedicalHistoryBean getMedicalHistory();

		void sendToWeiXin(android.view.View view);

		void sendToQQ(android.view.View view);

		void sendToEmail(android.view.View view);

		void sendToBluetooth(android.view.View view);
	}
}
