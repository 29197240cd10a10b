/*
 * Connects the medical-history detail view to its model. The constructor reads the patient id,
 * record id, target page id and show type from the view's launch intent. start loads the pages
 * behind a progress indicator, and setRead hides a tab badge once the model reports the record as
 * read.
 */
package com.elrivia.ui.homedoctor.medicalhistory;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.base.better.mvp.BasePresenter;
import com.elrivia.base.better.mvp.Exceptions;

public class MedicalHistoryDetailPresenter extends
        BasePresenter<MedicalHistoryDetailModel, Contract.View>
        implements Contract.Presenter {
    private final String mPatientId;
    private final String mId;
    private final String mTargetId;
    /**
     * Defaults to 1 when the intent carries no show type. Only the value 3 adds the follow-up
     * page.
     */
    @Constants.ShowType
    private final int mType;

    public MedicalHistoryDetailPresenter(@NonNull MedicalHistoryDetailModel model, @NonNull Contract.View view) {
        super(model, view);
        Intent intent = view.getIntent();
        mPatientId = intent.getStringExtra("KEY_PATIENT_ID");
        mId = intent.getStringExtra("KEY_ID");
        mTargetId = intent.getStringExtra("KEY_TARGET_ID");
        //noinspection WrongConstant
        mType = intent.getIntExtra("KEY_SHOW_TYPE", 1);
    }

    @Override
    public void start() {
        loadPageItems();
    }

    private void loadPageItems() {
        boolean isAddible = (mType == 3);
        // Progress is dismissed in both the success and the error callback.
        requireView().showProgress();
        requireModel().loadPageItems(mId, mTargetId, mPatientId, isAddible,
                new BaseModel.Callback<MedicalHistoryDetailModel.Data>() {
                    @Override
                    public void onSuccess(@NonNull MedicalHistoryDetailModel.Data data) {
                        requireView().showPages(data.items, data.selectedPage, data.recordFile);
                        requireView().dismissProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        requireView().toast(Exceptions.getLoadMessage(e));
                        requireView().dismissProgress();
                    }
                });
    }

    @Override
    public void setRead(final PageItem item) {
        requireModel().setRead(item, mPatientId, new BaseModel.SingleCallback() {
            @Override
            public void onSuccess() {
                // The badge is hidden only from this success callback.
                requireView().hideTabBadgeView(item);
            }
        });
    }
}
