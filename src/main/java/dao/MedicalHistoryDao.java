/*
 * Static helpers that read and write NiceMedicalHistoryBean rows through greenDAO, fetching the
 * DAO on every call via GreenDaoHelper.getDaoInstant(App.getContext()). Writes either replace a
 * row or skip it when its Id is present. Queries filter on Type, Id, Pid and A_id. setReadById
 * chains queryById with insert to change one flag in place.
 */
package dao;

import com.elrivia.comm.App;
import com.elrivia.utils.byme.StringUtils;

import dao.help.GreenDaoHelper;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class MedicalHistoryDao {
    /**
     * insertOrReplace overwrites any row with the same primary key, so this doubles as an update;
     * a null bean is ignored.
     */
    public static void insert(NiceMedicalHistoryBean chat) {
        if (chat == null) {
            return;
        }
        GreenDaoHelper.getDaoInstant(App.getContext()).getNiceMedicalHistoryBeanDao().insertOrReplace(chat);
    }

    /**
     * Counts rows with the bean's Id and inserts only when there are none, so an existing row
     * keeps its stored values instead of being replaced.
     */
    public static void insertIfNotExists(NiceMedicalHistoryBean jkbChat) {
        if (jkbChat == null) {
            return;
        }
        long count = GreenDaoHelper.getDaoInstant(App.getContext()).getNiceMedicalHistoryBeanDao().queryBuilder().where(NiceMedicalHistoryBeanDao.Properties.Id.eq(jkbChat.getId())).count();
        if (count <= 0) {
            GreenDaoHelper.getDaoInstant(App.getContext()).getNiceMedicalHistoryBeanDao().insert(jkbChat);
        }

    }

    public static void insertAll(List<NiceMedicalHistoryBean> records) {
        if (records == null) {
            return;
        }
        GreenDaoHelper.getDaoInstant(App.getContext()).getNiceMedicalHistoryBeanDao().insertOrReplaceInTx(records);
    }

    public static void insertAllIfNotExists(List<NiceMedicalHistoryBean> records) {
        if (records == null) {
            return;
        }
        // Each record is checked and inserted on its own with no shared transaction, so a failure
        // midway keeps the rows already inserted. Null entries are skipped by insertIfNotExists.
        for (NiceMedicalHistoryBean r : records) {
            insertIfNotExists(r);
        }
    }

    /**
     * 根据 id , 获取住院记录（type 为 4，id 等于 id 或 pid 等于 id）
     */
    public static List<NiceMedicalHistoryBean> queryHospitalRecordsById(String id) {
        // greenDAO ANDs the where condition with the whereOr group, giving Type "4" and (Id or Pid
        // equal to id), newest Record_time first.
        return GreenDaoHelper.getDaoInstant(App.getContext()).getNiceMedicalHistoryBeanDao().queryBuilder()
                .where(NiceMedicalHistoryBeanDao.Properties.Type.eq("4"))// 指定是住院记录
                .whereOr(NiceMedicalHistoryBeanDao.Properties.Id.eq(id), NiceMedicalHistoryBeanDao.Properties.Pid.eq(id))// id 等于 id , 或 pid 等于 id
                .orderDesc(NiceMedicalHistoryBeanDao.Properties.Record_time)
                .list();
    }

    /**
     * @param patientId 患者 id
     * @return 此患者所有病历
     */
    public static List<NiceMedicalHistoryBean> queryByPatientId(String patientId) {
        // All conditions are ANDed: matching A_id, Type not "6", and Pid null or empty, so rows
        // with a Pid are left out. A row whose Type is NULL fails both notEq and eq in SQL, so it
        // appears in neither this query nor the next.
        return GreenDaoHelper.getDaoInstant(App.getContext()).getNiceMedicalHistoryBeanDao().queryBuilder()
                .where(NiceMedicalHistoryBeanDao.Properties.A_id.eq(patientId)
                        , NiceMedicalHistoryBeanDao.Properties.Type.notEq("6"))// 指定患者，排除预诊断
                .whereOr(NiceMedicalHistoryBeanDao.Properties.Pid.isNull(), NiceMedicalHistoryBeanDao.Properties.Pid.eq(""))
                .orderDesc(NiceMedicalHistoryBeanDao.Properties.Visit_time)
                .list();
    }

    /**
     * @param patientId 患者 id
     * @return 此患者所有预诊断
     */
    public static List<NiceMedicalHistoryBean> queryPreDiagnosisByPatientId(String patientId) {
        return GreenDaoHelper.getDaoInstant(App.getContext()).getNiceMedicalHistoryBeanDao().queryBuilder()
                .where(NiceMedicalHistoryBeanDao.Properties.A_id.eq(patientId)
                        , NiceMedicalHistoryBeanDao.Properties.Type.eq("6"))// 指定患者，只取预诊断
                .whereOr(NiceMedicalHistoryBeanDao.Properties.Pid.isNull(), NiceMedicalHistoryBeanDao.Properties.Pid.eq(""))
                .orderDesc(NiceMedicalHistoryBeanDao.Properties.Visit_time)
                .list();
    }

    public static void delete(NiceMedicalHistoryBean chat) {
        GreenDaoHelper.getDaoInstant(App.getContext()).getNiceMedicalHistoryBeanDao().delete(chat);
    }

    public static void deleteByKey(String id) {
        GreenDaoHelper.getDaoInstant(App.getContext()).getNiceMedicalHistoryBeanDao().deleteByKey(id);
    }

    public static void deleteAll() {

        GreenDaoHelper.getDaoInstant(App.getContext()).getNiceMedicalHistoryBeanDao().deleteAll();
    }

    /**
     * unique returns null when no row matches and throws when more than one does.
     */
    public static NiceMedicalHistoryBean queryById(String id) {
        return GreenDaoHelper.getDaoInstant(App.getContext()).getNiceMedicalHistoryBeanDao().queryBuilder().where(NiceMedicalHistoryBeanDao.Properties.Id.eq(id)).unique();
    }

    /**
     * @param id 病历 id
     * @return 一次就诊的所有病历，按 addtime 升序
     */
    public static List<NiceMedicalHistoryBean> queryAllById(String id) {
        QueryBuilder<NiceMedicalHistoryBean> beanQueryBuilder = GreenDaoHelper.getDaoInstant(App.getContext()).getNiceMedicalHistoryBeanDao().queryBuilder();
        // Matches the row whose Id is id plus rows whose Pid is id and Type is not "4". Adding 0
        // makes SQLite sort addtime numerically even when it is stored as text, so "9" comes
        // before "10".
        return beanQueryBuilder.whereOr(NiceMedicalHistoryBeanDao.Properties.Id.eq(id),
                beanQueryBuilder.and(NiceMedicalHistoryBeanDao.Properties.Pid.eq(id),
                        NiceMedicalHistoryBeanDao.Properties.Type.notEq("4"))
        ).orderRaw("addtime+0 ASC").list();
    }

    /**
     * Does nothing for a blank id or a missing row; otherwise sets Is_new to "2" and writes the
     * row back through insert, which replaces it.
     */
    public static void setReadById(String id) {
        if (StringUtils.isNotNullOrBlank(id)) {
            NiceMedicalHistoryBean save = queryById(id);
            if (save == null) {
                return;
            }
            save.setIs_new("2");
            insert(save);
        }
    }
}
