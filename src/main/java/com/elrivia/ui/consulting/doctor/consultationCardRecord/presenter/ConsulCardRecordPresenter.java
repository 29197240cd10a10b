/*
 * Connects the record list screen to the model. Each overload forwards the page and filters to the
 * matching model overload, then sends a parsed page to updateList, or the error flag and message
 * to updateListError. The context is taken from the view once, at construction, and reused for
 * every request. Apart from the view, model and context it keeps no state, so paging just means
 * calling again with the next page number.
 */
package com.elrivia.ui.consulting.doctor.consultationCardRecord.presenter;

import android.content.Context;

import com.elrivia.ui.consulting.doctor.consultationCardRecord.model.ConsulCardRecordBeen;
import com.elrivia.ui.consulting.doctor.consultationCardRecord.model.ConsulCardRecordImpl;
import com.elrivia.ui.consulting.doctor.consultationCardRecord.model.IConsulCardRecordModel;
import com.elrivia.ui.consulting.doctor.consultationCardRecord.view.IConsulCardRecordView;
import com.elrivia.utils.callback.DownloadCompleteListener;

public class ConsulCardRecordPresenter {
    private final Context mContext;
    private IConsulCardRecordView mView;
    private IConsulCardRecordModel mModel;

    /**
     * getMyContext is called here, so the view must already be able to give its context when the
     * presenter is built; the model is always ConsulCardRecordImpl.
     */
    public ConsulCardRecordPresenter(IConsulCardRecordView iConsulCardRecordView){
        mView = iConsulCardRecordView;
        mModel = new ConsulCardRecordImpl();
        mContext = mView.getMyContext();
    }

    /**
     * The order argument ends up in the date query parameter.
     */
    public void getConsulCardRecordList(int page,String status,String action, String order){
        mModel.getConsulCardRecordList(mContext, page, status, action, order, new DownloadCompleteListener<ConsulCardRecordBeen>() {
            @Override
            public void downLoadSuccess(ConsulCardRecordBeen result) {
                mView.updateList(result);
            }

            @Override
            public void downLoadError(int flag, String msg) {
                mView.updateListError(flag, msg);
            }
        });
    }

    /**
     * Sends action and type but no date parameter.
     */
    public void getConsulCardRecordList(int page,String status,String action){
        mModel.getConsulCardRecordList(mContext, page, status, action, new DownloadCompleteListener<ConsulCardRecordBeen>() {
            @Override
            public void downLoadSuccess(ConsulCardRecordBeen result) {
                mView.updateList(result);
            }

            @Override
            public void downLoadError(int flag, String msg) {
                mView.updateListError(flag, msg);
            }
        });
    }

    /**
     * Uses the listDoctorSheet action, with status sent as type and the user id sent as docId.
     */
    public void getConsulCardRecordList(int page,String status){
        mModel.getConsulCardRecordList(mContext, page, status, new DownloadCompleteListener<ConsulCardRecordBeen>() {
            @Override
            public void downLoadSuccess(ConsulCardRecordBeen result) {
                mView.updateList(result);
            }

            @Override
            public void downLoadError(int flag, String msg) {
                mView.updateListError(flag, msg);
            }
        });
    }

}
