/*
 * Connects one record list page to RecipeRecordsModel: start does a reset load, and later calls
 * either refresh or append. Each successful load updates the view's total, list and refresh state.
 * It then broadcasts the pending count on EventBus so RecipeFragment can update the badge for this
 * list.
 */
package com.elrivia.ui.consulting.recipe;

import android.os.Message;
import android.support.annotation.NonNull;

import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.base.better.mvp.BasePresenter;
import com.elrivia.base.better.mvp.Exceptions;
import com.elrivia.bean.RecipeRecordBean;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

public class RecipeRecordsPresenter extends BasePresenter<RecipeRecordsModel, Contract.RecipeRecordsView>
        implements Contract.RecipeRecordsPresenter {

    public RecipeRecordsPresenter(@NonNull RecipeRecordsModel model,
                                  @NonNull Contract.RecipeRecordsView view) {
        super(model, view);
    }

    @Override
    public void start() {
        loadRecipeRecords(true, true);
    }

    @Override
    public void loadRecipeRecords(final boolean reset, boolean showProgress) {
        // Progress is shown only while this page is the one on screen, so the hidden page loads
        // quietly.
        if (showProgress && requireView().isCurrentShown()) {
            requireView().showProgress();
        }

        requireModel().loadRecipeRecords(requireView().fromWhere(), reset,
                new BaseModel.Callback<Map<String, Object>>() {
                    @Override
                    public void onSuccess(@NonNull Map<String, Object> data) {
                        //总数
                        requireView().showTotalCount((Integer) data.get("total"));

                        List<RecipeRecordBean> dataList = (List<RecipeRecordBean>) data.get("list");
                        requireView().showRecipeRecords(dataList, reset);

                        requireView().dismissProgress();
                        if (reset) {
                            requireView().finishRefresh();
                        } else {
                            // An empty or missing page tells the view that no more records can be
                            // loaded.
                            requireView().finishLoadMore(dataList != null && !dataList.isEmpty());
                        }
                        //更新未处理条数
                        Message msg = new Message();
                        // fromWhere 1 is the type RecipeFragment gives its first, sent-records
                        // page, so its count goes to the sent badge; any other value goes to the
                        // received badge.
                        msg.what = requireView().fromWhere() == 1 ? RecipeFragment.MSG_UPDATE_SEND_COUNT
                                : RecipeFragment.MSG_UPDATE_RECEIVE_COUNT;
                        msg.arg1 = (Integer) data.get("sum");
                        EventBus.getDefault().post(msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both the refresh and load-more failure hooks are called regardless of
                        // reset, and no count event is posted on failure.
                        requireView().toast(Exceptions.getLoadMessage(e));
                        requireView().dismissProgress();
                        requireView().refreshFailure();
                        requireView().loadMoreFailure();
                    }
                });
    }
}
