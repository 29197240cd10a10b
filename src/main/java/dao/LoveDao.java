/*
 * Static shortcuts for the local Shopbean store: each call gets the DAO session from
 * GreenDaoHelper for the given context, then inserts a row, deletes one by key or loads all rows.
 * deleteByOtherKey instead delegates to MessageDao and returns its result.
 */
package dao;

import android.content.Context;

import dao.help.GreenDaoHelper;

import java.util.List;

/**
 * 购物车（本地保存的商品）
 */
public class LoveDao {

    public static void insertLove(Shopbean shopbean, Context context) {
        GreenDaoHelper.getDaoInstant(context).getShopbeanDao().insert(shopbean);
    }

    public static void deleteLove(long id, Context context) {
        GreenDaoHelper.getDaoInstant(context).getShopbeanDao().deleteByKey(id);
    }

    /**
     * 按商品 id 删除
     */
    public static boolean deleteByOtherKey(String productId, Context context) {
        return MessageDao.deleteByOtherKey(productId, context);
    }

    public static List<Shopbean> queryLove(Context context) {
        return GreenDaoHelper.getDaoInstant(context).getShopbeanDao().loadAll();
    }
}
