/*
 * Gives static access to the table of Zy_medical_record_Bean rows through the session from
 * GreenDaoHelper.getDaoInstant, which each method fetches again from the caller's Context. Writes
 * go straight to the generated DAO. Reads use greenDAO query builders that filter by patient_id,
 * by yuanc_id or by the primary key, and two of them reverse the list before returning it. The
 * class keeps no state, so its methods can be called in any order.
 */
package dao;

import android.content.Context;

import dao.help.GreenDaoHelper;

import java.util.Collections;
import java.util.List;

public class Zy_medical_record_Dao {
    /**
     * 插入数据
     *
     * @param record
     */
    public static void insertLove(Zy_medical_record_Bean record, Context mContext) {
        // insertOrReplace overwrites any stored row with the same primary key instead of failing
        // on the duplicate.
        GreenDaoHelper.getDaoInstant(mContext).getZy_medical_record_BeanDao().insertOrReplace(record);
    }

    /**
     * 得到所有数据
     *
     * @param mContext
     */
    public static List<Zy_medical_record_Bean> getAll(Context mContext) {
        return GreenDaoHelper.getDaoInstant(mContext).getZy_medical_record_BeanDao().loadAll();
    }

    /**
     * 删除数据
     *
     * @param id
     */
    public static void deleteLove(long id, Context mContext) {
        // The primitive id is boxed to a Long key. If no row has that key, nothing is deleted.
        GreenDaoHelper.getDaoInstant(mContext).getZy_medical_record_BeanDao().deleteByKey(id);
    }

    /**
     * 删除数据表
     *
     * @param mContext
     */
    public static void deleteAll(Context mContext) {
        GreenDaoHelper.getDaoInstant(mContext).getZy_medical_record_BeanDao().deleteAll();
    }

    /**
     * 更新数据
     *
     * @param record
     */
    public static void updateLove(Zy_medical_record_Bean record, Context mContext) {
        // update matches the row by the record's primary key, so the record must carry the id of a
        // stored row.
        GreenDaoHelper.getDaoInstant(mContext).getZy_medical_record_BeanDao().update(record);
    }


    /**
     * 查用户的的所有数据
     *
     * @param mContext
     * @param patient_id
     * @return
     */
    public static List<Zy_medical_record_Bean> queryLove(Context mContext, String patient_id) {
        // Rows are sorted ascending by upload time and then reversed below, so the newest comes
        // first. For example, rows uploaded at times 1, 2, 3 come back as 3, 2, 1. The type set to
        // 1 lives only on the returned objects and is not written back to the table.
        final List<Zy_medical_record_Bean> list = GreenDaoHelper.getDaoInstant(mContext).getZy_medical_record_BeanDao().queryBuilder().orderAsc(Zy_medical_record_BeanDao.Properties.Upload_time).where(Zy_medical_record_BeanDao.Properties.Patient_id.eq(patient_id)).list();
        for (Zy_medical_record_Bean zy_medical_record_bean : list) {
            zy_medical_record_bean.setMedicalRecordtype(1);
        }
        Collections.reverse(list);
        return list;
    }

    /**
     * 查询所有没有同步到服务器的病历
     *
     * @param mContext
     * @param patient_id
     * @return
     */
    public static List<Zy_medical_record_Bean> queryLoveLocalByPatientId(Context mContext, String patient_id) {
        // Chained where calls are joined with AND, so a row must have this patient id and also a
        // null yuanc_id.
        final List<Zy_medical_record_Bean> list = GreenDaoHelper.getDaoInstant(mContext).getZy_medical_record_BeanDao().queryBuilder().where(Zy_medical_record_BeanDao.Properties.Patient_id.eq(patient_id)).
                where(Zy_medical_record_BeanDao.Properties.Yuanc_id.isNull()).
                list();
        return list;
    }

    /**
     * 查某条病历
     *
     * @param mContext
     * @param ID
     * @return
     */
    public static List<Zy_medical_record_Bean> queryLoveByID(Context mContext, String ID) {
        // ID is first matched against yuanc_id and is tried as the primary key only when that
        // finds nothing. The reverse afterwards just flips whatever order the query returned.
        List<Zy_medical_record_Bean> list = GreenDaoHelper.getDaoInstant(mContext).getZy_medical_record_BeanDao().queryBuilder().where(Zy_medical_record_BeanDao.Properties.Yuanc_id.eq(ID)).list();
        if (list == null || list.isEmpty()) {
            list = GreenDaoHelper.getDaoInstant(mContext).getZy_medical_record_BeanDao().queryBuilder().where(Zy_medical_record_BeanDao.Properties.Id.eq(ID)).list();
        }
        Collections.reverse(list);
        return list;
    }

    /**
     * 查找某条病历（根据主键id）
     *
     * @param mContext
     * @param ID
     * @return
     */
    public static Zy_medical_record_Bean queryByID(Context mContext, String ID) {
        // unique() gives null when no row has this key.
        return GreenDaoHelper.getDaoInstant(mContext).getZy_medical_record_BeanDao().queryBuilder().where(Zy_medical_record_BeanDao.Properties.Id.eq(ID)).unique();
    }


    public static boolean isNotExistsByID(Context context, String id) {
        // Any row with this yuanc_id makes the count positive and the result false.
        long count = GreenDaoHelper.getDaoInstant(context).getZy_medical_record_BeanDao().queryBuilder().where(Zy_medical_record_BeanDao.Properties.Yuanc_id.eq(id)).count();
        return count <= 0;
    }

    public static boolean isNotExistsByPatientID(Context context, String id) {
        // The result is true only when no row has this patient id.
        long count = GreenDaoHelper.getDaoInstant(context).getZy_medical_record_BeanDao().queryBuilder().where(Zy_medical_record_BeanDao.Properties.Patient_id.eq(id)).count();
        return count <= 0;
    }

}
