/*
 * Builds the list requests for the consultation sheet screens. Each of the three overloads reads
 * the current user's id from the local database. It then appends an action, that id, the page and
 * a fixed size of 10 as query text directly after NetConfig.BASE_URL. The URL goes to
 * HttpManager.httpPosts with a body that holds only the action pair. The parsed ConsulMenuBeen or
 * the error reaches the caller through the given listener.
 */
package com.elrivia.ui.consulting.doctor.ConsultationMenu.model;

import android.content.Context;

import com.elrivia.constants.NetConfig;
import com.elrivia.database.DbOperator;
import com.elrivia.utils.callback.DownloadCompleteListener;
import com.elrivia.utils.network.HttpManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 获取单据列表数据的接口实现类
 */

public class ConsulMenuModelImpl implements IConsulMenuModel {

    /**
     * Sends the id as user_id with action meetList and no type filter; page is written into the
     * URL as given, so paging is up to the caller.
     */
    @Override
    public void getConsulMenuList(Context context, int page, DownloadCompleteListener<ConsulMenuBeen> listener) {
        //获取本地数据库用户id
        String id = DbOperator.getInstance().selectUserInfo().getId();
        StringBuilder builder = new StringBuilder();
        builder.append(NetConfig.BASE_URL)
                .append("action=meetList")
                .append("&user_id=").append(id)
                .append("&page=").append(page)
                .append("&size=10");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("action","meetList"));
        HttpManager.httpPosts(context,builder.toString(), list, ConsulMenuBeen.class,listener);
    }

    /**
     * Same request shape, but the id goes out as docId with action listDoctorSheet plus a type;
     * for page 2 and type "1" the query text becomes
     * action=listDoctorSheet&docId=<id>&page=2&size=10&type=1.
     */
    @Override
    public void getConsulMenuList(Context context, int page, String type, DownloadCompleteListener<ConsulMenuBeen> listener) {
        StringBuilder builder = new StringBuilder();
        //获取本地数据库用户id
        String id = DbOperator.getInstance().selectUserInfo().getId();
        builder.append(NetConfig.BASE_URL)
                .append("action=listDoctorSheet")
                .append("&docId=").append(id)
                .append("&page=").append(page)
                .append("&size=").append(10)
                .append("&type=").append(type);
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("action","listDoctorSheet"));
        HttpManager.httpPosts(context,builder.toString(),list,ConsulMenuBeen.class,listener);
    }

    /**
     * The caller chooses the action, which is written both into the URL and into the POST body,
     * and the id is sent as exId.
     */
    @Override
    public void getConsulMenuList(Context context, int page, String type, String action, DownloadCompleteListener<ConsulMenuBeen> listener) {
        StringBuilder builder = new StringBuilder();
        String id = "";
        //获取本地数据库用户id
        id +=DbOperator.getInstance().selectUserInfo().getId();
        builder.append(NetConfig.BASE_URL)
                .append("action=").append(action)
                .append("&exId=").append(id)
                .append("&page=").append(page)
                .append("&size=10&type=").append(type);
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("action",action));
        HttpManager.httpPosts(context,builder.toString(),list,ConsulMenuBeen.class,listener);
    }
}
