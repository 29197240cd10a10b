package com.elrivia.ui.consulting.doctor.ConsultationMenu.model;

import android.content.Context;

import com.elrivia.utils.callback.DownloadCompleteListener;

/**
 * 获取单据列表数据的接口
 */

public interface IConsulMenuModel {

    /**
     * 获取当前用户的单据列表(meetList)
     * @param context
     * @param page 页码
     * @param listener 监听回调
     */
    void getConsulMenuList(Context context,int page ,DownloadCompleteListener<ConsulMenuBeen> listener);

    /**
     * 根据type查询单据列表
     * @param context
     * @param page 页码
     * @param type 单据类型
     * @param listener 监听回调
     */
    void getConsulMenuList(Context context,int page ,String type,DownloadCompleteListener<ConsulMenuBeen> listener);

    /**
     * 根据请求接口和type查询单据列表
     * @param context
     * @param page 页码
     * @param type 单据类型
     * @param action 请求接口
     * @param listener 监听回调
     */
    void getConsulMenuList(Context context, int page, String type, String action,DownloadCompleteListener<ConsulMenuBeen> listener);

}
