/*
 * Presents one diagnosis case. The id and the patient record file come from the view's arguments,
 * and start shows the file first and then asks the model for the case. The loaded case lives only
 * in the model, and getCase, isPrepared and isFromJKB all read it from there.
 */
package com.elrivia.ui.homedoctor.diagnosiscase;

import android.support.annotation.NonNull;

import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.base.better.mvp.BasePresenter;
import com.elrivia.base.better.mvp.Exceptions;
import com.elrivia.utils.byme.ObjectUtils;

import dao.NiceMedicalHistoryBean;
import dao.RecordFileBean;

class DiagnosisCasePresenter extends BasePresenter<DiagnosisCaseModel, DiagnosisCaseContract.View>
        implements DiagnosisCaseContract.Presenter {
    private final String mId;
    private final RecordFileBean mRecordFile;

    public DiagnosisCasePresenter(@NonNull DiagnosisCaseModel model,
                                  @NonNull DiagnosisCaseContract.View view) {
        super(model, view);
        // Both lookups need the view to carry arguments, under keys that match the ones its
        // fragment writes.
        mId = ObjectUtils.checkNotNull(view.getArguments()).getString("KEY_ID");
        mRecordFile = ObjectUtils.checkNotNull(view.getArguments()).getParcelable("KEY_PATIENT");
    }

    @Override
    public void start() {
        requireView().showPatientFile(mRecordFile);
        loadDiagnosisCase(mId);
    }

    private void loadDiagnosisCase(String id) {
        requireModel().loadDiagnosisCase(id, new BaseModel.Callback<NiceMedicalHistoryBean>() {
            @Override
            public void onSuccess(@NonNull NiceMedicalHistoryBean data) {
                // The result is dropped if the view is not ready to show it, though the model
                // still keeps it for getCase.
                if (requireView().isPrepared()) {
                    requireView().showDiagnosisCase(data);
                }
            }

            @Override
            public void onError(Throwable t) {
                requireView().toast(Exceptions.getLoadMessage(t));
            }
        });
    }

    @Override
    public RecordFileBean getRecordFile() {
        return mRecordFile;
    }

    @Override
    public NiceMedicalHistoryBean getCase() {
        return requireModel().getCase();
    }

    @Override
    public boolean isPrepared() {
        // True only after a successful load, because the model sets its case only in onSuccess.
        return getCase() != null;
    }

    @Override
    public boolean isFromJKB() {
        // The isPrepared check short-circuits, so isFromJKB is never called on a null case.
        return isPrepared() && getCase().isFromJKB();
    }
}
