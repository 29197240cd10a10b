/*
 * Static helpers for the course record table. Each call fetches the DAO session from
 * GreenDaoHelper.getDaoInstant and delegates to Xy_Course_Record_BeanDao.
 */
package dao;

import android.content.Context;

import dao.help.GreenDaoHelper;

import java.util.List;

public class Xy_Course_Record_Bean_Dao {
    /***
     * 插入数据,如果找不到就insert过去
     * */
    public static Long insertLove(Xy_Course_Record_Bean record, Context context){
        // Returns the row id: the existing one when a row with the same id is replaced, or a newly
        // assigned one when the id is null.
        return GreenDaoHelper.getDaoInstant(context).getXy_Course_Record_BeanDao().insertOrReplace(record);
    }

    /***
     * 查询全部数据
     * */
    public static List<Xy_Course_Record_Bean> getAll(Context context){
        return GreenDaoHelper.getDaoInstant(context).getXy_Course_Record_BeanDao().loadAll();
    }

    /**
     * 删除一条数据
     * */
    public static void deleteLove(long id, Context context){
        // Deletes by primary key; an id with no matching row changes nothing.
        GreenDaoHelper.getDaoInstant(context).getXy_Course_Record_BeanDao().deleteByKey(id);
    }

    /**
     * 删除一坨数据
     * */
    public static void deleteAll(Context context){
        GreenDaoHelper.getDaoInstant(context).getXy_Course_Record_BeanDao().deleteAll();
    }

    /**
     * 删除一坨数据
     * */
    public static void deleteInTx(Context context, List<Xy_Course_Record_Bean> lists){
        // All the given entities are deleted in one transaction.
        GreenDaoHelper.getDaoInstant(context).getXy_Course_Record_BeanDao().deleteInTx(lists);
    }

    /**
     * 更新一条数据
     * */
    public static void updateLove(Xy_Course_Record_Bean mKll, Context context){
        GreenDaoHelper.getDaoInstant(context).getXy_Course_Record_BeanDao().update(mKll);
    }

    public static List<Xy_Course_Record_Bean> queryBYID(Context context, String key){
        // Matches the primary-key id column, so the list has at most one element; queryByid below
        // returns that element or null.
        return GreenDaoHelper.getDaoInstant(context).getXy_Course_Record_BeanDao().queryBuilder().where(Xy_Course_Record_BeanDao.Properties.Id.eq(key)).list();
    }

    public static Xy_Course_Record_Bean queryByid(Context context, String key){
        return GreenDaoHelper.getDaoInstant(context).getXy_Course_Record_BeanDao().queryBuilder().where(Xy_Course_Record_BeanDao.Properties.Id.eq(key)).unique();
    }

    public static List<Xy_Course_Record_Bean> queryBYPID(Context context, String key){
        // Several records can share a pid, unlike the id lookups, so every match is returned.
        return GreenDaoHelper.getDaoInstant(context).getXy_Course_Record_BeanDao().queryBuilder().where(Xy_Course_Record_BeanDao.Properties.Pid.eq(key)).list();
    }

}
