/*
 * Fetches one consultation case by its mid with a GET to NetConfig.BASE_URL plus
 * action=patientOne&mid=<id>; the reply is parsed into CardDetailBeen and reported to the
 * listener.
 */
package com.elrivia.ui.consulting.doctor.consulCardDetail.model;

import android.content.Context;
import android.util.Log;

import com.elrivia.constants.NetConfig;
import com.elrivia.utils.callback.DownloadCompleteListener;
import com.elrivia.utils.network.HttpManager;

/**
 * 会诊病例详情接口模型实现
 * */

public class ConculCardDetaileModelImpl implements IConsulCardDetaileModel {


    @Override
    public void getConsulCardDetaileData(Context context,String id,DownloadCompleteListener listener) {
        Log.e("mid","=="+id);
        StringBuilder builder = new StringBuilder();
        builder.append(NetConfig.BASE_URL)
               .append("action=")
               .append("patientOne")
               .append("&mid=").append(id);
        // The listener is raw-typed here, so callers pass a
        // DownloadCompleteListener<CardDetailBeen> to match the parsed class.
        HttpManager.httpGet(context,builder.toString(), CardDetailBeen.class,listener);
    }
}
