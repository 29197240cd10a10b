/*
 * Builds GET query URLs for one page of consultation card records and passes them to HttpManager,
 * which parses the reply into ConsulCardRecordBeen and reports to the given listener. Each of the
 * three overloads first reads the current user from the local database and puts that user's id in
 * the query. The page size is fixed at 10.
 */
package com.elrivia.ui.consulting.doctor.consultationCardRecord.model;

import android.content.Context;

import com.elrivia.bean.UserBean;
import com.elrivia.constants.NetConfig;
import com.elrivia.database.DbOperator;
import com.elrivia.utils.callback.DownloadCompleteListener;
import com.elrivia.utils.network.HttpManager;

public class ConsulCardRecordImpl implements IConsulCardRecordModel{
    @Override
    public void getConsulCardRecordList(Context context, int page, String status, String action, String order, DownloadCompleteListener downloadCompleteListener) {
        //此处为得到数据
        //先去查询本地的数据
        UserBean userBean = DbOperator.getInstance().selectUserInfo();
        // With page 2, status "1", action "list" and order "desc" this yields BASE_URL followed by
        // action=list&eid=<user id>&page=2&size=10&type=1&date=desc, so order is sent under the
        // name date.
        String url = NetConfig.BASE_URL +
                "action=" + action +
                "&eid=" + userBean.getId() +
                "&page=" + page +
                "&size=10" +
                "&type=" + status+
                "&date="+order;
        HttpManager.httpGet(context, url, ConsulCardRecordBeen.class, downloadCompleteListener);
    }

    @Override
    public void getConsulCardRecordList(Context context, int page, String status, String action, DownloadCompleteListener downloadCompleteListener) {
        //此处为得到数据
        //先去查询本地的数据
        UserBean userBean = DbOperator.getInstance().selectUserInfo();
        // Same query as the overload above, minus the date parameter.
        String url = NetConfig.BASE_URL +
                "action=" + action +
                "&eid=" + userBean.getId() +
                "&page=" + page +
                "&size=10" +
                "&type=" + status;
        HttpManager.httpGet(context, url, ConsulCardRecordBeen.class, downloadCompleteListener);
    }

    @Override
    public void getConsulCardRecordList(Context context, int page, String status, DownloadCompleteListener downloadCompleteListener) {
        //此处为得到数据
        //先去查询本地的数据
        UserBean userBean = DbOperator.getInstance().selectUserInfo();
        // The action is fixed to listDoctorSheet, and the user id is sent as docId instead of eid.
        String url = NetConfig.BASE_URL +
                "action=" + "listDoctorSheet"+
                "&page=" + page +
                "&size=10" +
                "&docId="+ userBean.getId() +
                "&type=" + status;
        HttpManager.httpGet(context, url, ConsulCardRecordBeen.class, downloadCompleteListener);
    }
}
