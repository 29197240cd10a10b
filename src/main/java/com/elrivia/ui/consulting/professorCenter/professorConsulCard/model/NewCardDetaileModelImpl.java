/*
 * Builds the detail request URL from the configured base address and the given id, then hands the
 * GET request and parsing into ProfessorCardDetailBeen to HttpManager.
 */
package com.elrivia.ui.consulting.professorCenter.professorConsulCard.model;

import android.content.Context;

import com.elrivia.constants.NetConfig;
import com.elrivia.ui.consulting.professorCenter.consulCardInfo.ProfessorCardDetailBeen;
import com.elrivia.utils.callback.DownloadCompleteListener;
import com.elrivia.utils.network.HttpManager;

public class NewCardDetaileModelImpl implements INewCardDetaileModel {

    //获取会诊单卡详情
    @Override
    public void getConsulCardDetaileData(Context context, String uMid, DownloadCompleteListener listener) {
        // uMid is appended without URL encoding, and a null id becomes the literal text null in
        // the query.
        String url = NetConfig.BASE_URL + "action=meetDetail" + "&mid=" + uMid + "&utype=2";
        HttpManager.httpGet(context,url, ProfessorCardDetailBeen.class,listener);
    }
}
