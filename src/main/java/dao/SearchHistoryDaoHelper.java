/*
 * Static shortcuts that either load every stored search-history entry or delete them all, through
 * the session returned by GreenDaoHelper.getDaoInstant_ for the given context.
 */
package dao;

import android.content.Context;

import dao.help.GreenDaoHelper;

import java.util.List;

/**
 * 搜索历史
 */
public class SearchHistoryDaoHelper {

    public static List<SearchHistoryBean> queryAll(Context context) {
        return GreenDaoHelper.getDaoInstant_(context).getSearchHistoryBeanDao().loadAll();
    }

    public static void deleteAll(Context context) {
        GreenDaoHelper.getDaoInstant_(context).getSearchHistoryBeanDao().deleteAll();
    }
}
