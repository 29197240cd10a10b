/*
 * Static helpers over SymptomsBeanDao for the session returned by GreenDaoHelper.getDaoInstant_.
 * They save one or many beans, wipe the table, or list the beans of one type.
 */
package dao;

import android.content.Context;

import dao.help.GreenDaoHelper;

import java.util.List;

/**
 * 西医症状
 */
public class SymptomsDao {

    public static void insertLove(SymptomsBean bean, Context context) {
        // insertOrReplace overwrites the row whose _id equals the bean's id, or inserts a new row
        // when none matches or id is null.
        GreenDaoHelper.getDaoInstant_(context).getSymptomsBeanDao().insertOrReplace(bean);
    }

    public static void insertLoves(List<SymptomsBean> list, Context context) {
        GreenDaoHelper.getDaoInstant_(context).getSymptomsBeanDao().insertOrReplaceInTx(list);
    }

    public static void deleteAll(Context context) {
        GreenDaoHelper.getDaoInstant_(context).getSymptomsBeanDao().deleteAll();
    }

    /**
     * 某一类型的症状，按 orderid 排序
     */
    public static List<SymptomsBean> queryLove(Context context, String type) {
        // For type "2", this returns the rows whose TYPE is 2, lowest orderid first.
        return GreenDaoHelper.getDaoInstant_(context).getSymptomsBeanDao().queryBuilder()
                .where(SymptomsBeanDao.Properties.Type.eq(type))
                .orderAsc(SymptomsBeanDao.Properties.Orderid)
                .list();
    }
}
