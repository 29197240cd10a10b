/*
 * Connects the patient-record fragment to ListOfPatientModel. The constructor reads the source
 * code and patient record from the view's arguments, so the fragment needs the arguments that
 * newInstance sets. start passes the source to the view, then reloads from page one with progress
 * shown. Each result is routed by isRefresh: a refresh goes to setDataList and ends the pull-down,
 * while a load-more goes to addDataList and ends paging. An error ends both indicators and shows a
 * toast.
 */
package com.elrivia.ui.homedoctor.newpatientfile;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.base.better.mvp.BasePresenter;
import com.elrivia.base.better.mvp.Exceptions;
import com.elrivia.utils.byme.ObjectUtils;

import dao.RecordFileBean;

import java.util.List;

/**
 * 病历档案
 */
public class ListOfPatientPresenter extends BasePresenter<ListOfPatientModel, PatientsContract.View>
        implements PatientsContract.Presenter {

    private final RecordFileBean mRecordFile;
    @PatientsContract.FromWhere
    private final int mFrom;

    public ListOfPatientPresenter(@NonNull ListOfPatientModel model, @NonNull PatientsContract.View view) {
        super(model, view);
        // The view must carry an arguments bundle. A missing KEY_FROM reads as 0 here.
        Bundle args = ObjectUtils.checkNotNull(view.getArguments());
        mRecordFile = args.getParcelable("KEY_PATIENT");
        mFrom = args.getInt("KEY_FROM");
    }

    @Override
    public RecordFileBean getRecordFile() {
        return mRecordFile;
    }

    @PatientsContract.FromWhere
    @Override
    public int getFrom() {
        return mFrom;
    }

    @Override
    public void start() {
        requireView().setFrom(mFrom);
        loadDataList(true, true);
    }

    @Override
    public void loadDataList(final boolean isRefresh, boolean showProgress) {
        if (showProgress)
            requireView().showProgress();
        // The record file's id is sent to the model as the patient id, which becomes the a_id
        // request parameter.
        requireModel().loadDataList(mFrom, mRecordFile.getId(), isRefresh, new BaseModel.Callback<List<ListOfPatientModel.AdapterItem>>() {
            @Override
            public void onSuccess(@NonNull List<ListOfPatientModel.AdapterItem> response) {
                requireView().dismissProgress();
                if (isRefresh) {
                    requireView().setDataList(response);
                    requireView().finishRefresh();
                }
                else {
                    requireView().addDataList(response);
                    // Passes false when the page came back empty, so the view learns that paging
                    // reached the end.
                    requireView().finishLoadMore(!response.isEmpty());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                requireView().dismissProgress();
                // Both failure hooks are called whatever isRefresh was, so whichever indicator is
                // running gets stopped.
                requireView().refreshFailure();
                requireView().loadMoreFailure();
                requireView().toast(Exceptions.getLoadMessage(throwable));
            }
        });
    }
}
