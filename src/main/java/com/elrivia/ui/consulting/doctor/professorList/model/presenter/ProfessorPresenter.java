/*
 * Mediates between the expert-list view and ProfessorListModelImpl. The view gives its context
 * once, at construction. Each public method starts one model request with that context. An
 * anonymous listener forwards the result to the matching view callback. List and province failures
 * go to updateListDataError with their code, while send and subject failures only show the message
 * as a toast. Results are forwarded as received, without switching threads, so the view methods
 * run on whatever thread the listener is invoked on.
 */
package com.elrivia.ui.consulting.doctor.professorList.model.presenter;

import android.content.Context;

import com.elrivia.ui.consulting.doctor.professorList.model.ILProfessorModel;
import com.elrivia.ui.consulting.doctor.professorList.model.ProfessorListModelImpl;
import com.elrivia.ui.consulting.doctor.professorList.model.bean.KemuBeen;
import com.elrivia.ui.consulting.doctor.professorList.model.bean.ProfessorListBean;
import com.elrivia.ui.consulting.doctor.professorList.model.bean.ProvinceDataBean;
import com.elrivia.ui.consulting.doctor.professorList.view.IProfessorListView;
import com.elrivia.utils.callback.DownloadCompleteListener;

public class ProfessorPresenter {
    private final Context mContext;
    private IProfessorListView mView;
    private ILProfessorModel mModel;

    public ProfessorPresenter(IProfessorListView propularListView) {

        mView = propularListView;
        mModel = new ProfessorListModelImpl();
        this.mContext = propularListView.getMycontext();
    }


    /**
     * Only the data list inside the response reaches the view; sheng and ks may be null or empty
     * to leave that filter off.
     */
    public void getProfessorList(int page, String sheng, String ks) {
        mModel.getProfessorList(mContext, page, sheng, ks, new DownloadCompleteListener<ProfessorListBean>() {
            @Override
            public void downLoadSuccess(ProfessorListBean professorListBean) {
                mView.updateListData(professorListBean.getData());
            }

            @Override
            public void downLoadError(int code, String msg) {
                mView.updateListDataError(code, msg);
            }
        });
    }

    /**
     * Both overloads report through the same sendCardSuccess callback, passing the parsed
     * BaseModel as a plain Object.
     */
    public void sendConsulCard(String did, String pid) {
        mModel.sendConsulCard(mContext, did, pid, new DownloadCompleteListener() {
            @Override
            public void downLoadSuccess(Object bean) {
                mView.sendCardSuccess(bean);
            }

            @Override
            public void downLoadError(int code, String msg) {
                mView.showToast(msg);
            }
        });
    }

    public void sendConsulCard(String did) {
        mModel.sendConsulCard(mContext, did, new DownloadCompleteListener() {
            @Override
            public void downLoadSuccess(Object bean) {
                mView.sendCardSuccess(bean);
            }

            @Override
            public void downLoadError(int code, String msg) {
                mView.showToast(msg);
            }
        });
    }

    public void getKemuData() {
        mModel.getKemuData(mContext, new DownloadCompleteListener<KemuBeen>() {
            @Override
            public void downLoadSuccess(KemuBeen o) {
                mView.updateKemu(o);
            }

            @Override
            public void downLoadError(int code, String msg) {
                mView.showToast(msg);
            }
        });
    }

    /**
     * Errors here reuse updateListDataError, so the view sees a province failure through the same
     * callback as a list failure.
     */
    public void getAddressData() {
        mModel.getAddressData(mContext, new DownloadCompleteListener<ProvinceDataBean>() {
            @Override
            public void downLoadSuccess(ProvinceDataBean o) {
                mView.updateProvince(o);
            }

            @Override
            public void downLoadError(int code, String msg) {
                mView.updateListDataError(code, msg);
            }
        });
    }
}
