/*
 * Loads the follow sheet for a meeting id and hands it to the view: success goes to updateDate,
 * and a failure's flag and message go to updateError. The model comes from the field initializer,
 * and the context is read from the view once in the constructor, then reused for each request.
 */
package com.elrivia.ui.consulting.doctor.followSheet.presenter;

import android.content.Context;

import com.elrivia.ui.consulting.doctor.followSheet.model.FollowSheetBeen;
import com.elrivia.ui.consulting.doctor.followSheet.model.FollowSheetModelImpl;
import com.elrivia.ui.consulting.doctor.followSheet.model.IFollowSheetModel;
import com.elrivia.ui.consulting.doctor.followSheet.view.IFollowSheetView;
import com.elrivia.utils.callback.DownloadCompleteListener;

public class FollowSheetPresenter {
    private final Context mContext;
    private IFollowSheetView mView;
    private IFollowSheetModel mModel = new FollowSheetModelImpl();
    /**
     * The view must supply its context when this constructor runs, because getMyContext is called
     * here.
     */
    public FollowSheetPresenter(IFollowSheetView iFollowSheetView){
        mView = iFollowSheetView;
        mContext = mView.getMyContext();
    }

    public void getFollowSheetData(String meetId){
        mModel.getFollowSheetModelData(mContext, meetId, new DownloadCompleteListener<FollowSheetBeen>() {
            @Override
            public void downLoadSuccess(FollowSheetBeen result) {
                mView.updateDate(result);
            }

            @Override
            public void downLoadError(int flag, String msg) {
                mView.updateError(flag, msg);
            }
        });
    }
}
