/*
 * Maps MedicalHistoryBean objects onto the SQLite table MEDICAL_HISTORY_BEAN through greenDAO's
 * AbstractDao. The String id is the primary key, and the other 49 fields are nullable TEXT
 * columns. The nested Properties class fixes each field's ordinal and column name, and createTable
 * and dropTable manage the schema. The two bindValues overloads copy an entity into statement
 * parameters for writes, while readKey and the two readEntity methods turn cursor rows back into
 * keys and objects. Each field's position is repeated in Properties, the CREATE statement, both
 * bindValues bodies and both readEntity bodies, so adding, removing or reordering a field means
 * editing all of them in step.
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
 * DAO for table "MEDICAL_HISTORY_BEAN".
*/
public class MedicalHistoryBeanDao extends AbstractDao<MedicalHistoryBean, String> {

    /**
     * Table name exposed for callers that build raw SQL. createTable and dropTable spell the same
     * text as literals instead of using this constant, so renaming the table means changing all
     * three places.
     */
    public static final String TABLENAME = "MEDICAL_HISTORY_BEAN";

    /**
     * Properties of entity MedicalHistoryBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The Property arguments are ordinal, Java type, field name, primary-key flag and column
         * name. Ordinal 0 is the only one flagged as primary key, which matches ID TEXT PRIMARY
         * KEY in createTable. The ordinal is the cursor column readEntity reads relative to its
         * offset, and ordinal plus one is the parameter bindValues fills, so ID is read at offset
         * + 0 and bound at index 1.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        /**
         * Every remaining property is non-key and typed String, so every column, fees and times
         * included, is stored and compared as text. A query ordered by Medicine_fee sorts
         * lexically and puts "100" before "20".
         */
        public final static Property Department = new Property(1, String.class, "department", false, "DEPARTMENT");
        public final static Property Doctor_hx_account = new Property(2, String.class, "doctor_hx_account", false, "DOCTOR_HX_ACCOUNT");
        public final static Property Main_suit = new Property(3, String.class, "main_suit", false, "MAIN_SUIT");
        public final static Property Now_disease_history = new Property(4, String.class, "now_disease_history", false, "NOW_DISEASE_HISTORY");
        public final static Property Past_history = new Property(5, String.class, "past_history", false, "PAST_HISTORY");
        public final static Property Physical_check = new Property(6, String.class, "physical_check", false, "PHYSICAL_CHECK");
        public final static Property Assist_check = new Property(7, String.class, "assist_check", false, "ASSIST_CHECK");
        /**
         * Patient_id has ordinal 8, so bindValues puts it in parameter 9 and readEntity reads it
         * at offset + 8. All 50 properties follow this ordinal-to-position rule.
         */
        public final static Property Patient_id = new Property(8, String.class, "patient_id", false, "PATIENT_ID");
        public final static Property Western_medicine_diagnosis = new Property(9, String.class, "western_medicine_diagnosis", false, "WESTERN_MEDICINE_DIAGNOSIS");
        public final static Property Western_medicine_treatment = new Property(10, String.class, "western_medicine_treatment", false, "WESTERN_MEDICINE_TREATMENT");
        public final static Property Chinese_therapy = new Property(11, String.class, "chinese_therapy", false, "CHINESE_THERAPY");
        public final static Property Pic = new Property(12, String.class, "pic", false, "PIC");
        public final static Property Sign = new Property(13, String.class, "sign", false, "SIGN");
        /**
         * Upload_time, Tstime and Cjtime are plain text like the rest. Range or order conditions
         * on them compare strings, which only follows time order when every stored value uses the
         * same fixed-width format.
         */
        public final static Property Upload_time = new Property(14, String.class, "upload_time", false, "UPLOAD_TIME");
        public final static Property Registration_fee = new Property(15, String.class, "registration_fee", false, "REGISTRATION_FEE");
        public final static Property Medicine_fee = new Property(16, String.class, "medicine_fee", false, "MEDICINE_FEE");
        public final static Property Treatment_fee = new Property(17, String.class, "treatment_fee", false, "TREATMENT_FEE");
        public final static Property Inspection_fee = new Property(18, String.class, "inspection_fee", false, "INSPECTION_FEE");
        public final static Property Other_fee = new Property(19, String.class, "other_fee", false, "OTHER_FEE");
        public final static Property Tel = new Property(20, String.class, "tel", false, "TEL");
        public final static Property Remark = new Property(21, String.class, "remark", false, "REMARK");
        /**
         * Pid (ordinal 22) is a column separate from Id and Patient_id. Nothing in this DAO links
         * these three values to each other.
         */
        public final static Property Pid = new Property(22, String.class, "pid", false, "PID");
        public final static Property Health_analysis = new Property(23, String.class, "health_analysis", false, "HEALTH_ANALYSIS");
        public final static Property Health_guid = new Property(24, String.class, "health_guid", false, "HEALTH_GUID");
        public final static Property Health_tip = new Property(25, String.class, "health_tip", false, "HEALTH_TIP");
        public final static Property Tstime = new Property(26, String.class, "tstime", false, "TSTIME");
        public final static Property Fzjl = new Property(27, String.class, "fzjl", false, "FZJL");
        public final static Property Is_new = new Property(28, String.class, "is_new", false, "IS_NEW");
        public final static Property Is_yc = new Property(29, String.class, "is_yc", false, "IS_YC");
        public final static Property Cid = new Property(30, String.class, "cid", false, "CID");
        public final static Property App_bh = new Property(31, String.class, "app_bh", false, "APP_BH");
        public final static Property App_pbh = new Property(32, String.class, "app_pbh", false, "APP_PBH");
        public final static Property Type = new Property(33, String.class, "type", false, "TYPE");
        public final static Property Jzyy = new Property(34, String.class, "jzyy", false, "JZYY");
        public final static Property Is_qq = new Property(35, String.class, "is_qq", false, "IS_QQ");
        public final static Property Is_pay = new Property(36, String.class, "is_pay", false, "IS_PAY");
        public final static Property Pl = new Property(37, String.class, "pl", false, "PL");
        public final static Property Is_complete = new Property(38, String.class, "is_complete", false, "IS_COMPLETE");
        public final static Property Cjtime = new Property(39, String.class, "cjtime", false, "CJTIME");
        public final static Property Blxs = new Property(40, String.class, "blxs", false, "BLXS");
        public final static Property Kk = new Property(41, String.class, "kk", false, "KK");
        public final static Property P_history = new Property(42, String.class, "p_history", false, "P_HISTORY");
        public final static Property F_history = new Property(43, String.class, "f_history", false, "F_HISTORY");
        public final static Property M_history = new Property(44, String.class, "m_history", false, "M_HISTORY");
        public final static Property Y_history = new Property(45, String.class, "y_history", false, "Y_HISTORY");
        public final static Property Xtback = new Property(46, String.class, "xtback", false, "XTBACK");
        public final static Property Jszt = new Property(47, String.class, "jszt", false, "JSZT");
        public final static Property Blzy = new Property(48, String.class, "blzy", false, "BLZY");
        /**
         * Zynumber has the last ordinal, 49, so the table has 50 columns and bindValues fills
         * parameters 1 through 50. A new property would take ordinal 50 and parameter 51.
         */
        public final static Property Zynumber = new Property(49, String.class, "zynumber", false, "ZYNUMBER");
    }


    /**
     * Builds the DAO from a DaoConfig alone, with no session attached. The base class keeps the
     * config it is given.
     */
    public MedicalHistoryBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the one-argument form, but also hands the DaoSession to the base class so the DAO
     * belongs to that session.
     */
    public MedicalHistoryBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space in "IF NOT EXISTS " lets it sit directly before the quoted table
        // name. With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS
        // "MEDICAL_HISTORY_BEAN". With false, execSQL fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only ID carries NOT NULL and PRIMARY KEY, and all other columns accept NULL. Inserting
        // an entity whose id is null therefore fails at the database, even though bindValues
        // accepts it. Two inserts with the same id also conflict on the key. The trailing comment
        // on each column gives the ordinal of its property.
        db.execSQL("CREATE TABLE " + constraint + "\"MEDICAL_HISTORY_BEAN\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"DEPARTMENT\" TEXT," + // 1: department
                "\"DOCTOR_HX_ACCOUNT\" TEXT," + // 2: doctor_hx_account
                "\"MAIN_SUIT\" TEXT," + // 3: main_suit
                "\"NOW_DISEASE_HISTORY\" TEXT," + // 4: now_disease_history
                "\"PAST_HISTORY\" TEXT," + // 5: past_history
                "\"PHYSICAL_CHECK\" TEXT," + // 6: physical_check
                "\"ASSIST_CHECK\" TEXT," + // 7: assist_check
                "\"PATIENT_ID\" TEXT," + // 8: patient_id
                "\"WESTERN_MEDICINE_DIAGNOSIS\" TEXT," + // 9: western_medicine_diagnosis
                "\"WESTERN_MEDICINE_TREATMENT\" TEXT," + // 10: western_medicine_treatment
                "\"CHINESE_THERAPY\" TEXT," + // 11: chinese_therapy
                "\"PIC\" TEXT," + // 12: pic
                "\"SIGN\" TEXT," + // 13: sign
                "\"UPLOAD_TIME\" TEXT," + // 14: upload_time
                "\"REGISTRATION_FEE\" TEXT," + // 15: registration_fee
                "\"MEDICINE_FEE\" TEXT," + // 16: medicine_fee
                "\"TREATMENT_FEE\" TEXT," + // 17: treatment_fee
                "\"INSPECTION_FEE\" TEXT," + // 18: inspection_fee
                "\"OTHER_FEE\" TEXT," + // 19: other_fee
                "\"TEL\" TEXT," + // 20: tel
                "\"REMARK\" TEXT," + // 21: remark
                "\"PID\" TEXT," + // 22: pid
                "\"HEALTH_ANALYSIS\" TEXT," + // 23: health_analysis
                "\"HEALTH_GUID\" TEXT," + // 24: health_guid
                "\"HEALTH_TIP\" TEXT," + // 25: health_tip
                "\"TSTIME\" TEXT," + // 26: tstime
                "\"FZJL\" TEXT," + // 27: fzjl
                "\"IS_NEW\" TEXT," + // 28: is_new
                "\"IS_YC\" TEXT," + // 29: is_yc
                "\"CID\" TEXT," + // 30: cid
                "\"APP_BH\" TEXT," + // 31: app_bh
                "\"APP_PBH\" TEXT," + // 32: app_pbh
                "\"TYPE\" TEXT," + // 33: type
                "\"JZYY\" TEXT," + // 34: jzyy
                "\"IS_QQ\" TEXT," + // 35: is_qq
                "\"IS_PAY\" TEXT," + // 36: is_pay
                "\"PL\" TEXT," + // 37: pl
                "\"IS_COMPLETE\" TEXT," + // 38: is_complete
                "\"CJTIME\" TEXT," + // 39: cjtime
                "\"BLXS\" TEXT," + // 40: blxs
                "\"KK\" TEXT," + // 41: kk
                "\"P_HISTORY\" TEXT," + // 42: p_history
                "\"F_HISTORY\" TEXT," + // 43: f_history
                "\"M_HISTORY\" TEXT," + // 44: m_history
                "\"Y_HISTORY\" TEXT," + // 45: y_history
                "\"XTBACK\" TEXT," + // 46: xtback
                "\"JSZT\" TEXT," + // 47: jszt
                "\"BLZY\" TEXT," + // 48: blzy
                "\"ZYNUMBER\" TEXT);"); // 49: zynumber
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Mirrors createTable. With ifExists false, dropping an absent table makes execSQL fail,
        // while true turns that case into a no-op. Dropping discards every stored row of this
        // table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEDICAL_HISTORY_BEAN\"";
        // execSQL runs the text directly with no bound parameters. Every piece of the string is a
        // constant here, so no caller value is placed into it.
        db.execSQL(sql);
    }

    /**
     * Copies an entity into a prepared statement through greenDAO's DatabaseStatement wrapper; the
     * base class calls it when writing entities. Parameters follow property order, and each field
     * goes to its ordinal + 1 because SQL parameters count from 1 while ordinals start at 0. This
     * body must stay identical to the SQLiteStatement overload below.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MedicalHistoryBean entity) {
        // The statement is reused between writes, so old bindings are wiped first. Without this, a
        // field that is null now but was set on the previous entity would keep that earlier value
        // instead of becoming NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, which means NULL, and the NOT NULL primary key
        // rejects it on insert.
        String id = entity.getId();
        if (id != null) {
            // Every column uses bindString, matching the all-TEXT schema. This method never calls
            // a numeric or blob bind.
            stmt.bindString(1, id);
        }
 
        // A null field is skipped rather than bound, and because clearBindings ran first, the
        // skipped parameter reaches the database as NULL. For example, a null department gives
        // DEPARTMENT = NULL in the written row.
        String department = entity.getDepartment();
        if (department != null) {
            stmt.bindString(2, department);
        }
 
        String doctor_hx_account = entity.getDoctor_hx_account();
        if (doctor_hx_account != null) {
            stmt.bindString(3, doctor_hx_account);
        }
 
        String main_suit = entity.getMain_suit();
        if (main_suit != null) {
            stmt.bindString(4, main_suit);
        }
 
        String now_disease_history = entity.getNow_disease_history();
        if (now_disease_history != null) {
            stmt.bindString(5, now_disease_history);
        }
 
        String past_history = entity.getPast_history();
        if (past_history != null) {
            stmt.bindString(6, past_history);
        }
 
        String physical_check = entity.getPhysical_check();
        if (physical_check != null) {
            stmt.bindString(7, physical_check);
        }
 
        String assist_check = entity.getAssist_check();
        if (assist_check != null) {
            stmt.bindString(8, assist_check);
        }
 
        String patient_id = entity.getPatient_id();
        if (patient_id != null) {
            stmt.bindString(9, patient_id);
        }
 
        String western_medicine_diagnosis = entity.getWestern_medicine_diagnosis();
        if (western_medicine_diagnosis != null) {
            stmt.bindString(10, western_medicine_diagnosis);
        }
 
        String western_medicine_treatment = entity.getWestern_medicine_treatment();
        if (western_medicine_treatment != null) {
            stmt.bindString(11, western_medicine_treatment);
        }
 
        String chinese_therapy = entity.getChinese_therapy();
        if (chinese_therapy != null) {
            stmt.bindString(12, chinese_therapy);
        }
 
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(13, pic);
        }
 
        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(14, sign);
        }
 
        String upload_time = entity.getUpload_time();
        if (upload_time != null) {
            stmt.bindString(15, upload_time);
        }
 
        String registration_fee = entity.getRegistration_fee();
        if (registration_fee != null) {
            // Fee values are bound exactly as the entity holds them. Nothing here parses or checks
            // them as numbers, so whatever text the entity carries is stored unchanged.
            stmt.bindString(16, registration_fee);
        }
 
        String medicine_fee = entity.getMedicine_fee();
        if (medicine_fee != null) {
            stmt.bindString(17, medicine_fee);
        }
 
        String treatment_fee = entity.getTreatment_fee();
        if (treatment_fee != null) {
            stmt.bindString(18, treatment_fee);
        }
 
        String inspection_fee = entity.getInspection_fee();
        if (inspection_fee != null) {
            stmt.bindString(19, inspection_fee);
        }
 
        String other_fee = entity.getOther_fee();
        if (other_fee != null) {
            stmt.bindString(20, other_fee);
        }
 
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(21, tel);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(22, remark);
        }
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(23, pid);
        }
 
        String health_analysis = entity.getHealth_analysis();
        if (health_analysis != null) {
            stmt.bindString(24, health_analysis);
        }
 
        String health_guid = entity.getHealth_guid();
        if (health_guid != null) {
            stmt.bindString(25, health_guid);
        }
 
        String health_tip = entity.getHealth_tip();
        if (health_tip != null) {
            stmt.bindString(26, health_tip);
        }
 
        String tstime = entity.getTstime();
        if (tstime != null) {
            stmt.bindString(27, tstime);
        }
 
        String fzjl = entity.getFzjl();
        if (fzjl != null) {
            stmt.bindString(28, fzjl);
        }
 
        String is_new = entity.getIs_new();
        if (is_new != null) {
            stmt.bindString(29, is_new);
        }
 
        String is_yc = entity.getIs_yc();
        if (is_yc != null) {
            stmt.bindString(30, is_yc);
        }
 
        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(31, cid);
        }
 
        String app_bh = entity.getApp_bh();
        if (app_bh != null) {
            stmt.bindString(32, app_bh);
        }
 
        String app_pbh = entity.getApp_pbh();
        if (app_pbh != null) {
            stmt.bindString(33, app_pbh);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(34, type);
        }
 
        String jzyy = entity.getJzyy();
        if (jzyy != null) {
            stmt.bindString(35, jzyy);
        }
 
        String is_qq = entity.getIs_qq();
        if (is_qq != null) {
            stmt.bindString(36, is_qq);
        }
 
        String is_pay = entity.getIs_pay();
        if (is_pay != null) {
            stmt.bindString(37, is_pay);
        }
 
        String pl = entity.getPl();
        if (pl != null) {
            stmt.bindString(38, pl);
        }
 
        String is_complete = entity.getIs_complete();
        if (is_complete != null) {
            stmt.bindString(39, is_complete);
        }
 
        String cjtime = entity.getCjtime();
        if (cjtime != null) {
            stmt.bindString(40, cjtime);
        }
 
        String blxs = entity.getBlxs();
        if (blxs != null) {
            stmt.bindString(41, blxs);
        }
 
        String kk = entity.getKk();
        if (kk != null) {
            stmt.bindString(42, kk);
        }
 
        String p_history = entity.getP_history();
        if (p_history != null) {
            stmt.bindString(43, p_history);
        }
 
        String f_history = entity.getF_history();
        if (f_history != null) {
            stmt.bindString(44, f_history);
        }
 
        String m_history = entity.getM_history();
        if (m_history != null) {
            stmt.bindString(45, m_history);
        }
 
        String y_history = entity.getY_history();
        if (y_history != null) {
            stmt.bindString(46, y_history);
        }
 
        String xtback = entity.getXtback();
        if (xtback != null) {
            stmt.bindString(47, xtback);
        }
 
        String jszt = entity.getJszt();
        if (jszt != null) {
            stmt.bindString(48, jszt);
        }
 
        String blzy = entity.getBlzy();
        if (blzy != null) {
            stmt.bindString(49, blzy);
        }
 
        String zynumber = entity.getZynumber();
        if (zynumber != null) {
            // Index 50 is zynumber's ordinal 49 plus one, the last of the 50 columns created by
            // createTable.
            stmt.bindString(50, zynumber);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload, but on Android's raw SQLiteStatement. The
     * base class can write through either one, so a change made to only one body would make writes
     * differ depending on which path runs.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MedicalHistoryBean entity) {
        // Cleared for the same reason as in the other overload. A reused SQLiteStatement would
        // otherwise carry the previous entity's values into fields that are null now.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String department = entity.getDepartment();
        if (department != null) {
            stmt.bindString(2, department);
        }
 
        String doctor_hx_account = entity.getDoctor_hx_account();
        if (doctor_hx_account != null) {
            stmt.bindString(3, doctor_hx_account);
        }
 
        String main_suit = entity.getMain_suit();
        if (main_suit != null) {
            stmt.bindString(4, main_suit);
        }
 
        String now_disease_history = entity.getNow_disease_history();
        if (now_disease_history != null) {
            stmt.bindString(5, now_disease_history);
        }
 
        String past_history = entity.getPast_history();
        if (past_history != null) {
            stmt.bindString(6, past_history);
        }
 
        String physical_check = entity.getPhysical_check();
        if (physical_check != null) {
            stmt.bindString(7, physical_check);
        }
 
        String assist_check = entity.getAssist_check();
        if (assist_check != null) {
            stmt.bindString(8, assist_check);
        }
 
        String patient_id = entity.getPatient_id();
        if (patient_id != null) {
            // patient_id at index 9 pairs with readEntity's offset + 8. This off-by-one between
            // binding and reading is intended and holds for every field.
            stmt.bindString(9, patient_id);
        }
 
        String western_medicine_diagnosis = entity.getWestern_medicine_diagnosis();
        if (western_medicine_diagnosis != null) {
            stmt.bindString(10, western_medicine_diagnosis);
        }
 
        String western_medicine_treatment = entity.getWestern_medicine_treatment();
        if (western_medicine_treatment != null) {
            stmt.bindString(11, western_medicine_treatment);
        }
 
        String chinese_therapy = entity.getChinese_therapy();
        if (chinese_therapy != null) {
            stmt.bindString(12, chinese_therapy);
        }
 
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(13, pic);
        }
 
        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(14, sign);
        }
 
        String upload_time = entity.getUpload_time();
        if (upload_time != null) {
            stmt.bindString(15, upload_time);
        }
 
        String registration_fee = entity.getRegistration_fee();
        if (registration_fee != null) {
            stmt.bindString(16, registration_fee);
        }
 
        String medicine_fee = entity.getMedicine_fee();
        if (medicine_fee != null) {
            stmt.bindString(17, medicine_fee);
        }
 
        String treatment_fee = entity.getTreatment_fee();
        if (treatment_fee != null) {
            stmt.bindString(18, treatment_fee);
        }
 
        String inspection_fee = entity.getInspection_fee();
        if (inspection_fee != null) {
            stmt.bindString(19, inspection_fee);
        }
 
        String other_fee = entity.getOther_fee();
        if (other_fee != null) {
            stmt.bindString(20, other_fee);
        }
 
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(21, tel);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(22, remark);
        }
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(23, pid);
        }
 
        String health_analysis = entity.getHealth_analysis();
        if (health_analysis != null) {
            stmt.bindString(24, health_analysis);
        }
 
        String health_guid = entity.getHealth_guid();
        if (health_guid != null) {
            stmt.bindString(25, health_guid);
        }
 
        String health_tip = entity.getHealth_tip();
        if (health_tip != null) {
            stmt.bindString(26, health_tip);
        }
 
        String tstime = entity.getTstime();
        if (tstime != null) {
            stmt.bindString(27, tstime);
        }
 
        String fzjl = entity.getFzjl();
        if (fzjl != null) {
            stmt.bindString(28, fzjl);
        }
 
        String is_new = entity.getIs_new();
        if (is_new != null) {
            stmt.bindString(29, is_new);
        }
 
        String is_yc = entity.getIs_yc();
        if (is_yc != null) {
            stmt.bindString(30, is_yc);
        }
 
        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(31, cid);
        }
 
        String app_bh = entity.getApp_bh();
        if (app_bh != null) {
            stmt.bindString(32, app_bh);
        }
 
        String app_pbh = entity.getApp_pbh();
        if (app_pbh != null) {
            stmt.bindString(33, app_pbh);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(34, type);
        }
 
        String jzyy = entity.getJzyy();
        if (jzyy != null) {
            stmt.bindString(35, jzyy);
        }
 
        String is_qq = entity.getIs_qq();
        if (is_qq != null) {
            stmt.bindString(36, is_qq);
        }
 
        String is_pay = entity.getIs_pay();
        if (is_pay != null) {
            stmt.bindString(37, is_pay);
        }
 
        String pl = entity.getPl();
        if (pl != null) {
            stmt.bindString(38, pl);
        }
 
        String is_complete = entity.getIs_complete();
        if (is_complete != null) {
            stmt.bindString(39, is_complete);
        }
 
        String cjtime = entity.getCjtime();
        if (cjtime != null) {
            stmt.bindString(40, cjtime);
        }
 
        String blxs = entity.getBlxs();
        if (blxs != null) {
            stmt.bindString(41, blxs);
        }
 
        String kk = entity.getKk();
        if (kk != null) {
            stmt.bindString(42, kk);
        }
 
        String p_history = entity.getP_history();
        if (p_history != null) {
            stmt.bindString(43, p_history);
        }
 
        String f_history = entity.getF_history();
        if (f_history != null) {
            stmt.bindString(44, f_history);
        }
 
        String m_history = entity.getM_history();
        if (m_history != null) {
            stmt.bindString(45, m_history);
        }
 
        String y_history = entity.getY_history();
        if (y_history != null) {
            stmt.bindString(46, y_history);
        }
 
        String xtback = entity.getXtback();
        if (xtback != null) {
            stmt.bindString(47, xtback);
        }
 
        String jszt = entity.getJszt();
        if (jszt != null) {
            stmt.bindString(48, jszt);
        }
 
        String blzy = entity.getBlzy();
        if (blzy != null) {
            stmt.bindString(49, blzy);
        }
 
        String zynumber = entity.getZynumber();
        if (zynumber != null) {
            // As in the other overload, binding stops at index 50, the last column.
            stmt.bindString(50, zynumber);
        }
    }

    /**
     * Reads only the primary key from a row. offset is where this entity's columns begin in the
     * cursor, so with offset 0 the key is column 0.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Checking isNull first turns a SQL NULL into a Java null explicitly, instead of leaving
        // that case to getString.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MedicalHistoryBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity through its 50-argument constructor, taking the nth argument from
        // column offset + n. With offset 0, id comes from column 0 and zynumber from column 49.
        // With offset 10, as when these columns follow others in a wider result, id comes from
        // column 10 and zynumber from column 59. Argument order must match the constructor's
        // parameter order exactly, because every argument is a String and a swap would still
        // compile.
        MedicalHistoryBean entity = new MedicalHistoryBean(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // department
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // doctor_hx_account
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // main_suit
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // now_disease_history
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // past_history
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // physical_check
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // assist_check
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // patient_id
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // western_medicine_diagnosis
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // western_medicine_treatment
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // chinese_therapy
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // pic
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // sign
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // upload_time
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // registration_fee
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // medicine_fee
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // treatment_fee
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // inspection_fee
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // other_fee
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // tel
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // remark
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // pid
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // health_analysis
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // health_guid
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // health_tip
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // tstime
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // fzjl
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // is_new
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // is_yc
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // cid
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // app_bh
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // app_pbh
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // type
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // jzyy
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // is_qq
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // is_pay
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // pl
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // is_complete
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // cjtime
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // blxs
            cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41), // kk
            cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42), // p_history
            cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43), // f_history
            cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44), // m_history
            cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45), // y_history
            cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46), // xtback
            cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47), // jszt
            cursor.isNull(offset + 48) ? null : cursor.getString(offset + 48), // blzy
            cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49) // zynumber
        );
        // Each NULL column comes back as a Java null. A row written from an entity with null
        // fields therefore reads back with the same fields null.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MedicalHistoryBean entity, int offset) {
        // Refreshes an existing object in place instead of allocating a new one, overwriting every
        // field, including id, with the row's values. A NULL column sets the field to null rather
        // than keeping its old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDepartment(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDoctor_hx_account(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMain_suit(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNow_disease_history(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPast_history(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPhysical_check(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAssist_check(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPatient_id(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setWestern_medicine_diagnosis(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setWestern_medicine_treatment(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setChinese_therapy(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPic(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSign(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUpload_time(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setRegistration_fee(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setMedicine_fee(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setTreatment_fee(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setInspection_fee(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setOther_fee(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setTel(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setRemark(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setPid(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setHealth_analysis(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setHealth_guid(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setHealth_tip(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setTstime(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setFzjl(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        // Flag-like fields such as is_new are strings too. Whatever text was stored comes back
        // unchanged, and this DAO does no conversion to boolean.
        entity.setIs_new(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setIs_yc(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setCid(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setApp_bh(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setApp_pbh(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setType(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setJzyy(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setIs_qq(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setIs_pay(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setPl(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setIs_complete(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setCjtime(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setBlxs(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setKk(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setP_history(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
        entity.setF_history(cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43));
        entity.setM_history(cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44));
        entity.setY_history(cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45));
        entity.setXtback(cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46));
        entity.setJszt(cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47));
        entity.setBlzy(cursor.isNull(offset + 48) ? null : cursor.getString(offset + 48));
        // Uses the same offset + ordinal positions as the constructing readEntity, so both methods
        // read a row identically. Unlike the constructor arguments, the order of these setter
        // calls does not matter.
        entity.setZynumber(cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(MedicalHistoryBean entity, long rowId) {
        // The rowId SQLite reports is ignored because the key is the text id the entity already
        // carried before the insert. Nothing is written back to the entity; its existing id is
        // returned as the key.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(MedicalHistoryBean entity) {
        // Tolerates null: a null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(MedicalHistoryBean entity) {
        // Unlike getKey, this dereferences entity directly, so callers must pass a non-null
        // object. An entity counts as keyed only when its id is non-null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true marks entities of this type as mutable for the base class, which fits the
        // setters that the in-place readEntity calls.
        return true;
    }
    
}
