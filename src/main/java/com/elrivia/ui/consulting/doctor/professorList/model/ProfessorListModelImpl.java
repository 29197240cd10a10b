/*
 * Builds the HTTP requests behind the expert list. Each method forms a URL from NetConfig.BASE_URL
 * plus an action query. It passes that URL, any form parameters, the response class and the
 * caller's listener to HttpManager, which parses the reply and reports back. The list and send
 * requests are POSTs that carry the id of the user stored locally through DbOperator; the subject
 * and province lookups are parameterless GETs. No state is kept between calls.
 */
package com.elrivia.ui.consulting.doctor.professorList.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elrivia.base.BaseModel;
import com.elrivia.bean.UserBean;
import com.elrivia.constants.NetConfig;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.consulting.doctor.professorList.model.bean.KemuBeen;
import com.elrivia.ui.consulting.doctor.professorList.model.bean.ProfessorListBean;
import com.elrivia.ui.consulting.doctor.professorList.model.bean.ProvinceDataBean;
import com.elrivia.utils.callback.DownloadCompleteListener;
import com.elrivia.utils.network.HttpManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ProfessorListModelImpl implements ILProfessorModel {


    @Override
    public void getProfessorList(Context mContext, int page, String sheng, String ks, DownloadCompleteListener<ProfessorListBean> dperateComPleteListener) {
        // Expects a stored user record, read fresh on every call; the "" + id form turns the id
        // into text whatever its type.
        String id = DbOperator.getInstance().selectUserInfo().getId();

        String url = NetConfig.BASE_URL + "action=doctorList";

        List<NameValuePair> params = new ArrayList<>();

        params.add(new BasicNameValuePair("user_id", "" + id));
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        // Page size is fixed at 10 per request.
        params.add(new BasicNameValuePair("size", String.valueOf(10)));


        // TextUtils.isEmpty is true for both null and "", so a filter is sent only when it has
        // text; e.g. page 2 with sheng null and ks "x" sends user_id, page=2, size=10 and ks=x.
        if (!TextUtils.isEmpty(sheng)) {
            params.add(new BasicNameValuePair("sheng", sheng));
        }
        if (!TextUtils.isEmpty(ks)) {
            params.add(new BasicNameValuePair("ks", ks));
        }

        HttpManager.httpPost(mContext, url, params, ProfessorListBean.class, dperateComPleteListener);
    }

    /**
     * Posts did and pid with the current user's id to the sendBox action; the reply is parsed as
     * BaseModel and handed to the listener as is.
     */
    @Override
    public void sendConsulCard(Context mContext, String did, String pid, DownloadCompleteListener downloadCompleteListener) {
        UserBean userBean = DbOperator.getInstance().selectUserInfo();
        String url = NetConfig.BASE_URL;

        List<NameValuePair> params = new ArrayList<>();

        params.add(new BasicNameValuePair("action", "sendBox"));

        params.add(new BasicNameValuePair("did", did));
        params.add(new BasicNameValuePair("pid", "" + pid));
        params.add(new BasicNameValuePair("user_id", "" + userBean.getId()));
        Log.e("did", "==" + did);
        HttpManager.httpPost(mContext, url + "action=sendBox", params, BaseModel.class, downloadCompleteListener);
    }

    /**
     * Same request as the overload above, minus the pid field.
     */
    @Override
    public void sendConsulCard(Context mContext, String did, DownloadCompleteListener downloadCompleteListener) {
        UserBean userBean = DbOperator.getInstance().selectUserInfo();
        String url = NetConfig.BASE_URL;

        List<NameValuePair> params = new ArrayList<>();

        params.add(new BasicNameValuePair("action", "sendBox"));

        params.add(new BasicNameValuePair("did", did));
        params.add(new BasicNameValuePair("user_id", "" + userBean.getId()));
        Log.e("did", "==" + did);
        HttpManager.httpPost(mContext, url + "action=sendBox", params, BaseModel.class, downloadCompleteListener);

    }

    /**
     * The reply is parsed as KemuBeen and passed through the untyped listener.
     */
    @Override
    public void getKemuData(Context mContext, DownloadCompleteListener kemuCompleteListener) {
        String url = NetConfig.BASE_URL + "action=keMu";
        HttpManager.httpGet(mContext, url, KemuBeen.class, kemuCompleteListener);
    }

    @Override
    public void getAddressData(Context mContext, DownloadCompleteListener<ProvinceDataBean> downloadCompleteListener) {

        String url = NetConfig.BASE_URL + "action=getProvincial";

        HttpManager.httpGet(mContext, url, ProvinceDataBean.class, downloadCompleteListener);

    }
}
