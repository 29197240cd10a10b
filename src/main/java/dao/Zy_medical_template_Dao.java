/*
 * Static helpers that insert, delete, update and query Zy_medical_template_Bean rows. Each call
 * fetches the DAO from GreenDaoHelper.getDaoInstant_ with the given context. Only deleteByOtherKey
 * catches exceptions; the other methods let greenDAO exceptions reach the caller.
 */
package dao;

import android.content.Context;
import android.util.Log;

import dao.help.GreenDaoHelper;

import java.util.List;

/**
 * Zy_medical_template_Bean 的数据库操作
 */
public class Zy_medical_template_Dao {
    public static void insertLove(Zy_medical_template_Bean bean, Context mContext) {
        // A bean whose id matches an existing row replaces that row. A bean with a null id is
        // inserted as a new row, and its generated id is written back into it.
        GreenDaoHelper.getDaoInstant_(mContext).getZy_medical_template_BeanDao().insertOrReplace(bean);

    }

    public static void insertLoves(List<Zy_medical_template_Bean> mlist, Context mContext) {
        // All beans are written in one transaction, so a failure partway through applies none of
        // them.
        GreenDaoHelper.getDaoInstant_(mContext).getZy_medical_template_BeanDao().insertOrReplaceInTx(mlist);
    }

    public static void deleteAll(Context mContext) {
        // Removes every row but keeps the table.
        GreenDaoHelper.getDaoInstant_(mContext).getZy_medical_template_BeanDao().deleteAll();
    }

    public static boolean deleteByOtherKey(String otherKey, Context mContext) {
        boolean isDeleteSuccess = false;
            try {
                // Matches on the CHINESE_THERAPY column. uniqueOrThrow throws when no row matches
                // and also when more than one does; in both cases control moves to the catch and
                // false is returned.
                Zy_medical_template_Bean template = GreenDaoHelper.getDaoInstant_(mContext).getZy_medical_template_BeanDao().queryBuilder().where(Zy_medical_template_BeanDao.Properties.Chinese_therapy.eq(otherKey)).uniqueOrThrow();
                if (template != null) {
                    GreenDaoHelper.getDaoInstant_(mContext).getZy_medical_template_BeanDao().delete(template);
                    isDeleteSuccess = true;
                }
            } catch (Exception e) {
                Log.i("tag", e.getMessage());
            }
        return isDeleteSuccess;
    }

    public static void updateLove(Zy_medical_template_Bean template, Context mContext) {
        // Matches the row by the bean's id, so the bean must already carry a key.
        GreenDaoHelper.getDaoInstant_(mContext).getZy_medical_template_BeanDao().update(template);
    }

    public static List<Zy_medical_template_Bean> queryLove(Context mContext, String category) {
        // Returns rows whose CATE_ID equals the given string, which is passed as the query
        // argument.
        return GreenDaoHelper.getDaoInstant_(mContext).getZy_medical_template_BeanDao().queryBuilder().where(Zy_medical_template_BeanDao.Properties.Cate_id.eq(category)).list();
    }

    public static List<Zy_medical_template_Bean> queryBYCate_id(Context mContext, int[] ids) {
        // greenDAO rejects a primitive array as a single value, so box each id
        Object[] values = new Object[ids.length];
        for (int k = 0; k < ids.length; k++) {
            values[k] = ids[k];
        }
        // Returns rows whose CATE_ID equals any of the boxed ids. For example, ids {3, 7} select
        // the rows with CATE_ID 3 or 7.
        return GreenDaoHelper.getDaoInstant_(mContext).getZy_medical_template_BeanDao().queryBuilder().where(Zy_medical_template_BeanDao.Properties.Cate_id.in(values)).list();
    }
}
