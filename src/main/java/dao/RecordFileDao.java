/*
 * Static helpers for the record table: each call gets a DaoSession from GreenDaoHelper using the
 * application context, takes its RecordFileBeanDao and runs one greenDAO operation. Writes replace
 * any row that has the same id, and the list queries order rows by the TEXT number column
 * converted to a number.
 */
package dao;

import com.elrivia.comm.App;

import dao.help.GreenDaoHelper;

import java.util.List;

/**
 * 档案表数据库操作类
 */
public class RecordFileDao {

    /**
     * A null bean is ignored; insertOrReplace overwrites any existing row with the same id instead
     * of failing on the primary key.
     */
    public static void insert(RecordFileBean recordFileBean) {
        if (recordFileBean == null) {
            return;
        }
        DaoSession daoSession = GreenDaoHelper.getDaoInstant(App.getContext());
        RecordFileBeanDao recordFileBeanDao = daoSession.getRecordFileBeanDao();
        recordFileBeanDao.insertOrReplace(recordFileBean);
    }

    /**
     * The whole list is written in one transaction, and each element replaces any row with the
     * same id; a null list is ignored.
     */
    public static void insertAll(List<RecordFileBean> list) {
        if (list == null) {
            return;
        }
        DaoSession daoSession = GreenDaoHelper.getDaoInstant(App.getContext());
        RecordFileBeanDao recordFileBeanDao = daoSession.getRecordFileBeanDao();
        recordFileBeanDao.insertOrReplaceInTx(list);
    }

    /**
     * 删除某一条
     */
    public static void delete(RecordFileBean recordFileBean) {
        DaoSession daoSession = GreenDaoHelper.getDaoInstant(App.getContext());
        RecordFileBeanDao recordFileBeanDao = daoSession.getRecordFileBeanDao();
        recordFileBeanDao.delete(recordFileBean);
    }

    /**
     * 删除所有
     */
    public static void deleteAll() {
        DaoSession daoSession = GreenDaoHelper.getDaoInstant(App.getContext());
        RecordFileBeanDao recordFileBeanDao = daoSession.getRecordFileBeanDao();
        recordFileBeanDao.deleteAll();
    }

    /**
     * 查询某一条
     */
    public static RecordFileBean queryById(String id) {
        DaoSession daoSession = GreenDaoHelper.getDaoInstant(App.getContext());
        RecordFileBeanDao dao = daoSession.getRecordFileBeanDao();
        // unique() returns null when nothing matches; because ID is the primary key, at most one
        // row can match.
        return dao.queryBuilder().where(RecordFileBeanDao.Properties.Id.eq(id)).unique();
    }

    /**
     * 查询某一条
     */
    public static RecordFileBean queryByMobile(String mobile) {
        DaoSession daoSession = GreenDaoHelper.getDaoInstant(App.getContext());
        RecordFileBeanDao dao = daoSession.getRecordFileBeanDao();
        // Matches the number against either Mobile or Contact_tell and keeps the row whose
        // upload_time sorts highest as text; an empty result gives null.
        List<RecordFileBean> list = dao.queryBuilder().whereOr(RecordFileBeanDao.Properties.Mobile.eq(mobile), RecordFileBeanDao.Properties.Contact_tell.eq(mobile)).orderDesc(RecordFileBeanDao.Properties.Upload_time).list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 查询所有
     */
    public static List<RecordFileBean> queryAll() {
        DaoSession daoSession = GreenDaoHelper.getDaoInstant(App.getContext());
        RecordFileBeanDao dao = daoSession.getRecordFileBeanDao();
        // number+0 makes SQLite compare the text as a number, so 10 sorts above 9.
        return dao.queryBuilder().orderRaw("number+0 DESC").list();
    }

    public static List<RecordFileBean> queryByKeywords(String keywords) {
        DaoSession daoSession = GreenDaoHelper.getDaoInstant(App.getContext());
        RecordFileBeanDao dao = daoSession.getRecordFileBeanDao();
        // Wraps the keyword in % wildcards for a substring match on number, patient_name, address
        // or mobile; a match in any one of them includes the row.
        List<RecordFileBean> recordFileBeanList = dao.queryBuilder()
                .whereOr(RecordFileBeanDao.Properties.Number.like("%" + keywords + "%"),
                        RecordFileBeanDao.Properties.Patient_name.like("%" + keywords + "%"),
                        RecordFileBeanDao.Properties.Address.like("%" + keywords + "%"),
                        RecordFileBeanDao.Properties.Mobile.like("%" + keywords + "%")).orderRaw("number+0 DESC").list();
        return recordFileBeanList;
    }
}
