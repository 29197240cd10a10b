/*
 * Static helpers that run greenDAO operations on the record table through
 * GreenDaoHelper.getDaoInstant(context), so each call needs a Context and no state is held here.
 * Writes are insert-or-replace, update, and deletes by key, by list or of all rows. Reads filter
 * on patient_id, pid, yuanc_id, id or main_suit, and several lookups try id first and then fall
 * back to yuanc_id. The existence checks turn a count or a list into a Boolean that is true when
 * nothing matches.
 */
package dao;

import android.content.Context;

import dao.help.GreenDaoHelper;

import java.util.Collections;
import java.util.List;

public class Xy_medical_record_Dao {

	/**
	 * 添加或替换病历
	 */
	public static Long insertLove(Xy_medical_record_Bean cagegory, Context context) {
		// Returns the key greenDAO reports for the written row; a record whose key already exists
		// replaces that whole row, so fields left null overwrite stored values.
		return GreenDaoHelper.getDaoInstant(context).getXy_medical_record_BeanDao().insertOrReplace(cagegory);
	}
	/**
	 * 获取所有西医病历
	 */
	public static List<Xy_medical_record_Bean> getAll(Context context) {
		return GreenDaoHelper.getDaoInstant(context).getXy_medical_record_BeanDao().loadAll();
	}

	public static void deleteLove(long id, Context context) {
		GreenDaoHelper.getDaoInstant(context).getXy_medical_record_BeanDao().deleteByKey(id);
	}

	public static void deleteAll(Context context) {
		GreenDaoHelper.getDaoInstant(context).getXy_medical_record_BeanDao().deleteAll();
	}

	/**
	 * greenDAO deletes all the given records inside one database transaction.
	 */
	public static void deleteInTx(Context context,List<Xy_medical_record_Bean> xms) {
		GreenDaoHelper.getDaoInstant(context).getXy_medical_record_BeanDao().deleteInTx(xms);
	}
	public static void updateLove(Xy_medical_record_Bean cagegory, Context context) {
		// Writes every field of the object over the row with the same key; unlike insertLove, it
		// adds no row when that key is absent.
		GreenDaoHelper.getDaoInstant(context).getXy_medical_record_BeanDao().update(cagegory);
	}
	/**
	 * 通过patientID 查询首次病历（pid 为 0），按上传时间降序
	 */
	public static List<Xy_medical_record_Bean> queryBYPatient_id(Context context, String id) {
		// Both where conditions must hold (patient_id matches and pid is "0"), and rows come back
		// in ascending text order of upload_time.
		List<Xy_medical_record_Bean> list = GreenDaoHelper.getDaoInstant(context).getXy_medical_record_BeanDao().queryBuilder()
				.orderAsc(Xy_medical_record_BeanDao.Properties.Upload_time)
				.where(Xy_medical_record_BeanDao.Properties.Patient_id.eq(id)
						,Xy_medical_record_BeanDao.Properties.Pid.eq("0")
				).list();
		// Changes only the loaded objects; nothing is written back to the database here.
		for (Xy_medical_record_Bean xy:list
			 ) {
			xy.setMedicalRecordtype(2);
		}
		// Reverses in place to newest first; e.g. upload times loaded as "a", "b", "c" are
		// returned as "c", "b", "a".
		Collections.reverse(list);
		return list;
	}

	/**
	 * 通过PatientId 查询该用户离线添加的所有西医病历
	 */
	public static List<Xy_medical_record_Bean> queryLocalByPatientId(Context context, String patientId) {
		// greenDAO joins the calls with AND, giving patient_id = ? AND yuanc_id IS NULL AND (pid =
		// 0 OR pid IS NULL); no order is applied.
		return GreenDaoHelper.getDaoInstant(context).getXy_medical_record_BeanDao()
				.queryBuilder().where(Xy_medical_record_BeanDao.Properties.Patient_id.eq(patientId)
				,Xy_medical_record_BeanDao.Properties.Yuanc_id.isNull())
				.whereOr(Xy_medical_record_BeanDao.Properties.Pid.eq(0),
						Xy_medical_record_BeanDao.Properties.Pid.isNull()).list();
	}

	/**
	 * 根据 pid 查询出仅在本地所填写的西医病历
	 */
	public static List<Xy_medical_record_Bean> queryLocalReturnByPid(Context context, String pid) {
		// Matches pid = ? AND yuanc_id IS NULL with no ordering, so the row order is whatever the
		// database returns.
		return GreenDaoHelper.getDaoInstant(context).getXy_medical_record_BeanDao()
				.queryBuilder().where(Xy_medical_record_BeanDao.Properties.Pid.eq(pid),
						Xy_medical_record_BeanDao.Properties.Yuanc_id.isNull()).list();
	}

