/*
 * Loads the detail of one meeting with a GET on the meetDetail action, sending the id as mid and
 * always utype=1; HttpManager parses the reply into FollowSheetBeen for the listener. Unlike the
 * record list, it does not read the local user.
 */
package com.elrivia.ui.consulting.doctor.followSheet.model;

import android.content.Context;

import com.elrivia.constants.NetConfig;
import com.elrivia.utils.callback.DownloadCompleteListener;
import com.elrivia.utils.network.HttpManager;

public class FollowSheetModelImpl implements IFollowSheetModel {
    @Override
    public void getFollowSheetModelData(Context mContext, String meetId, DownloadCompleteListener downloadCompleteListener) {
        //此处为得到数据
        String url = NetConfig.BASE_URL+
                "action=meetDetail" +
                "&mid=" + meetId +
                "&utype=1";
        HttpManager.httpGet(mContext, url, FollowSheetBeen.class, downloadCompleteListener);
    }
}
