/*
 * Connects the case-detail view to its model. It builds a ConculCardDetaileModelImpl itself and
 * takes the context from the view once, at construction. It forwards each request result back to
 * the view's update methods.
 */
package com.elrivia.ui.consulting.doctor.consulCardDetail.presenter;

import android.content.Context;

import com.elrivia.ui.consulting.doctor.consulCardDetail.model.CardDetailBeen;
import com.elrivia.ui.consulting.doctor.consulCardDetail.model.ConculCardDetaileModelImpl;
import com.elrivia.ui.consulting.doctor.consulCardDetail.model.IConsulCardDetaileModel;
import com.elrivia.ui.consulting.doctor.consulCardDetail.view.IConsulCardDetailView;
import com.elrivia.utils.callback.DownloadCompleteListener;

/**
 * 会诊病例详情Presenter层
 * */

public class ConsulCardDetailePresenter {

    private IConsulCardDetailView mView;
    private IConsulCardDetaileModel mModel;

    /**
     * Read from view.getMyContext() in the constructor, so the view must already be able to supply
     * a context when the presenter is created.
     */
    private final Context mContext;

    public ConsulCardDetailePresenter(IConsulCardDetailView view) {
        this.mView = view;
        mModel = new ConculCardDetaileModelImpl();
        mContext = view.getMyContext();
    }

    /**
     * Each call starts a new request; success goes to updateDetailData, and failure goes with its
     * type and message to updateDetailError.
     */
    public void getCardDetailData(String id){
        mModel.getConsulCardDetaileData(mContext, id, new DownloadCompleteListener<CardDetailBeen>() {
            @Override
            public void downLoadSuccess(CardDetailBeen data) {
                mView.updateDetailData(data);
            }

            @Override
            public void downLoadError(int type, String error) {
                mView.updateDetailError(type, error);
            }
        });
    }
}
