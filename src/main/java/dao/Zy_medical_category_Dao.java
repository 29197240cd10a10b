/*
 * Static wrappers over the category DAO. Each call fetches the DAO from GreenDaoHelper's session
 * for the given context and runs one insert, delete, update, query or count on the
 * ZY_MEDICAL_CATEGORY__BEAN table. The methods share no fields and keep no state between calls.
 */
package dao;

import android.content.Context;
import android.util.Log;

import dao.help.GreenDaoHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Zy_medical_category_Dao {


    public static void insertLove(Zy_medical_category_Bean bean, Context context) {

        // insertOrReplace overwrites the row that has the same id. A bean with a null id gets a
        // new row instead, and its id is filled in.
        GreenDaoHelper.getDaoInstant_(context).getZy_medical_category_BeanDao().insertOrReplace(bean);
    }

    public static void insertLoves(List<Zy_medical_category_Bean> beans, Context context) {

        // The whole list is written inside one transaction.
        GreenDaoHelper.getDaoInstant_(context).getZy_medical_category_BeanDao().insertOrReplaceInTx(beans);
    }


    public static void deleteAll(Context context) {

        GreenDaoHelper.getDaoInstant_(context).getZy_medical_category_BeanDao().deleteAll();
    }

    public static boolean deleteByOtherKey(String id, Context context) {

        boolean flag = false;
        try {
            // uniqueOrThrow throws when no row or more than one row matches, so a missing id ends
            // up in the catch and the method returns false. The flag becomes true only after the
            // delete has run.
            Zy_medical_category_Bean category = GreenDaoHelper.getDaoInstant_(context).getZy_medical_category_BeanDao().queryBuilder().where(Zy_medical_category_BeanDao.Properties.Id.eq(id)).uniqueOrThrow();
            if (category != null) {
                GreenDaoHelper.getDaoInstant_(context).getZy_medical_category_BeanDao().delete(category);
                flag = true;
            }
        } catch (Exception e) {
            Log.i("tag",e.getMessage());
        }
        return flag;
    }

    public static void updateLove(Zy_medical_category_Bean bean, Context context) {

        // update finds the row by the bean's id, so the bean must already have one.
        GreenDaoHelper.getDaoInstant_(context).getZy_medical_category_BeanDao().update(bean);
    }

    public static List<Zy_medical_category_Bean> queryLoveByID(Context context,String id) {

        // Filters on the Pid column, not Id, and then sorts the result. The string argument is
        // compared with an INTEGER column, and SQLite converts it to a number for that comparison.
        List<Zy_medical_category_Bean> userDaoList = GreenDaoHelper.getDaoInstant_(context).getZy_medical_category_BeanDao()
                .queryBuilder().where(Zy_medical_category_BeanDao.Properties.Pid.eq(id)).list();

        //按实体自身的比较规则排序
        Collections.sort(userDaoList, new Comparator<Zy_medical_category_Bean>() {
            // Delegates to the bean's own compareTo. Collections.sort is stable, so beans that
            // compare equal keep the order the query returned them in.
            public int compare(Zy_medical_category_Bean arg0, Zy_medical_category_Bean arg1) {
                return arg0.compareTo(arg1);
            }
        });
        return userDaoList;
    }


    public static List<Zy_medical_category_Bean> queryLoveByPid(Context context,String id) {

        // Uses the same Pid filter as queryLoveByID but returns the rows in query order, without
        // sorting.
        List<Zy_medical_category_Bean> userDaoList = GreenDaoHelper.getDaoInstant_(context).getZy_medical_category_BeanDao()
                .queryBuilder().where(Zy_medical_category_BeanDao.Properties.Pid.eq(id)).list();

        return userDaoList;
    }


    public static List<Zy_medical_category_Bean> queryLoveSearch(Context context) {

        // summary 不为空
        List<Zy_medical_category_Bean> userDaoList = GreenDaoHelper.getDaoInstant_(context).getZy_medical_category_BeanDao()
                .queryBuilder().where(Zy_medical_category_BeanDao.Properties.Summary.isNotNull(),Zy_medical_category_BeanDao.Properties.Summary.notEq("")).list();

        return userDaoList;
    }


    //总条数
    public static long queryLoveCount(Context context) {
        // Counts every row in the table, with no filter.
        return GreenDaoHelper.getDaoInstant_(context).getZy_medical_category_BeanDao().queryBuilder().count();
    }


    //pid 为 "0" 的条数
    public static long queryLoveCount2(Context context) {
        // "0" is compared numerically against the INTEGER column, so rows with pid 0 are counted
        // and rows whose pid is NULL are not.
        return GreenDaoHelper.getDaoInstant_(context).getZy_medical_category_BeanDao().queryBuilder().where(Zy_medical_category_BeanDao.Properties.Pid.eq("0")).count();
    }

}
