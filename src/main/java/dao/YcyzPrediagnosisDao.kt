/*
 * Wraps GreenDao access to YcyzPrediagnosisBean rows: inserts, updates, deletes, lookups and
 * existence checks keyed on Patient_id, Yuanc_id or the primary key Id. Each method fetches the
 * session from GreenDaoHelper.getDaoInstant(context) on every call, so the object holds no state
 * of its own and calls can come in any order.
 */
package dao

import android.content.Context
import dao.help.GreenDaoHelper

object YcyzPrediagnosisDao{
    /**新增或替换一个症状
     * @param context
     */
    @JvmStatic
    fun insertLove(ycyzPrediagnosisbean: YcyzPrediagnosisBean, context: Context) : Long {
        ycyzPrediagnosisbean.also {
            val daoSession = GreenDaoHelper.getDaoInstant(context)
            // The return inside also exits insertLove itself; insertOrReplace overwrites a row
            // with the same key instead of failing, and yields its row id.
            return daoSession.ycyzPrediagnosisBeanDao.insertOrReplace(it)
        }
    }
    /**删除全部症状
     * @param context
     */
    @JvmStatic
    fun deleteAll(context: Context) {
        val daoSession = GreenDaoHelper.getDaoInstant(context)
        daoSession.ycyzPrediagnosisBeanDao.deleteAll()

    }
    /**更新一个症状
     * @param context
     */
    @JvmStatic
    fun updateLove(ycyzPrediagnosisbean: YcyzPrediagnosisBean, context: Context) {
        ycyzPrediagnosisbean.also {
            val daoSession = GreenDaoHelper.getDaoInstant(context)
            daoSession.ycyzPrediagnosisBeanDao.update(it)
        }
    }
    /**按患者ID查询症状，按就诊时间升序
     * @param context
     */
    @JvmStatic
    fun queryLoveByPid(context: Context,key:String): List<YcyzPrediagnosisBean> {
        val daoSession = GreenDaoHelper.getDaoInstant(context)
        // Only rows whose Patient_id equals key are returned, sorted by Jz_time from earliest to
        // latest; an unknown key gives an empty list.
        val queryRaw = daoSession.ycyzPrediagnosisBeanDao.queryBuilder().orderAsc(YcyzPrediagnosisBeanDao.Properties.Jz_time).where(YcyzPrediagnosisBeanDao.Properties.Patient_id.eq(key)).list()
        return queryRaw
    }
    /**按患者ID查询尚无远程ID的本地症状
     * @param context
     */
    @JvmStatic
    fun queryLoveLocalByPatientId(context: Context,key:String): List<YcyzPrediagnosisBean> {
        val daoSession = GreenDaoHelper.getDaoInstant(context)
        // Both conditions must hold, so only rows for this patient whose Yuanc_id is null are
        // returned.
        val queryRaw = daoSession.ycyzPrediagnosisBeanDao.queryBuilder().where(YcyzPrediagnosisBeanDao.Properties.Patient_id.eq(key),YcyzPrediagnosisBeanDao.Properties.Yuanc_id.isNull).list()
        return queryRaw
    }
    @JvmStatic
    fun isNotExistsByID(context: Context,key:String):Boolean{
        val daoSession = GreenDaoHelper.getDaoInstant(context)
        val userDao: YcyzPrediagnosisBeanDao? = daoSession.ycyzPrediagnosisBeanDao
        val count =userDao?.queryBuilder()?.where(YcyzPrediagnosisBeanDao.Properties.Yuanc_id.eq(key))?.count()
        // True when no row has Yuanc_id equal to key, for example a count of 0 gives true and 1
        // gives false.
        return count!! <= 0
    }
    @JvmStatic
    fun queryLoveByYuanId(context: Context,key:String?): YcyzPrediagnosisBean? {
        try {
            val daoSession = GreenDaoHelper.getDaoInstant(context)
            // unique() gives null when nothing matches and throws when several rows match; the
            // catch turns that, and any other failure, into null.
            return daoSession.ycyzPrediagnosisBeanDao.queryBuilder().where(YcyzPrediagnosisBeanDao.Properties.Yuanc_id.eq(key)).unique()
        } catch (e: Exception) {
        }
        return null
    }
    @JvmStatic
    fun queryLoveById(context: Context,key:String?): YcyzPrediagnosisBean? {
        try {
            val daoSession = GreenDaoHelper.getDaoInstant(context)
            // Matches on the primary key Id, with the same null-on-failure behaviour as
            // queryLoveByYuanId.
            return daoSession.ycyzPrediagnosisBeanDao.queryBuilder().where(YcyzPrediagnosisBeanDao.Properties.Id.eq(key)).unique()
        } catch (e: Exception) {
        }
        return null
    }

    @JvmStatic
    fun delete(context: Context,id:Long) {
        val daoSession = GreenDaoHelper.getDaoInstant(context)
        // Removes the row with this primary key; an id with no row deletes nothing.
        daoSession.ycyzPrediagnosisBeanDao.deleteByKey(id)

    }
    @JvmStatic
    fun isNotExistsByPatientID(context: Context, key:String):Boolean{
        val daoSession = GreenDaoHelper.getDaoInstant(context)
        val userDao: YcyzPrediagnosisBeanDao? = daoSession.ycyzPrediagnosisBeanDao
        val count =userDao?.queryBuilder()?.where(YcyzPrediagnosisBeanDao.Properties.Patient_id.eq(key))?.count()
        // Same check as isNotExistsByID, but on Patient_id, so true means this patient has no rows
        // yet.
        return count!! <= 0
    }
}
