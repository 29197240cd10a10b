/*
 * Keeps one shared connection to a local SQLite database and reads and writes it for the rest of
 * the app: the knowledge category tree and its articles, patient files, disease records, reminder
 * tables, work arrangements, doctor lookup and the logged-in user's record. getInstance creates
 * the single instance on first use and reopens the database file whenever the handle is null or
 * closed, so every method works on the same db field. Most methods catch their own exceptions, log
 * them, and return an empty list, null, -1 or 0 instead of throwing. A second group runs on
 * background threads: it downloads categories, health guides, articles and signature images over
 * HTTP, writes them into the same tables and reports progress and outcome to a caller's Handler as
 * messages with caller-chosen codes. User credentials, article text and some health fields are
 * stored through DES.encryptDES and read back through DES.decryptDES with DES.KEY.
 */
package com.elrivia.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;

import com.elrivia.base.better.MineException;
import com.elrivia.base.better.OldRawResponse;
import com.elrivia.base.better.http.OkConfig;
import com.elrivia.base.better.http.core.OkFaker;
import com.elrivia.base.better.http.core.OkSimpleGenericCallback;
import com.elrivia.base.better.http.core.OkSource;
import com.elrivia.bean.ArticleBean;
import com.elrivia.bean.ArticleListBean;
import com.elrivia.bean.DianQiangBean;
import com.elrivia.bean.DiseaseRecordBean;
import com.elrivia.bean.DoctorBean;
import com.elrivia.bean.HealthManagerBean;
import com.elrivia.bean.HealthManagerListBean;
import com.elrivia.bean.KnowledgeBean;
import com.elrivia.bean.KnowledgeListBean;
import com.elrivia.bean.OfficeBean;
import com.elrivia.bean.PatientFileBean;
import com.elrivia.bean.PatientFileListBean;
import com.elrivia.bean.UserBean;
import com.elrivia.bean.WorkArrangeBean;
import com.elrivia.comm.App;
import com.elrivia.comm.ConstConfig;
import com.elrivia.comm.FileHelper;
import com.elrivia.comm.URLConfig;
import com.elrivia.net.NetUtil;
import com.elrivia.utils.ConfigUtilsKt;
import com.elrivia.utils.FileUtils;
import com.elrivia.utils.ImageDownLoad;
import com.elrivia.utils.JsonUtils;
import com.elrivia.utils.PreferencesUtil;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.logutils.LogUtil;
import com.google.gson.Gson;

import dao.DianZiBean1;
import dao.DianZiBean_Dao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Singleton holding the one SQLiteDatabase handle shared by all query, migration and download
 * methods; callers reach it only through getInstance.
 */
public class DbOperator {
    private static final String TAG = "DbOperator";

    /**
     * Volatile so that, under the double-checked locking in getInstance, another thread never sees
     * a partly built instance.
     */
    private static volatile DbOperator dbOperator;
    public static final long delayTime = 1000L;
    public static final int maxCount = 10000;
    /**
     * The single shared connection; it is null until checkDatabase succeeds and is set back to
     * null by close. Methods use it without a null check, so call getInstance first to have it
     * reopened; inside a try block a missing handle ends as the method's logged failure value.
     */
    private SQLiteDatabase db;

    /**
     * Private so getInstance is the only way to create the object.
     */
    private DbOperator() {
    }

