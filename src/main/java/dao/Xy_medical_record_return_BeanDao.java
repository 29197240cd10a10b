/*
 * Maps Xy_medical_record_return_Bean objects to and from rows of a single SQLite table through
 * greenDAO's AbstractDao, which calls the overridden hooks below when it inserts, loads, refreshes
 * and updates entities. The Properties class gives each of the 27 fields an ordinal, and that one
 * number is used everywhere else. It is the column's position in the createTable SQL, the bind
 * index minus one in both bindValues methods, and the step past the cursor offset in both
 * readEntity methods, so all five must be changed together. The Long id in column _id is the key:
 * updateKeyAfterInsert writes SQLite's new row id back into the entity, and getKey and hasKey read
 * it back for later updates and deletes.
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
 * DAO for table "XY_MEDICAL_RECORD_RETURN__BEAN".
*/
public class Xy_medical_record_return_BeanDao extends AbstractDao<Xy_medical_record_return_Bean, Long> {

    /**
     * createTable and dropTable spell this name out in their own SQL strings instead of using this
     * constant, so renaming the table means editing all three.
     */
    public static final String TABLENAME = "XY_MEDICAL_RECORD_RETURN__BEAN";

    /**
     * Properties of entity Xy_medical_record_return_Bean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set, mapped to column _id. readKey and readEntity
         * read it at cursor offset + 0, and bindValues binds it at parameter index 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Long-typed properties like this one map to INTEGER columns and are read with getLong.
         * String-typed ones map to TEXT and are read with getString.
         */
        public final static Property Yuanc_id = new Property(1, Long.class, "yuanc_id", false, "YUANC_ID");
        public final static Property Fzjl = new Property(2, String.class, "fzjl", false, "FZJL");
        public final static Property Department = new Property(3, String.class, "department", false, "DEPARTMENT");
        public final static Property Doctor_hx_account = new Property(4, String.class, "doctor_hx_account", false, "DOCTOR_HX_ACCOUNT");
        public final static Property Main_suit = new Property(5, String.class, "main_suit", false, "MAIN_SUIT");
        /**
         * Query conditions built from this Property name the column given here, which is the same
         * quoted identifier that createTable declares at position 6.
         */
        public final static Property Now_disease_history = new Property(6, String.class, "now_disease_history", false, "Xy_medical_record_return_Bean");
        public final static Property Past_history = new Property(7, String.class, "past_history", false, "PAST_HISTORY");
        public final static Property Physical_check = new Property(8, String.class, "physical_check", false, "PHYSICAL_CHECK");
        public final static Property Assist_check = new Property(9, String.class, "assist_check", false, "ASSIST_CHECK");
        /**
         * One of four Long properties besides the key-like id; the others are yuanc_id and pid.
         * Each is bound with bindLong instead of bindString.
         */
        public final static Property Patient_id = new Property(10, Long.class, "patient_id", false, "PATIENT_ID");
        public final static Property Western_medicine_diagnosis = new Property(11, String.class, "western_medicine_diagnosis", false, "WESTERN_MEDICINE_DIAGNOSIS");
        public final static Property Western_medicine_treatment = new Property(12, String.class, "western_medicine_treatment", false, "WESTERN_MEDICINE_TREATMENT");
        public final static Property Chinese_therapy = new Property(13, String.class, "chinese_therapy", false, "CHINESE_THERAPY");
        public final static Property Health_analysis = new Property(14, String.class, "health_analysis", false, "HEALTH_ANALYSIS");
        public final static Property Health_guid = new Property(15, String.class, "health_guid", false, "HEALTH_GUID");
        public final static Property Health_tip = new Property(16, String.class, "health_tip", false, "HEALTH_TIP");
        public final static Property Pic = new Property(17, String.class, "pic", false, "PIC");
        public final static Property Sign = new Property(18, String.class, "sign", false, "SIGN");
        public final static Property Upload_time = new Property(19, String.class, "upload_time", false, "UPLOAD_TIME");
        public final static Property Registration_fee = new Property(20, String.class, "registration_fee", false, "REGISTRATION_FEE");
        public final static Property Medicine_fee = new Property(21, String.class, "medicine_fee", false, "MEDICINE_FEE");
        public final static Property Treatment_fee = new Property(22, String.class, "treatment_fee", false, "TREATMENT_FEE");
        public final static Property Inspection_fee = new Property(23, String.class, "inspection_fee", false, "INSPECTION_FEE");
        public final static Property Other_fee = new Property(24, String.class, "other_fee", false, "OTHER_FEE");
        /**
         * queryLove in Xy_medical_record_return_Dao filters on this property, so renaming or
         * retyping it changes that lookup.
         */
        public final static Property Pid = new Property(25, Long.class, "pid", false, "PID");
        /**
         * Highest ordinal, 26. It is bound at index 27 and read at offset + 26, which is why the
         * row spans 27 columns.
         */
        public final static Property Tx_time = new Property(26, String.class, "tx_time", false, "TX_TIME");
    }


    /**
     * Builds the DAO without a session. The overload below also hands a DaoSession to AbstractDao.
     */
    public Xy_medical_record_return_BeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session through to AbstractDao, which keeps it for session-level features such as
     * the identity scope.
     */
    public Xy_medical_record_return_BeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS ..., so calling
        // it against an existing table does not raise an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are declared in ordinal order, and that order has to match bindValues and
        // readEntity. Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, SQLite assigns it when the
        // bound id is NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"XY_MEDICAL_RECORD_RETURN__BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"YUANC_ID\" INTEGER," + // 1: yuanc_id
                "\"FZJL\" TEXT," + // 2: fzjl
                "\"DEPARTMENT\" TEXT," + // 3: department
                "\"DOCTOR_HX_ACCOUNT\" TEXT," + // 4: doctor_hx_account
                "\"MAIN_SUIT\" TEXT," + // 5: main_suit
                "\"Xy_medical_record_return_Bean\" TEXT," + // 6: now_disease_history
                "\"PAST_HISTORY\" TEXT," + // 7: past_history
                "\"PHYSICAL_CHECK\" TEXT," + // 8: physical_check
                "\"ASSIST_CHECK\" TEXT," + // 9: assist_check
                "\"PATIENT_ID\" INTEGER," + // 10: patient_id
                "\"WESTERN_MEDICINE_DIAGNOSIS\" TEXT," + // 11: western_medicine_diagnosis
                "\"WESTERN_MEDICINE_TREATMENT\" TEXT," + // 12: western_medicine_treatment
                "\"CHINESE_THERAPY\" TEXT," + // 13: chinese_therapy
                "\"HEALTH_ANALYSIS\" TEXT," + // 14: health_analysis
                "\"HEALTH_GUID\" TEXT," + // 15: health_guid
                "\"HEALTH_TIP\" TEXT," + // 16: health_tip
                "\"PIC\" TEXT," + // 17: pic
                "\"SIGN\" TEXT," + // 18: sign
                "\"UPLOAD_TIME\" TEXT," + // 19: upload_time
                "\"REGISTRATION_FEE\" TEXT," + // 20: registration_fee
                "\"MEDICINE_FEE\" TEXT," + // 21: medicine_fee
                "\"TREATMENT_FEE\" TEXT," + // 22: treatment_fee
                "\"INSPECTION_FEE\" TEXT," + // 23: inspection_fee
                "\"OTHER_FEE\" TEXT," + // 24: other_fee
                "\"PID\" INTEGER," + // 25: pid
                "\"TX_TIME\" TEXT);"); // 26: tx_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQLite error. With
        // ifExists true the call quietly does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"XY_MEDICAL_RECORD_RETURN__BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Fills the prepared INSERT/UPDATE statement from the entity, field by field, using parameter
     * index = ordinal + 1. A null field is skipped, so its parameter stays unbound and is written
     * as NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Xy_medical_record_return_Bean entity) {
        // Prepared statements keep their bindings between executions. Without this clear, a null
        // field would silently keep the previous entity's value.
        stmt.clearBindings();
 
        // If id is null it is left unbound, so an insert gets a fresh rowid from SQLite instead of
        // the value 0.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Example of the index rule: yuanc_id has ordinal 1, so it is bound at index 2.
        Long yuanc_id = entity.getYuanc_id();
        if (yuanc_id != null) {
            stmt.bindLong(2, yuanc_id);
        }
 
        String fzjl = entity.getFzjl();
        if (fzjl != null) {
            stmt.bindString(3, fzjl);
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
 
        // now_disease_history has ordinal 6, so it goes to index 7, the seventh column declared in
        // createTable.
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
 
        // patient_id has ordinal 10 and is bound as an integer at index 11.
        Long patient_id = entity.getPatient_id();
        if (patient_id != null) {
            stmt.bindLong(11, patient_id);
        }
 
        String western_medicine_diagnosis = entity.getWestern_medicine_diagnosis();
        if (western_medicine_diagnosis != null) {
            stmt.bindString(12, western_medicine_diagnosis);
        }
 
        String western_medicine_treatment = entity.getWestern_medicine_treatment();
        if (western_medicine_treatment != null) {
            stmt.bindString(13, western_medicine_treatment);
        }
 
        String chinese_therapy = entity.getChinese_therapy();
        if (chinese_therapy != null) {
            stmt.bindString(14, chinese_therapy);
        }
 
        String health_analysis = entity.getHealth_analysis();
        if (health_analysis != null) {
            stmt.bindString(15, health_analysis);
        }
 
        String health_guid = entity.getHealth_guid();
        if (health_guid != null) {
            stmt.bindString(16, health_guid);
        }
 
        String health_tip = entity.getHealth_tip();
        if (health_tip != null) {
            stmt.bindString(17, health_tip);
        }
 
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(18, pic);
        }
 
        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(19, sign);
        }
 
        String upload_time = entity.getUpload_time();
        if (upload_time != null) {
            stmt.bindString(20, upload_time);
        }
 
        String registration_fee = entity.getRegistration_fee();
        if (registration_fee != null) {
            stmt.bindString(21, registration_fee);
        }
 
        String medicine_fee = entity.getMedicine_fee();
        if (medicine_fee != null) {
            stmt.bindString(22, medicine_fee);
        }
 
        String treatment_fee = entity.getTreatment_fee();
        if (treatment_fee != null) {
            stmt.bindString(23, treatment_fee);
        }
 
        String inspection_fee = entity.getInspection_fee();
        if (inspection_fee != null) {
            stmt.bindString(24, inspection_fee);
        }
 
        String other_fee = entity.getOther_fee();
        if (other_fee != null) {
            stmt.bindString(25, other_fee);
        }
 
        // pid has ordinal 25, so it is bound at index 26.
        Long pid = entity.getPid();
        if (pid != null) {
            stmt.bindLong(26, pid);
        }
 
        // tx_time is bound last, at index 27, to match the 27 columns in the CREATE TABLE
        // statement.
        String tx_time = entity.getTx_time();
        if (tx_time != null) {
            stmt.bindString(27, tx_time);
        }
    }

    /**
     * Does the same binding for the platform's SQLiteStatement type. Any change to field order or
     * types must be made here and in the DatabaseStatement version above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Xy_medical_record_return_Bean entity) {
        // Cleared for the same reason as the other overload: otherwise stale bindings carry over
        // when a field is null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long yuanc_id = entity.getYuanc_id();
        if (yuanc_id != null) {
            stmt.bindLong(2, yuanc_id);
        }
 
        String fzjl = entity.getFzjl();
        if (fzjl != null) {
            stmt.bindString(3, fzjl);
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
 
        Long patient_id = entity.getPatient_id();
        if (patient_id != null) {
            stmt.bindLong(11, patient_id);
        }
 
        String western_medicine_diagnosis = entity.getWestern_medicine_diagnosis();
        if (western_medicine_diagnosis != null) {
            stmt.bindString(12, western_medicine_diagnosis);
        }
 
        String western_medicine_treatment = entity.getWestern_medicine_treatment();
        if (western_medicine_treatment != null) {
            stmt.bindString(13, western_medicine_treatment);
        }
 
        String chinese_therapy = entity.getChinese_therapy();
        if (chinese_therapy != null) {
            stmt.bindString(14, chinese_therapy);
        }
 
        String health_analysis = entity.getHealth_analysis();
        if (health_analysis != null) {
            stmt.bindString(15, health_analysis);
        }
 
        String health_guid = entity.getHealth_guid();
        if (health_guid != null) {
            stmt.bindString(16, health_guid);
        }
 
        String health_tip = entity.getHealth_tip();
        if (health_tip != null) {
            stmt.bindString(17, health_tip);
        }
 
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(18, pic);
        }
 
        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(19, sign);
        }
 
        String upload_time = entity.getUpload_time();
        if (upload_time != null) {
            stmt.bindString(20, upload_time);
        }
 
        String registration_fee = entity.getRegistration_fee();
        if (registration_fee != null) {
            stmt.bindString(21, registration_fee);
        }
 
        String medicine_fee = entity.getMedicine_fee();
        if (medicine_fee != null) {
            stmt.bindString(22, medicine_fee);
        }
 
        String treatment_fee = entity.getTreatment_fee();
        if (treatment_fee != null) {
            stmt.bindString(23, treatment_fee);
        }
 
        String inspection_fee = entity.getInspection_fee();
        if (inspection_fee != null) {
            stmt.bindString(24, inspection_fee);
        }
 
        String other_fee = entity.getOther_fee();
        if (other_fee != null) {
            stmt.bindString(25, other_fee);
        }
 
        Long pid = entity.getPid();
        if (pid != null) {
            stmt.bindLong(26, pid);
        }
 
        String tx_time = entity.getTx_time();
        if (tx_time != null) {
            stmt.bindString(27, tx_time);
        }
    }

    /**
     * offset is the cursor column where this entity's columns begin. A NULL _id comes back as
     * null, not 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity with its 27-argument constructor in ordinal order. With offset 0 it
     * reads cursor columns 0 to 26; with offset 5 it would read columns 5 to 31.
     */
    @Override
    public Xy_medical_record_return_Bean readEntity(Cursor cursor, int offset) {
        // Each isNull check turns SQL NULL into a Java null instead of letting getLong or
        // getString produce a default value.
        Xy_medical_record_return_Bean entity = new Xy_medical_record_return_Bean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // yuanc_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fzjl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // department
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // doctor_hx_account
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // main_suit
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // now_disease_history
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // past_history
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // physical_check
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // assist_check
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // patient_id
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // western_medicine_diagnosis
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // western_medicine_treatment
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // chinese_therapy
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // health_analysis
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // health_guid
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // health_tip
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // pic
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // sign
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // upload_time
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // registration_fee
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // medicine_fee
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // treatment_fee
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // inspection_fee
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // other_fee
            cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25), // pid
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26) // tx_time
        );
        // The entity returned is newly created, so callers never share it with an earlier read.
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity in place, using the same offsets as the
     * constructor path. Columns that are NULL set the field to null, clearing any value it held
     * before.
     */
    @Override
    public void readEntity(Cursor cursor, Xy_medical_record_return_Bean entity, int offset) {
        // The key is overwritten as well, so after this call the entity takes its identity from
        // the row it was read from.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setYuanc_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setFzjl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDepartment(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDoctor_hx_account(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMain_suit(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNow_disease_history(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPast_history(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPhysical_check(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAssist_check(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPatient_id(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setWestern_medicine_diagnosis(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setWestern_medicine_treatment(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setChinese_therapy(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setHealth_analysis(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setHealth_guid(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setHealth_tip(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setPic(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setSign(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setUpload_time(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setRegistration_fee(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setMedicine_fee(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setTreatment_fee(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setInspection_fee(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setOther_fee(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setPid(cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25));
        // The last column read, at offset + 26. This method and the constructor path must both
        // cover all 27 columns.
        entity.setTx_time(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
     }
    
    /**
     * rowId is the value SQLite returned from the insert. Because _id is INTEGER PRIMARY KEY, that
     * value is the _id, so an insert that returns 42 leaves getId() == 42 and also returns 42.
     */
    @Override
    protected final Long updateKeyAfterInsert(Xy_medical_record_return_Bean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity as well as for an entity that has not been inserted yet.
     */
    @Override
    public Long getKey(Xy_medical_record_return_Bean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this calls getId directly, so the caller must pass a non-null entity.
     */
    @Override
    public boolean hasKey(Xy_medical_record_return_Bean entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets AbstractDao run update and refresh on this entity type.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
