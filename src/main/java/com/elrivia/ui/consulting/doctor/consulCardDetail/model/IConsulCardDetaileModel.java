/*
 * Declares the single call the case-detail presenter uses to load one case by its id.
 */
package com.elrivia.ui.consulting.doctor.consulCardDetail.model;

import android.content.Context;

import com.elrivia.utils.callback.DownloadCompleteListener;

/**
 * 会诊病例详情接口模型
 * */

public interface IConsulCardDetaileModel {

    void getConsulCardDetaileData(Context context,String id,DownloadCompleteListener listener);
}
