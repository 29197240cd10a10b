/*
 * Ties the greenDAO schema together at version 1. The constructor registers each of the 21 DAO
 * classes, and every session it creates shares the resulting per-DAO configuration and the
 * database handle. createAllTables and dropAllTables call each DAO's static createTable or
 * dropTable in the same fixed order. OpenHelper builds all tables when a database file is first
 * created. DevOpenHelper responds to a version rise by dropping and rebuilding every table, which
 * erases the stored rows.
 */
package dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;


/**
 * Master of DAO (schema version 1): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * This value goes both to the open helper, where Android compares it with the version stored
     * in the database file, and to AbstractDaoMaster. Raising it sends an existing file through
     * onUpgrade, which under DevOpenHelper wipes every table.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true, tables already present are skipped, so on a partly built database
        // only the missing ones are added. With false, the call throws at the first table that
        // already exists, and the tables after it are not created.
        ConfigDao.createTable(db, ifNotExists);
        DianZiBean1Dao.createTable(db, ifNotExists);
        MedicalHistoryBeanDao.createTable(db, ifNotExists);
        MessageBeanDao.createTable(db, ifNotExists);
        NiceMedicalHistoryBeanDao.createTable(db, ifNotExists);
        PatientBeanDao.createTable(db, ifNotExists);
        RecordFileBeanDao.createTable(db, ifNotExists);
        SearchHistoryBeanDao.createTable(db, ifNotExists);
        ShopbeanDao.createTable(db, ifNotExists);
        SymptomsBeanDao.createTable(db, ifNotExists);
        Symptoms_template_BeanDao.createTable(db, ifNotExists);
        Xy_Course_Record_BeanDao.createTable(db, ifNotExists);
        Xy_medical_record_BeanDao.createTable(db, ifNotExists);
        Xy_medical_record_category_BeanDao.createTable(db, ifNotExists);
        Xy_medical_record_return_BeanDao.createTable(db, ifNotExists);
        Xy_medical_record_template_BeanDao.createTable(db, ifNotExists);
        YcyzPrediagnosisBeanDao.createTable(db, ifNotExists);
        Zy_medical_category_BeanDao.createTable(db, ifNotExists);
        Zy_medical_record_BeanDao.createTable(db, ifNotExists);
        Zy_medical_record_return_BeanDao.createTable(db, ifNotExists);
        Zy_medical_template_BeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, absent tables are skipped, so this works on an empty or partly built
        // database.
        ConfigDao.dropTable(db, ifExists);
        DianZiBean1Dao.dropTable(db, ifExists);
        MedicalHistoryBeanDao.dropTable(db, ifExists);
        MessageBeanDao.dropTable(db, ifExists);
        NiceMedicalHistoryBeanDao.dropTable(db, ifExists);
        PatientBeanDao.dropTable(db, ifExists);
        RecordFileBeanDao.dropTable(db, ifExists);
        SearchHistoryBeanDao.dropTable(db, ifExists);
        ShopbeanDao.dropTable(db, ifExists);
        SymptomsBeanDao.dropTable(db, ifExists);
        Symptoms_template_BeanDao.dropTable(db, ifExists);
        Xy_Course_Record_BeanDao.dropTable(db, ifExists);
        Xy_medical_record_BeanDao.dropTable(db, ifExists);
        Xy_medical_record_category_BeanDao.dropTable(db, ifExists);
        Xy_medical_record_return_BeanDao.dropTable(db, ifExists);
        Xy_medical_record_template_BeanDao.dropTable(db, ifExists);
        YcyzPrediagnosisBeanDao.dropTable(db, ifExists);
        Zy_medical_category_BeanDao.dropTable(db, ifExists);
        Zy_medical_record_BeanDao.dropTable(db, ifExists);
        Zy_medical_record_return_BeanDao.dropTable(db, ifExists);
        Zy_medical_template_BeanDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // Each call opens the named database for writing through a new DevOpenHelper. Opening runs
        // onCreate or the drop-all upgrade first if needed, and the call returns a session using
        // the default Session identity scope.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in greenDAO's StandardDatabase so that both constructors
        // share one path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registerDaoClass call adds that DAO's configuration to daoConfigMap. A DAO left out
        // here is absent from every session that newSession creates later.
        registerDaoClass(ConfigDao.class);
        registerDaoClass(DianZiBean1Dao.class);
        registerDaoClass(MedicalHistoryBeanDao.class);
        registerDaoClass(MessageBeanDao.class);
        registerDaoClass(NiceMedicalHistoryBeanDao.class);
        registerDaoClass(PatientBeanDao.class);
        registerDaoClass(RecordFileBeanDao.class);
        registerDaoClass(SearchHistoryBeanDao.class);
        registerDaoClass(ShopbeanDao.class);
        registerDaoClass(SymptomsBeanDao.class);
        registerDaoClass(Symptoms_template_BeanDao.class);
        registerDaoClass(Xy_Course_Record_BeanDao.class);
        registerDaoClass(Xy_medical_record_BeanDao.class);
        registerDaoClass(Xy_medical_record_category_BeanDao.class);
        registerDaoClass(Xy_medical_record_return_BeanDao.class);
        registerDaoClass(Xy_medical_record_template_BeanDao.class);
        registerDaoClass(YcyzPrediagnosisBeanDao.class);
        registerDaoClass(Zy_medical_category_BeanDao.class);
        registerDaoClass(Zy_medical_record_BeanDao.class);
        registerDaoClass(Zy_medical_record_return_BeanDao.class);
        registerDaoClass(Zy_medical_template_BeanDao.class);
    }

    public DaoSession newSession() {
        // In Session scope, the session keeps loaded entities by key, so loading the same row
        // twice from one session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the identity scope. For example, IdentityScopeType.None builds a
        // new object on every load.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // Passing SCHEMA_VERSION here is what makes Android run onCreate for a new file and
            // onUpgrade when the stored version is lower.
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is enough because onCreate runs only for a database whose tables have not been
            // created yet.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true lets the drop succeed even if some tables were never created. Example:
            // a file at version 1, opened after SCHEMA_VERSION becomes 2, loses every row in all
            // 21 tables.
            dropAllTables(db, true);
            // Recreates the schema. Every table was just dropped, so the ifNotExists false inside
            // onCreate cannot hit an existing table.
            onCreate(db);
        }
    }

}
