/*
 * Maps Zy_medical_record_return_Bean objects to rows of one SQLite table through greenDAO's
 * AbstractDao, with a Long primary key. Five places share one fixed order of 42 columns: the
 * Properties ordinals, the column list in createTable, the 1-based bind indexes in both bindValues
 * methods, and the cursor positions in readKey and both readEntity methods. A field with ordinal n
 * is therefore bound at index n + 1 and read at cursor position offset + n. The base class calls
 * bindValues before it writes a row, updateKeyAfterInsert after an insert, and readKey or
 * readEntity when it loads rows. It uses getKey and hasKey to tell stored entities from ones that
 * are not yet stored.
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
 * The entity type is Zy_medical_record_return_Bean and the key type is Long. The greenDAO base
 * class supplies the insert, update, delete, load and query logic and calls the hooks overridden
 * below for the work on each column.
 */
public class Zy_medical_record_return_BeanDao extends AbstractDao<Zy_medical_record_return_Bean, Long> {

    /**
     * Name of the mapped table. createTable and dropTable repeat this literal rather than reading
     * the constant, so renaming the table means changing all three in step, or creation, dropping
     * and querying would refer to different tables.
     */
    public static final String TABLENAME = "ZY_MEDICAL_RECORD_RETURN__BEAN";

    /**
     * Properties of entity Zy_medical_record_return_Bean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds an ordinal, a Java type, a field name, whether it is the primary
         * key, and a column name. The ordinal is both the column's position in createTable and its
         * cursor index relative to offset. Id is the only property flagged as the key, and it maps
         * to the column "_id" rather than to an upper-case name like the others.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinal 1 means this value sits at bind index 2 and at cursor position offset + 1; the
         * same rule holds for every property down to Is_complete.
         */
        public final static Property Pid = new Property(1, String.class, "pid", false, "PID");
        public final static Property Fzjl = new Property(2, String.class, "fzjl", false, "FZJL");
        /**
         * Patient_id is a Long stored in an INTEGER column, so it is bound with bindLong and read
         * with getLong, unlike the text fields around it. createTable gives it no foreign-key
         * constraint, so no other table is checked when it is written.
         */
        public final static Property Patient_id = new Property(3, Long.class, "patient_id", false, "PATIENT_ID");
        public final static Property Yuanc_id = new Property(4, String.class, "yuanc_id", false, "YUANC_ID");
        public final static Property Department = new Property(5, String.class, "department", false, "DEPARTMENT");
        public final static Property Doctor_hx_account = new Property(6, String.class, "doctor_hx_account", false, "DOCTOR_HX_ACCOUNT");
        public final static Property Physical_check = new Property(7, String.class, "physical_check", false, "PHYSICAL_CHECK");
        public final static Property Assist_check = new Property(8, String.class, "assist_check", false, "ASSIST_CHECK");
        public final static Property Chinese_medicine_diagnosis = new Property(9, String.class, "chinese_medicine_diagnosis", false,
                "CHINESE_MEDICINE_DIAGNOSIS");
        public final static Property Western_medicine_diagnosis = new Property(10, String.class, "western_medicine_diagnosis", false, "WESTERN_MEDICINE_DIAGNOSIS");
        public final static Property Chinese_medicine_syndrome = new Property(11, String.class, "chinese_medicine_syndrome", false, "CHINESE_MEDICINE_SYNDROME");
        public final static Property Treatment_method = new Property(12, String.class, "treatment_method", false, "TREATMENT_METHOD");
        public final static Property Main_party = new Property(13, String.class, "main_party", false, "MAIN_PARTY");
        public final static Property Pharmacy = new Property(14, String.class, "pharmacy", false, "PHARMACY");
        public final static Property Western_medicine_treatment = new Property(15, String.class, "western_medicine_treatment", false, "WESTERN_MEDICINE_TREATMENT");
        public final static Property Medicine = new Property(16, String.class, "medicine", false, "MEDICINE");
        public final static Property Chinese_therapy = new Property(17, String.class, "chinese_therapy", false, "CHINESE_THERAPY");
        public final static Property Symptom = new Property(18, String.class, "symptom", false, "SYMPTOM");
        public final static Property Sign = new Property(19, String.class, "sign", false, "SIGN");
        public final static Property Pic = new Property(20, String.class, "pic", false, "PIC");
        /**
         * Type is the only primitive int property, and TYPE is the only column that createTable
         * declares NOT NULL. Because a primitive cannot be null, bindValues binds it
         * unconditionally and the readEntity methods read it without an isNull check.
         */
        public final static Property Type = new Property(21, int.class, "type", false, "TYPE");
        /**
         * The fee fields are Strings in TEXT columns, so SQL comparisons and ORDER BY on them are
         * textual: the text "9" sorts after "10". Arithmetic on them needs a conversion in the
         * query or in Java.
         */
        public final static Property Registration_fee = new Property(22, String.class, "registration_fee", false, "REGISTRATION_FEE");
        public final static Property Medicine_fee = new Property(23, String.class, "medicine_fee", false, "MEDICINE_FEE");
        public final static Property Treatment_fee = new Property(24, String.class, "treatment_fee", false, "TREATMENT_FEE");
        public final static Property Inspection_fee = new Property(25, String.class, "inspection_fee", false, "INSPECTION_FEE");
        public final static Property Other_fee = new Property(26, String.class, "other_fee", false, "OTHER_FEE");
        public final static Property Health_analysis = new Property(27, String.class, "health_analysis", false, "HEALTH_ANALYSIS");
        public final static Property Health_guid = new Property(28, String.class, "health_guid", false, "HEALTH_GUID");
        public final static Property Health_tip = new Property(29, String.class, "health_tip", false, "HEALTH_TIP");
        /**
         * Times are kept as TEXT as well, so ordering by TX_TIME or UPLOAD_TIME compares
         * characters and matches chronological order only if every stored value uses the same
         * fixed-width layout.
         */
        public final static Property Tx_time = new Property(30, String.class, "tx_time", false, "TX_TIME");
        public final static Property Upload_time = new Property(31, String.class, "upload_time", false, "UPLOAD_TIME");
        public final static Property Beizhu = new Property(32, String.class, "beizhu", false, "BEIZHU");
        public final static Property Is_new_zy = new Property(33, String.class, "is_new_zy", false, "IS_NEW_ZY");
        public final static Property App_bh = new Property(34, String.class, "app_bh", false, "APP_BH");
        public final static Property App_pbh = new Property(35, String.class, "app_pbh", false, "APP_PBH");
        public final static Property Jzyy = new Property(36, String.class, "jzyy", false, "JZYY");
        public final static Property Tel = new Property(37, String.class, "tel", false, "TEL");
        public final static Property Is_qq = new Property(38, String.class, "is_qq", false, "IS_QQ");
        /**
         * The Java name fuZhen differs from its column FU_ZHEN, so raw SQL has to use the column
         * name held in this Property, not the field name.
         */
        public final static Property FuZhen = new Property(39, String.class, "fuZhen", false, "FU_ZHEN");
        public final static Property Now_disease_history = new Property(40, String.class, "now_disease_history", false, "NOW_DISEASE_HISTORY");
        /**
         * Is_complete has the highest ordinal, 41, so it is the last column and bind index 42. A
         * new property would take ordinal 42 and has to be added at the same position in
         * createTable, in both bindValues methods and in both readEntity methods.
         */
        public final static Property Is_complete = new Property(41, String.class, "is_complete", false, "IS_COMPLETE");


    }


    /**
     * Builds the DAO from the table configuration alone; no DaoSession is passed to the base
     * class.
     */
    public Zy_medical_record_return_BeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO with its owning DaoSession as well, and hands both to the base class.
     */
    public Zy_medical_record_return_BeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so a call on a
        // database that already has the table does nothing and leaves that table's existing
        // columns as they are. With false, a second call fails with an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Names are double-quoted so SQLite takes them literally. _id is INTEGER PRIMARY KEY
        // AUTOINCREMENT, so an insert with no id lets SQLite pick a rowid larger than any it has
        // used before in this table. TYPE is NOT NULL, so an insert that leaves it unbound is
        // rejected. The trailing comments give each column's ordinal, and these must agree with
        // Properties.
        db.execSQL("CREATE TABLE " + constraint + "\"ZY_MEDICAL_RECORD_RETURN__BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PID\" TEXT," + // 1: pid
                "\"FZJL\" TEXT," + // 2: fzjl
                "\"PATIENT_ID\" INTEGER," + // 3: patient_id
                "\"YUANC_ID\" TEXT," + // 4: yuanc_id
                "\"DEPARTMENT\" TEXT," + // 5: department
                "\"DOCTOR_HX_ACCOUNT\" TEXT," + // 6: doctor_hx_account
                "\"PHYSICAL_CHECK\" TEXT," + // 7: physical_check
                "\"ASSIST_CHECK\" TEXT," + // 8: assist_check
                "\"CHINESE_MEDICINE_DIAGNOSIS\" TEXT," + // 9: chinese_medicine_diagnosis
                "\"WESTERN_MEDICINE_DIAGNOSIS\" TEXT," + // 10: western_medicine_diagnosis
                "\"CHINESE_MEDICINE_SYNDROME\" TEXT," + // 11: chinese_medicine_syndrome
                "\"TREATMENT_METHOD\" TEXT," + // 12: treatment_method
                "\"MAIN_PARTY\" TEXT," + // 13: main_party
                "\"PHARMACY\" TEXT," + // 14: pharmacy
                "\"WESTERN_MEDICINE_TREATMENT\" TEXT," + // 15: western_medicine_treatment
                "\"MEDICINE\" TEXT," + // 16: medicine
                "\"CHINESE_THERAPY\" TEXT," + // 17: chinese_therapy
                "\"SYMPTOM\" TEXT," + // 18: symptom
                "\"SIGN\" TEXT," + // 19: sign
                "\"PIC\" TEXT," + // 20: pic
                "\"TYPE\" INTEGER NOT NULL ," + // 21: type
                "\"REGISTRATION_FEE\" TEXT," + // 22: registration_fee
                "\"MEDICINE_FEE\" TEXT," + // 23: medicine_fee
                "\"TREATMENT_FEE\" TEXT," + // 24: treatment_fee
                "\"INSPECTION_FEE\" TEXT," + // 25: inspection_fee
                "\"OTHER_FEE\" TEXT," + // 26: other_fee
                "\"HEALTH_ANALYSIS\" TEXT," + // 27: health_analysis
                "\"HEALTH_GUID\" TEXT," + // 28: health_guid
                "\"HEALTH_TIP\" TEXT," + // 29: health_tip
                "\"TX_TIME\" TEXT," + // 30: tx_time
                "\"UPLOAD_TIME\" TEXT," + // 31: upload_time
                "\"BEIZHU\" TEXT," + // 32: beizhu
                "\"IS_NEW_ZY\" TEXT," + // 33: is_new_zy
                "\"APP_BH\" TEXT," + // 34: app_bh
                "\"APP_PBH\" TEXT," + // 35: app_pbh
                "\"JZYY\" TEXT," + // 36: jzyy
                "\"TEL\" TEXT," + // 37: tel
                "\"IS_QQ\" TEXT," + // 38: is_qq
                "\"FU_ZHEN\" TEXT," + // 39: fuZhen
                "\"NOW_DISEASE_HISTORY\" TEXT," + // 40: now_disease_history
                "\"IS_COMPLETE\" TEXT);"); // 41: is_complete
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that does not exist is a no-op; with false, SQLite
        // reports an error. Either way, a successful drop discards every stored record along with
        // the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ZY_MEDICAL_RECORD_RETURN__BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Zy_medical_record_return_Bean entity) {
        // The statement may already carry values bound for an earlier entity, and SQLite keeps
        // bindings until they are cleared. Clearing first resets all 42 parameters to NULL, which
        // is what allows the null checks below to skip a field. Without it, a null field would be
        // written with the value left from the previous entity.
        stmt.clearBindings();
 
        // Slot 1 is _id. When id is null, the slot stays NULL, SQLite assigns a new rowid on
        // insert, and updateKeyAfterInsert then writes that rowid back into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Bind indexes are 1-based, so Pid, with ordinal 1, goes to slot 2.
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(2, pid);
        }
 
        String fzjl = entity.getFzjl();
        if (fzjl != null) {
            stmt.bindString(3, fzjl);
        }
 
        // patient_id is bound as a long rather than a string, matching its INTEGER column and the
        // getLong used when reading it back.
        Long patient_id = entity.getPatient_id();
        if (patient_id != null) {
            stmt.bindLong(4, patient_id);
        }
 
        String yuanc_id = entity.getYuanc_id();
        if (yuanc_id != null) {
            stmt.bindString(5, yuanc_id);
        }
 
        String department = entity.getDepartment();
        if (department != null) {
            stmt.bindString(6, department);
        }
 
        String doctor_hx_account = entity.getDoctor_hx_account();
        if (doctor_hx_account != null) {
            stmt.bindString(7, doctor_hx_account);
        }
 
        String physical_check = entity.getPhysical_check();
        if (physical_check != null) {
            stmt.bindString(8, physical_check);
        }
 
        String assist_check = entity.getAssist_check();
        if (assist_check != null) {
            stmt.bindString(9, assist_check);
        }
 
        String chinese_medicine_diagnosis = entity.getChinese_medicine_diagnosis();
        if (chinese_medicine_diagnosis != null) {
            stmt.bindString(10, chinese_medicine_diagnosis);
        }
 
        String western_medicine_diagnosis = entity.getWestern_medicine_diagnosis();
        if (western_medicine_diagnosis != null) {
            stmt.bindString(11, western_medicine_diagnosis);
        }
 
        String chinese_medicine_syndrome = entity.getChinese_medicine_syndrome();
        if (chinese_medicine_syndrome != null) {
            stmt.bindString(12, chinese_medicine_syndrome);
        }
 
        String treatment_method = entity.getTreatment_method();
        if (treatment_method != null) {
            stmt.bindString(13, treatment_method);
        }
 
        String main_party = entity.getMain_party();
        if (main_party != null) {
            stmt.bindString(14, main_party);
        }
 
        String pharmacy = entity.getPharmacy();
        if (pharmacy != null) {
            stmt.bindString(15, pharmacy);
        }
 
        String western_medicine_treatment = entity.getWestern_medicine_treatment();
        if (western_medicine_treatment != null) {
            stmt.bindString(16, western_medicine_treatment);
        }
 
        String medicine = entity.getMedicine();
        if (medicine != null) {
            stmt.bindString(17, medicine);
        }
 
        String chinese_therapy = entity.getChinese_therapy();
        if (chinese_therapy != null) {
            stmt.bindString(18, chinese_therapy);
        }
 
        String symptom = entity.getSymptom();
        if (symptom != null) {
            stmt.bindString(19, symptom);
        }
 
        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(20, sign);
        }
 
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(21, pic);
        }
        // There is no null check here because getType returns a primitive; binding it on every
        // call also satisfies the NOT NULL constraint on TYPE.
        stmt.bindLong(22, entity.getType());
 
        // After TYPE at slot 22, the string fields resume at slot 23 with Registration_fee, whose
        // ordinal is 22.
        String registration_fee = entity.getRegistration_fee();
        if (registration_fee != null) {
            stmt.bindString(23, registration_fee);
        }
 
        String medicine_fee = entity.getMedicine_fee();
        if (medicine_fee != null) {
            stmt.bindString(24, medicine_fee);
        }
 
        String treatment_fee = entity.getTreatment_fee();
        if (treatment_fee != null) {
            stmt.bindString(25, treatment_fee);
        }
 
        String inspection_fee = entity.getInspection_fee();
        if (inspection_fee != null) {
            stmt.bindString(26, inspection_fee);
        }
 
        String other_fee = entity.getOther_fee();
        if (other_fee != null) {
            stmt.bindString(27, other_fee);
        }
 
        String health_analysis = entity.getHealth_analysis();
        if (health_analysis != null) {
            stmt.bindString(28, health_analysis);
        }
 
        String health_guid = entity.getHealth_guid();
        if (health_guid != null) {
            stmt.bindString(29, health_guid);
        }
 
        String health_tip = entity.getHealth_tip();
        if (health_tip != null) {
            stmt.bindString(30, health_tip);
        }
 
        String tx_time = entity.getTx_time();
        if (tx_time != null) {
            stmt.bindString(31, tx_time);
        }
 
        String upload_time = entity.getUpload_time();
        if (upload_time != null) {
            stmt.bindString(32, upload_time);
        }
 
        String beizhu = entity.getBeizhu();
        if (beizhu != null) {
            stmt.bindString(33, beizhu);
        }
 
        String is_new_zy = entity.getIs_new_zy();
        if (is_new_zy != null) {
            stmt.bindString(34, is_new_zy);
        }
 
        String app_bh = entity.getApp_bh();
        if (app_bh != null) {
            stmt.bindString(35, app_bh);
        }
 
        String app_pbh = entity.getApp_pbh();
        if (app_pbh != null) {
            stmt.bindString(36, app_pbh);
        }
 
        String jzyy = entity.getJzyy();
        if (jzyy != null) {
            stmt.bindString(37, jzyy);
        }
 
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(38, tel);
        }
 
        String is_qq = entity.getIs_qq();
        if (is_qq != null) {
            stmt.bindString(39, is_qq);
        }
 
        String fuZhen = entity.getFuZhen();
        if (fuZhen != null) {
            stmt.bindString(40, fuZhen);
        }
 
        String now_disease_history = entity.getNow_disease_history();
        if (now_disease_history != null) {
            stmt.bindString(41, now_disease_history);
        }
 
        // Slot 42 is the last of the 42 columns; binding past it would fail, and leaving it out
        // would store NULL for IS_COMPLETE.
        String is_complete = entity.getIs_complete();
        if (is_complete != null) {
            stmt.bindString(42, is_complete);
        }
    }

    /**
     * Performs the same binding as the DatabaseStatement version above, but on Android's
     * SQLiteStatement directly. The two must bind identical values at identical indexes, or rows
     * would be stored differently depending on which statement type the base class used.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Zy_medical_record_return_Bean entity) {
        // Bindings are cleared for the same reason as in the other overload: the null skips below
        // depend on every slot starting out NULL.
        stmt.clearBindings();
 
        // As above, a null id leaves slot 1 NULL so that SQLite generates the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(2, pid);
        }
 
        String fzjl = entity.getFzjl();
        if (fzjl != null) {
            stmt.bindString(3, fzjl);
        }
 
        Long patient_id = entity.getPatient_id();
        if (patient_id != null) {
            stmt.bindLong(4, patient_id);
        }
 
        String yuanc_id = entity.getYuanc_id();
        if (yuanc_id != null) {
            stmt.bindString(5, yuanc_id);
        }
 
        String department = entity.getDepartment();
        if (department != null) {
            stmt.bindString(6, department);
        }
 
        String doctor_hx_account = entity.getDoctor_hx_account();
        if (doctor_hx_account != null) {
            stmt.bindString(7, doctor_hx_account);
        }
 
        String physical_check = entity.getPhysical_check();
        if (physical_check != null) {
            stmt.bindString(8, physical_check);
        }
 
        String assist_check = entity.getAssist_check();
        if (assist_check != null) {
            stmt.bindString(9, assist_check);
        }
 
        String chinese_medicine_diagnosis = entity.getChinese_medicine_diagnosis();
        if (chinese_medicine_diagnosis != null) {
            stmt.bindString(10, chinese_medicine_diagnosis);
        }
 
        String western_medicine_diagnosis = entity.getWestern_medicine_diagnosis();
        if (western_medicine_diagnosis != null) {
            stmt.bindString(11, western_medicine_diagnosis);
        }
 
        String chinese_medicine_syndrome = entity.getChinese_medicine_syndrome();
        if (chinese_medicine_syndrome != null) {
            stmt.bindString(12, chinese_medicine_syndrome);
        }
 
        String treatment_method = entity.getTreatment_method();
        if (treatment_method != null) {
            stmt.bindString(13, treatment_method);
        }
 
        String main_party = entity.getMain_party();
        if (main_party != null) {
            stmt.bindString(14, main_party);
        }
 
        String pharmacy = entity.getPharmacy();
        if (pharmacy != null) {
            stmt.bindString(15, pharmacy);
        }
 
        String western_medicine_treatment = entity.getWestern_medicine_treatment();
        if (western_medicine_treatment != null) {
            stmt.bindString(16, western_medicine_treatment);
        }
 
        String medicine = entity.getMedicine();
        if (medicine != null) {
            stmt.bindString(17, medicine);
        }
 
        String chinese_therapy = entity.getChinese_therapy();
        if (chinese_therapy != null) {
            stmt.bindString(18, chinese_therapy);
        }
 
        String symptom = entity.getSymptom();
        if (symptom != null) {
            stmt.bindString(19, symptom);
        }
 
        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(20, sign);
        }
 
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(21, pic);
        }
        // TYPE is bound unconditionally here too, at slot 22, because the value is a primitive.
        stmt.bindLong(22, entity.getType());
 
        String registration_fee = entity.getRegistration_fee();
        if (registration_fee != null) {
            stmt.bindString(23, registration_fee);
        }
 
        String medicine_fee = entity.getMedicine_fee();
        if (medicine_fee != null) {
            stmt.bindString(24, medicine_fee);
        }
 
        String treatment_fee = entity.getTreatment_fee();
        if (treatment_fee != null) {
            stmt.bindString(25, treatment_fee);
        }
 
        String inspection_fee = entity.getInspection_fee();
        if (inspection_fee != null) {
            stmt.bindString(26, inspection_fee);
        }
 
        String other_fee = entity.getOther_fee();
        if (other_fee != null) {
            stmt.bindString(27, other_fee);
        }
 
        String health_analysis = entity.getHealth_analysis();
        if (health_analysis != null) {
            stmt.bindString(28, health_analysis);
        }
 
        String health_guid = entity.getHealth_guid();
        if (health_guid != null) {
            stmt.bindString(29, health_guid);
        }
 
        String health_tip = entity.getHealth_tip();
        if (health_tip != null) {
            stmt.bindString(30, health_tip);
        }
 
        String tx_time = entity.getTx_time();
        if (tx_time != null) {
            stmt.bindString(31, tx_time);
        }
 
        String upload_time = entity.getUpload_time();
        if (upload_time != null) {
            stmt.bindString(32, upload_time);
        }
 
        String beizhu = entity.getBeizhu();
        if (beizhu != null) {
            stmt.bindString(33, beizhu);
        }
 
        String is_new_zy = entity.getIs_new_zy();
        if (is_new_zy != null) {
            stmt.bindString(34, is_new_zy);
        }
 
        String app_bh = entity.getApp_bh();
        if (app_bh != null) {
            stmt.bindString(35, app_bh);
        }
 
        String app_pbh = entity.getApp_pbh();
        if (app_pbh != null) {
            stmt.bindString(36, app_pbh);
        }
 
        String jzyy = entity.getJzyy();
        if (jzyy != null) {
            stmt.bindString(37, jzyy);
        }
 
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(38, tel);
        }
 
        String is_qq = entity.getIs_qq();
        if (is_qq != null) {
            stmt.bindString(39, is_qq);
        }
 
        String fuZhen = entity.getFuZhen();
        if (fuZhen != null) {
            stmt.bindString(40, fuZhen);
        }
 
        String now_disease_history = entity.getNow_disease_history();
        if (now_disease_history != null) {
            stmt.bindString(41, now_disease_history);
        }
 
        // Last slot, 42, which must stay identical to the DatabaseStatement overload.
        String is_complete = entity.getIs_complete();
        if (is_complete != null) {
            stmt.bindString(42, is_complete);
        }
    }

    /**
     * Reads only the key column, at offset + 0. A NULL there is returned as null rather than being
     * passed to getLong.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Zy_medical_record_return_Bean readEntity(Cursor cursor, int offset) {
        // Creates a new entity through its all-arguments constructor, passing the 42 values
        // positionally in ordinal order. offset shifts every index, so with offset 5, id comes
        // from cursor column 5 and pid from column 6; this lets these columns be read from a wider
        // row. Each nullable column is tested with isNull first, so SQL NULL becomes a Java null
        // rather than a converted value.
        Zy_medical_record_return_Bean entity = new Zy_medical_record_return_Bean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fzjl
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // patient_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // yuanc_id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // department
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // doctor_hx_account
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // physical_check
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // assist_check
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // chinese_medicine_diagnosis
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // western_medicine_diagnosis
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // chinese_medicine_syndrome
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // treatment_method
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // main_party
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // pharmacy
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // western_medicine_treatment
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // medicine
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // chinese_therapy
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // symptom
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // sign
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // pic
            cursor.getInt(offset + 21), // type
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // registration_fee
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // medicine_fee
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // treatment_fee
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // inspection_fee
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // other_fee
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // health_analysis
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // health_guid
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // health_tip
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // tx_time
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // upload_time
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // beizhu
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // is_new_zy
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // app_bh
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // app_pbh
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // jzyy
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // tel
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // is_qq
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // fuZhen
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // now_disease_history
            cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41) // is_complete
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Zy_medical_record_return_Bean entity, int offset) {
        // Refills an existing entity instead of creating a new one, using the same order and the
        // same offset arithmetic as the constructor-based readEntity. Any field whose column is
        // NULL is set to null, which overwrites whatever the entity held before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFzjl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // patient_id is read with getLong into a Long, so a NULL column leaves the field null
        // instead of giving it a number.
        entity.setPatient_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setYuanc_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDepartment(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDoctor_hx_account(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPhysical_check(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAssist_check(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setChinese_medicine_diagnosis(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setWestern_medicine_diagnosis(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setChinese_medicine_syndrome(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTreatment_method(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMain_party(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPharmacy(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setWestern_medicine_treatment(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setMedicine(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setChinese_therapy(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setSymptom(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setSign(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setPic(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        // TYPE is read with getInt and no isNull check, relying on the NOT NULL constraint in
        // createTable.
        entity.setType(cursor.getInt(offset + 21));
        entity.setRegistration_fee(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setMedicine_fee(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setTreatment_fee(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setInspection_fee(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setOther_fee(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setHealth_analysis(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setHealth_guid(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setHealth_tip(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setTx_time(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setUpload_time(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setBeizhu(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setIs_new_zy(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setApp_bh(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setApp_pbh(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setJzyy(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setTel(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setIs_qq(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setFuZhen(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setNow_disease_history(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        // The last column is at offset + 41. Both readEntity methods must use the same indexes, or
        // refreshing an entity would fill its fields differently from a fresh load.
        entity.setIs_complete(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Zy_medical_record_return_Bean entity, long rowId) {
        // Called after an insert with the rowid SQLite reported. Storing it as the id makes later
        // updates or deletes through the same object target the new row. For example, if 7 is the
        // largest id ever used in the table, an insert with a null id normally gets rowId 8, and
        // the entity's id becomes 8.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Zy_medical_record_return_Bean entity) {
        // Returns null both for a null entity and for an entity that has not been stored yet,
        // whose id is still null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Zy_medical_record_return_Bean entity) {
        // A non-null id means the entity already has a row key. Unlike getKey, this method
        // dereferences entity directly, so callers must pass a non-null entity.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    

}
