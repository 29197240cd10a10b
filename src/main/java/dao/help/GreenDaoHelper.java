/*
 * Keeps two lazily opened SQLite databases with a greenDAO session on each: "ysb.db" at the
 * default database location and "doctor_aide.db" under ConstConfig.DB_FILE. The getDaoInstant and
 * getDaoInstant_ methods cache their session in static fields and call getDb or getDb_ to build
 * it. Opening "ysb.db" also creates two tables and adds missing columns. The schema helpers, the
 * template query and close all work through getDb_, so close followed by any of them reopens
 * "doctor_aide.db".
 */
package dao.help;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elrivia.comm.ConstConfig;

import dao.DaoMaster;
import dao.DaoSession;
import dao.NiceMedicalHistoryBeanDao;
import dao.RecordFileBeanDao;
import dao.Zy_medical_template_Bean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GreenDaoHelper {
	/**
	 * Session and connection for "ysb.db", filled together by setupDatabase and reused while both
	 * are non-null.
	 */
	private static DaoSession daoSession;
	private static SQLiteDatabase db;

	/***
	 * 使用单例
	 */
	public static synchronized DaoSession getDaoInstant(Context context) {
		// Either field being null rebuilds the session; getDb reuses the connection if it is still
		// open.
		if (daoSession == null || db == null) {
			setupDatabase(context);
		} else {
			return daoSession;
		}
		return daoSession;
	}

	private static void setupDatabase(Context context) {
		DaoMaster daoMaster = new DaoMaster(getDb(context));
		daoSession = daoMaster.newSession();
	}

	private static SQLiteDatabase getDb(Context context) {
		// A handle that is non-null but closed is reopened, so a new helper and connection replace
		// it.
		if (db == null || !db.isOpen()) {
			DaoMaster.DevOpenHelper helper = new MigrationHelper(context, "ysb.db", null);

			// The schema steps run on every reopen, not only when the database file is created, so
			// each one must tolerate work that is already done.
			helper = updateDatabase(helper);

			db = helper.getWritableDatabase();
		}
		return db;
	}

	/**
	 * Session and connection for "doctor_aide.db", kept apart from the "ysb.db" pair above;
	 * close() clears only db_.
	 */
	private static DaoSession daoSession_;
	private static SQLiteDatabase db_;

	/***
	 * 使用单例
	 */
	public static DaoSession getDaoInstant_(Context context) {
		if (daoSession_ == null || db_ == null) {
			setupDatabase_(context);
		} else {
			return daoSession_;
		}
		return daoSession_;
	}

	private static void setupDatabase_(Context context) {
		DaoMaster daoMaster = new DaoMaster(getDb_(context));
		daoSession_ = daoMaster.newSession();
	}

	private static SQLiteDatabase getDb_(Context context) {
		if (db_ == null || !db_.isOpen()) {
			// Wrapping the context makes the open helper resolve the file through
			// GreenDaoContext.getDatabasePath, i.e. under ConstConfig.DB_FILE.
			GreenDaoContext myContext = new GreenDaoContext(context);
			MigrationHelper helper = new MigrationHelper(myContext, "doctor_aide.db", null);
			db_ = helper.getWritableDatabase();
		}
		return db_;
	}

	private static DaoMaster.DevOpenHelper updateDatabase(DaoMaster.DevOpenHelper helper) {
		// The true flag makes each create conditional, so existing tables and their rows are kept.
		NiceMedicalHistoryBeanDao.createTable(helper.getWritableDb(), true);
		RecordFileBeanDao.createTable(helper.getWritableDb(), true);
		addColumnIfNotExists(helper, "NICE_MEDICAL_HISTORY_BEAN", "record_time");
		addColumnIfNotExists(helper, "NICE_MEDICAL_HISTORY_BEAN", "recorder");
		addColumnIfNotExists(helper, "NICE_MEDICAL_HISTORY_BEAN", "inpatient_no");
		addColumnIfNotExists(helper, "NICE_MEDICAL_HISTORY_BEAN", "addtime");
		addColumnIfNotExists(helper, "RECORD_FILE_BEAN", "jkb_username");
		addColumnIfNotExists(helper, "RECORD_FILE_BEAN", "jkb_hx");
		addColumnIfNotExists(helper, "RECORD_FILE_BEAN", "jkb_hx_account");
		return helper;
	}

	private static void addColumnIfNotExists(DaoMaster.DevOpenHelper helper, String tableName, String columnName) {
		try {
			// Columns are added as varchar(20); when the column already exists SQLite rejects the
			// ALTER, and the exception is logged and ignored, which is what makes the step
			// repeatable.
			String addColumnSql = "alter table " + tableName + " add column " + columnName + " varchar(20)";
			helper.getWritableDatabase().execSQL(addColumnSql);
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}

	public static void addXYField(Context context) {
		SQLiteDatabase db = getDb_(context);
		// Presence of category_name is taken to mean all three columns below exist, so they are
		// added together or not at all.
		boolean exists = checkColumnExists("XY_MEDICAL_RECORD_TEMPLATE__BEAN", "category_name",db);
		if (!exists) {
			Log.i("tag", "不存在");
			db.execSQL("alter table XY_MEDICAL_RECORD_TEMPLATE__BEAN add \"category_name\";");
			db.execSQL("alter table XY_MEDICAL_RECORD_TEMPLATE__BEAN add \"category\";");
			db.execSQL("alter table XY_MEDICAL_RECORD_TEMPLATE__BEAN add \"article_id\"  int;");
		} else {
			Log.i("tag", "存在");
		}
	}

	public static List<Zy_medical_template_Bean> getZytemplatelist(Context context, String cate_id) {
		List<Zy_medical_template_Bean> list = new ArrayList<Zy_medical_template_Bean>();
		SQLiteDatabase db = getDb_(context);
		// Splits a comma-separated id list, e.g. "3, 5" gives ids {"3","5"} after trimming and
		// placeholders "?,?", so each id is bound as an argument and never pasted into the SQL; a
		// null cate_id gives an empty IN list that matches nothing.
		String[] ids = cate_id == null ? new String[0] : cate_id.split(",");
		StringBuilder placeholders = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			ids[i] = ids[i].trim();
			if (i > 0) {
				placeholders.append(",");
			}
			placeholders.append("?");
		}
		// Adding 0 to _id forces a numeric sort, so the newest ids come first even if _id holds
		// text.
		String sql = "select * from ZY_MEDICAL_TEMPLATE__BEAN where cate_id in (" + placeholders + ") order by _id+0 desc";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, ids);
			while (cursor.moveToNext()) {
				Zy_medical_template_Bean bean = new Zy_medical_template_Bean();
				bean.setId(cursor.getLong(cursor.getColumnIndex("_id")));
				bean.setCate_id(cursor.getLong(cursor.getColumnIndex("CATE_ID")));
				bean.setChinese_medicine_diagnosis(cursor.getString(cursor.getColumnIndex("CHINESE_MEDICINE_DIAGNOSIS")));
				bean.setWestern_medicine_diagnosis(cursor.getString(cursor.getColumnIndex("WESTERN_MEDICINE_DIAGNOSIS")));
				bean.setTreatment_method(cursor.getString(cursor.getColumnIndex("TREATMENT_METHOD")));
				bean.setMain_party(cursor.getString(cursor.getColumnIndex("MAIN_PARTY")));
				bean.setPharmacy(cursor.getString(cursor.getColumnIndex("PHARMACY")));
				bean.setSubtraction(cursor.getString(cursor.getColumnIndex("SUBTRACTION")));
				bean.setMedicine(cursor.getString(cursor.getColumnIndex("MEDICINE")));
				bean.setChinese_therapy(cursor.getString(cursor.getColumnIndex("CHINESE_THERAPY")));
				bean.setWestern_medicine_treatment(cursor.getString(cursor.getColumnIndex("WESTERN_MEDICINE_TREATMENT")));
				bean.setSymptom(cursor.getString(cursor.getColumnIndex("SYMPTOM")));
				bean.setArticle_id(cursor.getInt(cursor.getColumnIndex("ARTICLE_ID")));
				bean.setCategory_name(cursor.getString(cursor.getColumnIndex("CATEGORY_NAME")));
				bean.setContent(cursor.getString(cursor.getColumnIndex("CONTENT")));
				list.add(bean);
			}
		} catch (Exception e) {
			// Any failure, including a column missing from the table, clears the partly filled
			// list, so callers get all rows or an empty list.
			Log.e("tag", "getZytemplatelist..." + e.getMessage(), e);
			list.clear();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}

	public static void addZYField(Context context) {
		SQLiteDatabase db = getDb_(context);
		boolean exists = checkColumnExists("ZY_MEDICAL_TEMPLATE__BEAN", "content",db);
		if (!exists) {
			Log.i("tag", "不存在");
			db.execSQL("alter table ZY_MEDICAL_TEMPLATE__BEAN add \"CATEGORY_NAME\";");
			db.execSQL("alter table ZY_MEDICAL_TEMPLATE__BEAN add \"CONTENT\";");
			db.execSQL("alter table ZY_MEDICAL_TEMPLATE__BEAN add \"ARTICLE_ID\"  int;");
		} else {
			Log.i("tag", "存在");
		}
	}

	private static boolean checkColumnExists(String table, String columnName,SQLiteDatabase db) {
		boolean result = false;
		Cursor cursor = null;

		try {
			// Matches the column name as a substring anywhere in the table's stored CREATE
			// statement, with LIKE ignoring ASCII case; any hit counts as present.
			cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?", new String[] { table, "%" + columnName + "%" });

			result = cursor != null && cursor.moveToFirst();
		} catch (Exception e) {
			Log.e("tag", "checkColumnExists..." + e.getMessage());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * After this, getDaoInstant_ sees db_ as null and builds a new session on a fresh connection.
	 */
	public static void close() {
		if (db_ != null) {
			db_.close();
			db_ = null;
		}
	}

	/**
	 * Context wrapper that places database files in the ConstConfig.DB_FILE directory instead of
	 * the app's private database folder.
	 */
	public static class GreenDaoContext extends ContextWrapper {

		public GreenDaoContext(Context base) {
			super(base);
		}

		/**
		 * 获得数据库路径，如果不存在，则创建对象
		 */
		@Override
		public File getDatabasePath(String name) {
			String dbDir = ConstConfig.DB_FILE;
			File dirFile = new File(dbDir);
			if (!dirFile.exists())
				dirFile.mkdirs();
			String dbPath = dbDir + "/" + name;// 数据库路径
			File dbFile = new File(dbPath);
			boolean isFileCreateSuccess = false;
			// The file and its directory are created ahead of time; if createNewFile fails or
			// throws, the wrapped context's default path is used instead.
			if (!dbFile.exists()) {
				try {
					isFileCreateSuccess = dbFile.createNewFile();// 创建文件
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else
				isFileCreateSuccess = true;
			if (isFileCreateSuccess)
				return dbFile;
			else
				return super.getDatabasePath(name);
		}

		/**
		 * 重载这个方法，是用来打开SD卡上的数据库的。
		 */
		@Override
		public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
			// The mode argument is ignored and the file is opened at the path chosen above.
			return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
		}

		@Override
		public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
			// The error handler is dropped, so this variant opens the same path exactly like the
			// three-argument one.
			return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
		}
	}

}