	/**
	 * 根据id 查询病历，先按 id，查不到再按 yuanc_id
	 */
	public static List<Xy_medical_record_Bean> queryBYID(Context context, String id) {
		List<Xy_medical_record_Bean> list  = GreenDaoHelper.getDaoInstant(context).getXy_medical_record_BeanDao().queryBuilder()
				.where(Xy_medical_record_BeanDao.Properties.Id.eq(id)
		).list();
		// An empty first result runs the yuanc_id query, and an id that matches neither column
		// gives an empty list.
		if (list != null && !list.isEmpty()) {
			return list;
		} else {
			return GreenDaoHelper.getDaoInstant(context).getXy_medical_record_BeanDao().queryBuilder()
					.where(Xy_medical_record_BeanDao.Properties.Yuanc_id.eq(id)
					).list();
		}
	}

	/**
	 * 根据id 查询病历，先按 id，查不到再按 yuanc_id
	 */
	public static Xy_medical_record_Bean queryByid(Context context, String id) {
		// greenDAO's unique() returns null on no match and throws when more than one row matches,
		// which can happen in the yuanc_id fallback.
		Xy_medical_record_Bean unique = GreenDaoHelper.getDaoInstant(context).getXy_medical_record_BeanDao().queryBuilder()
				.where(Xy_medical_record_BeanDao.Properties.Id.eq(id)
				).unique();

		if (unique != null) {
			return unique;
		} else {
			return GreenDaoHelper.getDaoInstant(context).getXy_medical_record_BeanDao().queryBuilder()
					.where(Xy_medical_record_BeanDao.Properties.Yuanc_id.eq(id)
					).unique();
		}

	}

	/**
	 * 根据 yuanc_id 查询病历
	 */
	public static Xy_medical_record_Bean queryByYuanc_id(Context context, String yuanc_id) {
		// Returns null when no row has this yuanc_id, and throws through unique() when several do.
		Xy_medical_record_Bean unique = GreenDaoHelper.getDaoInstant(context).getXy_medical_record_BeanDao().queryBuilder()
				.where(Xy_medical_record_BeanDao.Properties.Yuanc_id.eq(yuanc_id)
				).unique();

		return unique;
	}
	/**
	 * 根据 pid 查询病历，按上传时间升序
	 */
	public static List<Xy_medical_record_Bean> queryBYPID(Context context, String id) {
		// Lists a parent's follow-ups in ascending text order of upload_time; unlike
		// queryBYPatient_id, it neither reverses the list nor sets the record type.
		return GreenDaoHelper.getDaoInstant(context).getXy_medical_record_BeanDao().queryBuilder()
				.orderAsc(Xy_medical_record_BeanDao.Properties.Upload_time)
				.where(
						Xy_medical_record_BeanDao.Properties.Pid.eq(id)
				).list();

	}

	/**
	 * 根据 主诉 查询病历，不存在时返回 true
	 */
	public static Boolean isNotExistsByMainSuit(Context context, String mainSuit) {
		// Compares main_suit by exact text. Returns true when no record has it.
		List<Xy_medical_record_Bean> list = GreenDaoHelper.getDaoInstant(context).getXy_medical_record_BeanDao().queryBuilder()
				.where(
						Xy_medical_record_BeanDao.Properties.Main_suit.eq(mainSuit)
				).list();
		// Loads whole rows just to test for existence, where the checks below only count them.
		if (list == null || list.size() == 0) {
			return true;
		}else {
			return false;
		}

	}
	/**
	 * Compares the argument with yuanc_id, not id: a count of 0 gives true and any match gives
	 * false.
	 */
	public static Boolean isNotExistsByID(Context context, String id) {
		return GreenDaoHelper.getDaoInstant(context).getXy_medical_record_BeanDao().queryBuilder()
				.where(Xy_medical_record_BeanDao.Properties.Yuanc_id.eq(id)
				).count() > 0 ? false : true;
	}

	/**
	 * 根据就诊人 判断存不存在
	 */
	public static boolean isNotExistsByPatientID(Context context, String patientId) {
		// Counts rows for the patient; 0 gives true, any positive count gives false.
		return GreenDaoHelper.getDaoInstant(context).getXy_medical_record_BeanDao().queryBuilder()
				.where(Xy_medical_record_BeanDao.Properties.Patient_id.eq(patientId)).count() > 0 ? false : true;
	}
}
