/*
 * Contract for the expert-list data source: every method takes a context and reports its result
 * asynchronously through a DownloadCompleteListener instead of returning it.
 */
package com.elrivia.ui.consulting.doctor.professorList.model;

import android.content.Context;

import com.elrivia.ui.consulting.doctor.professorList.model.bean.ProfessorListBean;
import com.elrivia.ui.consulting.doctor.professorList.model.bean.ProvinceDataBean;
import com.elrivia.utils.callback.DownloadCompleteListener;

public interface ILProfessorModel {

    /**
     * In the shown implementation, an empty or null province or dept leaves that filter out of the
     * request.
     */
    void getProfessorList(Context mContext, int page, String province, String dept, DownloadCompleteListener<ProfessorListBean> downloadCompleteListener);

    void sendConsulCard(Context mContext, String did, String pid, DownloadCompleteListener downloadCompleteListener);

    /**
     * Same request as the three-argument form, without a pid.
     */
    void sendConsulCard(Context mContext, String did, DownloadCompleteListener downloadCompleteListener);

    void getKemuData(Context mContext, DownloadCompleteListener downloadCompleteListener);

    void getAddressData(Context mContext, DownloadCompleteListener<ProvinceDataBean> downloadCompleteListener);
}
