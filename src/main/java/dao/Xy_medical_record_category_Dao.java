/*
 * Provides static shortcuts for saving, deleting, counting and querying
 * Xy_medical_record_category_Bean rows. Each call first gets the DAO through
 * GreenDaoHelper.getDaoInstant_(context) and then runs one greenDAO operation, so no state is kept
 * here. The queries build their conditions from the Properties of
 * Xy_medical_record_category_BeanDao. All list queries except queryLoveSearch sort ascending by
 * orderid.
 */
package dao;

import android.content.Context;

import dao.help.GreenDaoHelper;

import java.util.List;

public class Xy_medical_record_category_Dao {
    /**
     * insertOrReplace overwrites the row with the same _id if there is one; a null id adds a new
     * row instead.
     */
    public static void insertLove(Xy_medical_record_category_Bean category, Context context){
        GreenDaoHelper.getDaoInstant_(context).getXy_medical_record_category_BeanDao().insertOrReplace(category);
    }
    
    /**
     * All entries are written inside one transaction rather than one per entry.
     */
    public static void insertLoves(List<Xy_medical_record_category_Bean> categories, Context context){
        GreenDaoHelper.getDaoInstant_(context).getXy_medical_record_category_BeanDao().insertOrReplaceInTx(categories);
    }

    /**
     * Deleting a key that has no row leaves the table unchanged.
     */
    public  static void deleteLove(long id, Context context){
        GreenDaoHelper.getDaoInstant_(context).getXy_medical_record_category_BeanDao().deleteByKey(id);
    }

    public  static void deleteAll(Context context){
        GreenDaoHelper.getDaoInstant_(context).getXy_medical_record_category_BeanDao().deleteAll();
    }

    public static void updateLove(Xy_medical_record_category_Bean article, Context context){
        GreenDaoHelper.getDaoInstant_(context).getXy_medical_record_category_BeanDao().update(article);
    }

    /**
     * Returns at most one entry: the row of the given type with the smallest orderid, or an empty
     * list when nothing matches. The type arrives as a String and is compared with the integer
     * TYPE column.
     */
    public static List<Xy_medical_record_category_Bean> queryLove2(Context context,String type){
        return GreenDaoHelper.getDaoInstant_(context).getXy_medical_record_category_BeanDao().queryBuilder()
                .where(Xy_medical_record_category_BeanDao.Properties.Type.eq(type))
                .orderAsc(Xy_medical_record_category_BeanDao.Properties.Orderid)
                .limit(1)
                .list();
    }

    /**
     * Uses the same filter as queryLove2 but without the limit, so every matching row comes back,
     * lowest orderid first.
     */
    public static List<Xy_medical_record_category_Bean> queryLove(Context context,String type){
        return GreenDaoHelper.getDaoInstant_(context).getXy_medical_record_category_BeanDao().queryBuilder()
                .where(Xy_medical_record_category_BeanDao.Properties.Type.eq(type))
                .orderAsc(Xy_medical_record_category_BeanDao.Properties.Orderid)
                .list();
    }

    /**
     * @param type  select Id
     */
    public static List<Xy_medical_record_category_Bean> queryLoveBYID(Context context,String type){
        // The value is matched against _id. Since that column is the primary key, at most one row
        // comes back, so the ordering has no effect.
        return GreenDaoHelper.getDaoInstant_(context).getXy_medical_record_category_BeanDao().queryBuilder()
                .where(Xy_medical_record_category_BeanDao.Properties.Id.eq(type))
                .orderAsc(Xy_medical_record_category_BeanDao.Properties.Orderid)
                .list();
    }

    public static List<Xy_medical_record_category_Bean> queryLoveBYID2(Context context,String type){
        // Same as queryLoveBYID with limit 1 added.
        return GreenDaoHelper.getDaoInstant_(context).getXy_medical_record_category_BeanDao().queryBuilder()
                .where(Xy_medical_record_category_BeanDao.Properties.Id.eq(type))
                .orderAsc(Xy_medical_record_category_BeanDao.Properties.Orderid)
                .limit(1)
                .list();
    }

    public static List<Xy_medical_record_category_Bean> queryLoveBYPID(Context context,String type){
        // Returns the rows whose PID equals the given value, in ascending orderid; a value with no
        // matches gives an empty list.
        return GreenDaoHelper.getDaoInstant_(context).getXy_medical_record_category_BeanDao().queryBuilder()
                .where(Xy_medical_record_category_BeanDao.Properties.Pid.eq(type))
                .orderAsc(Xy_medical_record_category_BeanDao.Properties.Orderid)
                .list();
    }

    public static List<Xy_medical_record_category_Bean> queryLove(Context context){
        // Returns every row in the table, lowest orderid first.
        return GreenDaoHelper.getDaoInstant_(context).getXy_medical_record_category_BeanDao().queryBuilder()
                .orderAsc(Xy_medical_record_category_BeanDao.Properties.Orderid)
                .list();
    }
    // Entries whose summary is neither null nor empty
    public static List<Xy_medical_record_category_Bean> queryLoveSearch(Context context){
        // The two conditions are joined with AND. No ordering is set, so rows come back in
        // whatever order SQLite reads them.
        return GreenDaoHelper.getDaoInstant_(context).getXy_medical_record_category_BeanDao().queryBuilder()
                .where(Xy_medical_record_category_BeanDao.Properties.Summary.isNotNull(),Xy_medical_record_category_BeanDao.Properties.Summary.notEq(""))
                .list();
    }
    public static long queryLoveCount(Context context){
        // Counts all rows without loading any entities.
        return GreenDaoHelper.getDaoInstant_(context).getXy_medical_record_category_BeanDao().queryBuilder()
                .count();
    }
    public static long queryLoveCount2(Context context){
        // Counts only the rows whose TYPE column holds 2.
        return GreenDaoHelper.getDaoInstant_(context).getXy_medical_record_category_BeanDao().queryBuilder()
                .where(Xy_medical_record_category_BeanDao.Properties.Type.eq(2))
                .count();
    }
}
