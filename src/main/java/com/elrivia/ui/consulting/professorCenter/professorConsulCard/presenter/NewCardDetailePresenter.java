/*
 * Connects a card-detail view to the network model. The presenter creates its own
 * NewCardDetaileModelImpl and takes its Context from the view. Each fetch result or error is
 * forwarded to the view through an anonymous listener.
 */
package com.elrivia.ui.consulting.professorCenter.professorConsulCard.presenter;

import android.content.Context;

import com.elrivia.ui.consulting.professorCenter.consulCardInfo.ProfessorCardDetailBeen;
import com.elrivia.ui.consulting.professorCenter.professorConsulCard.model.INewCardDetaileModel;
import com.elrivia.ui.consulting.professorCenter.professorConsulCard.model.NewCardDetaileModelImpl;
import com.elrivia.ui.consulting.professorCenter.professorConsulCard.view.INewCardDetailView;
import com.elrivia.utils.callback.DownloadCompleteListener;

public class NewCardDetailePresenter{
    private final Context mContext;
    private INewCardDetailView mView;
    private INewCardDetaileModel mModel;

    //构造方法
    public  NewCardDetailePresenter(INewCardDetailView view){
        mView = view;
        mModel = new NewCardDetaileModelImpl();
        // The context is read once, at construction, so getMyContext must already return a usable
        // context when the presenter is created.
        mContext = view.getMyContext();
    }

    //获取会诊单卡详情
    public void getCardDetailData(String umid){
        // Every call starts a separate request, and each request's callback reaches mView on its
        // own.
        mModel.getConsulCardDetaileData(mContext,umid,new DownloadCompleteListener<ProfessorCardDetailBeen>() {
            @Override
            public void downLoadSuccess(ProfessorCardDetailBeen model) {
                mView.updateDetailData(model);
            }

            @Override
            public void downLoadError(int errorCode, String errorMsg) {
                mView.updateDetailError(errorCode,errorMsg);
            }
        });
    }
}
