/*
 * Maps medical-record entities to and from one SQLite table by extending greenDAO's AbstractDao,
 * which drives these hooks during inserts, updates, loads and queries. The static createTable and
 * dropTable methods manage the schema. Both bindValues overloads copy an entity's getters into a
 * prepared statement's parameters. The readEntity methods and readKey go the other way, turning
 * the current cursor row into an entity or its Long key. The id key is handled by
 * updateKeyAfterInsert, getKey and hasKey. Every method depends on one shared column order:
 * Properties ordinal n is CREATE TABLE column n, bind parameter n+1 and cursor column offset+n.
 */
package dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ZY_MEDICAL_RECORD__BEAN".
*/
public class Zy_medical_record_BeanDao extends AbstractDao<Zy_medical_record_Bean, Long> {

    /**
     * Must stay equal to the quoted table name written out literally in createTable and dropTable,
     * since those methods don't read this constant.
     */
    public static final String TABLENAME = "ZY_MEDICAL_RECORD__BEAN";

    /**
     * Properties of entity Zy_medical_record_Bean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property takes, in order, its column ordinal, Java type, entity property name,
         * primary-key flag and SQL column name. Ordinals run from 0 to 41 without gaps, and the
         * bind and cursor code below hard-codes those same positions.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The only nullable numeric column besides the key. It is a Long, so it is written with
         * bindLong and read with getLong, while every other field except type is TEXT.
         */
        public final static Property Patient_id = new Property(1, Long.class, "patient_id", false, "PATIENT_ID");
        public final static Property Yuanc_id = new Property(2, String.class, "yuanc_id", false, "YUANC_ID");
        public final static Property Department = new Property(3, String.class, "department", false, "DEPARTMENT");
        public final static Property Doctor_hx_account = new Property(4, String.class, "doctor_hx_account", false, "DOCTOR_HX_ACCOUNT");
        public final static Property Main_suit = new Property(5, String.class, "main_suit", false, "MAIN_SUIT");
        public final static Property Now_disease_history = new Property(6, String.class, "now_disease_history", false, "NOW_DISEASE_HISTORY");
        public final static Property Past_history = new Property(7, String.class, "past_history", false, "PAST_HISTORY");
        public final static Property Physical_check = new Property(8, String.class, "physical_check", false, "PHYSICAL_CHECK");
        public final static Property Assist_check = new Property(9, String.class, "assist_check", false, "ASSIST_CHECK");
        public final static Property Chinese_medicine_diagnosis = new Property(10, String.class, "chinese_medicine_diagnosis", false, "CHINESE_MEDICINE_DIAGNOSIS");
        public final static Property Western_medicine_diagnosis = new Property(11, String.class, "western_medicine_diagnosis", false, "WESTERN_MEDICINE_DIAGNOSIS");
        public final static Property Chinese_medicine_syndrome = new Property(12, String.class, "chinese_medicine_syndrome", false, "CHINESE_MEDICINE_SYNDROME");
        public final static Property Treatment_method = new Property(13, String.class, "treatment_method", false, "TREATMENT_METHOD");
        public final static Property Main_party = new Property(14, String.class, "main_party", false, "MAIN_PARTY");
        public final static Property Pharmacy = new Property(15, String.class, "pharmacy", false, "PHARMACY");
        public final static Property Western_medicine_treatment = new Property(16, String.class, "western_medicine_treatment", false, "WESTERN_MEDICINE_TREATMENT");
        public final static Property Medicine = new Property(17, String.class, "medicine", false, "MEDICINE");
        public final static Property Chinese_therapy = new Property(18, String.class, "chinese_therapy", false, "CHINESE_THERAPY");
        public final static Property Symptom = new Property(19, String.class, "symptom", false, "SYMPTOM");
        public final static Property Beizhu = new Property(20, String.class, "beizhu", false, "BEIZHU");
        public final static Property Sign = new Property(21, String.class, "sign", false, "SIGN");
        public final static Property Pic = new Property(22, String.class, "pic", false, "PIC");
        /**
         * Declared with int.class rather than a boxed type, so it cannot be null. That matches the
         * INTEGER NOT NULL column and the unconditional bind and read of slot 23 below.
         */
        public final static Property Type = new Property(23, int.class, "type", false, "TYPE");
        public final static Property Registration_fee = new Property(24, String.class, "registration_fee", false, "REGISTRATION_FEE");
        public final static Property Medicine_fee = new Property(25, String.class, "medicine_fee", false, "MEDICINE_FEE");
        public final static Property Treatment_fee = new Property(26, String.class, "treatment_fee", false, "TREATMENT_FEE");
        public final static Property Inspection_fee = new Property(27, String.class, "inspection_fee", false, "INSPECTION_FEE");
        public final static Property Other_fee = new Property(28, String.class, "other_fee", false, "OTHER_FEE");
        public final static Property Health_analysis = new Property(29, String.class, "health_analysis", false, "HEALTH_ANALYSIS");
        public final static Property Health_guid = new Property(30, String.class, "health_guid", false, "HEALTH_GUID");
        public final static Property Health_tip = new Property(31, String.class, "health_tip", false, "HEALTH_TIP");
        public final static Property Tx_time = new Property(32, String.class, "tx_time", false, "TX_TIME");
        public final static Property Upload_time = new Property(33, String.class, "upload_time", false, "UPLOAD_TIME");
        public final static Property Is_new_zy = new Property(34, String.class, "is_new_zy", false, "IS_NEW_ZY");
        public final static Property App_bh = new Property(35, String.class, "app_bh", false, "APP_BH");
        public final static Property App_pbh = new Property(36, String.class, "app_pbh", false, "APP_PBH");
        public final static Property Jzyy = new Property(37, String.class, "jzyy", false, "JZYY");
        public final static Property Tel = new Property(38, String.class, "tel", false, "TEL");
        public final static Property Is_qq = new Property(39, String.class, "is_qq", false, "IS_QQ");
        /**
         * The property name is camel case, so its column becomes FU_ZHEN with an underscore.
         * QueryBuilder conditions should use Properties.FuZhen rather than a hand-written column
         * name.
         */
        public final static Property FuZhen = new Property(40, String.class, "fuZhen", false, "FU_ZHEN");
        /**
         * Highest ordinal, 41, which gives 42 columns in total and a largest bind index of 42 in
         * both bindValues methods.
         */
        public final static Property Is_complete = new Property(41, String.class, "is_complete", false, "IS_COMPLETE");
    }


    /**
     * Builds the DAO without a DaoSession and hands the table and column metadata in config
     * straight to AbstractDao.
     */
    public Zy_medical_record_BeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Variant that also passes the owning DaoSession to AbstractDao, so the DAO is tied to that
     * session.
     */
    public Zy_medical_record_BeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS
        // "ZY_MEDICAL_RECORD__BEAN" (...), which lets an existing table pass without an SQL error.
        // With false, the table must not exist yet.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here is the storage order that readEntity's offset+n reads assume. _id is
        // INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it when the row is inserted with
        // NULL there. TYPE is the only NOT NULL column.
        db.execSQL("CREATE TABLE " + constraint + "\"ZY_MEDICAL_RECORD__BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PATIENT_ID\" INTEGER," + // 1: patient_id
                "\"YUANC_ID\" TEXT," + // 2: yuanc_id
                "\"DEPARTMENT\" TEXT," + // 3: department
                "\"DOCTOR_HX_ACCOUNT\" TEXT," + // 4: doctor_hx_account
                "\"MAIN_SUIT\" TEXT," + // 5: main_suit
                "\"NOW_DISEASE_HISTORY\" TEXT," + // 6: now_disease_history
                "\"PAST_HISTORY\" TEXT," + // 7: past_history
                "\"PHYSICAL_CHECK\" TEXT," + // 8: physical_check
                "\"ASSIST_CHECK\" TEXT," + // 9: assist_check
                "\"CHINESE_MEDICINE_DIAGNOSIS\" TEXT," + // 10: chinese_medicine_diagnosis
                "\"WESTERN_MEDICINE_DIAGNOSIS\" TEXT," + // 11: western_medicine_diagnosis
                "\"CHINESE_MEDICINE_SYNDROME\" TEXT," + // 12: chinese_medicine_syndrome
                "\"TREATMENT_METHOD\" TEXT," + // 13: treatment_method
                "\"MAIN_PARTY\" TEXT," + // 14: main_party
                "\"PHARMACY\" TEXT," + // 15: pharmacy
                "\"WESTERN_MEDICINE_TREATMENT\" TEXT," + // 16: western_medicine_treatment
                "\"MEDICINE\" TEXT," + // 17: medicine
                "\"CHINESE_THERAPY\" TEXT," + // 18: chinese_therapy
                "\"SYMPTOM\" TEXT," + // 19: symptom
                "\"BEIZHU\" TEXT," + // 20: beizhu
                "\"SIGN\" TEXT," + // 21: sign
                "\"PIC\" TEXT," + // 22: pic
                "\"TYPE\" INTEGER NOT NULL ," + // 23: type
                "\"REGISTRATION_FEE\" TEXT," + // 24: registration_fee
                "\"MEDICINE_FEE\" TEXT," + // 25: medicine_fee
                "\"TREATMENT_FEE\" TEXT," + // 26: treatment_fee
                "\"INSPECTION_FEE\" TEXT," + // 27: inspection_fee
                "\"OTHER_FEE\" TEXT," + // 28: other_fee
                "\"HEALTH_ANALYSIS\" TEXT," + // 29: health_analysis
                "\"HEALTH_GUID\" TEXT," + // 30: health_guid
                "\"HEALTH_TIP\" TEXT," + // 31: health_tip
                "\"TX_TIME\" TEXT," + // 32: tx_time
                "\"UPLOAD_TIME\" TEXT," + // 33: upload_time
                "\"IS_NEW_ZY\" TEXT," + // 34: is_new_zy
                "\"APP_BH\" TEXT," + // 35: app_bh
                "\"APP_PBH\" TEXT," + // 36: app_pbh
                "\"JZYY\" TEXT," + // 37: jzyy
                "\"TEL\" TEXT," + // 38: tel
                "\"IS_QQ\" TEXT," + // 39: is_qq
                "\"FU_ZHEN\" TEXT," + // 40: fuZhen
                "\"IS_COMPLETE\" TEXT);"); // 41: is_complete
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, ifExists true gives DROP TABLE IF EXISTS "ZY_MEDICAL_RECORD__BEAN". With
        // false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ZY_MEDICAL_RECORD__BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Fills the insert or update statement through greenDAO's Database abstraction. Parameter k
     * receives the field whose Properties ordinal is k-1, so any reordering has to change the
     * Properties, createTable, both bindValues methods and both readEntity methods together.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Zy_medical_record_Bean entity) {
        // The statement is reused for entity after entity, and null fields are skipped rather than
        // bound. Clearing first resets every parameter to SQL NULL, so a null here cannot inherit
        // the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL. On insert, SQLite's AUTOINCREMENT then picks the
        // row id, which updateKeyAfterInsert writes back to the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long patient_id = entity.getPatient_id();
        if (patient_id != null) {
            stmt.bindLong(2, patient_id);
        }
 
        // Each string field follows the same rule: non-null values are bound as text and nulls
        // stay unbound, which stores NULL. An empty string is not null, so it is stored as an
        // empty TEXT value, not NULL.
        String yuanc_id = entity.getYuanc_id();
        if (yuanc_id != null) {
            stmt.bindString(3, yuanc_id);
        }
 
        String department = entity.getDepartment();
        if (department != null) {
            stmt.bindString(4, department);
        }
 
        String doctor_hx_account = entity.getDoctor_hx_account();
        if (doctor_hx_account != null) {
            stmt.bindString(5, doctor_hx_account);
        }
 
        String main_suit = entity.getMain_suit();
        if (main_suit != null) {
            stmt.bindString(6, main_suit);
        }
 
        String now_disease_history = entity.getNow_disease_history();
        if (now_disease_history != null) {
            stmt.bindString(7, now_disease_history);
        }
 
        String past_history = entity.getPast_history();
        if (past_history != null) {
            stmt.bindString(8, past_history);
        }
 
        String physical_check = entity.getPhysical_check();
        if (physical_check != null) {
            stmt.bindString(9, physical_check);
        }
 
        String assist_check = entity.getAssist_check();
        if (assist_check != null) {
            stmt.bindString(10, assist_check);
        }
 
        String chinese_medicine_diagnosis = entity.getChinese_medicine_diagnosis();
        if (chinese_medicine_diagnosis != null) {
            stmt.bindString(11, chinese_medicine_diagnosis);
        }
 
        String western_medicine_diagnosis = entity.getWestern_medicine_diagnosis();
        if (western_medicine_diagnosis != null) {
            stmt.bindString(12, western_medicine_diagnosis);
        }
 
        String chinese_medicine_syndrome = entity.getChinese_medicine_syndrome();
        if (chinese_medicine_syndrome != null) {
            stmt.bindString(13, chinese_medicine_syndrome);
        }
 
        String treatment_method = entity.getTreatment_method();
        if (treatment_method != null) {
            stmt.bindString(14, treatment_method);
        }
 
        String main_party = entity.getMain_party();
        if (main_party != null) {
            stmt.bindString(15, main_party);
        }
 
        String pharmacy = entity.getPharmacy();
        if (pharmacy != null) {
            stmt.bindString(16, pharmacy);
        }
 
        String western_medicine_treatment = entity.getWestern_medicine_treatment();
        if (western_medicine_treatment != null) {
            stmt.bindString(17, western_medicine_treatment);
        }
 
        String medicine = entity.getMedicine();
        if (medicine != null) {
            stmt.bindString(18, medicine);
        }
 
        String chinese_therapy = entity.getChinese_therapy();
        if (chinese_therapy != null) {
            stmt.bindString(19, chinese_therapy);
        }
 
        String symptom = entity.getSymptom();
        if (symptom != null) {
            stmt.bindString(20, symptom);
        }
 
        String beizhu = entity.getBeizhu();
        if (beizhu != null) {
            stmt.bindString(21, beizhu);
        }
 
        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(22, sign);
        }
 
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(23, pic);
        }
        // Bound with no null check because getType returns a primitive int, widened here to long.
        // This keeps the NOT NULL TYPE column always filled.
        stmt.bindLong(24, entity.getType());
 
        String registration_fee = entity.getRegistration_fee();
        if (registration_fee != null) {
            stmt.bindString(25, registration_fee);
        }
 
        String medicine_fee = entity.getMedicine_fee();
        if (medicine_fee != null) {
            stmt.bindString(26, medicine_fee);
        }
 
        String treatment_fee = entity.getTreatment_fee();
        if (treatment_fee != null) {
            stmt.bindString(27, treatment_fee);
        }
 
        String inspection_fee = entity.getInspection_fee();
        if (inspection_fee != null) {
            stmt.bindString(28, inspection_fee);
        }
 
        String other_fee = entity.getOther_fee();
        if (other_fee != null) {
            stmt.bindString(29, other_fee);
        }
 
        String health_analysis = entity.getHealth_analysis();
        if (health_analysis != null) {
            stmt.bindString(30, health_analysis);
        }
 
        String health_guid = entity.getHealth_guid();
        if (health_guid != null) {
            stmt.bindString(31, health_guid);
        }
 
        String health_tip = entity.getHealth_tip();
        if (health_tip != null) {
            stmt.bindString(32, health_tip);
        }
 
        String tx_time = entity.getTx_time();
        if (tx_time != null) {
            stmt.bindString(33, tx_time);
        }
 
        String upload_time = entity.getUpload_time();
        if (upload_time != null) {
            stmt.bindString(34, upload_time);
        }
 
        String is_new_zy = entity.getIs_new_zy();
        if (is_new_zy != null) {
            stmt.bindString(35, is_new_zy);
        }
 
        String app_bh = entity.getApp_bh();
        if (app_bh != null) {
            stmt.bindString(36, app_bh);
        }
 
        String app_pbh = entity.getApp_pbh();
        if (app_pbh != null) {
            stmt.bindString(37, app_pbh);
        }
 
        String jzyy = entity.getJzyy();
        if (jzyy != null) {
            stmt.bindString(38, jzyy);
        }
 
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(39, tel);
        }
 
        String is_qq = entity.getIs_qq();
        if (is_qq != null) {
            stmt.bindString(40, is_qq);
        }
 
        String fuZhen = entity.getFuZhen();
        if (fuZhen != null) {
            stmt.bindString(41, fuZhen);
        }
 
        String is_complete = entity.getIs_complete();
        if (is_complete != null) {
            // Parameter 42 is the last one and matches IS_COMPLETE, ordinal 41. A statement built
            // with fewer placeholders would reject this index.
            stmt.bindString(42, is_complete);
        }
    }

    /**
     * Same binding as the Database overload, but on a raw Android SQLiteStatement. The two must be
     * kept identical, or rows written by one path would differ from rows written by the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Zy_medical_record_Bean entity) {
        // Clearing matters here for the same reason as in the other overload: skipped null fields
        // must come out as NULL, not as leftovers from the last bind.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long patient_id = entity.getPatient_id();
        if (patient_id != null) {
            stmt.bindLong(2, patient_id);
        }
 
        String yuanc_id = entity.getYuanc_id();
        if (yuanc_id != null) {
            stmt.bindString(3, yuanc_id);
        }
 
        String department = entity.getDepartment();
        if (department != null) {
            stmt.bindString(4, department);
        }
 
        String doctor_hx_account = entity.getDoctor_hx_account();
        if (doctor_hx_account != null) {
            stmt.bindString(5, doctor_hx_account);
        }
 
        String main_suit = entity.getMain_suit();
        if (main_suit != null) {
            stmt.bindString(6, main_suit);
        }
 
        String now_disease_history = entity.getNow_disease_history();
        if (now_disease_history != null) {
            stmt.bindString(7, now_disease_history);
        }
 
        String past_history = entity.getPast_history();
        if (past_history != null) {
            stmt.bindString(8, past_history);
        }
 
        String physical_check = entity.getPhysical_check();
        if (physical_check != null) {
            stmt.bindString(9, physical_check);
        }
 
        String assist_check = entity.getAssist_check();
        if (assist_check != null) {
            stmt.bindString(10, assist_check);
        }
 
        String chinese_medicine_diagnosis = entity.getChinese_medicine_diagnosis();
        if (chinese_medicine_diagnosis != null) {
            stmt.bindString(11, chinese_medicine_diagnosis);
        }
 
        String western_medicine_diagnosis = entity.getWestern_medicine_diagnosis();
        if (western_medicine_diagnosis != null) {
            stmt.bindString(12, western_medicine_diagnosis);
        }
 
        String chinese_medicine_syndrome = entity.getChinese_medicine_syndrome();
        if (chinese_medicine_syndrome != null) {
            stmt.bindString(13, chinese_medicine_syndrome);
        }
 
        String treatment_method = entity.getTreatment_method();
        if (treatment_method != null) {
            stmt.bindString(14, treatment_method);
        }
 
        String main_party = entity.getMain_party();
        if (main_party != null) {
            stmt.bindString(15, main_party);
        }
 
        String pharmacy = entity.getPharmacy();
        if (pharmacy != null) {
            stmt.bindString(16, pharmacy);
        }
 
        String western_medicine_treatment = entity.getWestern_medicine_treatment();
        if (western_medicine_treatment != null) {
            stmt.bindString(17, western_medicine_treatment);
        }
 
        String medicine = entity.getMedicine();
        if (medicine != null) {
            stmt.bindString(18, medicine);
        }
 
        String chinese_therapy = entity.getChinese_therapy();
        if (chinese_therapy != null) {
            stmt.bindString(19, chinese_therapy);
        }
 
        String symptom = entity.getSymptom();
        if (symptom != null) {
            stmt.bindString(20, symptom);
        }
 
        String beizhu = entity.getBeizhu();
        if (beizhu != null) {
            stmt.bindString(21, beizhu);
        }
 
        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(22, sign);
        }
 
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(23, pic);
        }
        // Type again goes in unconditionally at index 24, one past its ordinal 23, just as in the
        // Database overload.
        stmt.bindLong(24, entity.getType());
 
        String registration_fee = entity.getRegistration_fee();
        if (registration_fee != null) {
            stmt.bindString(25, registration_fee);
        }
 
        String medicine_fee = entity.getMedicine_fee();
        if (medicine_fee != null) {
            stmt.bindString(26, medicine_fee);
        }
 
        String treatment_fee = entity.getTreatment_fee();
        if (treatment_fee != null) {
            stmt.bindString(27, treatment_fee);
        }
 
        String inspection_fee = entity.getInspection_fee();
        if (inspection_fee != null) {
            stmt.bindString(28, inspection_fee);
        }
 
        String other_fee = entity.getOther_fee();
        if (other_fee != null) {
            stmt.bindString(29, other_fee);
        }
 
        String health_analysis = entity.getHealth_analysis();
        if (health_analysis != null) {
            stmt.bindString(30, health_analysis);
        }
 
        String health_guid = entity.getHealth_guid();
        if (health_guid != null) {
            stmt.bindString(31, health_guid);
        }
 
        String health_tip = entity.getHealth_tip();
        if (health_tip != null) {
            stmt.bindString(32, health_tip);
        }
 
        String tx_time = entity.getTx_time();
        if (tx_time != null) {
            stmt.bindString(33, tx_time);
        }
 
        String upload_time = entity.getUpload_time();
        if (upload_time != null) {
            stmt.bindString(34, upload_time);
        }
 
        String is_new_zy = entity.getIs_new_zy();
        if (is_new_zy != null) {
            stmt.bindString(35, is_new_zy);
        }
 
        String app_bh = entity.getApp_bh();
        if (app_bh != null) {
            stmt.bindString(36, app_bh);
        }
 
        String app_pbh = entity.getApp_pbh();
        if (app_pbh != null) {
            stmt.bindString(37, app_pbh);
        }
 
        String jzyy = entity.getJzyy();
        if (jzyy != null) {
            stmt.bindString(38, jzyy);
        }
 
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(39, tel);
        }
 
        String is_qq = entity.getIs_qq();
        if (is_qq != null) {
            stmt.bindString(40, is_qq);
        }
 
        String fuZhen = entity.getFuZhen();
        if (fuZhen != null) {
            stmt.bindString(41, fuZhen);
        }
 
        String is_complete = entity.getIs_complete();
        if (is_complete != null) {
            stmt.bindString(42, is_complete);
        }
    }

    /**
     * Reads only the primary key from the current row, so the base class can find an entity by id
     * without building the whole object.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset is where this table's columns start in the cursor's row. It is 0 for a plain
        // query but larger when other columns come first. For example, with offset 5 the id is
        // read from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Zy_medical_record_Bean readEntity(Cursor cursor, int offset) {
        // The values are passed by position, so their order must match the parameter order of the
        // Zy_medical_record_Bean constructor. With offset 5, is_complete comes from column 46. Any
        // column that is NULL arrives as a Java null, except type.
        Zy_medical_record_Bean entity = new Zy_medical_record_Bean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // patient_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // yuanc_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // department
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // doctor_hx_account
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // main_suit
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // now_disease_history
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // past_history
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // physical_check
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // assist_check
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // chinese_medicine_diagnosis
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // western_medicine_diagnosis
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // chinese_medicine_syndrome
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // treatment_method
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // main_party
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // pharmacy
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // western_medicine_treatment
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // medicine
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // chinese_therapy
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // symptom
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // beizhu
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // sign
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // pic
            cursor.getInt(offset + 23), // type
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // registration_fee
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // medicine_fee
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // treatment_fee
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // inspection_fee
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // other_fee
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // health_analysis
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // health_guid
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // health_tip
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // tx_time
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // upload_time
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // is_new_zy
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // app_bh
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // app_pbh
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // jzyy
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // tel
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // is_qq
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // fuZhen
            cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41) // is_complete
        );
        // A new instance is returned each time. Reusing an existing object is the job of the
        // three-argument readEntity below.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Zy_medical_record_Bean entity, int offset) {
        // Refills an existing entity in place through its setters. Every field is overwritten, and
        // null columns set null, so no value from the entity's earlier state survives the call.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPatient_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setYuanc_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDepartment(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDoctor_hx_account(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMain_suit(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNow_disease_history(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPast_history(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPhysical_check(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAssist_check(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setChinese_medicine_diagnosis(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setWestern_medicine_diagnosis(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setChinese_medicine_syndrome(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTreatment_method(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMain_party(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setPharmacy(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setWestern_medicine_treatment(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setMedicine(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setChinese_therapy(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setSymptom(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setBeizhu(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setSign(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setPic(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        // Read with getInt and no isNull check, which relies on TYPE being NOT NULL. A NULL there
        // would still yield a plain int rather than null.
        entity.setType(cursor.getInt(offset + 23));
        entity.setRegistration_fee(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setMedicine_fee(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setTreatment_fee(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setInspection_fee(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setOther_fee(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setHealth_analysis(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setHealth_guid(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setHealth_tip(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setTx_time(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setUpload_time(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setIs_new_zy(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setApp_bh(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setApp_pbh(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setJzyy(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setTel(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setIs_qq(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setFuZhen(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setIs_complete(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Zy_medical_record_Bean entity, long rowId) {
        // Called with the rowId SQLite returned for the insert. Storing it in the entity lets
        // later updates and deletes find the row, and returning it hands the same value back as
        // the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Zy_medical_record_Bean entity) {
        // Null-tolerant: a null entity gives a null key rather than an exception. An entity that
        // has never been inserted and has no id also gives null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Zy_medical_record_Bean entity) {
        // Unlike getKey, this dereferences entity directly, so callers must pass a non-null
        // entity. It returns false exactly when id is null, which is the case for a row that has
        // not been inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Always true. The in-place readEntity and updateKeyAfterInsert above both change existing
        // entities through their setters, which requires the entity to be mutable.
        return true;
    }
    
}
