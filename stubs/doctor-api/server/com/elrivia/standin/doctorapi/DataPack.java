// Stand-in for the doctor PHP API (/api/*.php): the offline data pack doctor_aide.zip that Download.php hands out.
package com.elrivia.standin.doctorapi;

import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The pack as LoginModelV2 unpacks it: DoctorAideImg/DataBase/doctor_aide.db with the tables that
 * DbOperator and the screens read and write, columns named and ordered as that code names and
 * reads them, and no rows but what a test's own call writes into it. The greenDAO tables of the file are left to the program, which makes
 * them when it first opens the file (user_version 0). The file is over the 1 MB login takes for
 * a complete database: free pages, no content.
 *
 * Built with the test device's SQLite (Robolectric's): DoctorApiServer loads this class through
 * the calling sandbox's class loader.
 */
public final class DataPack implements Function<Consumer<SQLiteDatabase>, byte[]> {

    private static final String OFFICE = " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _title TEXT, _detail TEXT, _date TEXT,"
            + " _remind_date TEXT, _remind_time TEXT, _image TEXT, _alarm_id INTEGER)";

    private static final String[] TABLES = {
        "user_info (_id TEXT PRIMARY KEY, _username TEXT, _mm TEXT, _realname TEXT, _sex TEXT, _mobile TEXT, _dwname TEXT,"
                + " _cs TEXT, _state TEXT, _addtime TEXT, _localName TEXT, _localPartment TEXT, _localHospital TEXT,"
                + " _localPost TEXT, _localPhoto TEXT, _serial TEXT)",
        "region (_province TEXT, _city TEXT, _county TEXT)",
        "today_event" + OFFICE, "schedule_time" + OFFICE, "immediate_notes" + OFFICE, "other" + OFFICE,
        "medical_info" + OFFICE, "drugs_info" + OFFICE, "file_storage" + OFFICE, "account_book" + OFFICE,
        "buy_drugs" + OFFICE,
        "work_arrange (_id INTEGER PRIMARY KEY AUTOINCREMENT, _date TEXT, _arrange TEXT, _year INTEGER, _month INTEGER,"
                + " _day INTEGER)",
        "patient_file (_id INTEGER PRIMARY KEY, _name TEXT, _sex TEXT, _birth_day TEXT, _end_day TEXT, _address TEXT,"
                + " _phone TEXT, _mobile TEXT, _email TEXT, _body TEXT, _blood_type TEXT, _family_hitory TEXT,"
                + " _personal_hitory TEXT, _disease_history TEXT, _cid INTEGER, _operation TEXT, _marriage TEXT,"
                + " _contacts TEXT, _contacts_mobile TEXT, _allergy TEXT, _id_card TEXT, number VARCHAR(255),"
                + " _weixin_number, _qq_number, _updata_time, _zhiye, _isnew, _jkb_patient_id, _MyT, bid VARCHAR(255),"
                + " _create_date VARCHAR(255))",
        "deleted_patient_file (_id INTEGER PRIMARY KEY)",
        "disease_record (_id INTEGER PRIMARY KEY AUTOINCREMENT, _patient_id INTEGER, _start_day TEXT, _end_day TEXT,"
                + " _disease TEXT, _hospital TEXT, _content TEXT, _image TEXT, _remind_time TEXT, _health_ana TEXT,"
                + " _health_instruct TEXT, _health_direct TEXT, _alarm_id TEXT, _department TEXT, _doctor TEXT, _phone TEXT,"
                + " _cid INTEGER, _operation TEXT, _time TEXT, _complain TEXT, _present TEXT, _physical_check TEXT,"
                + " _auxiliary_check TEXT, _initial_diagnosis TEXT, _prescription TEXT, _doctor_advice TEXT,"
                + " _guahao_money TEXT, _yao_money TEXT, _zhiliao_money TEXT, _jiancha_money TEXT, _qita_money TEXT,"
                + " _heji_money TEXT, _yuanc_patient TEXT)",
        "doctor (_id INTEGER PRIMARY KEY, _realname TEXT, _sex TEXT, _hospital TEXT, _zc TEXT, _ks TEXT, _zw TEXT,"
                + " _expertise TEXT, _cid INTEGER, _cztime TEXT, _address TEXT, _phone TEXT, _mobile TEXT, _special_num TEXT,"
                + " _email TEXT, _qq TEXT, _blog TEXT, _fx TEXT, _wx TEXT, _website TEXT, _state INTEGER, _remark TEXT,"
                + " _province TEXT, _city TEXT, _county TEXT)",
        "advantage (_id INTEGER PRIMARY KEY, _name TEXT)",
        "health_manager (_id INTEGER PRIMARY KEY, _disease TEXT, _health_ana TEXT, _health_instruct TEXT,"
                + " _health_direct TEXT)",
        "category (_id INTEGER PRIMARY KEY, _parent_id INTEGER, _name TEXT, _is_new INTEGER)",
        "article (_id INTEGER PRIMARY KEY, _title TEXT, _jj TEXT, _dir INTEGER, _content TEXT, _pic TEXT, _hits INTEGER,"
                + " _author TEXT, _state INTEGER, _addtime TEXT, _orderid INTEGER, _is_free INTEGER, _is_new INTEGER,"
                + " _initial NOT NULL DEFAULT 0, _hx_account)",
        "deleted_article (_id INTEGER PRIMARY KEY, _dir INTEGER)",
        "data_update_record (_articleCount INTEGER, _videoCount INTEGER, _articlePage INTEGER, _articleId INTEGER)",
    };

    @Override
    public byte[] apply(Consumer<SQLiteDatabase> content) {
        try {
            File file = File.createTempFile("doctor_aide", ".db");
            file.delete();
            SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null,
                    SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            db.execSQL("PRAGMA auto_vacuum = NONE");
            for (String table : TABLES) db.execSQL("CREATE TABLE " + table);
            if (content != null) content.accept(db);
            db.execSQL("CREATE TABLE size (data BLOB)");
            db.execSQL("INSERT INTO size VALUES (zeroblob(1200000))");
            db.execSQL("DROP TABLE size");
            db.close();
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                out.putNextEntry(new ZipEntry("DoctorAideImg/DataBase/doctor_aide.db"));
                out.write(Files.readAllBytes(file.toPath()));
                out.closeEntry();
            }
            file.delete();
            return zip.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
