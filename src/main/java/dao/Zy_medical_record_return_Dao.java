/*
 * Reads and writes Zy_medical_record_return_Bean rows through the session from
 * GreenDaoHelper.getDaoInstant, fetched again from the caller's Context on each call. Most lookups
 * run in SQL through query builders on pid, patient_id, yuanc_id or the primary key. queryLove2
 * and getChongFu instead load the whole table with getAll and filter it in Java. removeDuplicate
 * touches no database and only thins out a list the caller passes in. No state is kept between
 * calls.
 */
package dao;

import android.content.Context;

import dao.help.GreenDaoHelper;

import java.util.ArrayList;
import java.util.List;

public class Zy_medical_record_return_Dao {
    /**
     * 插入数据
     *
     * @param record
     */
    public static void insertLove(Zy_medical_record_return_Bean record, Context mContext) {
        // insertOrReplace overwrites any stored row with the same primary key.
        GreenDaoHelper.getDaoInstant(mContext).getZy_medical_record_return_BeanDao().insertOrReplace(record);
    }

    /**
     * 得到所有数据
     *
     * @param mContext
     */
    public static List<Zy_medical_record_return_Bean> getAll(Context mContext) {
        return GreenDaoHelper.getDaoInstant(mContext).getZy_medical_record_return_BeanDao().loadAll();
    }

    /**
     * 删除数据
     *
     * @param id
     */
    public static void deleteLove(long id, Context mContext) {
        GreenDaoHelper.getDaoInstant(mContext).getZy_medical_record_return_BeanDao().deleteByKey(id);
    }

    /**
     * 删除数据表
     *
     * @param mContext
     */
    public static void deleteAll(Context mContext) {
        GreenDaoHelper.getDaoInstant(mContext).getZy_medical_record_return_BeanDao().deleteAll();
    }

    /**
     * 更新数据
     *
     * @param record
     */
    public static void updateLove(Zy_medical_record_return_Bean record, Context mContext) {
        // Uses insertOrReplace rather than update, so a record whose key matches no row is added
        // as a new row instead of being skipped.
        GreenDaoHelper.getDaoInstant(mContext).getZy_medical_record_return_BeanDao().insertOrReplace(record);
    }

    /**
     * 查询pid为两个pid之一的数据
     *
     * @param mContext
     * @param pid1
     * @param pid2
     * @return
     */
    public static List<Zy_medical_record_return_Bean> queryLove2(Context mContext, String pid1, String pid2) {
        // Filters the whole table in memory. Because getPid().toString() is called below, every
        // stored row must have a non-null pid or a NullPointerException is thrown. A null pid1 or
        // pid2 simply never matches.
        List<Zy_medical_record_return_Bean> all = getAll(mContext);
        List<Zy_medical_record_return_Bean> list = new ArrayList<>();
        for (Zy_medical_record_return_Bean zy_medical_record_return_bean : all) {
            String pid = zy_medical_record_return_bean.getPid().toString();
            if (pid.equals(pid1) || pid.equals(pid2)) {
                list.add(zy_medical_record_return_bean);
            }
        }
        return list;
    }



    /**
     * 查用户的的所有数据
     *
     * @param mContext
     * @param pid
    * @return
     */
    public static List<Zy_medical_record_return_Bean> queryLove(Context mContext, String pid) {
        List<Zy_medical_record_return_Bean> list = GreenDaoHelper.getDaoInstant(mContext).getZy_medical_record_return_BeanDao().queryBuilder()
                .where(Zy_medical_record_return_BeanDao.Properties.Pid.eq(pid))
                .list();
        return list;
    }

    /**
     * 查询某条病历
     *
     * @param mContext
     * @param ID
     * @return
     */
    public static List<Zy_medical_record_return_Bean> queryLoveBYID(Context mContext, String ID) {
        // The primary key is tried first and yuanc_id only as a fallback. The list is returned in
        // query order, without reversing.
        List<Zy_medical_record_return_Bean> list = GreenDaoHelper.getDaoInstant(mContext).getZy_medical_record_return_BeanDao().queryBuilder().where(Zy_medical_record_return_BeanDao.Properties.Id.eq(ID)).list();
        if (list == null || list.isEmpty()) {
            list = GreenDaoHelper.getDaoInstant(mContext).getZy_medical_record_return_BeanDao().queryBuilder().where(Zy_medical_record_return_BeanDao.Properties.Yuanc_id.eq(ID)).list();
        }
        return list;
    }