    /**
     * Reuses the current handle while it is open; otherwise opens doctor_aide.db under
     * ConstConfig.DB_FILE read-write. No create flag is passed, so the file must already exist; if
     * opening fails the error is logged and db keeps its old null or closed value.
     */
    private void checkDatabase() {
        if (db != null && db.isOpen()) {
            return;
        }

        try {
            db = SQLiteDatabase.openDatabase(ConstConfig.DB_FILE + "/doctor_aide.db",
                    null, SQLiteDatabase.OPEN_READWRITE, null);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getLocalizedMessage(), e);
        }
    }

    /**
     * Double-checked locking builds the instance once, but checkDatabase runs on every call
     * outside the lock, so a handle closed through close() is reopened by the next getInstance.
     */
    public static DbOperator getInstance() {
        if (dbOperator == null) {
            synchronized (DbOperator.class) {
                if (dbOperator == null) {
                    dbOperator = new DbOperator();
                }
            }
        }

        dbOperator.checkDatabase();
        return dbOperator;
    }

    public boolean isOpen() {
        return db != null && db.isOpen();
    }

    /**
     * Nulling the field after closing makes isOpen report false and makes the next getInstance
     * open a fresh handle.
     */
    public void close() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    /**
     * Uses replace rather than insert, so a row that conflicts with an existing one on a unique or
     * primary key replaces it instead of failing; returns the new row id, or -1 when SQLite
     * rejects the row or an exception is caught.
     */
    public long insertData(String table, ContentValues values) {
        long result = -1;
        try {
            result = db.replace(table, null, values);
        } catch (Exception e) {
            Log.e(TAG, "insertData error");
        }
        return result;
    }

    /**
     * Creates disease_record_two with its fixed column list only if the table is absent, so repeat
     * calls change nothing. There is no try block here, so a null handle or SQL error reaches the
     * caller.
     */
    public void createTable() {
        db.execSQL("CREATE TABLE if not exists disease_record_two (_id integer primary key autoincrement, _patient_id integer, "
                + "_start_day varchar(255),"
                + "_end_day varchar(255),"
                + "_disease varchar(255),"
                + "_hospital varchar(255),"
                + "_content varchar(255),"
                + "_image varchar(255),"
                + "_remind_time varchar(255),"
                + "_health_ana varchar(255),"
                + "_health_instruct varchar(255),"
                + "_health_direct varchar(255),"
                + "_alarm_id varchar(255),"
                + "_department varchar(255),"
                + "_doctor varchar(255),"
                + "_phone varchar(255),"
                + "_cid integer,"
                + "_operation varchar(255),"
                + "_time varchar(255),"
                + "_complain varchar(255),"
                + "_present varchar(255),"
                + "_physical_check varchar(255),"
                + "_auxiliary_check varchar(255),"
                + "_initial_diagnosis varchar(255),"
                + "_prescription varchar(255),"
                + "_doctor_advice varchar(255),"
                + "_guahao_money varchar(50),"
                + "_yao_money varchar(50),"
                + "_zhiliao_money varchar(50),"
                + "_jiancha_money varchar(50),"
                + "_qita_money varchar(50),"
                + "_heji_money varchar(50),"
                + "_yuanc_patient varchar(50)" + ")");
    }

    /**
     * 为article表中search相关的字段创建索引，加快搜索的速度
     */
    public void createIndexes() {
        // The if not exists clause makes repeat calls no-ops; any failure, for example a missing
        // article table, is only logged.
        try {
            db.execSQL("create index if not exists index_search on "
                    + "article"
                    + "("
                    + "_id"
                    + ","
                    + "_title"
                    + ","
                    + "_dir"
                    + ","
                    + "_jj" + "," + "_is_new" + ")");
        } catch (Exception e) {
            Log.e(TAG, "error: " + e.toString());
        }
    }

    /**
     * Migration step: checkColumnExists runs first so the ALTER is issued only once. The quoted
     * name directly after add still parses as a column name, and SQLite requires a default for a
     * NOT NULL column added this way, which DEFAULT 0 supplies.
     */
    public void Add_Article_initial() {
        boolean columnExists = checkColumnExists("article", "_initial");
        try {
            if (!columnExists) {
                Log.i(TAG, "不存在");
                db.execSQL("alter table article add" + "\"_initial\" NOT NULL DEFAULT 0;");

            } else {
                Log.i(TAG, "存在");
            }
        } catch (Exception e) {
            Log.e(TAG, "Add_Article_initial error");
        }

    }

    /**
     * Same check-then-alter pattern; the column is added with no declared type, which SQLite
     * accepts, so values keep whatever type they are written with.
     */
    public void Add_Article_hx_account() {
        boolean columnExists = checkColumnExists("article", "_hx_account");
        try {
            if (!columnExists) {
                Log.i(TAG, "不存在");
                db.execSQL("alter table article add" + "\"_hx_account\";");

            } else {
                Log.i(TAG, "存在");
            }
        } catch (Exception e) {
            Log.e(TAG, "Add_Article_hx_account error");
        }

    }

    /**
     * Adds the untyped _jkb_patient_id column to patient_file once; later queries look this column
     * up by name with getColumnIndex rather than by position.
     */
    public void addPatient_jkb_patient_id() {
        boolean columnExists = checkColumnExists("patient_file", "_jkb_patient_id");
        try {
            if (!columnExists) {
                Log.i(TAG, "不存在");
                db.execSQL("alter table patient_file add" + "\"_jkb_patient_id\";");

            } else {
                Log.i(TAG, "存在");
            }
        } catch (Exception e) {
            Log.e(TAG, "addPatient_jkb_patient_id error");
        }

    }

    /**
     * Adds the untyped _MyT column to patient_file when checkColumnExists does not find it; errors
     * are only logged.
     */
    public void addPatientT() {
        boolean columnExists = checkColumnExists("patient_file", "_MyT");
        try {
            if (!columnExists) {
                Log.i(TAG, "不存在");
                db.execSQL("alter table patient_file add" + "\"_MyT\";");

            } else {
                Log.i(TAG, "存在");
            }
        } catch (Exception e) {
            Log.e(TAG, "addPatientT error");
        }

    }

    /**
     * Adds bid as varchar(255); selectPatientFileData, selectPatientFile and selectPatient read it
     * by name.
     */
    public void addPatientBid() {
        boolean columnExists = checkColumnExists("patient_file", "bid");
        try {
            if (!columnExists) {
                Log.i(TAG, "不存在");
                db.execSQL("alter table patient_file ADD COLUMN bid varchar(255);");
            } else {
                Log.i(TAG, "存在");
            }
        } catch (Exception e) {
            Log.e(TAG, "addPatientBid error");
        }
    }

    /**
     * Adds _create_date as varchar(255) when missing.
     */
    public void addPatientCreate_Date() {
        boolean columnExists = checkColumnExists("patient_file", "_create_date");
        try {
            if (!columnExists) {
                Log.i(TAG, "不存在");
                db.execSQL("alter table patient_file ADD COLUMN _create_date varchar(255);");
            } else {
                Log.i(TAG, "存在");
            }
        } catch (Exception e) {
            Log.e(TAG, "addPatientCreate_Date error");
        }
    }

    /**
     * Adds number as VARCHAR; patient lists sort it with number + 0 so the text is compared as a
     * number.
     */
    public void addPatient_Number() {
        boolean columnExists = checkColumnExists("patient_file", "number");
        try {
            if (!columnExists) {
                Log.i(TAG, "不存在");
                db.execSQL("alter table patient_file add column number VARCHAR(255);");
            } else {
                Log.i(TAG, "存在");
            }
        } catch (Exception e) {
            Log.e(TAG, "addPatient_Number error");
        }
    }

    /**
     * Adds the untyped _zhiye column once; it is read back by name in several patient queries.
     */
    public void addPatient_Zhiye() {
        boolean columnExists = checkColumnExists("patient_file", "_zhiye");
        try {
            if (!columnExists) {
                Log.i(TAG, "不存在");
                db.execSQL("alter table patient_file add" + "\"_zhiye\";");
            } else {
                Log.i(TAG, "存在");
            }
        } catch (Exception e) {
            Log.e(TAG, "addPatient_Zhiye error");
        }
    }

    /**
     * Adds the untyped _isnew column once; selectPatientFileData reads it by name.
     */
    public void addPatient_isNew() {
        boolean columnExists = checkColumnExists("patient_file", "_isnew");
        try {
            if (!columnExists) {
                Log.i(TAG, "不存在");
                db.execSQL("alter table patient_file add" + "\"_isnew\";");
            } else {
                Log.i(TAG, "存在");
            }
        } catch (Exception e) {
            Log.e(TAG, "addPatient_isNew error");
        }
    }

    /**
     * Only _weixin_number is checked, and its absence adds all three columns in order. If a later
     * ALTER fails after the first one succeeded, the next call sees _weixin_number present and
     * adds nothing more.
     */
    public void addPatient_file() {
        boolean columnExists = checkColumnExists("patient_file", "_weixin_number");
        try {
            if (!columnExists) {
                Log.i(TAG, "不存在");
                db.execSQL("alter table patient_file add"
                        + "\"_weixin_number\";");
                db.execSQL("alter table patient_file add" + "\"_qq_number\";");
                db.execSQL("alter table patient_file add" + "\"_updata_time\";");
            } else {
                Log.i(TAG, "存在");
            }
        } catch (Exception e) {
            Log.e(TAG, "addPatient_file error");
        }
    }

    /**
     * A LIMIT 0 query returns no rows but its cursor still carries every column name, so
     * getColumnIndex gives -1 only when the column is absent. A missing table throws, is logged
     * and yields false, so the caller's ALTER then fails and is logged as well.
     */
    private boolean checkColumnExists(String tableName, String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
                result = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "checkColumnExists..." + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Passes the clause and bound arguments straight to delete; returns the number of rows
     * removed, or -1 on error. A null whereClause removes every row of the table.
     */
    public int deleteData(String table, String whereClause, String[] whereArgs) {
        int result = -1;
        try {
            result = db.delete(table, whereClause, whereArgs);
        } catch (Exception e) {
            Log.e(TAG, "deleteData by Integer id error");
        }
        return result;
    }

    /**
     * Builds the clause by concatenation, so ID 5 becomes _id=5; returns rows removed or -1.
     */
    public int deleteData(String table, int ID) {
        int result = -1;
        try {
            result = db.delete(table, "_id" + "=" + ID, null);
        } catch (Exception e) {
            Log.e(TAG, "deleteData by Integer id error");
        }
        return result;
    }

    /**
     * The string id goes into the clause unquoted, so it must be a numeric literal: "12" becomes
     * _id=12.
     */
    public int deleteData(String table, String ID) {
        int result = -1;
        try {
            result = db.delete(table, "_id" + "=" + ID, null);
        } catch (Exception e) {
            Log.e(TAG, "deleteData by String id error");
        }
        return result;
    }

    /**
     * Deletes rows where the named column equals the integer, written unquoted into the clause.
     */
    public int deleteData(String table, String columnName, int value) {
        int result = -1;
        try {
            result = db.delete(table, columnName + "=" + value, null);
        } catch (Exception e) {
            Log.e(TAG, "deleteData by Integer Column error");
        }
        return result;
    }

    /**
     * The value is wrapped in single quotes, so ("patient_file", "_name", "abc") deletes where
     * _name='abc'.
     */
    public int deleteData(String table, String columnName, String value) {
        int result = -1;
        try {
            result = db.delete(table, columnName + "='" + value + "'", null);
        } catch (Exception e) {
            Log.e(TAG, "deleteData by String Column error");
        }
        return result;
    }

    /**
     * Both tables are emptied inside one transaction, so either both deletes are committed or,
     * after an exception, neither is. The return value is -1 whether or not the deletes succeeded.
     */
    public int deleteAllPatient() {
        try {
            db.beginTransaction();
            db.delete("disease_record", null, null);
            db.delete("patient_file", null, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "deleteAllPatient error");
        } finally {
            db.endTransaction();
        }
        return -1;
    }

    /**
     * True when no patient_file row has this _jkb_patient_id; the id is spliced in unquoted. When
     * the query throws the method returns false, so the patient is treated as existing.
     */
    public boolean isPatientNotExists(String jkb_patient_id) {
        boolean notExists = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select _id from patient_file where _jkb_patient_id=" + jkb_patient_id, null);
            notExists = cursor == null || (cursor.getCount() <= 0);
        } catch (Exception e) {
            Log.e(TAG, "isHasPetient error");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return notExists;
    }

    /**
     * Same check against the local _id column; a query error again returns false.
     */
    public boolean isPatientNotExists2(String id) {
        boolean notExists = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select _id from patient_file where _id="
                    + id, null);
            notExists = cursor == null || (cursor.getCount() <= 0);
        } catch (Exception e) {
            Log.e(TAG, "isHasPetient error");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return notExists;
    }

    /**
     * Reads the direct children of parent_id ordered by _id, taking columns by position: 0 id, 1
     * parent id, 2 name, 3 new flag. Category 6189 is held back from the loop and reinserted after
     * category 28, or appended at the end when 28 is not among the children; any failure returns
     * whatever was collected so far.
     */
    public List<KnowledgeBean> selectKnowledgeData(int parent_id) {
        List<KnowledgeBean> list = new ArrayList<KnowledgeBean>();
        KnowledgeBean bean28 = null;
        KnowledgeBean bean6189 = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from category where _parent_id="
                    + parent_id + " order by " + "_id" + " asc",
                    null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    // The new flag is stored as an integer; only 1 counts as new.
                    boolean isNew = (1 == cursor.getInt(3));
                    Log.e("new", "==" + cursor.getInt(3));
                    KnowledgeBean bean = new KnowledgeBean(
                            cursor.getInt(0),
                            cursor.getInt(1),
                            cursor.getString(2), isNew, cursor.getPosition());
                    if (bean.getId() == 6189) {
                        bean6189 = bean;
                    } else if (bean.getId() == 28) {
                        list.add(bean);
                        bean28 = bean;
                    } else {
                        list.add(bean);
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            // 6189分类排在28分类之后，找不到28时放在末尾
            if (bean28 != null && list.contains(bean28) && bean6189 != null) {
                // Example: children 10, 28, 30, 6189 give [10, 28, 30] after the loop; 28 is at
                // index 1, so 6189 is inserted at index 2, giving [10, 28, 6189, 30].
                int index = list.indexOf(bean28);
                if (index < list.size() - 1) {
                    list.add(index + 1, bean6189);
                }
            } else {
                if (bean6189 != null) {
                    list.add(bean6189);
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "selectKnowledgeData error");
        }
        return list;
    }

    /**
     * 根据父id,查询自己以及子类
     */
    public List<List<KnowledgeBean>> selectDirs(int parent_id) {
        // Runs two reads inside one transaction. The first fetches the children of parent_id,
        // starts one list per child keyed by its id in a LinkedHashMap to keep _id order, and
        // builds an IN list such as (5,7). The second fetches all grandchildren ordered by parent
        // and id and appends each one to its parent's list. So children 5 and 7, where 5 has 9 and
        // 11, give [[5, 9, 11], [7]]; when nothing is found an empty list is returned.
        List<List<KnowledgeBean>> result = null;
        try {
            db.beginTransaction();
            StringBuilder b = null;
            Map<Integer, List<KnowledgeBean>> map = null;
            Cursor cursor = db.rawQuery("select * from category where _parent_id="
                            + parent_id + " order by " + "_id" + " asc",
                    null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    map = new LinkedHashMap<Integer, List<KnowledgeBean>>();
                    b = new StringBuilder();
                    b.append("(");
                    do {
                        boolean isNew = (1 == cursor.getInt(3));
                        int parentId = cursor.getInt(0);
                        KnowledgeBean bean = new KnowledgeBean(parentId,
                                cursor.getInt(1),
                                cursor.getString(2), isNew, cursor.getPosition());
                        b.append(parentId);
                        b.append(",");

                        List<KnowledgeBean> item = new ArrayList<KnowledgeBean>();
                        item.add(bean);

                        map.put(parentId, item);
                    } while (cursor.moveToNext());
                    // 去掉右侧最后一个","号
                    b.deleteCharAt(b.length() - 1);
                    b.append(")");
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            Log.d("hgh", "selectDirs: " + b.toString());
            if (map != null && !map.isEmpty()) {
                cursor = db.rawQuery("select * from category where _parent_id in "
                                + b.toString() + " order by " + "_parent_id"
                                + " asc," + "_id" + " asc",
                        null);
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            boolean isNew = (1 == cursor.getInt(3));
                            KnowledgeBean bean = new KnowledgeBean(
                                    cursor.getInt(0),
                                    cursor.getInt(1),
                                    cursor.getString(2), isNew, cursor.getPosition());
                            // Every grandchild's parent id appears in the IN list built from the
                            // map keys, so the lookup finds a list for each row.
                            List<KnowledgeBean> item = map.get(bean.getPid());
                            item.add(bean);
                        } while (cursor.moveToNext());
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Marked successful before the result is built; the transaction holds only reads, and
            // endTransaction in finally runs on both paths.
            db.setTransactionSuccessful();
            if (map != null && !map.isEmpty()) {
                result = new ArrayList<List<KnowledgeBean>>();
                for (Map.Entry<Integer, List<KnowledgeBean>> entry : map
                        .entrySet()) {
                    result.add(entry.getValue());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "selectDirs error");
        } finally {
            db.endTransaction();
        }
        if (result == null) {
            result = new ArrayList<List<KnowledgeBean>>();
        }
        return result;
    }

    /**
     * Two search modes: a name that already contains 用药 is matched anywhere in _name; any other
     * name is matched as that text followed later by 用药, so 感冒 matches a category named 感冒用药指南.
     * Columns are read by position as in selectKnowledgeData; a null name throws inside the try
     * and returns an empty list.
     */
    public List<KnowledgeBean> selectByName(String name) {
        List<KnowledgeBean> KList = new ArrayList<KnowledgeBean>();
        Cursor cursor = null;
        try {
            db.beginTransaction();
            if (name.contains("用药")) {
                cursor = db
                        .rawQuery(
                                "SELECT * FROM category where _name like ?",
                                new String[]{"%" + name + "%"});
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            boolean isNew = (1 == cursor.getInt(3));
                            int parentId = cursor.getInt(0);
                            KnowledgeBean bean = new KnowledgeBean(parentId,
                                    cursor.getInt(1),
                                    cursor.getString(2), isNew, cursor.getPosition());
                            KList.add(bean);
                        } while (cursor.moveToNext());
                    }
                }
            } else {
                cursor = db
                        .rawQuery(
                                "SELECT * FROM category where _name like ?",
                                new String[]{"%" + name + "%用药%"});
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        boolean isNew = (1 == cursor.getInt(3));

                        int parentId = cursor.getInt(0);
                        KnowledgeBean bean = new KnowledgeBean(parentId,
                                cursor.getInt(1),
                                cursor.getString(2), isNew, cursor.getPosition());
                        KList.add(bean);
                    } while (cursor.moveToNext());
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "selectByName error");
        } finally {
            db.endTransaction();
        }
        return KList;
    }

    /**
     * Filters on _id, not _parent_id, so the result holds the category row whose _id equals id, in
     * the same positional column layout as the other category reads.
     */
    public List<KnowledgeBean> selectFenLeiIdByFatherId(String id) {
        List<KnowledgeBean> KList = new ArrayList<KnowledgeBean>();
        Cursor cursor = null;
        try {
            db.beginTransaction();

            cursor = db
                    .rawQuery(
                            "SELECT * FROM category where _id=" + id + " order by " + "_id"
                                    + " asc", null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        boolean isNew = (1 == cursor.getInt(3));
                        int parentId = cursor.getInt(0);
                        KnowledgeBean bean = new KnowledgeBean(parentId,
                                cursor.getInt(1),
                                cursor.getString(2), isNew, cursor.getPosition());
                        KList.add(bean);
                    } while (cursor.moveToNext());
                }
            }

            if (cursor != null) {
                cursor.close();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "selectFenLeiIdByFatherId error");
        } finally {
            db.endTransaction();
        }
        return KList;
    }

    /**
     * Returns the direct children of parent_id in _id order with no reordering, unlike
     * selectKnowledgeData.
     */
    public List<KnowledgeBean> selectFenLeiIdByFatherParent_id(String parent_id) {
        List<KnowledgeBean> KList = new ArrayList<KnowledgeBean>();
        Cursor cursor = null;
        try {
            db.beginTransaction();

            cursor = db.rawQuery("SELECT * FROM category where _parent_id="
                    + parent_id + " order by " + "_id" + " asc", null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        boolean isNew = (1 == cursor.getInt(3));
                        int parentId = cursor.getInt(0);
                        KnowledgeBean bean = new KnowledgeBean(parentId,
                                cursor.getInt(1),
                                cursor.getString(2), isNew, cursor.getPosition());
                        KList.add(bean);
                    } while (cursor.moveToNext());
                }
            }

            if (cursor != null) {
                cursor.close();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "selectFenLeiIdByFatherParent_id error");
        } finally {
            db.endTransaction();
        }
        return KList;
    }

    /**
     * 查询某分类下的所有文章名称及简介
     *
     * @param dir  分类ID
     * @param list 子分类列表
     * @return 各分类对应的一组文章名称及简介列表
     */
    public List<List<ArticleBean>> selectArticleNames(int dir,
                                                      List<KnowledgeBean> list) {
        // Builds one bucket per child in list order plus a final bucket for dir itself, then
        // fetches all their articles with a single IN query. Each row goes into the bucket at the
        // index of its _dir: children 3 and 4 with dir 1 give (3,4,1), so an article in dir 4
        // lands in bucket 1. Within a bucket rows keep the query order of _orderid ascending, then
        // _id descending.
        List<List<ArticleBean>> result = new LinkedList<List<ArticleBean>>();
        StringBuilder b;
        Cursor cursor = null;
        try {
            b = new StringBuilder();
            b.append("(");
            List<Integer> dirs = new ArrayList<Integer>();
            if (list != null && list.size() > 0) {
                for (KnowledgeBean bean : list) {
                    int dirsId = bean.getId();
                    b.append(dirsId);
                    b.append(",");
                    dirs.add(dirsId);
                    result.add(new LinkedList<ArticleBean>());
                }
            }
            b.append(dir);
            b.append(")");
            dirs.add(dir);
            result.add(new LinkedList<ArticleBean>());

            cursor = db
                    .rawQuery(
                            "select _id,_title,_jj,_is_new,_dir from article where _dir in "
                                    + b.toString()
                                    + " order by _orderid asc, _id desc", null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    ArticleBean bean = new ArticleBean();
                    // 文章ID
                    bean.setId(cursor.getInt(0));
                    // 文章名称
                    bean.setTitle(cursor.getString(1));
                    // The summary is stored as read from the column, without the decryption
                    // searchArticles applies.
                    bean.setJj(cursor.getString(2));
                    boolean isNew = (1 == cursor
                            .getInt(3));
                    if (isNew) {
                        bean.setIsNew(true);
                    }
                    // getInt yields an int that is boxed for indexOf(Object), so this is a value
                    // lookup, not a position; a _dir outside the IN list would give -1 and be
                    // dropped.
                    int index = dirs.indexOf(cursor
                            .getInt(4));
                    if (index >= 0) {
                        result.get(index).add(bean);
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "selectArticleNames");
        }
        return result;
    }

    /**
     * 根据关键词搜索文章
     *
     * @param keyword 关键词
     * @param context Activity
     * @return 搜索得到的文章列表
     */
    public List<ArticleBean> searchArticles(String keyword, Activity context) {
        // Matches the keyword anywhere in the title through a bound LIKE argument. Note the column
        // order differs from selectArticleNames: here 2 is _dir, 3 is _jj and 4 is _is_new.
        List<ArticleBean> list = new ArrayList<ArticleBean>();
        Cursor cursor = null;
        try {
            db.beginTransaction();
            cursor = db.rawQuery("select _id,_title,_dir,_jj,_is_new from article where _title like ?",
                    new String[]{"%" + keyword + "%"});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    ArticleBean bean = new ArticleBean();
                    // 文章ID
                    bean.setId(cursor.getInt(0));
                    // 文章名
                    bean.setTitle(cursor.getString(1));
                    // 所属类别ID
                    bean.setDir(cursor.getInt(2));

                    boolean isNew = (1 == cursor
                            .getInt(4));
                    if (isNew) {
                        bean.setIsNew(true);
                    }
                    // 简介
                    String desJj = cursor.getString(3);
                    String jj = desJj;
                    // The summary is decrypted and kept only when the plain text starts with
                    // /upload/ in any letter case; in every other case the bean's summary is left
                    // unset. If decryption throws, the stored text itself is tested.
                    if (desJj != null && !"".equals(desJj)) {
                        try {
                            jj = DES.decryptDES(desJj, DES.KEY);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (jj.toLowerCase().startsWith("/upload/")) {
                            bean.setJj(jj);
                        }
                    }
                    list.add(bean);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "searchArticles error");
        } finally {
            db.endTransaction();
        }
        return list;
    }

    /**
     * 根据articleIds查询一组数据库文章
     *
     * @param articleIds 一组文章ID的拼接字符串
     * @return 根据articleIds查询到的文章列表
     */
    public List<ArticleBean> searchArticlesByMultiId(String articleIds) {
        // articleIds is a comma-separated list such as 12,7,30, spliced into the IN clause.
        // Ordering by _id+0 forces a numeric sort even when ids are stored as text; content is
        // returned as stored, with no decryption.
        List<ArticleBean> list = new ArrayList<ArticleBean>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(
                    "select _id,_title,_content from article where _id in ("
                            + articleIds + ") order by _id+0 desc", null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    ArticleBean bean = new ArticleBean();
                    // 文章ID
                    bean.setId(cursor.getInt(0));
                    // 文章名
                    bean.setTitle(cursor.getString(1));
                    bean.setContent(cursor.getString(2));
                    list.add(bean);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "searchArticlesByMultiId error");
        }
        return list;
    }

    /**
     * 查询某分类下的子分类，以及各自的所有文章名称及简介
     *
     * @param dir      分类ID
     * @param callback 回调接口
     */
    public void selectDirAndArticle(int dir, DirAndArticleCallback callback) {
        // Runs synchronously on the caller's thread and calls back before returning. count is the
        // number of child categories; larticle holds count + 1 buckets, the last one for dir
        // itself. There is no try block, so database errors here reach the caller.
        int count = 0;
        List<KnowledgeBean> list = selectKnowledgeData(dir);
        List<List<ArticleBean>> larticle;
        db.beginTransaction();
        count = list == null ? 0 : list.size();
        larticle = selectArticleNames(dir, list);
        db.setTransactionSuccessful();
        db.endTransaction();
        callback.onDirAndArticle(count, list, larticle);
    }

    /**
     * For today_event, a UNION tags today's rows with day 0 and all others (including null dates)
     * with 1, so today's items sort first, then by date, time and id descending. Other tables use
     * only the date, time and id ordering. offset is a row offset, and each call returns at most
     * 10000 rows; columns 0 to 6 are read by position.
     */
    public List<OfficeBean> selectOfficeData(String table, int offset) {
        List<OfficeBean> list = new ArrayList<OfficeBean>();
        Cursor cursor;
        try {
            if ("today_event".equals(table)) {
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                // Calendar.MONTH counts from 0, hence the +1; month 3 and day 5 are padded to 03
                // and 05 so the text equals stored yyyy-MM-dd values.
                int month = c.get(Calendar.MONTH) + 1;
                int day = c.get(Calendar.DATE);
                String monthString = (month < 10 ? "0" + month : ("" + month));
                String dayString = (day < 10 ? "0" + day : ("" + day));
                String currentDate = year + "-" + monthString + "-"
                        + dayString;
                // 今天的日程排在最前
                cursor = db.rawQuery("select *,0 as day from " + table
                        + " where _remind_date='" + currentDate
                        + "' union select *,1 as day from " + table + " where "
                        + "_remind_date<>'" + currentDate + "'"
                        + " or _remind_date is null order by day"
                        + " asc,_remind_date desc,"
                        + "_remind_time desc,_id"
                        + " desc limit 10000 offset " + offset, null);
            } else {
                cursor = db.rawQuery("select * from " + table + " order by "
                        + "_remind_date desc,_remind_time desc,"
                        + "_id desc limit 10000 offset "
                        + offset, null);
            }
            if (cursor.moveToFirst()) {
                do {
                    OfficeBean bean = new OfficeBean(
                            cursor.getInt(0),
                            cursor.getString(1),
                            cursor.getString(2),
                            cursor.getString(3),
                            cursor.getString(4),
                            cursor.getString(5),
                            cursor.getString(6));
                    list.add(bean);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "selectOfficeData error");
        }
        return list;
    }

    /**
     * Returns the _image column of the row with that _id, or null when no row matches or the query
     * fails.
     */
    public String selectImages(String table, int id) {
        Cursor cursor;
        String images = null;
        try {
            cursor = db.rawQuery("select _image from "
                    + table + " where _id=" + id, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                images = cursor.getString(cursor
                        .getColumnIndex("_image"));
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "selectImages error");
        }
        return images;
    }

    /**
     * Updates the row whose integer _id matches; returns the number of rows changed, or -1 on
     * error.
     */
    public int updateData(String table, ContentValues values, int ID) {
        int result = -1;
        try {
            result = db.update(table, values, "_id" + "=" + ID, null);
        } catch (Exception e) {
            Log.e(TAG, "updateData by Integer id error");
        }
        return result;
    }

    /**
     * Passes the clause and bound arguments straight to update; a null clause updates every row.
     */
    public int updateData(String table, ContentValues values,
                          String whereClause, String[] whereArgs) {
        int result = -1;
        try {
            result = db.update(table, values, whereClause, whereArgs);
        } catch (Exception e) {
            Log.e(TAG, "updateData error");
        }
        return result;
    }

    /**
     * Quotes the id, giving _id='12'; returns rows changed or -1.
     */
    public int updateData(String table, ContentValues values, String ID) {
        int result = -1;
        try {
            result = db.update(table, values, "_id" + "='" + ID + "'", null);
        } catch (Exception e) {
            Log.e(TAG, "updateData by String id error");
        }
        return result;
    }

    /**
     * Matches on _jkb_patient_id through a bound argument instead of the local _id.
     */
    public int updateData2(String table, ContentValues values, String ID) {
        int result = -1;
        try {
            result = db.update(table, values, "_jkb_patient_id=?", new String[]{ID});
        } catch (Exception e) {
            Log.e(TAG, "updateData2 by String id error");
        }
        return result;
    }

    /**
     * 该方法用于更新data_update_record表记录
     *
     * @param keyword _articleCount or _videoCount
     * @param count   增加的数目
     */
    public void updateUpdateRecord(String keyword, int count) {
        try {
            Cursor cursor = db.rawQuery("select " + keyword
                    + " from data_update_record", null);
            cursor.moveToFirst();
            int lastCount = cursor.getInt(0);
            cursor.close();
            ContentValues values = new ContentValues();
            values.put(keyword, (lastCount + count));
            db.update("data_update_record", values, null, null);
        } catch (Exception e) {
            Log.e(TAG, "updateUpdateRecord error");
        }
    }

    /**
     * 获得某一数据表中所有主键最大值
     */
    public int getMaxId(String table) {
        Cursor cursor;
        int id = -1;
        try {
            cursor = db.rawQuery("select max(_id) from " + table, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                id = cursor.getInt(cursor.getColumnIndex("max(_id)"));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "getMaxId error");
        }
        return id;
    }

    /**
     * 获得Office表中，提醒通知id的最大值
     */
    public int getAlarmMaxId(String table) {
        Cursor cursor;
        int alarmId = 0;
        try {
            cursor = db.rawQuery("select max(_alarm_id) from " + table, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                alarmId = cursor.getInt(cursor.getColumnIndex("max(_alarm_id)"));
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "getAlarmMaxId error");
            alarmId = -1;
        }
        return alarmId;
    }

    /**
     * Returns the _alarm_id of the row with this _id, or -1 when no row matches.
     */
    public int getAlarmIdById(String table, int id) {
        Cursor cursor;
        int alarmId = -1;
        try {
            cursor = db.rawQuery("select _alarm_id from " + table
                    + " where _id=" + id, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                alarmId = cursor.getInt(cursor.getColumnIndex("_alarm_id"));
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "getAlarmIdById error");
        }

        return alarmId;
    }

    /**
     * Uses a page size of 10000, so page 0 covers the first 10000 patients.
     */
    public List<PatientFileBean> selectPatientFileData(int page) {
        return selectPatientFileData(page, 10000);
    }

    /**
     * page counts from 0: page 2 with size 20 skips 40 rows. Sorting by number + 0 compares the
     * text column as a number. Most fields are read by fixed position (14 is the integer cid, 16
     * to 23 the contact and ID fields), so the patient_file column order must match; fields added
     * by migrations are read by name. The constructor's last argument comes from column 25 here.
     */
    public List<PatientFileBean> selectPatientFileData(int page, int size) {
        List<PatientFileBean> list = new ArrayList<PatientFileBean>();
        Cursor cursor;
        try {
            cursor = db
                    .rawQuery(
                            " select * from patient_file order by number + 0 desc limit "
                                    + size + " offset " + (size * page), null);
            if (cursor.moveToFirst()) {
                do {
                    PatientFileBean bean = new PatientFileBean(
                            cursor.getInt(0), cursor.getString(1),
                            cursor.getString(2), cursor.getString(3),
                            cursor.getString(4), cursor.getString(5),
                            cursor.getString(6), cursor.getString(7),
                            cursor.getString(8), cursor.getString(9),
                            cursor.getString(10), cursor.getString(11),
                            cursor.getString(12), cursor.getString(13),
                            cursor.getInt(14), cursor.getString(25));

                    bean.setId_card(cursor.getString(20));
                    bean.setNumber(cursor.getString(21));
                    bean.setMarriage(cursor.getString(16));
                    bean.setContacts(cursor.getString(17));
                    bean.setContactsMobile(cursor.getString(18));
                    bean.setAllergy(cursor.getString(19));
                    bean.setQq(cursor.getString(23));
                    bean.setWeixin(cursor.getString(22));
                    bean.setZhiye(cursor.getString(cursor.getColumnIndex("_zhiye")));
                    bean.setJkb_patient_id(cursor.getString(cursor.getColumnIndex("_jkb_patient_id")));
                    bean.setCid(cursor.getInt(cursor.getColumnIndex("_cid")));
                    bean.setBid(cursor.getString(cursor.getColumnIndex("bid")));
                    bean.setOperation(cursor.getString(cursor.getColumnIndex("_operation")));
                    bean.setIsnew(cursor.getString(cursor.getColumnIndex("_isnew")));
                    list.add(bean);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "selectPatientFileData error");
        }
        return list;
    }

    /**
     * The same LIKE pattern is bound three times, so key 12 matches any patient whose name, mobile
     * or number contains 12; results are sorted by number numerically, newest first.
     */
    public List<PatientFileBean> selectPatientFile(String key) {
        List<PatientFileBean> list = new ArrayList<PatientFileBean>();
        Cursor cursor;
        String SelectSql = "select * from patient_file where "
                + "_name like ? or "
                + "_mobile like ? or number like ? order by number+0 desc";
        String likeKey = "%" + key + "%";
        try {
            cursor = db.rawQuery(SelectSql, new String[]{likeKey, likeKey, likeKey});
            if (cursor.moveToFirst()) {
                do {
                    PatientFileBean bean = new PatientFileBean(
                            cursor.getInt(0), cursor.getString(1),
                            cursor.getString(2), cursor.getString(3),
                            cursor.getString(4), cursor.getString(5),
                            cursor.getString(6), cursor.getString(7),
                            cursor.getString(8), cursor.getString(9),
                            cursor.getString(10), cursor.getString(11),
                            cursor.getString(12), cursor.getString(13),
                            cursor.getInt(14), cursor.getString(27));

                    bean.setId_card(cursor.getString(20));
                    bean.setNumber(cursor.getString(21));
                    bean.setMarriage(cursor.getString(16));
                    bean.setContacts(cursor.getString(17));
                    bean.setContactsMobile(cursor.getString(18));
                    bean.setAllergy(cursor.getString(19));
                    bean.setQq(cursor.getString(23));
                    bean.setWeixin(cursor.getString(22));

                    bean.setZhiye(cursor.getString(27));
                    bean.setJkb_patient_id(cursor.getString(cursor.getColumnIndex("_jkb_patient_id")));
                    bean.setOperation(cursor.getString(cursor.getColumnIndex("_operation")));
                    bean.setBid(cursor.getString(cursor.getColumnIndex("bid")));

                    list.add(bean);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "selectPatientFile error");
        }
        return list;
    }

    /**
     * Looks the patient up by local _id through a bound argument; returns null when no row matches
     * or reading fails.
     */
    public PatientFileBean selectPatient(String patientId) {
        PatientFileBean bean = null;
        Cursor cursor;

        try {
            cursor = db.rawQuery("select * from  patient_file  where _id =?", new String[]{patientId});
            if (cursor.moveToFirst()) {
                bean = new PatientFileBean(
                        cursor.getInt(0), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5),
                        cursor.getString(6), cursor.getString(7),
                        cursor.getString(8), cursor.getString(9),
                        cursor.getString(10), cursor.getString(11),
                        cursor.getString(12), cursor.getString(13),
                        cursor.getInt(14), cursor.getString(27));

                bean.setId_card(cursor.getString(20));
                bean.setNumber(cursor.getString(21));
                bean.setMarriage(cursor.getString(16));
                bean.setContacts(cursor.getString(17));
                bean.setContactsMobile(cursor.getString(18));
                bean.setAllergy(cursor.getString(19));
                bean.setQq(cursor.getString(23));
                bean.setWeixin(cursor.getString(22));

                bean.setZhiye(cursor.getString(cursor.getColumnIndex("_zhiye")));
                bean.setCid(cursor.getInt(cursor.getColumnIndex("_cid")));
                bean.setOperation(cursor.getString(cursor.getColumnIndex("_operation")));
                bean.setBid(cursor.getString(cursor.getColumnIndex("bid")));

                bean.setJkb_patient_id(cursor.getString(cursor.getColumnIndex("_jkb_patient_id")));
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "selectPatient error");
            bean = null;
        }
        return bean;
    }

    /**
     * Takes the highest id over both article and deleted_article outside dirs 54 and 55, so
     * deleting an article does not lower it: 300 in article and 320 in deleted_article give 320.
     * An empty table yields NULL read as 0; -1 comes back only on an exception.
     */
    public int getArticleMaxId() {
        int show_max = -1;
        int hide_max = -1;
        try {
            Cursor c = db.rawQuery(" select MAX(_id) from article where _dir not in (54,55) ", null);
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                show_max = c.getInt(0);
            }
            if (c != null) {
                c.close();
            }
            c = db.rawQuery(" select MAX(_id) from deleted_article where _dir not in (54,55) ", null);
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                hide_max = c.getInt(0);
                show_max = Math.max(show_max, hide_max);
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "getArticleMaxId error");
            show_max = -1;
        }
        return show_max;
    }

    /**
     * Same maximum over both tables, restricted to dirs 54 and 55, the complement of
     * getArticleMaxId.
     */
    public int getVideoMaxId() {
        int show_max = -1;
        int hide_max = -1;
        try {
            Cursor c = db.rawQuery(" select MAX(_id) from article where _dir in (54,55) ", null);
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                show_max = c.getInt(0);
            }
            if (c != null) {
                c.close();
            }

            c = db.rawQuery(" select MAX(_id) from deleted_article where _dir in (54,55) ", null);
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                hide_max = c.getInt(0);
                show_max = Math.max(show_max, hide_max);
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "getVideoMaxId error");
            show_max = -1;
        }
        return show_max;
    }

    /**
     * 获取所有病人的基本信息
     *
     * @return 病人基本信息
     */
    public List<PatientFileBean> selectAllPatientBaseInfo() {
        List<PatientFileBean> list = new ArrayList<PatientFileBean>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from patient_file", null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        PatientFileBean bean = new PatientFileBean();
                        bean.setJkb_patient_id(cursor.getString(cursor.getColumnIndex("_jkb_patient_id")));
                        bean.setPatient_name(cursor.getString(1));
                        bean.setSex(cursor.getString(2));
                        bean.setBirthday(cursor.getString(3));
                        bean.setAddress(cursor.getString(5));
                        bean.setFamily_history(cursor.getString(11));
                        bean.setPersonalHistory(cursor.getString(12));
                        bean.setDiseaseHistory(cursor.getString(13));
                        bean.setAllergy(cursor.getString(19));
                        bean.setId_card(cursor.getString(20));
                        bean.setNumber(cursor.getString(21));
                        list.add(bean);
                    } while (cursor.moveToNext());
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "selectAllPatientBaseInfo error");
        }
        return list;
    }

    /**
     * patientId is spliced in unquoted, so it must be numeric; records come newest first by _id.
     * Column 17 is not read into the bean.
     */
    public List<DiseaseRecordBean> selectDiseaseRecordData(String patientId) {
        List<DiseaseRecordBean> list = new ArrayList<DiseaseRecordBean>();
        Cursor cursor;
        try {
            cursor = db.rawQuery(" select * from disease_record where "
                    + "_patient_id=" + patientId + " order by "
                    + "_id desc", null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    DiseaseRecordBean bean = new DiseaseRecordBean();
                    bean.setId(cursor.getInt(0));
                    bean.setPatientId(cursor
                            .getInt(1));
                    bean.setStartDay(cursor
                            .getString(2));
                    bean.setEndDay(cursor.getString(3));
                    bean.setDisease(cursor.getString(4));
                    bean.setHospital(cursor.getString(5));
                    bean.setContent(cursor.getString(6));
                    bean.setImgage(cursor.getString(7));
                    bean.setRemindTime(cursor
                            .getString(8));
                    bean.setHealthAna(cursor
                            .getString(9));
                    bean.setHealthInstruct(cursor
                            .getString(10));
                    bean.setHealthDirect(cursor
                            .getString(11));
                    bean.setAlarmId(cursor.getInt(12));

                    bean.setDepartment(cursor
                            .getString(13));
                    bean.setDoctor(cursor.getString(14));
                    bean.setDoctorPhone(cursor
                            .getString(15));
                    bean.setCid(cursor
                            .getInt(16));
                    bean.setTime(cursor
                            .getString(18));
                    bean.setComplain(cursor
                            .getString(19));
                    bean.setPresent(cursor
                            .getString(20));
                    bean.setPhysicalCheck(cursor
                            .getString(21));
                    bean.setAuxiliaryCheck(cursor
                            .getString(22));
                    bean.setInitialDiagnosis(cursor
                            .getString(23));
                    bean.setPrescription(cursor
                            .getString(24));
                    bean.setDoctorAdvice(cursor
                            .getString(25));
                    list.add(bean);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "selectDiseaseRecordData error");
        }
        return list;
    }

    /**
     * Uses the full constructor for columns 0 to 16, then sets the visit fields 18 to 25; column
     * 35 supplies both the constructor's last argument and is_updataload. Returns null when no row
     * matches or on error.
     */
    public DiseaseRecordBean getDiseaseRecord(int id) {
        DiseaseRecordBean bean = null;
        Cursor cursor;
        try {
            cursor = db.rawQuery("select * from disease_record where _id=?",
                    new String[]{String.valueOf(id)});
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                bean = new DiseaseRecordBean(
                        cursor.getInt(0),
                        cursor.getInt(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getString(6),
                        cursor.getString(7),
                        cursor.getString(8),
                        cursor.getString(9),
                        cursor.getString(10),
                        cursor.getString(11),
                        cursor.getInt(12),
                        cursor.getString(13),
                        cursor.getString(14),
                        cursor.getString(15),
                        cursor.getInt(16),
                        cursor.getString(35));
                bean.setTime(cursor.getString(18));
                bean.setComplain(cursor.getString(19));
                bean.setPresent(cursor.getString(20));
                bean.setPhysicalCheck(cursor.getString(21));
                bean.setAuxiliaryCheck(cursor.getString(22));
                bean.setInitialDiagnosis(cursor.getString(23));
                bean.setPrescription(cursor.getString(24));
                bean.setDoctorAdvice(cursor.getString(25));
                bean.setIs_updataload(cursor.getString(35));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "getDiseaseRecord error");
            bean = null;
        }
        return bean;
    }

    /**
     * Returns the number of records for the patient, or -1 when the query fails.
     */
    public int selectDiseaseCount(String patientId) {
        int result = -1;
        Cursor cursor;
        String selectSql = "select count(_patient_id) from "
                + "disease_record where _patient_id="
                + patientId;
        try {
            cursor = db.rawQuery(selectSql, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getInt(cursor.getColumnIndex("count(_patient_id)"));
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "selectDiseaseCount error");
        }
        return result;
    }

    /**
     * Returns 0 both for an empty table and for a failed query, so the two cases look the same to
     * callers.
     */
    public long getCount(String table) {
        long count = 0L;
        Cursor cursor;
        try {
            cursor = db.rawQuery("select count(*) from " + table, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getLong(0);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "getCount error");
        }
        return count;
    }

    /**
     * 获取指定表中满足条件的记录数
     *
     * @param columnName 字段名
     * @param value      字段值
     */
    public long getCount(String table, String columnName, String value) {
        long count = 0L;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select count(*) from " + table + " where "
                    + columnName + "='" + value + "'", null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getLong(0);
            }
        } catch (Exception e) {
            Log.e(TAG, "getCount error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 该方法用于获得本次更新的文章/视频总数
     *
     * @return 更新数目(文章，视频)
     */
    public List<Integer> getUpdateCount() {
        List<Integer> list = new ArrayList<Integer>();
        try {
            Cursor cursor = db.rawQuery(
                    "select _articleCount,_videoCount from data_update_record",
                    null);
            cursor.moveToFirst();
            list.add(cursor.getInt(0)); // 文章总数
            list.add(cursor.getInt(1)); // 视频总数
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "getUpdateCount error");
        }
        return list;
    }

    /**
     * 查询某年某月的工作安排，以日期为键
     */
    public Map<Integer, WorkArrangeBean> selectWorkArrangeData(int year, int month) {
        Map<Integer, WorkArrangeBean> map = new HashMap<Integer, WorkArrangeBean>();
        Cursor cursor;
        try {
            cursor = db.rawQuery("select _id,_date,_arrange,_year,_month,_day from work_arrange where _year="
                    + year + " and _month=" + month, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    WorkArrangeBean bean = new WorkArrangeBean(cursor.getInt(0),
                            cursor.getString(1), cursor.getString(2),
                            cursor.getInt(3), cursor.getInt(4), cursor.getInt(5));
                    map.put(bean.getDay(), bean);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "selectWorkArrangeData error");
        }
        return map;
    }

    /**
     * The article content in column 4 is decrypted; if that fails the article is still returned
     * with null content. The constructor's 14th argument is always an empty string, and columns
     * after it shift by one.
     */
    public ArticleBean selectArticle(int id) {
        ArticleBean bean = null;
        Cursor cursor;
        try {
            cursor = db.rawQuery("select * from article where _id=" + id, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // 解密文章内容
                String content;
                try {
                    content = DES.decryptDES(cursor.getString(4), DES.KEY);
                } catch (Exception e) {
                    e.printStackTrace();
                    content = null;
                }
                bean = new ArticleBean(cursor.getInt(0), cursor.getString(1),
                        cursor.getString(2), cursor.getInt(3), content,
                        cursor.getString(5), cursor.getInt(6), cursor.getString(7),
                        cursor.getInt(8), cursor.getString(9), cursor.getInt(10),
                        cursor.getInt(11), cursor.getString(12), "",
                        cursor.getInt(13), cursor.getString(14));
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "selectArticle error");
            bean = null;
        }
        return bean;
    }

    /**
     * A null phone returns null at once and a blank one skips the query. The phone is matched
     * against both _phone and _mobile, and only the first matching row is used.
     */
    public PatientFileBean getPatientFileByPhone(String phone) {
        if (phone == null) {
            return null;
        }
        PatientFileBean bean = null;
        Cursor cursor;
        try {
            if (!"".equals(phone.trim())) {
                cursor = db.rawQuery("select * from patient_file where _phone=? or _mobile=?",
                        new String[]{phone, phone});
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    bean = new PatientFileBean(
                            cursor.getInt(0), cursor.getString(1),
                            cursor.getString(2), cursor.getString(3),
                            cursor.getString(4), cursor.getString(5),
                            cursor.getString(6), cursor.getString(7),
                            cursor.getString(8), cursor.getString(9),
                            cursor.getString(10), cursor.getString(11),
                            cursor.getString(12), cursor.getString(13));
                    bean.setId_card(cursor.getString(20));
                    bean.setNumber(cursor.getString(21));
                    bean.setMarriage(cursor.getString(16));
                    bean.setContacts(cursor.getString(17));
                    bean.setContactsMobile(cursor.getString(18));
                    bean.setAllergy(cursor.getString(19));
                    bean.setJkb_patient_id(cursor.getString(cursor.getColumnIndex("_jkb_patient_id")));
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "getPatientFileByPhone error");
            bean = null;
        }
        return bean;
    }

    /**
     * Uses the user's region from selectUserRegion: only when province, city and county are all
     * non-blank does the query include doctors from that region (_cid other than -1) as well as
     * shared doctors (_cid -1); otherwise only _cid -1 rows are searched. The phone is compared
     * with _phone, _mobile and _special_num, and the first match is returned, else null.
     */
    public DoctorBean getDoctorByPhone(String phone) {
        try {
            if (phone != null && !"".equals(phone.trim())) {
                String[] region = selectUserRegion();
                String province = null;
                String city = null;
                String county = null;
                if (region != null) {
                    if (region[0] != null && region[0].trim().length() > 0) {
                        province = region[0];
                    }
                    if (region[1] != null && region[1].trim().length() > 0) {
                        city = region[1];
                    }
                    if (region[2] != null && region[2].trim().length() > 0) {
                        county = region[2];
                    }
                }
                Cursor cursor;
                // 有地区信息时，同时查询本地区医生及公共医生
                if (province != null && province.trim().length() > 0
                        && city != null && city.trim().length() > 0
                        && county != null && county.trim().length() > 0) {
                    cursor = db.rawQuery("select * from doctor where ((_cid<>-1 and _province=? and _city=? and _county=?) or _cid=-1)"
                                    + " and (_phone=? or _mobile=? or _special_num=?)",
                            new String[]{province, city, county, phone, phone, phone});
                } else {
                    cursor = db.rawQuery("select * from doctor where _cid=-1 and (_phone=? or _mobile=? or _special_num=?)",
                            new String[]{phone, phone, phone});
                }
                DoctorBean bean = null;
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    bean = new DoctorBean(cursor.getInt(0), cursor.getString(1),
                            cursor.getString(2), cursor.getString(3),
                            cursor.getString(4), cursor.getString(5),
                            cursor.getString(6), cursor.getString(7),
                            cursor.getInt(8), cursor.getString(9),
                            cursor.getString(10), cursor.getString(11),
                            cursor.getString(12), cursor.getString(13),
                            cursor.getString(14), cursor.getString(15),
                            cursor.getString(16), cursor.getString(17),
                            cursor.getString(18), cursor.getString(19),
                            cursor.getInt(20), cursor.getString(21));
                }
                if (cursor != null) {
                    cursor.close();
                }
                return bean;
            }
        } catch (Exception e) {
            Log.e(TAG, "getDoctorByPhone error");
        }
        return null;
    }

    /**
     * 查询user_info中的一条数据
     */
    public UserBean selectUserInfo() {
        UserBean bean = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from user_info", null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // 解密ID
                String id = cursor.getString(0);
                id = DES.decryptDES(id, DES.KEY);
                // 解密用户名、密码
                String username = cursor.getString(1);
                String password = cursor.getString(2);
                String serial_number = cursor.getString(15);
                username = DES.decryptDES(username, DES.KEY);
                password = DES.decryptDES(password, DES.KEY);
                serial_number = DES.decryptDES(serial_number, DES.KEY);
                bean = new UserBean(id, username, password,
                        cursor.getString(3), // realname
                        cursor.getString(4), // 性别
                        cursor.getString(5), // 手机号
                        cursor.getString(6), // dwname
                        cursor.getString(7), // cs
                        cursor.getString(8), // state
                        cursor.getString(9), // addtime
                        cursor.getString(10), //localName
                        cursor.getString(11), //localPartment
                        cursor.getString(12), //localHospital
                        cursor.getString(13), //localPost
                        cursor.getString(14), //localPhoto
                        serial_number);
            }
        } catch (Exception e) {
            Log.e(TAG, "selectUserInfo error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bean;
    }

    /**
     * 该方法用于保存/更新用户信息到本地
     *
     * @param userBean javabean对象
     * @return 插入数据的行ID，或更新的行数
     */
    public long save(UserBean userBean) {
        long id = -1;
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            // 用户唯一ID值
            String uid = userBean.getId();
            String username = userBean.getUsername();
            String password = userBean.getMm();
            String serial_number = userBean.getSerial_number();
            // 加密ID、用户名、密码、序列号
            uid = DES.encryptDES(uid, DES.KEY);
            username = DES.encryptDES((username + ""), DES.KEY);
            password = DES.encryptDES(password, DES.KEY);
            serial_number = DES.encryptDES((serial_number), DES.KEY);
            values.put("_id", uid);
            values.put("_username", username);
            values.put("_mm", password);
            values.put("_serial", serial_number);
            values.put("_realname", userBean.getRealname());
            values.put("_sex", userBean.getSex());
            values.put("_mobile", userBean.getMobile());
            values.put("_dwname", userBean.getDwname());
            values.put("_cs", userBean.getCs());
            values.put("_state", userBean.getState());
            values.put("_addtime", userBean.getAddtime());
            values.put("_localName", userBean.getLocalName());
            values.put("_localHospital", userBean.getLocalHospital());
            values.put("_localPartment", userBean.getLocalPartment());
            values.put("_localPost", userBean.getLocalPost());
            values.put("_localPhoto", userBean.getLocalPhoto());

            // 查看数据库中是否已有该用户信息
            long count = getCount("user_info", "_id", uid);
            Log.i(TAG, "user count: " + count);
            if (count > 0) {
                id = db.update("user_info", values, "_id" + " = ?",
                        new String[]{uid});
                Log.i(TAG, "update user info...");
            } else {
                id = db.insert("user_info", null, values);
                Log.i(TAG, "insert user info...");
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "update user error");
        } finally {
            db.endTransaction();
        }
        return id;
    }

    /**
     * Unlike save, every value is written as given, with no encryption, and the row is matched by
     * the integer id converted to text.
     */
    public void update(int id, UserBean bean) {
        try {
            db.beginTransaction();
            String[] userInfo = {Integer.toString(id)};
            ContentValues values = new ContentValues();
            // 用户唯一ID值
            values.put("_id", bean.getId());
            values.put("_username", bean.getUsername());
            values.put("_mm", bean.getMm());
            values.put("_realname", bean.getRealname());
            values.put("_sex", bean.getSex());
            values.put("_mobile", bean.getMobile());
            values.put("_dwname", bean.getDwname());
            values.put("_cs", bean.getCs());
            values.put("_state", bean.getState());
            values.put("_addtime", bean.getAddtime());
            values.put("_localName", bean.getLocalName());
            values.put("_localHospital", bean.getLocalHospital());
            values.put("_localPartment", bean.getLocalPartment());
            values.put("_localPost", bean.getLocalPost());
            values.put("_localPhoto", bean.getLocalPhoto());
            values.put("_serial", bean.getSerial_number());
            // 更新用户信息
            db.update("user_info", values, "_id" + " = ?", userInfo);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "update user error");
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Removes every row of user_info; errors are logged.
     */
    public void deleteUserInfo() {
        try {
            db.delete("user_info", null, null);
        } catch (Exception e) {
            Log.e(TAG, "deleteUserInfo error", e);
        }
    }

    /**
     * Returns the first region row as [province, city, county]; entries can be null, and the array
     * itself is null when the table is empty or the read fails.
     */
    public String[] selectUserRegion() {
        String[] region = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(
                    "select _province,_city,_county from region", null);
            if (cursor != null && cursor.getCount() > 0
                    && cursor.moveToFirst()) {
                region = new String[3];
                region[0] = cursor.getString(0);
                region[1] = cursor.getString(1);
                region[2] = cursor.getString(2);
            }
        } catch (Exception e) {
            Log.e(TAG, "selectUserRegion error");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return region;
    }

    /**
     * Returns four entries in the order name, department, hospital, photo, or an empty list when
     * there is no user row.
     */
    public List<String> selectUserLocalInfo() {
        List<String> list = new ArrayList<String>(7);
        Cursor cursor = null;
        try {
            cursor = db
                    .rawQuery(
                            "select _localName,_localPartment,_localHospital,_localPhoto from user_info",
                            null);
            if (cursor != null && cursor.getCount() > 0
                    && cursor.moveToFirst()) {
                list.add(cursor.getString(0)); // name
                list.add(cursor.getString(1)); // depart
                list.add(cursor.getString(2)); // hospital
                list.add(cursor.getString(3)); // photo
            }
        } catch (Exception e) {
            Log.e(TAG, "selectUserLocalInfo error");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns [id, username, password] from the first user row. The id is returned as stored,
     * without decryption; if decrypting the name or password throws, the stored text is kept for
     * the one not yet decrypted. An empty list means no user row.
     */
    public List<String> selectLoginInfo() {
        List<String> list = new ArrayList<String>();
        Cursor cursor;
        try {
            cursor = db.rawQuery("select _id,_username,_mm from user_info",
                    null);
            if (cursor != null && cursor.getCount() > 0
                    && cursor.moveToFirst()) {
                String username = cursor.getString(1);
                String password = cursor.getString(2);
                try {
                    username = DES.decryptDES(username, DES.KEY);
                    password = DES.decryptDES(password, DES.KEY);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                list.add(cursor.getString(0));

                list.add(username);
                list.add(password);

                Log.e(TAG, "account: " + username);
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "selectLoginInfo error");
        }
        return list;
    }

    /**
     * Runs the full login query each time; null when no user row exists.
     */
    public String getUserName() {
        List<String> list = selectLoginInfo();
        if (list.size() > 1) {
            return list.get(1);
        }
        return null;
    }

    /**
     * Same query as getUserName; the password is the third entry, and null is returned when it is
     * missing.
     */
    public String getPassword() {
        List<String> list = selectLoginInfo();
        if (list.size() > 2) {
            return list.get(2);
        }
        return null;
    }

    /**
     * 通过id获取某列的值
     */
    public String getFieldById(String table, String id, String column) {
        Cursor cursor;
        String field = null;
        try {
            cursor = db.rawQuery("select " + column + " from " + table
                    + " where _id=" + id, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                field = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "getFieldById error");
        }
        return field;
    }

    /**
     * 查询“常见病”名称
     */
    public List<String> selectDiseaseName(String disease) {
        List<String> list = new ArrayList<String>();
        Cursor cursor;
        try {
            String sql = null;
            String[] args = null;
            if (disease == null || "".equals(disease.trim())) {
                sql = "select _disease from health_manager";
            } else {
                sql = "select _disease from health_manager where _disease like ?";
                args = new String[]{"%" + disease + "%"};
            }
            cursor = db.rawQuery(sql, args);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String name = cursor.getString(0);
                    list.add(name);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "selectDiseaseName error");
        }
        return list;
    }

    /**
     * Always returns a three-slot array, all null when the disease is unknown. Analysis and
     * instruction are decrypted, matching updateHealthManager, which encrypts only those two; the
     * third field is stored as plain text. If the second decryption throws, only the first slot is
     * filled.
     */
    public String[] getHealths(String disease) {
        Cursor cursor;
        String[] healths = new String[3]; // 分析,指导,注意
        try {
            String sql = "select _health_ana,_health_instruct,_health_direct from "
                    + "health_manager where _disease=?";
            cursor = db.rawQuery(sql, new String[]{disease});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String deshealthAna = cursor.getString(0);
                String desHealthInstruct = cursor.getString(1);
                String healthAna = null;
                String healthInstruct = null;
                try {
                    healthAna = DES.decryptDES(deshealthAna, DES.KEY);
                    healthInstruct = DES.decryptDES(desHealthInstruct, DES.KEY);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                healths[0] = healthAna;
                healths[1] = healthInstruct;
                healths[2] = cursor.getString(2);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "getHealths error");
        }
        return healths;
    }

    /**
     * 通知服务端记录本次更新，返回结果不为"1"时最多重试3次
     */
    private void updateTime(String account, String pwd, String action) {
        int count = 0;
        String result;
        result = ((String) OkFaker.newGet("http://www.medsite.example/update_json.php")
                .addQueryParameter("action", action)
                .addQueryParameter("account", account)
                .addQueryParameter("pwd", pwd)
                .safeExecute());
        while (count < 3 && !"1".equals(StringUtils.trim(result))) {
            result = ((String) OkFaker.newGet("http://www.medsite.example/update_json.php")
                    .addQueryParameter("action", action)
                    .addQueryParameter("account", account)
                    .addQueryParameter("pwd", pwd)
                    .safeExecute());
            count++;
        }
    }

    /**
     * Set true by the update runnable and cleared by stopUpdateArticles; volatile because
     * saveArticles polls it on a background thread while another thread writes it.
     */
    private volatile boolean isUpdating = false;
    /**
     * The request of the page being downloaded, kept so stopUpdateArticles can cancel it.
     */
    private volatile OkFaker faker = null;

    /**
     * Clearing the flag makes saveArticles stop at its next check; cancelling the current request
     * ends a blocking download early instead of waiting for it.
     */
    public void stopUpdateArticles() {
        this.isUpdating = false;
        if (faker != null) {
            faker.cancel();
        }
    }

    /**
     * 该方法用于通过http.json接口更新所有文章
     */
    public void updateAllArticles(final Handler handler, final int msgWhat, final String account, final String pwd, final int number) {
        if (handler == null) {
            return;
        }
        final Runnable updateRunnable = new Runnable() {
            @Override
            public void run() {
                List<Integer> deletedIds = null;
                // 查询最新的100篇文章以及已删除的文章，更新时跳过
                Cursor cursor = db.rawQuery("select _id from article where _dir not in (54,55) order by _id desc limit 100", null);
                if (null != cursor && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    deletedIds = new ArrayList<>();
                    do {
                        deletedIds.add(cursor.getInt(0));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                Cursor c = db.rawQuery("select _id from deleted_article where _dir not in (54,55)", null);
                if (null != c && c.getCount() > 0 && c.moveToFirst()) {
                    if (null == deletedIds) {
                        deletedIds = new ArrayList<>();
                    }
                    do {
                        deletedIds.add(c.getInt(0));
                    } while (c.moveToNext());
                }
                c.close();

                // 获取上次更新的最后页
                int page = 1;
                // The page stored at the end of the last run becomes the start page, so an
                // interrupted update resumes there; it defaults to 1.
                Cursor cu = db.rawQuery("select _articlePage from data_update_record", null);
                if (cu != null && cu.moveToFirst()) {
                    page = cu.getInt(0);
                }
                cu.close();

                // 获取上次更新的最后文章ID
                int lastestId = 0;
                // The id of the last saved article; saveArticles skips every id at or below it
                // when it is positive.
                Cursor cu2 = db.rawQuery("select _articleId from data_update_record", null);
                if (cu2 != null) {
                    cu2.moveToFirst();
                    lastestId = cu2.getInt(0);
                    cu2.close();
                }

                isUpdating = true;
                try {
                    // The finally block sends message -11 whether saveArticles ended normally,
                    // failed or was stopped, so the handler always learns that the run is over.
                    saveArticles(handler, msgWhat, account, pwd, deletedIds, lastestId, page, number);
                } finally {
                    Log.e("TAG", "下载结束...");
                    handler.obtainMessage(-11).sendToTarget();
                }
            }
        };
        AsyncTask.execute(updateRunnable);
    }

    /**
     * 该方法用于通过http.json接口逐页更新全部文章
     *
     * @param account         用户名
     * @param pwd             密码
     * @param lastestArticles 需跳过的文章ID(最新的100条及已删除的)
     * @param lastestId       上次更新的最后文章ID
     * @param startPage       起始页
     * @param number          随进度消息发出的总数
     */
    private void saveArticles(Handler handler, int msgWhat, String account,
                              String pwd, List<Integer> lastestArticles, int lastestId, int startPage,
                              int number) {
        int savedArticles = 0;
        int page = startPage;
        boolean isUp = false; // 是否已通知服务端更新时间
        ContentValues values = new ContentValues();
        Set<Integer> changedDirs = new HashSet<Integer>();
        ArticleBean bean;
        int sum;
        try {
            // Each pass downloads one page, and the loop runs until a stop, a failure or a page
            // without articles.
            while (page < Integer.MAX_VALUE && isUpdating) {
                Log.e("TAG", "下载开始..." + page);
                String url = "http://www.medsite.example/new_json.php" + "?action=article&page=" + page;
                // The request is stored in faker before executing so that stopUpdateArticles can
                // cancel it.
                faker = OkFaker.newGet(OkConfig.INSTANCE.getSimpleLogClient(), url);
                String result = ((String) faker.safeExecute());
                // A stop requested during the download discards the reply and ends the run without
                // a final message.
                if (!isUpdating) {
                    return;
                }
                if (result == null) {
                    Log.e("TAG", "下载失败...");
                    handler.obtainMessage(msgWhat, -1, savedArticles)
                            .sendToTarget();
                    break;
                }
                Log.e("TAG", "准备解析..." + page);
                result = result.trim();
                // The reply counts as an article list only if it is longer than 11 characters and
                // has [ at index 8: a body starting {"abcd":[ has { at 0, the key and quotes at 1
                // to 6, the colon at 7 and [ at 8. Any other reply ends the run reported as
                // complete.
                if (result.length() > 11
                        && "[".equals(result.substring(8, 9))) {
                    ArticleListBean list = JsonUtils.fromJson(result, ArticleListBean.class);
                    if (list != null && list.getSize() > 0) {
                        // The server is notified through updateTime once per run, just before the
                        // first page with articles is saved.
                        if (!isUp) {
                            updateTime(account, pwd, "article");
                            isUp = true;
                        }
                        // Each page is written inside its own transaction, committed at the end of
                        // the page or when a stop is seen.
                        db.beginTransaction();
                        sum = 0;
                        for (ArticleBean articleBean : list.getDataList()) {
                            bean = articleBean;
                            // An article is skipped when its id is in the skip list or, with a
                            // positive lastestId, not above it: with lastestId 500, id 480 is
                            // skipped and 520 is saved.
                            if ((lastestArticles != null && lastestArticles
                                    .contains(bean.getId())) || (lastestId > 0 && bean.getId() <= lastestId)) {
                                continue; // 若该篇文章算已被删除或已更新过，则跳过
                            } else {
                                String desJj = null;
                                String desContent = null;
                                String desUsername = null;
                                try {
                                    desJj = DES.encryptDES(bean.getJj(),
                                            DES.KEY);
                                    desContent = DES.encryptDES(bean.getContent(), DES.KEY);
                                    desUsername = DES.encryptDES(account, DES.KEY);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Downloads any images in the content that are missing locally
                                // before the row is written; its result is ignored, so failed
                                // images do not stop the article.
                                downImg(bean.getContent());
                                // Values fill the article columns by position, so their order must
                                // match the table; insert or ignore keeps an existing row with the
                                // same key. Encrypted fields go through String.valueOf, so an
                                // encryption that failed is stored as the text null, and the title
                                // is stored in its sqliteEscape form.
                                db.execSQL("insert or ignore into "
                                        + "article"
                                        + " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
                                        new Object[]{
                                                bean.getId(),
                                                sqliteEscape(bean.getTitle()),
                                                String.valueOf(desJj),
                                                bean.getDir(),
                                                String.valueOf(desContent),
                                                String.valueOf(bean.getPic()),
                                                bean.getHits(),
                                                String.valueOf(bean.getAuthor()),
                                                bean.getState(),
                                                String.valueOf(bean.getAddtime()),
                                                bean.getOrderid(),
                                                bean.getIs_free(),
                                                1,
                                                1,
                                                String.valueOf(desUsername)});
                                values.clear();
                                // The last written id is recorded after every article, so the next
                                // run's skip rule starts after it once this page's transaction
                                // commits.
                                values.put("_articleId", bean.getId());
                                db.update("data_update_record", values, null, null);
                                // 将该文章所在分类及其所有父分类标记为有更新
                                if (!changedDirs.contains(bean.getDir())) {
                                    Set<Integer> needRefreshDirs = needrefreshDirsNew(bean.getDir());
                                    if (null != needRefreshDirs && !needRefreshDirs.isEmpty()) {
                                        StringBuilder idsBuilder = new StringBuilder();
                                        idsBuilder.append("(");
                                        for (int id : needRefreshDirs) {
                                            idsBuilder.append(id);
                                            idsBuilder.append(",");
                                        }
                                        // Swaps the trailing comma for the closing bracket: ids
                                        // 42, 7 and 0 give (42,7,0, which becomes (42,7,0).
                                        idsBuilder.replace(idsBuilder.length() - 1, idsBuilder.length(), ")");
                                        values.clear();
                                        values.put("_is_new", 1);
                                        int affectRows = db.update("category", values, "_id" + " in " + idsBuilder.toString(), null);
                                        if (affectRows > 0) {
                                            changedDirs.addAll(needRefreshDirs);
                                        }
                                    }
                                }
                                // 如果更新文章，则文章数增加1
                                ++savedArticles;
                                ++sum;
                            }
                            // Sent for every list item, including skipped ones, so arg1 shows
                            // saved articles while the message count follows the items processed.
                            handler.obtainMessage(-10, savedArticles, number)
                                    .sendToTarget();
                            // A stop in the middle of a page commits what has been written so far
                            // and returns without recording the page.
                            if (!isUpdating) {
                                // 若更新被强行中止
                                db.setTransactionSuccessful();
                                db.endTransaction();
                                return;
                            }
                        }
                        values.clear();
                        // The page just finished is stored, and updateAllArticles starts from this
                        // stored page, so the next run downloads it again and the skip rules drop
                        // the articles already saved.
                        values.put("_articlePage", page);
                        db.update("data_update_record", values, null, null);
                        // sum counts the items on this page that were not skipped; the shared
                        // counter grows only when that count is positive.
                        if (sum > 0) {
                            updateUpdateRecord("_articleCount", sum);
                        }
                        db.setTransactionSuccessful();
                        db.endTransaction();
                        ++page;
                        Log.e("TAG", "下载完成3..." + page);
                        continue;
                    }
                    // 没有更多文章，更新完成
                    Log.e("TAG", "下载完成2...");
                    // A list with no articles means there is nothing more to fetch, reported as
                    // done with the saved total.
                    handler.obtainMessage(msgWhat, 1, savedArticles)
                            .sendToTarget();
                    break;
                }
                // 返回内容不是文章列表，更新完成
                Log.e("TAG", "下载完成1...");
                handler.obtainMessage(msgWhat, 1, savedArticles)
                        .sendToTarget();
                break;
            }
        } catch (Exception e) {
            // Any exception, including a failed JSON parse or database write, is reported as arg1
            // -1 with the count saved so far.
            Log.e("TAG", "下载失败...", e);
            handler.obtainMessage(msgWhat, -1, savedArticles).sendToTarget();
        }
    }

    /**
     * 对文章标题转义
     */
    private static String sqliteEscape(String keyWord) {
        keyWord = keyWord.replace("/", "//");
        keyWord = keyWord.replace("[", "/[");
        keyWord = keyWord.replace("]", "/]");
        keyWord = keyWord.replace("%", "/%");
        keyWord = keyWord.replace("&", "/&");
        keyWord = keyWord.replace("_", "/_");
        keyWord = keyWord.replace("(", "/(");
        keyWord = keyWord.replace(")", "/)");
        return keyWord;
    }

    /**
     * 查询出所有需要刷新的分类，包括当前分类及其所有父分类
     *
     * @param parentId 当前分类ID
     * @return 返回所有需要刷新的分类ID
     */
    public HashSet<Integer> needrefreshDirsNew(int parentId) {
        HashSet<Integer> result = new HashSet<Integer>();
        try {
            result.add(parentId);
            while (parentId > 0) {
                Cursor cursor = db.rawQuery("select _parent_id from category where _id=?", new String[]{String.valueOf(parentId)});
                if (null != cursor && cursor.moveToFirst()) {
                    parentId = cursor.getInt(0);
                    result.add(parentId);
                    cursor.close();
                } else {
                    parentId = 0;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "needrefreshDirsNew error");
        }
        return result;
    }

    /**
     * 该方法用于验证用户账号状态，并通过handler发送验证结果
     */
    public void verifyUserDate(final Handler handler, final int msgWhat,
                               final String account, final String pwd, final int number) {
        new Thread() {
            @Override
            public void run() {
                HttpPost request;
                DefaultHttpClient httpClient;
                try {
                    request = new HttpPost("http://www.medsite.example/new_json2.php");
                    httpClient = new DefaultHttpClient();
                    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                    BasicNameValuePair account_NV = new BasicNameValuePair(
                            "account", account);
                    BasicNameValuePair pwd_NV = new BasicNameValuePair("pwd",
                            pwd);
                    BasicNameValuePair serial_number_NV = new BasicNameValuePair("serial_number", FileHelper.getImieStatus(App.getInstance()));
                    // 添加参数列表
                    params.add(account_NV);
                    params.add(pwd_NV);
                    params.add(serial_number_NV);

                    request.setEntity(new UrlEncodedFormEntity(params));
                    HttpResponse response = httpClient.execute(request);

                    Message msg = handler.obtainMessage();
                    String[] login = new String[3];
                    login[1] = account;
                    login[2] = pwd;
                    msg.what = msgWhat;
                    msg.obj = login;
                    msg.arg1 = number;

                    int status = response.getStatusLine().getStatusCode();
                    if (status != 200) {
                        // 验证失败
                        login[0] = "出错啦！";
                        handler.sendMessage(msg);
                        return;
                    }

                    String result = EntityUtils
                            .toString(response.getEntity(), "GBK");
                    Log.e("resultVerify", "==" + result);
                    if (result == null || "".equals(result)) {
                        login[0] = "出错啦！";
                        handler.sendMessage(msg);
                        return;
                    }
                    result = result.trim();
                    // Both an unknown account and a wrong device serial are reported to the user
                    // as a wrong name or password.
                    if ("不存在该账户".equals(result)
                            || "平板序列号错误".equals(result)) {
                        login[0] = "用户名或密码错误！";
                        handler.sendMessage(msg);
                        return;
                    }
                    // An expired account is replaced with a longer renewal notice that includes
                    // contact details.
                    if ("账号已过有效期！请充值或者联系客服".equals(result)) {
                        login[0] = "医师宝帐号已过有效期! \n"
                                + "请联系医师宝客服中心　13800000000　01000000000完成续费";
                        handler.sendMessage(msg);
                        return;
                    }
                    // The success text is passed on unchanged, so the handler can compare login[0]
                    // with 账号正常可用.
                    if ("账号正常可用".equals(result)) {
                        // 验证成功
                        login[0] = "账号正常可用";
                        handler.sendMessage(msg);
                        return;

                    } else if ("账号未激活请注册".equals(result)) {
                        login[0] = "账号未激活请先注册！";
                        handler.sendMessage(msg);
                        return;
                    } else {
                        if (!"账号正常可用".equals(result)) {
                            login[0] = "出错啦！";
                            handler.sendMessage(msg);
                            return;
                        }
                    }
                } catch (ClientProtocolException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 该方法用于更新本地所有“分类”，并将结果通知调用者
     *
     * @param handler 消息处理者
     */
    public void updateDirs(final Handler handler, final int msgWhat) {
        new Thread() {
            @Override
            public void run() {
                HttpGet request;
                Message msg;
                try {
                    List<Integer> articleDirIds = new ArrayList<Integer>();
                    Cursor cursor = db.rawQuery("select _id from category",
                            null);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        do {
                            articleDirIds.add(cursor.getInt(0));
                        } while (cursor.moveToNext());
                    }

                    request = new HttpGet("http://www.medsite.example/json.php?action=dir");
                    HttpResponse response = new DefaultHttpClient()
                            .execute(request);

                    msg = handler.obtainMessage();
                    if (response.getStatusLine().getStatusCode() != 200) {
                        // 网络连接失败
                        msg.what = msgWhat;
                        msg.arg1 = -1;
                        msg.arg2 = 0;
                        handler.sendMessage(msg);
                        return;
                    }
                    String result = EntityUtils
                            .toString(response.getEntity());
                    if (result == null) {
                        msg.what = msgWhat;
                        msg.arg1 = 1;
                        msg.arg2 = 0;
                        handler.sendMessage(msg);
                        return;
                    }
                    result = result.trim();
                    Log.e("Dir=result", "==" + result.toString());
                    // 不是分类列表
                    if (result.length() <= 15
                            || !"[".equals(result.substring(12, 13))) {
                        // 更新完成
                        Log.e("Dir", "==完成");
                        msg.what = msgWhat;
                        msg.arg1 = 1;
                        msg.arg2 = 0;
                        handler.sendMessage(msg);
                        return;
                    }
                    Gson gson = new Gson();
                    KnowledgeListBean list = gson.fromJson(result,
                            KnowledgeListBean.class);
                    Log.e("Dir=list", "==" + list.getSize());
                    // 更新完成
                    if (list == null || list.getSize() <= 0) {
                        msg.what = msgWhat;
                        msg.arg1 = 1;
                        msg.arg2 = 0;
                        handler.sendMessage(msg);
                        return;
                    }
                    int size = 0;
                    // All inserts for this download happen in one transaction, committed before
                    // the result message is sent.
                    db.beginTransaction();
                    ContentValues values = new ContentValues();
                    for (KnowledgeBean data : list.getDataList()) {
                        // Ids already present locally are skipped, so renamed or moved categories
                        // keep their local values.
                        if (articleDirIds.contains(data.getId())) {
                            continue;
                        }
                        values.clear();
                        values.put("_id", data.getId());
                        values.put("_parent_id", data.getPid());
                        values.put("_name", data.getDirname());
                        db.insert("category", null, values);
                        ++size;
                    }
                    db.setTransactionSuccessful();
                    db.endTransaction();
                    msg.what = msgWhat;
                    msg.arg1 = 1;
                    msg.arg2 = size;
                    handler.sendMessage(msg);
                    return;
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 该方法用于从服务端更新所有健康知识，并通过handler处理消息
     *
     * @param handler 消息处理者
     */
    public void updateHealthManager(final Handler handler,
                                    final int msg_updateHealth) {
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpGet request = new HttpGet("http://www.medsite.example/json.php?action=health");
                    HttpResponse response = new DefaultHttpClient()
                            .execute(request);
                    Message msg = handler.obtainMessage();
                    if (response.getStatusLine().getStatusCode() != 200) {
                        // 网络连接失败
                        msg.what = msg_updateHealth;
                        msg.arg1 = -1;
                        msg.arg2 = 0;
                        handler.sendMessage(msg);
                        return;
                    }
                    String result = EntityUtils
                            .toString(response.getEntity());
                    if (result == null) {
                        msg.what = msg_updateHealth;
                        msg.arg1 = 1;
                        msg.arg2 = 0;
                        handler.sendMessage(msg);
                        return;
                    }
                    result = result.trim();
                    Log.e("health=result", "==" + result.toString());
                    // 不是健康知识列表
                    if (result.length() <= 15
                            || !"[".equals(result.substring(12, 13))) {
                        // 更新完成
                        Log.e("health", "==完成");
                        msg.what = msg_updateHealth;
                        msg.arg1 = 1;
                        msg.arg2 = 0;
                        handler.sendMessage(msg);
                        return;
                    }
                    Gson gson = new Gson();
                    HealthManagerListBean list = gson.fromJson(result,
                            HealthManagerListBean.class);
                    Log.e("health=list", "==" + list.getSize());
                    // 更新完成
                    if (list == null || list.getSize() <= 0) {
                        msg.what = msg_updateHealth;
                        msg.arg1 = 1;
                        msg.arg2 = 0;
                        handler.sendMessage(msg);
                        return;
                    }
                    int size = 0;
                    db.beginTransaction();
                    // 删除原有所有健康知识
                    db.delete("health_manager", null, null);
                    ContentValues values = new ContentValues();
                    for (HealthManagerBean t : list.getDataList()) {
                        values.clear();
                        String healthAna = null;
                        String healthInstruct = null;
                        try {
                            healthAna = DES.encryptDES(t.getJkfx(), // 解析
                                    DES.KEY);
                            healthInstruct = DES.encryptDES(t.getJkzd(), // 指导
                                    DES.KEY);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        values.put("_id", t.getId());
                        values.put("_disease", t.getJb());
                        values.put("_health_ana", healthAna);
                        values.put("_health_instruct", healthInstruct);
                        values.put("_health_direct", t.getJkts());
                        db.insert("health_manager", null, values);
                        ++size;
                    }
                    db.setTransactionSuccessful();
                    db.endTransaction();
                    msg.what = msg_updateHealth;
                    msg.arg1 = 1;
                    msg.arg2 = size;
                    handler.sendMessage(msg);
                    return;
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Matches the exact local _id or any name containing the keyword, newest id first, and wraps
     * the result in a list bean. Only the base and contact fields are filled, not the migrated
     * columns.
     */
    public PatientFileListBean searchPatient(String keyword) {
        List<PatientFileBean> list = new ArrayList<PatientFileBean>();
        Cursor cursor;
        String sql = "select * from patient_file where "
                + "_id=? or "
                + "_name like ? order by _id desc";
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(keyword), "%" + keyword + "%"});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    PatientFileBean bean = new PatientFileBean(
                            cursor.getInt(0), cursor.getString(1),
                            cursor.getString(2), cursor.getString(3),
                            cursor.getString(4), cursor.getString(5),
                            cursor.getString(6), cursor.getString(7),
                            cursor.getString(8), cursor.getString(9),
                            cursor.getString(10), cursor.getString(11),
                            cursor.getString(12), cursor.getString(13));
                    bean.setId_card(cursor.getString(20));
                    bean.setNumber(cursor.getString(21));

                    bean.setMarriage(cursor.getString(16));
                    bean.setContacts(cursor.getString(17));
                    bean.setContactsMobile(cursor.getString(18));
                    bean.setAllergy(cursor.getString(19));
                    list.add(bean);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "searchPatient error");
        }
        return new PatientFileListBean(list);
    }

    /**
     * Splits the HTML on <img and, for each tag, takes the src="..." value. The remote address is
     * the site's base address plus the path from upload onward: src /upload/a/b.jpg gives
     * upload/a/b.jpg, and the local file is b.jpg under ConstConfig.ARTICLE_IMG_FILE. Only files
     * not on disk are collected; images with the same file name share one local path. Returns true
     * when there is nothing to download.
     */
    public boolean downImg(String html) {

        if (null != html && html.trim().length() > 0) {
            String[] imgs = html.split("<img");
            Map<File, String> files = new HashMap<>();
            if (imgs.length >= 2) {
                for (int i = 1; i < imgs.length; ++i) {
                    int lastSlashIndex;
                    int startIndex = imgs[i].indexOf("src=\"") + 5;
                    int endIndex = imgs[i].indexOf("\"", startIndex);
                    String imgPath = imgs[i].substring(startIndex, endIndex);
                    lastSlashIndex = imgPath.lastIndexOf(
                            "/") + 1;
                    String imgTrueSource = ("http://www.medsite.example/"
                            + imgPath.substring(imgPath.indexOf("/upload") + 1, lastSlashIndex)
                            + imgPath.substring(lastSlashIndex, imgPath.length()));
                    String desImgPath = imgPath
                            .substring(lastSlashIndex, imgPath.length());
                    File img = new File(ConstConfig.ARTICLE_IMG_FILE + "/" + desImgPath);

                    if (!img.exists()) {
                        // 不存在就下载
                        files.put(img, imgTrueSource);
                    }

                }
            }
            if (files != null && files.size() > 0) {
                return downLoadImg(files);
            }
        }

        return true;
    }

    /**
     * Downloads the files one after another, returning false at the first entry that hits no
     * network, a non-positive content length or an exception; true means every entry was written.
     * The file is created and opened for appending before the read starts, and a failed chunk
     * write is logged and skipped.
     */
    public static boolean downLoadImg(Map<File, String> files) {
        for (File key : files.keySet()) {
            if (!NetUtil.hasNetwork(App.getInstance())) {
                return false;
            }
            URL imgUrl = null;
            HttpURLConnection connection = null;
            FileOutputStream out = null;
            InputStream input = null;
            try {
                imgUrl = new URL(files.get(key));
                connection = (HttpURLConnection) imgUrl.openConnection();
                key.createNewFile();
                out = new FileOutputStream(key, true);
                input = connection.getInputStream();
                int contentLength = connection.getContentLength();
                // A length of 0 or -1 (unknown, as with chunked replies) is treated as a failed
                // download.
                if (contentLength > 0) {
                    byte[] tmp = new byte[1024];
                    int i = 0;
                    while ((i = input.read(tmp)) != -1) {
                        try {
                            out.write(tmp, 0, i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns patients with a positive _operation, ordered by operation, server id and local id,
     * each as an ordered map keyed by server field names. A positive cid gives action modify with
     * that cid; anything else gives action add.
     */
    public List<LinkedHashMap<String, String>> selectPatientFileChangedData() {
        List<LinkedHashMap<String, String>> list = new LinkedList<LinkedHashMap<String, String>>();
        Cursor cursor;
        try {
            cursor = db
                    .rawQuery(
                            "select * from patient_file where _operation is not null and _operation>0 order by _operation asc,_cid asc,_id asc",
                            null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {

                        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<String, String>();
                        linkedHashMap.put("patient_name", cursor.getString(1));
                        linkedHashMap.put("sex", cursor.getString(2));
                        String birthday = cursor.getString(3);
                        // 月、日补齐为两位
                        if (birthday != null && birthday.trim().length() > 0) {
                            String[] birth = birthday.split("-");
                            if (birth != null && birth.length == 3) {
                                birthday = birth[0] + "-"
                                        + (birth[1].length() == 1 ? "0" + birth[1] : birth[1]) + "-"
                                        + (birth[2].length() == 1 ? "0" + birth[2] : birth[2]);
                            }
                        }
                        linkedHashMap.put("birthday", birthday);
                        String fwjztime = cursor.getString(4);
                        if (fwjztime != null && fwjztime.trim().length() > 0) {
                            String[] fw = fwjztime.split("-");
                            if (fw != null && fw.length == 3) {
                                fwjztime = fw[0] + "-"
                                        + (fw[1].length() == 1 ? "0" + fw[1] : fw[1]) + "-"
                                        + (fw[2].length() == 1 ? "0" + fw[2] : fw[2]);
                            }
                        }
                        linkedHashMap.put("fwjztime", fwjztime);
                        linkedHashMap.put("address", cursor.getString(5));
                        linkedHashMap.put("mobile", cursor.getString(7));
                        linkedHashMap.put("email", cursor.getString(8));
                        linkedHashMap.put("constitution", cursor.getString(9));
                        linkedHashMap.put("blood_type", cursor.getString(10));
                        linkedHashMap.put("family_history", cursor.getString(11));
                        linkedHashMap.put("personal_history", cursor.getString(12));
                        linkedHashMap.put("disease_history", cursor.getString(13));
                        linkedHashMap.put("idcard", cursor.getString(20));
                        int cid = cursor.getInt(14);
                        if (cid > 0) {
                            linkedHashMap.put("cid", String.valueOf(cid));
                            linkedHashMap.put("action", "modify");
                        } else {
                            linkedHashMap.put("action", "add");
                        }
                        // 已婚 maps to 1 and any other non-empty value to 2; an empty value leaves
                        // the marriage key out of the map.
                        if (!StringUtil.isEmpty(cursor.getString(16))) {
                            if (cursor.getString(16).equals("已婚")) {
                                linkedHashMap.put("marriage", "1");
                            } else {
                                linkedHashMap.put("marriage", "2");
                            }
                        }
                        linkedHashMap.put("lxr", cursor.getString(17));
                        linkedHashMap.put("lxrtel", cursor.getString(18));
                        linkedHashMap.put("drug_allergy_history", cursor.getString(19));
                        linkedHashMap.put("qq", cursor.getString(23));
                        linkedHashMap.put("weixin", cursor.getString(22));
                        linkedHashMap.put("jkb_patient_id", cursor.getString(cursor.getColumnIndex("_jkb_patient_id")));
                        linkedHashMap.put("zy", cursor.getString(cursor.getColumnIndex("_zhiye")));
                        list.add(linkedHashMap);
                    } while (cursor.moveToNext());
                }
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "selectPatientFileChangedData error");
        }
        return list;
    }

    /**
     * Reads the same last-saved article id that updateAllArticles uses as its skip threshold; 0
     * when reading fails.
     */
    public int getLastestId() {

        int lastestId = 0;
        try {
            Cursor cu = db.rawQuery("select _articleId from data_update_record", null);
            if (cu != null) {
                cu.moveToFirst();
                lastestId = cu.getInt(0);
                cu.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "getLastestId error");
        }

        return lastestId;
    }

    /**
     * Posts a query for the user's signatures and enqueues it. On a successful reply, datalist is
     * parsed and the local signature rows, image files and default path are cleared inside the
     * mapping step, before any new image is downloaded. Each signature image is then downloaded,
     * and each finished download inserts one DianZiBean1 row.
     */
    public void updateSign(Context mContext) {
        OkFaker.newPost("http://www.medsite.example/api/web_znzl.php")
                .addFormParameter("action", "web_autograph")
                .addFormParameter("type", "select")
                .addFormParameter("username", UserManager.INSTANCE.getUsername())
                .mapResponse((response) -> {
                    OldRawResponse rawResponse = OldRawResponse.from(response);
                    if (rawResponse.isOk()) {
                        String newDataList = rawResponse.optString("datalist");
                        List<DianQiangBean> signList = JsonUtils.fromJson(newDataList, JsonUtils.getListType(DianQiangBean.class));
                        clearLocalSignData(mContext);
                        return OkSource.just(signList);
                    } else {
                        // A reply that is not ok becomes an error carrying the server message, and
                        // nothing local is cleared.
                        return OkSource.error(new MineException(rawResponse.getMsg()));
                    }
                })
                .enqueue(new OkSimpleGenericCallback<List<DianQiangBean>>() {
                    @Override
                    public void onSuccess(@NonNull List<DianQiangBean> value) {
                        for (DianQiangBean userDianQian : value) {
                            ImageDownLoad downloader = new ImageDownLoad(mContext);
                            String add = userDianQian.getAutograph();
                            // The local file keeps the remote file name: the text after the last
                            // slash, placed under QianMing_loc_png.
                            String pic_path = URLConfig.QianMing_loc_png + add.substring(add.lastIndexOf("/") + 1);
                            downloader.save(pic_path, ConfigUtilsKt.absUrl(add));
                            downloader.setOnDownloadListener(new ImageDownLoad.OnDownloadListener() {

                                @Override
                                public void onError(Exception e) {

                                }

                                @Override
                                public void onSuccess(File file) {
                                    DianZiBean1 dziBean = new DianZiBean1();
                                    dziBean.setLocalAddress(file.getAbsolutePath());
                                    dziBean.setUrlddress(userDianQian.getAutograph());
                                    // Ids and default flags arrive as text and are parsed to
                                    // integers; an empty default flag is stored as 0.
                                    if (!StringUtil.isEmpty(userDianQian.getId())) {
                                        dziBean.setYuanc_moren(Integer.parseInt(userDianQian.getId()));
                                    }

                                    if (!StringUtil.isEmpty(userDianQian.is_mr())) {
                                        dziBean.setMoren(Integer.parseInt(userDianQian.is_mr()));
                                        // A signature whose default flag is 1 has its local path
                                        // stored under DianZi_QianZhang.
                                        if (Integer.parseInt(userDianQian.is_mr()) == 1) {
                                            PreferencesUtil.put(mContext, "DianZi_QianZhang", pic_path);
                                        }
                                    } else {
                                        dziBean.setMoren(0);
                                    }
                                    DianZiBean_Dao.insertLove(dziBean, mContext);
                                }
                            });
                        }

                    }
                });
    }

    /**
     * Clears the signature rows, every image file found under the signature folder and the saved
     * default path, so a later download starts from an empty set.
     */
    private void clearLocalSignData(Context mContext) {
        // 删除原有数据数据库
        DianZiBean_Dao.deleteAll(mContext);
        List<String> imgPaths = FileUtils.getImagePathFromSD(URLConfig.QianMing_loc_png);
        for (String p : imgPaths) {
            File file = new File(p);
            if (file.exists()) {
                file.delete();
            }
        }
        // 清空默认签章文件
        PreferencesUtil.remove(mContext, "DianZi_QianZhang");
    }

    /**
     * Receives the results of selectDirAndArticle on the caller's thread: the child count, the
     * children and the article buckets, with one more bucket than children for the parent
     * category.
     */
    public interface DirAndArticleCallback {
        public void onDirAndArticle(int dirCount, List<KnowledgeBean> list, List<List<ArticleBean>> larticle);
    }
}
