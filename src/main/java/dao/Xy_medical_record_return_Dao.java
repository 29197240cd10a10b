/*
 * Static wrappers around the greenDAO table for Xy_medical_record_return_Bean. Every call fetches
 * the DAO through GreenDaoHelper.getDaoInstant(context) and runs a single operation, so a Context
 * must be supplied each time.
 */
package dao;

import android.content.Context;

import dao.help.GreenDaoHelper;

import java.util.List;

public class Xy_medical_record_return_Dao {

    /**
     * 将记录添加到数据库
     */
    public static void insertLove(Xy_medical_record_return_Bean record,Context context) {
        // insertOrReplace writes a new row when the id is null. When the id matches an existing
        // row, that row is replaced.
        GreenDaoHelper.getDaoInstant(context).getXy_medical_record_return_BeanDao().insertOrReplace(record);
    }

    /**
     * 根据ID 删除数据
     */
    public static void deleteLove(long id,Context context) {
            GreenDaoHelper.getDaoInstant(context).getXy_medical_record_return_BeanDao().deleteByKey(id);
    }
    
    public static void deleteAll(Context context) {
        GreenDaoHelper.getDaoInstant(context).getXy_medical_record_return_BeanDao().deleteAll();
    }
    public static void updateLove(Xy_medical_record_return_Bean bean, Context context) {
        GreenDaoHelper.getDaoInstant(context).getXy_medical_record_return_BeanDao().update(bean);
    }

    /**
     * 根据pid查询数据
     */
    public static List<Xy_medical_record_return_Bean> queryLove(Context context,String pid) {
        // Returns every row whose PID column equals pid. An empty list means no match.
        return  GreenDaoHelper.getDaoInstant(context).getXy_medical_record_return_BeanDao().queryBuilder().where(Xy_medical_record_return_BeanDao.Properties.Pid.eq(pid)).list();
    }

    public static List<Xy_medical_record_return_Bean> queryLoveBYID(Context context,String id) {
        // Looks up by the _id key and returns a list that has at most one element.
        return  GreenDaoHelper.getDaoInstant(context).getXy_medical_record_return_BeanDao().queryBuilder().where(Xy_medical_record_return_BeanDao.Properties.Id.eq(id)).list();
    }
    
    public static boolean isNotExistsByID(Context context,String yid) {
        // Counts the rows whose YUANC_ID equals yid and returns true only when that count is 0.
        return  GreenDaoHelper.getDaoInstant(context).getXy_medical_record_return_BeanDao().queryBuilder().where(Xy_medical_record_return_BeanDao.Properties.Yuanc_id.eq(yid)).count()>0?false:true;
    }
    
}
