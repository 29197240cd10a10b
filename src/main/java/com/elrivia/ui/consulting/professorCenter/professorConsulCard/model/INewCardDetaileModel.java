/*
 * Defines an asynchronous fetch of a consultation card's details, with success or failure reported
 * to the given DownloadCompleteListener.
 */
package com.elrivia.ui.consulting.professorCenter.professorConsulCard.model;

import android.content.Context;

import com.elrivia.utils.callback.DownloadCompleteListener;

public interface INewCardDetaileModel {
    //获取会诊单卡详情
    void getConsulCardDetaileData(Context context, String uMid, DownloadCompleteListener listener);
}
