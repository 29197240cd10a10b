/*
 * Maps NiceMedicalHistoryBean objects to rows of one SQLite table and back again; the table has
 * forty TEXT columns, with the string id as primary key. One shared order links the Properties
 * ordinals, the column order in createTable, the bind indices in both bindValues methods and the
 * cursor positions in both readEntity methods. Position n in Properties is therefore bind index n
 * + 1 and cursor column offset + n. AbstractDao drives the calls: it binds an entity into a
 * statement to write it, and reads rows back through readKey and readEntity. The table must exist,
 * through createTable, before any of these run.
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
 * DAO for table "NICE_MEDICAL_HISTORY_BEAN".
*/
public class NiceMedicalHistoryBeanDao extends AbstractDao<NiceMedicalHistoryBean, String> {

    /**
     * The SQL strings in createTable and dropTable repeat this name as a literal instead of
     * reading this field, so renaming the table means changing all three places together.
     */
    public static final String TABLENAME = "NICE_MEDICAL_HISTORY_BEAN";

    /**
     * Properties of entity NiceMedicalHistoryBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes its ordinal, Java type, entity field name, primary-key flag and
         * column name. Id is the only one whose flag is true, and its ordinal 0 is why readKey
         * reads column offset + 0.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        /**
         * Every other property is a nullable String column. Ordinals run from 1 to 39 without gaps
         * and must match the column order in createTable, because the bind and read methods below
         * use hard-coded positions rather than these objects.
         */
        public final static Property Hospital = new Property(1, String.class, "hospital", false, "HOSPITAL");
        public final static Property Visit_time = new Property(2, String.class, "visit_time", false, "VISIT_TIME");
        public final static Property Department = new Property(3, String.class, "department", false, "DEPARTMENT");
        public final static Property Main_suit = new Property(4, String.class, "main_suit", false, "MAIN_SUIT");
        public final static Property Now_disease_history = new Property(5, String.class, "now_disease_history", false, "NOW_DISEASE_HISTORY");
        public final static Property Inspect = new Property(6, String.class, "inspect", false, "INSPECT");
        public final static Property Pic = new Property(7, String.class, "pic", false, "PIC");
        public final static Property Four_diagnosis = new Property(8, String.class, "four_diagnosis", false, "FOUR_DIAGNOSIS");
        public final static Property Diagnosis = new Property(9, String.class, "diagnosis", false, "DIAGNOSIS");
        public final static Property Treatment = new Property(10, String.class, "treatment", false, "TREATMENT");
        public final static Property Sign = new Property(11, String.class, "sign", false, "SIGN");
        public final static Property Remark = new Property(12, String.class, "remark", false, "REMARK");
        public final static Property Type = new Property(13, String.class, "type", false, "TYPE");
        /**
         * The fee properties, ordinals 14 to 18, are Strings like all the others, so any
         * arithmetic on them needs parsing first; nothing in this class checks that they hold
         * numbers.
         */
        public final static Property Registration_fee = new Property(14, String.class, "registration_fee", false, "REGISTRATION_FEE");
        public final static Property Medicine_fee = new Property(15, String.class, "medicine_fee", false, "MEDICINE_FEE");
        public final static Property Treatment_fee = new Property(16, String.class, "treatment_fee", false, "TREATMENT_FEE");
        public final static Property Inspection_fee = new Property(17, String.class, "inspection_fee", false, "INSPECTION_FEE");
        public final static Property Other_fee = new Property(18, String.class, "other_fee", false, "OTHER_FEE");
        /**
         * A_id and Pid are plain text columns with no foreign-key clause in createTable, so the
         * database does not tie their values to any other row.
         */
        public final static Property A_id = new Property(19, String.class, "a_id", false, "A_ID");
        public final static Property Pid = new Property(20, String.class, "pid", false, "PID");
        public final static Property Case_fno = new Property(21, String.class, "case_fno", false, "CASE_FNO");
        public final static Property Case_no = new Property(22, String.class, "case_no", false, "CASE_NO");
        public final static Property Is_new = new Property(23, String.class, "is_new", false, "IS_NEW");
        public final static Property Status = new Property(24, String.class, "status", false, "STATUS");
        public final static Property No_reading = new Property(25, String.class, "no_reading", false, "NO_READING");
        public final static Property Is_complete = new Property(26, String.class, "is_complete", false, "IS_COMPLETE");
        public final static Property Jkb_username = new Property(27, String.class, "jkb_username", false, "JKB_USERNAME");
        public final static Property Jkb_hx_account = new Property(28, String.class, "jkb_hx_account", false, "JKB_HX_ACCOUNT");
        public final static Property Title = new Property(29, String.class, "title", false, "TITLE");
        public final static Property Tstime = new Property(30, String.class, "tstime", false, "TSTIME");
        public final static Property Health_analysis = new Property(31, String.class, "health_analysis", false, "HEALTH_ANALYSIS");
        public final static Property Health_guid = new Property(32, String.class, "health_guid", false, "HEALTH_GUID");
        public final static Property Health_tip = new Property(33, String.class, "health_tip", false, "HEALTH_TIP");
        public final static Property Tel = new Property(34, String.class, "tel", false, "TEL");
        public final static Property Addtime = new Property(35, String.class, "addtime", false, "ADDTIME");
        public final static Property Comment = new Property(36, String.class, "comment", false, "COMMENT");
        public final static Property Record_time = new Property(37, String.class, "record_time", false, "RECORD_TIME");
        public final static Property Recorder = new Property(38, String.class, "recorder", false, "RECORDER");
        /**
         * Inpatient_no has the highest ordinal, 39, so a full row spans cursor columns offset
         * through offset + 39 and bind indices 1 through 40.
         */
        public final static Property Inpatient_no = new Property(39, String.class, "inpatient_no", false, "INPATIENT_NO");
    }


    /**
     * Passes only the config to AbstractDao, so this DAO is not tied to any DaoSession.
     */
    public NiceMedicalHistoryBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the owning DaoSession along with the config, attaching this DAO to that session.
     */
    public NiceMedicalHistoryBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the prefix turns the statement into a no-op when the table is
        // already present. With false, SQLite raises an error if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here is the shared order the whole class relies on. Each name is
        // double-quoted, so SQL reads it as an identifier whatever the word. Only ID is NOT NULL,
        // and as PRIMARY KEY it rejects a second row with the same id.
        db.execSQL("CREATE TABLE " + constraint + "\"NICE_MEDICAL_HISTORY_BEAN\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"HOSPITAL\" TEXT," + // 1: hospital
                "\"VISIT_TIME\" TEXT," + // 2: visit_time
                "\"DEPARTMENT\" TEXT," + // 3: department
                "\"MAIN_SUIT\" TEXT," + // 4: main_suit
                "\"NOW_DISEASE_HISTORY\" TEXT," + // 5: now_disease_history
                "\"INSPECT\" TEXT," + // 6: inspect
                "\"PIC\" TEXT," + // 7: pic
                "\"FOUR_DIAGNOSIS\" TEXT," + // 8: four_diagnosis
                "\"DIAGNOSIS\" TEXT," + // 9: diagnosis
                "\"TREATMENT\" TEXT," + // 10: treatment
                "\"SIGN\" TEXT," + // 11: sign
                "\"REMARK\" TEXT," + // 12: remark
                "\"TYPE\" TEXT," + // 13: type
                "\"REGISTRATION_FEE\" TEXT," + // 14: registration_fee
                "\"MEDICINE_FEE\" TEXT," + // 15: medicine_fee
                "\"TREATMENT_FEE\" TEXT," + // 16: treatment_fee
                "\"INSPECTION_FEE\" TEXT," + // 17: inspection_fee
                "\"OTHER_FEE\" TEXT," + // 18: other_fee
                "\"A_ID\" TEXT," + // 19: a_id
                "\"PID\" TEXT," + // 20: pid
                "\"CASE_FNO\" TEXT," + // 21: case_fno
                "\"CASE_NO\" TEXT," + // 22: case_no
                "\"IS_NEW\" TEXT," + // 23: is_new
                "\"STATUS\" TEXT," + // 24: status
                "\"NO_READING\" TEXT," + // 25: no_reading
                "\"IS_COMPLETE\" TEXT," + // 26: is_complete
                "\"JKB_USERNAME\" TEXT," + // 27: jkb_username
                "\"JKB_HX_ACCOUNT\" TEXT," + // 28: jkb_hx_account
                "\"TITLE\" TEXT," + // 29: title
                "\"TSTIME\" TEXT," + // 30: tstime
                "\"HEALTH_ANALYSIS\" TEXT," + // 31: health_analysis
                "\"HEALTH_GUID\" TEXT," + // 32: health_guid
                "\"HEALTH_TIP\" TEXT," + // 33: health_tip
                "\"TEL\" TEXT," + // 34: tel
                "\"ADDTIME\" TEXT," + // 35: addtime
                "\"COMMENT\" TEXT," + // 36: comment
                "\"RECORD_TIME\" TEXT," + // 37: record_time
                "\"RECORDER\" TEXT," + // 38: recorder
                "\"INPATIENT_NO\" TEXT);"); // 39: inpatient_no
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping an absent table raises an error. In either case every
        // stored row of the table is gone afterwards.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NICE_MEDICAL_HISTORY_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity through greenDAO's DatabaseStatement
     * wrapper. The SQLiteStatement overload below must bind the same fields to the same indices.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, NiceMedicalHistoryBean entity) {
        // A statement can be reused for many entities, so clearing first resets every parameter to
        // NULL. Without it, a field that is null on this entity would be skipped below and keep
        // the value bound for the previous entity.
        stmt.clearBindings();
 
        // The id goes to index 1, the key column. If it is null, nothing is bound and the
        // parameter stays NULL after clearBindings, so the NOT NULL primary key makes SQLite
        // reject an insert; an entity needs an id before it is saved.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        // Each later field follows the same rule: bind index equals ordinal plus one (Hospital,
        // ordinal 1, binds at index 2), and a null value is left unbound so the column receives
        // NULL.
        String hospital = entity.getHospital();
        if (hospital != null) {
            stmt.bindString(2, hospital);
        }
 
        // Visit_time, like Tstime, Addtime and Record_time, is bound as text, so SQL ordering or
        // comparison on these columns works on strings, not dates.
        String visit_time = entity.getVisit_time();
        if (visit_time != null) {
            stmt.bindString(3, visit_time);
        }
 
        String department = entity.getDepartment();
        if (department != null) {
            stmt.bindString(4, department);
        }
 
        String main_suit = entity.getMain_suit();
        if (main_suit != null) {
            stmt.bindString(5, main_suit);
        }
 
        String now_disease_history = entity.getNow_disease_history();
        if (now_disease_history != null) {
            stmt.bindString(6, now_disease_history);
        }
 
        String inspect = entity.getInspect();
        if (inspect != null) {
            stmt.bindString(7, inspect);
        }
 
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(8, pic);
        }
 
        String four_diagnosis = entity.getFour_diagnosis();
        if (four_diagnosis != null) {
            stmt.bindString(9, four_diagnosis);
        }
 
        String diagnosis = entity.getDiagnosis();
        if (diagnosis != null) {
            stmt.bindString(10, diagnosis);
        }
 
        String treatment = entity.getTreatment();
        if (treatment != null) {
            stmt.bindString(11, treatment);
        }
 
        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(12, sign);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(13, remark);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(14, type);
        }
 
        // Fee values are stored as text exactly as the entity holds them; no numeric conversion or
        // range check happens on the way into the table.
        String registration_fee = entity.getRegistration_fee();
        if (registration_fee != null) {
            stmt.bindString(15, registration_fee);
        }
 
        String medicine_fee = entity.getMedicine_fee();
        if (medicine_fee != null) {
            stmt.bindString(16, medicine_fee);
        }
 
        String treatment_fee = entity.getTreatment_fee();
        if (treatment_fee != null) {
            stmt.bindString(17, treatment_fee);
        }
 
        String inspection_fee = entity.getInspection_fee();
        if (inspection_fee != null) {
            stmt.bindString(18, inspection_fee);
        }
 
        String other_fee = entity.getOther_fee();
        if (other_fee != null) {
            stmt.bindString(19, other_fee);
        }
 
        String a_id = entity.getA_id();
        if (a_id != null) {
            stmt.bindString(20, a_id);
        }
 
        // Worked example of the index rule: Pid is ordinal 20 in Properties and column 20 in
        // createTable, so it binds at index 21.
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(21, pid);
        }
 
        String case_fno = entity.getCase_fno();
        if (case_fno != null) {
            stmt.bindString(22, case_fno);
        }
 
        String case_no = entity.getCase_no();
        if (case_no != null) {
            stmt.bindString(23, case_no);
        }
 
        String is_new = entity.getIs_new();
        if (is_new != null) {
            stmt.bindString(24, is_new);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(25, status);
        }
 
        String no_reading = entity.getNo_reading();
        if (no_reading != null) {
            stmt.bindString(26, no_reading);
        }
 
        String is_complete = entity.getIs_complete();
        if (is_complete != null) {
            stmt.bindString(27, is_complete);
        }
 
        String jkb_username = entity.getJkb_username();
        if (jkb_username != null) {
            stmt.bindString(28, jkb_username);
        }
 
        String jkb_hx_account = entity.getJkb_hx_account();
        if (jkb_hx_account != null) {
            stmt.bindString(29, jkb_hx_account);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(30, title);
        }
 
        String tstime = entity.getTstime();
        if (tstime != null) {
            stmt.bindString(31, tstime);
        }
 
        String health_analysis = entity.getHealth_analysis();
        if (health_analysis != null) {
            stmt.bindString(32, health_analysis);
        }
 
        String health_guid = entity.getHealth_guid();
        if (health_guid != null) {
            stmt.bindString(33, health_guid);
        }
 
        String health_tip = entity.getHealth_tip();
        if (health_tip != null) {
            stmt.bindString(34, health_tip);
        }
 
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(35, tel);
        }
 
        String addtime = entity.getAddtime();
        if (addtime != null) {
            stmt.bindString(36, addtime);
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(37, comment);
        }
 
        String record_time = entity.getRecord_time();
        if (record_time != null) {
            stmt.bindString(38, record_time);
        }
 
        String recorder = entity.getRecorder();
        if (recorder != null) {
            stmt.bindString(39, recorder);
        }
 
        // Index 40 is the last one, matching the forty columns of the table. A new column needs a
        // bind here, one in the SQLiteStatement overload, and a read in both readEntity methods.
        String inpatient_no = entity.getInpatient_no();
        if (inpatient_no != null) {
            stmt.bindString(40, inpatient_no);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but for a raw Android SQLiteStatement.
     * AbstractDao may call either one, so the two must keep identical indices and null handling.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, NiceMedicalHistoryBean entity) {
        // Cleared for the same reason as above: fields skipped because they are null must not
        // inherit bindings from an earlier entity.
        stmt.clearBindings();
 
        // A null id is left unbound on this path too, so the same NOT NULL rule on ID applies to
        // inserts made through it.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String hospital = entity.getHospital();
        if (hospital != null) {
            stmt.bindString(2, hospital);
        }
 
        String visit_time = entity.getVisit_time();
        if (visit_time != null) {
            stmt.bindString(3, visit_time);
        }
 
        String department = entity.getDepartment();
        if (department != null) {
            stmt.bindString(4, department);
        }
 
        String main_suit = entity.getMain_suit();
        if (main_suit != null) {
            stmt.bindString(5, main_suit);
        }
 
        String now_disease_history = entity.getNow_disease_history();
        if (now_disease_history != null) {
            stmt.bindString(6, now_disease_history);
        }
 
        String inspect = entity.getInspect();
        if (inspect != null) {
            stmt.bindString(7, inspect);
        }
 
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(8, pic);
        }
 
        String four_diagnosis = entity.getFour_diagnosis();
        if (four_diagnosis != null) {
            stmt.bindString(9, four_diagnosis);
        }
 
        String diagnosis = entity.getDiagnosis();
        if (diagnosis != null) {
            stmt.bindString(10, diagnosis);
        }
 
        String treatment = entity.getTreatment();
        if (treatment != null) {
            stmt.bindString(11, treatment);
        }
 
        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(12, sign);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(13, remark);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(14, type);
        }
 
        String registration_fee = entity.getRegistration_fee();
        if (registration_fee != null) {
            stmt.bindString(15, registration_fee);
        }
 
        String medicine_fee = entity.getMedicine_fee();
        if (medicine_fee != null) {
            stmt.bindString(16, medicine_fee);
        }
 
        String treatment_fee = entity.getTreatment_fee();
        if (treatment_fee != null) {
            stmt.bindString(17, treatment_fee);
        }
 
        String inspection_fee = entity.getInspection_fee();
        if (inspection_fee != null) {
            stmt.bindString(18, inspection_fee);
        }
 
        String other_fee = entity.getOther_fee();
        if (other_fee != null) {
            stmt.bindString(19, other_fee);
        }
 
        String a_id = entity.getA_id();
        if (a_id != null) {
            stmt.bindString(20, a_id);
        }
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(21, pid);
        }
 
        String case_fno = entity.getCase_fno();
        if (case_fno != null) {
            stmt.bindString(22, case_fno);
        }
 
        // Case_no, ordinal 22, binds at index 23. The shift by one comes from SQLite numbering
        // parameters from 1 while Properties ordinals start at 0.
        String case_no = entity.getCase_no();
        if (case_no != null) {
            stmt.bindString(23, case_no);
        }
 
        String is_new = entity.getIs_new();
        if (is_new != null) {
            stmt.bindString(24, is_new);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(25, status);
        }
 
        String no_reading = entity.getNo_reading();
        if (no_reading != null) {
            stmt.bindString(26, no_reading);
        }
 
        String is_complete = entity.getIs_complete();
        if (is_complete != null) {
            stmt.bindString(27, is_complete);
        }
 
        String jkb_username = entity.getJkb_username();
        if (jkb_username != null) {
            stmt.bindString(28, jkb_username);
        }
 
        String jkb_hx_account = entity.getJkb_hx_account();
        if (jkb_hx_account != null) {
            stmt.bindString(29, jkb_hx_account);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(30, title);
        }
 
        String tstime = entity.getTstime();
        if (tstime != null) {
            stmt.bindString(31, tstime);
        }
 
        String health_analysis = entity.getHealth_analysis();
        if (health_analysis != null) {
            stmt.bindString(32, health_analysis);
        }
 
        String health_guid = entity.getHealth_guid();
        if (health_guid != null) {
            stmt.bindString(33, health_guid);
        }
 
        String health_tip = entity.getHealth_tip();
        if (health_tip != null) {
            stmt.bindString(34, health_tip);
        }
 
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(35, tel);
        }
 
        String addtime = entity.getAddtime();
        if (addtime != null) {
            stmt.bindString(36, addtime);
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(37, comment);
        }
 
        String record_time = entity.getRecord_time();
        if (record_time != null) {
            stmt.bindString(38, record_time);
        }
 
        String recorder = entity.getRecorder();
        if (recorder != null) {
            stmt.bindString(39, recorder);
        }
 
        // This must stay the final bind in both overloads. A column added later would bind here at
        // index 41, with ordinal 40.
        String inpatient_no = entity.getInpatient_no();
        if (inpatient_no != null) {
            stmt.bindString(40, inpatient_no);
        }
    }

    /**
     * Reads only the primary key. ID is ordinal 0, so it sits at column offset + 0, where offset
     * is the cursor position at which this entity's columns begin. A NULL column gives a null key.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NiceMedicalHistoryBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity by passing forty values by position, so the argument order must
        // match both the column order and the entity constructor's parameter order. Swapping two
        // String arguments would still compile but put values into the wrong fields. With offset
        // 10, for example, the id comes from column 10 and inpatient_no from column 49.
        NiceMedicalHistoryBean entity = new NiceMedicalHistoryBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // hospital
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // visit_time
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // department
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // main_suit
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // now_disease_history
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // inspect
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // pic
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // four_diagnosis
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // diagnosis
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // treatment
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // sign
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // remark
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // type
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // registration_fee
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // medicine_fee
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // treatment_fee
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // inspection_fee
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // other_fee
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // a_id
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // pid
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // case_fno
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // case_no
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // is_new
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // status
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // no_reading
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // is_complete
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // jkb_username
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // jkb_hx_account
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // title
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // tstime
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // health_analysis
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // health_guid
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // health_tip
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // tel
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // addtime
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // comment
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // record_time
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // recorder
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39) // inpatient_no
        );
        // Every column that is NULL in the row arrives as a null field in the returned entity.
        // Each non-NULL column arrives as the string the cursor holds.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NiceMedicalHistoryBean entity, int offset) {
        // Overwrites an entity the caller already holds, reading the same column positions as the
        // constructor path. Setters run in ordinal order, setId included, so the object's key is
        // replaced by the row's key.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // A NULL column sets the field to null instead of keeping its old value, so after this
        // call the entity matches the row field for field.
        entity.setHospital(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVisit_time(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDepartment(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMain_suit(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNow_disease_history(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setInspect(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPic(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFour_diagnosis(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDiagnosis(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTreatment(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSign(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setRemark(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setType(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setRegistration_fee(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setMedicine_fee(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTreatment_fee(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setInspection_fee(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setOther_fee(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setA_id(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        // Pid is read from offset + 20, the same ordinal that bindValues sends to index 21.
        entity.setPid(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setCase_fno(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setCase_no(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setIs_new(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setStatus(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setNo_reading(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setIs_complete(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setJkb_username(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setJkb_hx_account(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setTitle(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setTstime(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setHealth_analysis(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setHealth_guid(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setHealth_tip(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setTel(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setAddtime(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setComment(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setRecord_time(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setRecorder(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        // Last column, offset + 39. A column added to the table needs a setter call here too, or
        // entities refreshed through this method keep an old value for it.
        entity.setInpatient_no(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(NiceMedicalHistoryBean entity, long rowId) {
        // The key is the entity's own string id, not SQLite's row id, so rowId is ignored and the
        // id already on the entity is returned. An insert therefore never assigns a key to the
        // entity.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(NiceMedicalHistoryBean entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(NiceMedicalHistoryBean entity) {
        // True only when the id is set. With a String key nothing is generated on insert, so a
        // null id means the entity has no usable key yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Constant true for every entity of this type; AbstractDao reads this override rather than
        // any per-entity state.
        return true;
    }
    
}
