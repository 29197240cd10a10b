/*
 * Contract for building the patient list as SickenInfoEntity items and for submitting one
 * consultation card; both report through listeners instead of returning values.
 */
package com.elrivia.ui.consulting.doctor.model;

import android.content.Context;

import com.elrivia.utils.callback.DownloadCompleteListener;
import com.elrivia.utils.callback.DownloadListListener;

public interface IConsultationListModel {
    void getRecodrdList(Context mContext,DownloadListListener downloadCompleteListener);//得到数据
    void saveCard(Context mContext,SickenInfoEntity sickenInfoEntity,DownloadCompleteListener downloadCompleteListener);//保存数据
}
