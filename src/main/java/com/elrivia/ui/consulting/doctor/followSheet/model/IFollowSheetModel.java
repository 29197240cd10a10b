/*
 * Contract for loading one follow sheet by meeting id, reported through the listener.
 */
package com.elrivia.ui.consulting.doctor.followSheet.model;

import android.content.Context;

import com.elrivia.utils.callback.DownloadCompleteListener;

public interface IFollowSheetModel {
    void getFollowSheetModelData(Context mContext, String meetId, DownloadCompleteListener downloadCompleteListener);//得到数据
}
