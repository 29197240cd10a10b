/*
 * Shows a list of patient records and deletes them, acting between a JKBPatientsModel and the list
 * view. The view's arguments choose a show type once, at construction. start() begins with a
 * refresh, and later loads either refresh or page on. Each model result is passed back to the view
 * as progress, list and refresh/load-more state changes. Deletion asks the model first and removes
 * the row from the view only when the model reports success.
 */
package com.elrivia.ui.account.patients;

import android.support.annotation.NonNull;

import com.elrivia.base.better.MineException;
import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.base.better.mvp.BasePresenter;
import com.elrivia.bean.JKBPatient;
import com.elrivia.utils.byme.ObjectUtils;

import java.util.List;

/**
 * 患者列表。{@linkplain JKBPatient}
 * <p>
 * */
public class JKBPatientsPresenter extends BasePresenter<JKBPatientsModel, Contract.View>
        implements Contract.Presenter {
    /**
     * Read once from the view's arguments and then fixed; the view must supply arguments carrying
     * "KEY_SHOW_TYPE" before this presenter is built.
     */
    private final int mShowType;
    public JKBPatientsPresenter(@NonNull JKBPatientsModel model, @NonNull Contract.View view) {
        super(model, view);
        mShowType = ObjectUtils.checkNotNull(view.getArguments()).getInt("KEY_SHOW_TYPE");
    }

    @Override
    public int getShowType() {
        return mShowType;
    }


    /**
     * Returns without loading if the view is already gone; otherwise starts a full refresh with
     * the progress indicator shown.
     */
    @Override
    public void start() {
        if (getView() == null)
            return;
        loadPatients(true, true);
    }

    /**
     * refresh picks both the model call mode and how results reach the view. A refresh replaces
     * the list. A load-more appends to it.
     */
    @Override
    public void loadPatients(final boolean refresh, boolean displayProgress) {
        if (displayProgress) requireView().showProgress();
        requireModel().loadPatients(refresh, new BaseModel.Callback<List<JKBPatient>>() {
            @Override
            public void onSuccess(@NonNull List<JKBPatient> data) {
                requireView().dismissProgress();
                if (refresh) {
                    requireView().setPatients(data);
                    requireView().finishRefresh();
                } else {
                    requireView().addPatients(data);
                    // An empty page ends paging: receiving 0 patients passes false, so the view is
                    // told no more data follows, while 10 patients passes true.
                    requireView().finishLoadMore(!data.isEmpty());
                }
            }

            @Override
            public void onError(Throwable e) {
                // Progress is dismissed on every failure path, even when it was never shown
                // because displayProgress was false.
                requireView().dismissProgress();
                if (refresh) {
                    requireView().refreshFailure();
                } else {
                    requireView().loadMoreFailure();
                }
            }
        });
    }

    /**
     * Deletes by the patient's id, but removes the same object from the view, so the view must
     * hold that instance.
     */
    @Override
    public void deletePatient(final JKBPatient patient) {
        requireView().showProgress();
        requireModel().deletePatient(patient.getId(), new BaseModel.SingleCallback() {
            @Override
            public void onSuccess() {
                requireView().dismissProgress();
                requireView().removePatient(patient);
            }

            @Override
            public void onError(Throwable e) {
                requireView().dismissProgress();
                // A MineException's own message is shown; any other error gets the generic
                // deletion-failed text.
                requireView().toast(e instanceof MineException ? e.getMessage() : "删除失败");
            }
        });
    }
}