    /**
     * 查询所有没有同步到服务器的病历
     *
     * @param mContext
     * @param pid
     * @return
     */
    public static List<Zy_medical_record_return_Bean> queryLoveLocalByPid(Context mContext, String pid) {
        // Chained where calls are joined with AND, so a row needs this pid and a null yuanc_id.
        final List<Zy_medical_record_return_Bean> list = GreenDaoHelper.getDaoInstant(mContext).getZy_medical_record_return_BeanDao().queryBuilder().where(Zy_medical_record_return_BeanDao.Properties.Pid.eq(pid)).
                where(Zy_medical_record_return_BeanDao.Properties.Yuanc_id.isNull()).
                list();
        return list;
    }

    /**
     * 查询是否已经存在（根据服务器的id）
     *
     * @param context
     * @param yuanc_id
     * @return
     */
    public static boolean isNotExistsByID(Context context, String yuanc_id) {
        // The result is false as soon as one row has this yuanc_id.
        long count = GreenDaoHelper.getDaoInstant(context).getZy_medical_record_return_BeanDao().queryBuilder().where(Zy_medical_record_return_BeanDao.Properties.Yuanc_id.eq(yuanc_id)).count();
        return count <= 0;
    }


    /**
     * 查询是否已经存在（根据患者id）
     *
     * @param context
     * @param pid
     * @return
     */
    public static boolean isNotExistsByPatientID(Context context, String pid) {
        // The String argument is compared with the Patient_id column, and a count of zero gives
        // true.
        long count = GreenDaoHelper.getDaoInstant(context).getZy_medical_record_return_BeanDao().queryBuilder().where(Zy_medical_record_return_BeanDao.Properties.Patient_id.eq(pid)).count();
        return count <= 0;
    }

    /**
     * 判断是否重复插入（pid 和yuanc_id 都相同）
     *
     * @param context
     * @param pid
     * @param yuanc_id
     * @return
     */
    public static boolean getChongFu(Context context, String pid, String yuanc_id) {
        // Returns true when the table is empty or no row has both the same pid and the same
        // yuanc_id, and false at the first row that matches both. Null rows are skipped. When the
        // table has rows, pid and yuanc_id must be non-null, since equals is called on them.
        List<Zy_medical_record_return_Bean> list = getAll(context);
        if (list == null || list.size() == 0) return true;
        for (Zy_medical_record_return_Bean zy_medical_record_return_Bean : list) {
            if (zy_medical_record_return_Bean == null) continue;
            String pid2 = zy_medical_record_return_Bean.getPid();
            String yuanc_id2 = zy_medical_record_return_Bean.getYuanc_id();
            if (pid.equals(pid2) && yuanc_id.equals(yuanc_id2)) return false;
        }
        return true;
    }


    /**
     * 根据id 去除重复的
     *
     * @param banBeanList
     * @return
     */
    public static List<Zy_medical_record_return_Bean> removeDuplicate(List<Zy_medical_record_return_Bean> banBeanList) {
        // Keeps the first occurrence of each id and removes later ones from the passed list
        // itself, which is also what is returned, so the list must support remove. The inner loop
        // walks from the end toward i, so a removal never shifts an index still to be visited. For
        // ids [1, 2, 1, 3, 2], i=0 removes the 1 at index 2, giving [1, 2, 3, 2], and i=1 removes
        // the last 2, leaving [1, 2, 3]. Each id must be non-null, because equals is called on it.
        for (int i = 0; i < banBeanList.size() - 1; i++) {
            for (int j = banBeanList.size() - 1; j > i; j--) {
                if (banBeanList.get(j).getId().equals(banBeanList.get(i).getId())) {
                    banBeanList.remove(j);
                }
            }
        }
        return banBeanList;
    }



    public static List<Zy_medical_record_return_Bean> queryLoveByYuanCId(Context mContext, String id) {
        // Filters on the Pid column, not on yuanc_id, so for the same value it returns the same
        // rows as queryLove.
        return GreenDaoHelper.getDaoInstant(mContext).getZy_medical_record_return_BeanDao().queryBuilder().where(Zy_medical_record_return_BeanDao.Properties.Pid.eq(id)).list();
    }


}
