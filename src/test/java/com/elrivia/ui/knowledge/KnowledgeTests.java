/*
 * Builds the local library database by hand, signs a doctor in on it, and writes or reads single
 * rows for the tests. Every helper opens the file at ConstConfig.DB_FILE and DB_NAME itself and
 * closes it when it is done. Rows written here are therefore on disk before the app's DbOperator
 * reads them. library must run first: category, article, articleIsNew and execute open the file
 * without creating it or its tables, so they fail on a fresh filesystem.
 */
package com.elrivia.ui.knowledge;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elrivia.base.better.http.OkConfig;
import com.elrivia.bean.UserBean;
import com.elrivia.comm.App;
import com.elrivia.comm.ConstConfig;
import com.elrivia.comm.FileHelper;
import com.elrivia.database.DES;
import com.elrivia.database.DbOperator;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** What the knowledge tests share: the local library with its records, and the doctor signed in on it. */
public final class KnowledgeTests {

    /**
     * Only static helpers; no instances.
     */
    private KnowledgeTests() {
    }

    /**
     * The local library (doctor_aide.db) as the data pack brings it, with its tables empty, and the
     * doctor signed in on this device (user_info, as login saves it) and in the requests.
     */
    public static DbOperator library(String username, String password) {
        // The parent directory may not exist yet in a fresh test filesystem, hence mkdirs before
        // the open.
        File file = new File(ConstConfig.DB_FILE, ConstConfig.DB_NAME);
        file.getParentFile().mkdirs();
        // The create statements have no "if not exists", so the file must be new: a second library
        // call on the same file fails at the first table.
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null)) {
            db.execSQL("create table category (_id integer primary key, _parent_id integer, _name varchar(255), _is_new integer default 0)");
            db.execSQL("create table article (_id integer primary key, _title varchar(255), _jj text, _dir integer, _content text,"
                    + " _pic varchar(255), _hits integer, _author varchar(255), _state integer, _addtime varchar(50),"
                    + " _orderid integer, _is_free integer, _is_new integer default 0, _initial integer default 0, _hx_account varchar(255))");
            db.execSQL("create table deleted_article (_id integer, _dir integer)");
            db.execSQL("create table data_update_record (_articleId integer, _articlePage integer, _articleCount integer, _videoCount integer)");
            // The single update-tracking row starts at article id 0, page 1, with both counts 0.
            db.execSQL("insert into data_update_record values (0, 1, 0, 0)");
            db.execSQL("create table user_info (_id varchar(255) primary key, _username varchar(255), _mm varchar(255), _realname varchar(50),"
                    + " _sex varchar(10), _mobile varchar(20), _dwname varchar(255), _cs varchar(255), _state varchar(10), _addtime varchar(50),"
                    + " _localName varchar(50), _localPartment varchar(50), _localHospital varchar(255), _localPost varchar(50),"
                    + " _localPhoto varchar(255), _serial varchar(255))");
        }
        // The singleton is fetched only after the file and its tables exist.
        DbOperator library = DbOperator.getInstance();
        // The stored user row ends with the value FileHelper.getImieStatus reports for this
        // application, so it matches the device the tests run on.
        library.save(new UserBean("1", username, password, "王医生", "男", "13800000000", "", "", "1", "", "", "", "", "", "",
                FileHelper.getImieStatus(RuntimeEnvironment.getApplication())));
        // the signed-in doctor's name goes with every request, as the main screen (MainHuActivity) sets it up
        OkConfig.INSTANCE.addCommonParameters(App.createCommonParameters()).init();
        return library;
    }

    /**
     * Only id, parent and name are set, so _is_new takes its default of 0; the tests give
     * top-level entries parentId 0.
     */
    public static void category(int id, int parentId, String name) {
        execute("insert into category (_id, _parent_id, _name) values (?, ?, ?)", id, parentId, name);
    }

    /** An article as the data update stores it: summary and content encrypted. */
    public static void article(int id, int dir, String title, String content) {
        try {
            // Every article is stored with _orderid 0 and _is_free 1, and with _is_new 1;
            // KnowledgeLibraryTest relies on that flag. The summary and the content both pass
            // through DES.encryptDES with DES.KEY.
            execute("insert into article (_id, _title, _jj, _dir, _content, _orderid, _is_free, _is_new) values (?, ?, ?, ?, ?, 0, 1, 1)",
                    id, title, DES.encryptDES("", DES.KEY), dir, DES.encryptDES(content, DES.KEY));
        } catch (Exception e) {
            // Wraps the checked exception from encryption so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    public static boolean articleIsNew(int id) {
        File file = new File(ConstConfig.DB_FILE, ConstConfig.DB_NAME);
        // Opens read-only, since this only inspects the flag.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("select _is_new from article where _id = ?", new String[] {String.valueOf(id)})) {
            // Returns false both when no row has that id and when the flag is anything but 1.
            return cursor.moveToFirst() && cursor.getInt(0) == 1;
        }
    }

    private static void execute(String sql, Object... args) {
        File file = new File(ConstConfig.DB_FILE, ConstConfig.DB_NAME);
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            // Arguments are bound to the ? placeholders, not spliced into the SQL text.
            db.execSQL(sql, args);
        }
    }
}
