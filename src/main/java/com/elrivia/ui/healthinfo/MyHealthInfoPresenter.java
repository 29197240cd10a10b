/*
 * Connects the health-info list screen to its model: it turns load and delete requests into model
 * calls and maps each result onto the view's list, refresh, load-more and progress methods. The
 * refresh flag the caller chooses decides both how the model pages and how the results reach the
 * list.
 */
package com.elrivia.ui.healthinfo;

import android.support.annotation.NonNull;

import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.base.better.mvp.BasePresenter;
import com.elrivia.bean.HealthInfoBean;

import java.util.List;

class MyHealthInfoPresenter extends BasePresenter<MyHealthInfoModel, HealthInfoContract.MyInfoView> implements HealthInfoContract.MyInfoPresenter {

    public MyHealthInfoPresenter(@NonNull MyHealthInfoModel model, @NonNull HealthInfoContract.MyInfoView view) {
        super(model, view);
    }

    @Override
    public void start() {
        // The first load replaces the list and shows the progress dialog.
        loadInfoList(true, true);
    }

    @Override
    public void loadInfoList(boolean refresh, boolean showTry) {
        // Progress is shown only when showTry is set, but dismissProgress runs on every outcome.
        if (showTry) requireView().showProgress();

        requireModel().loadInfoList(refresh, new BaseModel.Callback<List<HealthInfoBean>>() {
            @Override
            public void onSuccess(@NonNull List<HealthInfoBean> data) {
                requireView().dismissProgress();
                if (refresh) {
                    requireView().setInfoList(data);
                    requireView().finishRefresh();
                } else {
                    requireView().addInfoList(data);
                    // An empty page tells the view there is nothing more to load; any non-empty
                    // page keeps load-more enabled.
                    requireView().finishLoadMore(!data.isEmpty());
                }
            }

            @Override
            public void onError(Throwable t) {
                requireView().dismissProgress();
                if (refresh) {
                    // A failure only ends the matching swipe state; the list keeps what it already
                    // had.
                    requireView().refreshFailure();
                } else {
                    requireView().loadMoreFailure();
                }
            }
        });
    }

    @Override
    public void delete(HealthInfoBean bean) {
        requireView().showProgress("正在删除...");
        requireModel().delete(bean.getId(), new BaseModel.SingleCallback() {
            @Override
            public void onSuccess() {
                requireView().dismissProgress();
                // The row is removed only after the server confirms; on failure the list stays
                // untouched and a toast reports it.
                requireView().remove(bean);
            }

            @Override
            public void onError(Throwable t) {
                requireView().dismissProgress();
                requireView().toast("删除失败");
            }
        });
    }
}
