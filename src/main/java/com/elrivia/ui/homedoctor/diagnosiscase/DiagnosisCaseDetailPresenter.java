/*
 * Presenter for the older case-detail screen. It reads the case, target and patient ids and the
 * reply-view flag from the view's launching Intent. On start it asks the model for all page items
 * and hands them to the view together with the selected page and record file. setRead forwards a
 * page item to the model and clears that tab's badge once the model reports success.
 */
package com.elrivia.ui.homedoctor.diagnosiscase;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.base.better.mvp.BasePresenter;
import com.elrivia.base.better.mvp.Exceptions;

class DiagnosisCaseDetailPresenter
        extends BasePresenter<DiagnosisCaseDetailModel, DiagnosisCaseContract.DetailView>
        implements DiagnosisCaseContract.DetailPresenter {

    private final String mId;
    private final String mTargetId;
    private final String mPatientId;
    private final boolean mSHowReplyView;

    public DiagnosisCaseDetailPresenter(@NonNull DiagnosisCaseDetailModel model,
                                        @NonNull DiagnosisCaseContract.DetailView view) {
        super(model, view);
        Intent intent = view.getIntent();
        mId = intent.getStringExtra("KEY_ID");
        mTargetId = intent.getStringExtra("KEY_TARGET_ID");
        mPatientId = intent.getStringExtra("KEY_PATIENT_ID");
        // Defaults to false when the extra is absent.
        mSHowReplyView = intent.getBooleanExtra("KEY_SHOW_REPLY_VIEW", false);
    }

    @Override
    public void start() {
        loadPageItems();
    }

    private void loadPageItems() {
        requireView().showProgress();

        requireModel().loadPageItems(mId, mTargetId, mPatientId, mSHowReplyView,
                new BaseModel.Callback<DiagnosisCaseDetailModel.Data>() {

                    @Override
                    public void onSuccess(@NonNull DiagnosisCaseDetailModel.Data data) {
                        // Progress is dismissed on both outcomes, so the spinner never stays up
                        // after a load ends.
                        requireView().showPages(data.items, data.selectedPage, data.recordFile);
                        requireView().dismissProgress();
                    }

                    @Override
                    public void onError(Throwable t) {
                        requireView().toast(Exceptions.getLoadMessage(t));
                        requireView().dismissProgress();
                    }
                });
    }

    @Override
    public void setRead(final PageItem item) {
        // Only onSuccess is overridden, so a failed read update leaves the tab badge in place.
        requireModel().setRead(item, new BaseModel.SingleCallback() {
            @Override
            public void onSuccess() {
                requireView().hideTabBadgeView(item);
            }
        });
    }
}
