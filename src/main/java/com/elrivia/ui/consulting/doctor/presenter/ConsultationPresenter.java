/*
 * Connects the consultation screen to its record model. The view supplies its context once, at
 * construction. Each call passes that context and an anonymous listener to
 * ConsultationListModelImpl. Success becomes a view update and failure becomes a toast of the
 * message. Loading and saving are independent and can run in any order.
 */
package com.elrivia.ui.consulting.doctor.presenter;

import android.app.Activity;
import android.content.Context;

import com.elrivia.ui.consulting.doctor.model.ConsultationListModelImpl;
import com.elrivia.ui.consulting.doctor.model.IConsultationListModel;
import com.elrivia.ui.consulting.doctor.model.SickenInfoEntity;
import com.elrivia.ui.consulting.doctor.view.IConsultationView;
import com.elrivia.utils.callback.DownloadCompleteListener;
import com.elrivia.utils.callback.DownloadListListener;

import java.util.List;

public class ConsultationPresenter {
    private final Context mContext;
    private IConsultationView mView;
    private IConsultationListModel mModel;

    /**
     * The context is read from the view only here and reused for every later model call, so the
     * view must be able to return it while the presenter is built.
     */
    public ConsultationPresenter(IConsultationView v) {
        mView = v;
        mModel = new ConsultationListModelImpl();
        mContext = v.getMyContext();
    }

    /**
     * 获取保存的病历表
     */
    public void getRecordData() {
        mModel.getRecodrdList(mContext, new DownloadListListener<SickenInfoEntity>() {

            @Override
            public void downloadSuccess(final List<SickenInfoEntity> obj) {
                // Skipped when there is no context; otherwise the list reaches the view on the
                // main thread through runOnUiThread, which requires the context to be an Activity.
                if (mContext != null) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mView.updateRecordeData(obj);
                        }
                    });
                }
            }

            @Override
            public void downLoadError(int code, String msg) {
                mView.showToast(msg);
            }
        });
    }

    /**
     * 保存病历表
     */
    public void saveCard(SickenInfoEntity info) {
        // On success the saved object is not passed on; the view only gets the confirmation
        // callback.
        mModel.saveCard(mContext, info, new DownloadCompleteListener() {
            @Override
            public void downLoadSuccess(Object obj) {
                mView.saveCardSucess();
            }

            @Override
            public void downLoadError(int code, String msg) {
                mView.showToast(msg);
            }
        });
    }
}
