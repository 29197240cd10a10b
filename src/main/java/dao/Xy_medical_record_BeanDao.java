/*
 * Maps a medical-record entity with a Long key to the SQLite table "XY_MEDICAL_RECORD__BEAN"
 * through greenDAO's AbstractDao. The 54 fields are described four times and each list must stay
 * in the same order: the Properties ordinals, the column order in createTable, the 1-based
 * parameter indexes in both bindValues overloads, and the cursor offsets in readKey and both
 * readEntity methods. Writes go entity to getters to bindValues to statement, and reads go cursor
 * to readEntity to a new or existing entity. After an insert, updateKeyAfterInsert copies the
 * generated row id back into the entity, which is what getKey and hasKey then report.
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
 * DAO for table "XY_MEDICAL_RECORD__BEAN".
*/
public class Xy_medical_record_BeanDao extends AbstractDao<Xy_medical_record_Bean, Long> {

    /**
     * Table name used by greenDAO; createTable and dropTable repeat the same text as literals
     * rather than reading this constant, so renaming the table means changing all three places.
     */
    public static final String TABLENAME = "XY_MEDICAL_RECORD__BEAN";

    /**
     * Properties of entity Xy_medical_record_Bean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Property ordinal 0 is the primary key (the fourth argument is true) and is stored in the
         * "_id" column; its ordinal is also the cursor offset that readKey reads, so it must stay
         * first.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Long properties such as this one become INTEGER columns and are written with bindLong
         * and read with getLong; the other Long properties are Patient_id at 9 and Pid at 25.
         */
        public final static Property Yuanc_id = new Property(1, Long.class, "yuanc_id", false, "YUANC_ID");
        public final static Property Department = new Property(2, String.class, "department", false, "DEPARTMENT");
        public final static Property Doctor_hx_account = new Property(3, String.class, "doctor_hx_account", false, "DOCTOR_HX_ACCOUNT");
        public final static Property Main_suit = new Property(4, String.class, "main_suit", false, "MAIN_SUIT");
        /**
         * The column name given here is the literal "Xy_medical_record_Bean", not a name derived
         * from the field, and createTable uses the same literal for position 5, so queries built
         * from this Property use that column.
         */
        public final static Property Now_disease_history = new Property(5, String.class, "now_disease_history", false, "Xy_medical_record_Bean");
        public final static Property Past_history = new Property(6, String.class, "past_history", false, "PAST_HISTORY");
        public final static Property Physical_check = new Property(7, String.class, "physical_check", false, "PHYSICAL_CHECK");
        public final static Property Assist_check = new Property(8, String.class, "assist_check", false, "ASSIST_CHECK");
        /**
         * Ordinal 9 means this value sits at cursor offset offset + 9 and at bind index 10; both
         * follow from the ordinal, so moving a property changes all three.
         */
        public final static Property Patient_id = new Property(9, Long.class, "patient_id", false, "PATIENT_ID");
        public final static Property Western_medicine_diagnosis = new Property(10, String.class, "western_medicine_diagnosis", false, "WESTERN_MEDICINE_DIAGNOSIS");
        public final static Property Western_medicine_treatment = new Property(11, String.class, "western_medicine_treatment", false, "WESTERN_MEDICINE_TREATMENT");
        public final static Property Chinese_therapy = new Property(12, String.class, "chinese_therapy", false, "CHINESE_THERAPY");
        public final static Property Health_analysis = new Property(13, String.class, "health_analysis", false, "HEALTH_ANALYSIS");
        public final static Property Health_guid = new Property(14, String.class, "health_guid", false, "HEALTH_GUID");
        public final static Property Health_tip = new Property(15, String.class, "health_tip", false, "HEALTH_TIP");
        public final static Property Pic = new Property(16, String.class, "pic", false, "PIC");
        public final static Property Beizhu = new Property(17, String.class, "beizhu", false, "BEIZHU");
        public final static Property Sign = new Property(18, String.class, "sign", false, "SIGN");
        public final static Property Upload_time = new Property(19, String.class, "upload_time", false, "UPLOAD_TIME");
        /**
         * The fee properties at ordinals 20 to 24 are String typed and stored as TEXT, so the
         * database keeps whatever text the entity holds and does no numeric check or arithmetic on
         * them.
         */
        public final static Property Registration_fee = new Property(20, String.class, "registration_fee", false, "REGISTRATION_FEE");
        public final static Property Medicine_fee = new Property(21, String.class, "medicine_fee", false, "MEDICINE_FEE");
        public final static Property Treatment_fee = new Property(22, String.class, "treatment_fee", false, "TREATMENT_FEE");
        public final static Property Inspection_fee = new Property(23, String.class, "inspection_fee", false, "INSPECTION_FEE");
        public final static Property Other_fee = new Property(24, String.class, "other_fee", false, "OTHER_FEE");
        /**
         * Pid at ordinal 25 is read from offset + 25 and bound at index 26, the ordinal plus one,
         * because statement parameters start at 1 while cursor columns start at 0.
         */
        public final static Property Pid = new Property(25, Long.class, "pid", false, "PID");
        public final static Property Tx_time = new Property(26, String.class, "tx_time", false, "TX_TIME");
        public final static Property Is_new_xy = new Property(27, String.class, "is_new_xy", false, "IS_NEW_XY");
        public final static Property App_bh = new Property(28, String.class, "app_bh", false, "APP_BH");
        public final static Property App_pbh = new Property(29, String.class, "app_pbh", false, "APP_PBH");
        public final static Property Jzyy = new Property(30, String.class, "jzyy", false, "JZYY");
        public final static Property Tel = new Property(31, String.class, "tel", false, "TEL");
        public final static Property Is_qq = new Property(32, String.class, "is_qq", false, "IS_QQ");
        /**
         * The field name "fuZhen" and the column "FU_ZHEN" differ in case and underscores; queries
         * must use the column name, which this Property supplies.
         */
        public final static Property FuZhen = new Property(33, String.class, "fuZhen", false, "FU_ZHEN");
        public final static Property Is_complete = new Property(34, String.class, "is_complete", false, "IS_COMPLETE");
        public final static Property Type = new Property(35, String.class, "type", false, "TYPE");
        public final static Property Fzjl = new Property(36, String.class, "fzjl", false, "FZJL");
        public final static Property Is_new = new Property(37, String.class, "is_new", false, "IS_NEW");
        public final static Property Is_yc = new Property(38, String.class, "is_yc", false, "IS_YC");
        public final static Property Cid = new Property(39, String.class, "cid", false, "CID");
        public final static Property Remark = new Property(40, String.class, "remark", false, "REMARK");
        public final static Property Is_pay = new Property(41, String.class, "is_pay", false, "IS_PAY");
        public final static Property Pl = new Property(42, String.class, "pl", false, "PL");
        public final static Property Cjtime = new Property(43, String.class, "cjtime", false, "CJTIME");
        public final static Property Blxs = new Property(44, String.class, "blxs", false, "BLXS");
        public final static Property Kk = new Property(45, String.class, "kk", false, "KK");
        public final static Property P_history = new Property(46, String.class, "p_history", false, "P_HISTORY");
        public final static Property F_history = new Property(47, String.class, "f_history", false, "F_HISTORY");
        public final static Property M_history = new Property(48, String.class, "m_history", false, "M_HISTORY");
        public final static Property Y_history = new Property(49, String.class, "y_history", false, "Y_HISTORY");
        public final static Property Xtback = new Property(50, String.class, "xtback", false, "XTBACK");
        public final static Property Jszt = new Property(51, String.class, "jszt", false, "JSZT");
        public final static Property Blzy = new Property(52, String.class, "blzy", false, "BLZY");
        /**
         * Last property, ordinal 53; there are 54 properties in total, so the highest bind index
         * is 54 and the highest cursor offset is offset + 53.
         */
        public final static Property Zynumber = new Property(53, String.class, "zynumber", false, "ZYNUMBER");
    }


    /**
     * Builds the DAO from a DaoConfig alone, passing it straight to AbstractDao with no session.
     */
    public Xy_medical_record_BeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the other constructor but also hands the DaoSession to AbstractDao.
     */
    public Xy_medical_record_BeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is false the plain CREATE TABLE makes SQLite raise an error if the
        // table already exists; passing true makes the call a no-op in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are listed in ordinal order, matching Properties; Long properties map to INTEGER
        // and String properties to TEXT. Because "_id" is INTEGER PRIMARY KEY AUTOINCREMENT, a
        // NULL key on insert makes SQLite assign the next row id, and AUTOINCREMENT keeps it from
        // reusing ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"XY_MEDICAL_RECORD__BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"YUANC_ID\" INTEGER," + // 1: yuanc_id
                "\"DEPARTMENT\" TEXT," + // 2: department
                "\"DOCTOR_HX_ACCOUNT\" TEXT," + // 3: doctor_hx_account
                "\"MAIN_SUIT\" TEXT," + // 4: main_suit
                "\"Xy_medical_record_Bean\" TEXT," + // 5: now_disease_history
                "\"PAST_HISTORY\" TEXT," + // 6: past_history
                "\"PHYSICAL_CHECK\" TEXT," + // 7: physical_check
                "\"ASSIST_CHECK\" TEXT," + // 8: assist_check
                "\"PATIENT_ID\" INTEGER," + // 9: patient_id
                "\"WESTERN_MEDICINE_DIAGNOSIS\" TEXT," + // 10: western_medicine_diagnosis
                "\"WESTERN_MEDICINE_TREATMENT\" TEXT," + // 11: western_medicine_treatment
                "\"CHINESE_THERAPY\" TEXT," + // 12: chinese_therapy
                "\"HEALTH_ANALYSIS\" TEXT," + // 13: health_analysis
                "\"HEALTH_GUID\" TEXT," + // 14: health_guid
                "\"HEALTH_TIP\" TEXT," + // 15: health_tip
                "\"PIC\" TEXT," + // 16: pic
                "\"BEIZHU\" TEXT," + // 17: beizhu
                "\"SIGN\" TEXT," + // 18: sign
                "\"UPLOAD_TIME\" TEXT," + // 19: upload_time
                "\"REGISTRATION_FEE\" TEXT," + // 20: registration_fee
                "\"MEDICINE_FEE\" TEXT," + // 21: medicine_fee
                "\"TREATMENT_FEE\" TEXT," + // 22: treatment_fee
                "\"INSPECTION_FEE\" TEXT," + // 23: inspection_fee
                "\"OTHER_FEE\" TEXT," + // 24: other_fee
                "\"PID\" INTEGER," + // 25: pid
                "\"TX_TIME\" TEXT," + // 26: tx_time
                "\"IS_NEW_XY\" TEXT," + // 27: is_new_xy
                "\"APP_BH\" TEXT," + // 28: app_bh
                "\"APP_PBH\" TEXT," + // 29: app_pbh
                "\"JZYY\" TEXT," + // 30: jzyy
                "\"TEL\" TEXT," + // 31: tel
                "\"IS_QQ\" TEXT," + // 32: is_qq
                "\"FU_ZHEN\" TEXT," + // 33: fuZhen
                "\"IS_COMPLETE\" TEXT," + // 34: is_complete
                "\"TYPE\" TEXT," + // 35: type
                "\"FZJL\" TEXT," + // 36: fzjl
                "\"IS_NEW\" TEXT," + // 37: is_new
                "\"IS_YC\" TEXT," + // 38: is_yc
                "\"CID\" TEXT," + // 39: cid
                "\"REMARK\" TEXT," + // 40: remark
                "\"IS_PAY\" TEXT," + // 41: is_pay
                "\"PL\" TEXT," + // 42: pl
                "\"CJTIME\" TEXT," + // 43: cjtime
                "\"BLXS\" TEXT," + // 44: blxs
                "\"KK\" TEXT," + // 45: kk
                "\"P_HISTORY\" TEXT," + // 46: p_history
                "\"F_HISTORY\" TEXT," + // 47: f_history
                "\"M_HISTORY\" TEXT," + // 48: m_history
                "\"Y_HISTORY\" TEXT," + // 49: y_history
                "\"XTBACK\" TEXT," + // 50: xtback
                "\"JSZT\" TEXT," + // 51: jszt
                "\"BLZY\" TEXT," + // 52: blzy
                "\"ZYNUMBER\" TEXT);"); // 53: zynumber
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes SQLite raise an error;
        // with true the statement quietly does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"XY_MEDICAL_RECORD__BEAN\"";
        // Dropping removes every stored record along with the table; createTable must run again
        // before the DAO can be used.
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Xy_medical_record_Bean entity) {
        // Clearing first resets every parameter to NULL, so a field that is null and therefore
        // skipped below is written as NULL rather than keeping a value left by an earlier binding
        // on the same statement.
        stmt.clearBindings();
 
        // A null id is left unbound, so it goes in as NULL and the INTEGER PRIMARY KEY column gets
        // a new row id from SQLite; a non-null id is written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Bind index 2 is ordinal 1 plus one; every later binding follows the same rule, for
        // example department at ordinal 2 goes to index 3.
        Long yuanc_id = entity.getYuanc_id();
        if (yuanc_id != null) {
            stmt.bindLong(2, yuanc_id);
        }
 
        String department = entity.getDepartment();
        if (department != null) {
            stmt.bindString(3, department);
        }
 
        String doctor_hx_account = entity.getDoctor_hx_account();
        if (doctor_hx_account != null) {
            stmt.bindString(4, doctor_hx_account);
        }
 
        String main_suit = entity.getMain_suit();
        if (main_suit != null) {
            stmt.bindString(5, main_suit);
        }
 
        // Index 6 feeds the column named "Xy_medical_record_Bean" in the table, since that is the
        // sixth column createTable declares.
        String now_disease_history = entity.getNow_disease_history();
        if (now_disease_history != null) {
            stmt.bindString(6, now_disease_history);
        }
 
        String past_history = entity.getPast_history();
        if (past_history != null) {
            stmt.bindString(7, past_history);
        }
 
        String physical_check = entity.getPhysical_check();
        if (physical_check != null) {
            stmt.bindString(8, physical_check);
        }
 
        String assist_check = entity.getAssist_check();
        if (assist_check != null) {
            stmt.bindString(9, assist_check);
        }
 
        // patient_id is bound as a long at index 10, matching its INTEGER column at ordinal 9.
        Long patient_id = entity.getPatient_id();
        if (patient_id != null) {
            stmt.bindLong(10, patient_id);
        }
 
        String western_medicine_diagnosis = entity.getWestern_medicine_diagnosis();
        if (western_medicine_diagnosis != null) {
            stmt.bindString(11, western_medicine_diagnosis);
        }
 
        String western_medicine_treatment = entity.getWestern_medicine_treatment();
        if (western_medicine_treatment != null) {
            stmt.bindString(12, western_medicine_treatment);
        }
 
        String chinese_therapy = entity.getChinese_therapy();
        if (chinese_therapy != null) {
            stmt.bindString(13, chinese_therapy);
        }
 
        String health_analysis = entity.getHealth_analysis();
        if (health_analysis != null) {
            stmt.bindString(14, health_analysis);
        }
 
        String health_guid = entity.getHealth_guid();
        if (health_guid != null) {
            stmt.bindString(15, health_guid);
        }
 
        String health_tip = entity.getHealth_tip();
        if (health_tip != null) {
            stmt.bindString(16, health_tip);
        }
 
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(17, pic);
        }
 
        String beizhu = entity.getBeizhu();
        if (beizhu != null) {
            stmt.bindString(18, beizhu);
        }
 
        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(19, sign);
        }
 
        String upload_time = entity.getUpload_time();
        if (upload_time != null) {
            stmt.bindString(20, upload_time);
        }
 
        // Fee values are bound as strings exactly as the entity holds them; a null fee leaves the
        // column NULL.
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
 
        // pid, ordinal 25, is bound with bindLong at index 26; binding it as a string would store
        // TEXT in an INTEGER column.
        Long pid = entity.getPid();
        if (pid != null) {
            stmt.bindLong(26, pid);
        }
 
        String tx_time = entity.getTx_time();
        if (tx_time != null) {
            stmt.bindString(27, tx_time);
        }
 
        String is_new_xy = entity.getIs_new_xy();
        if (is_new_xy != null) {
            stmt.bindString(28, is_new_xy);
        }
 
        String app_bh = entity.getApp_bh();
        if (app_bh != null) {
            stmt.bindString(29, app_bh);
        }
 
        String app_pbh = entity.getApp_pbh();
        if (app_pbh != null) {
            stmt.bindString(30, app_pbh);
        }
 
        String jzyy = entity.getJzyy();
        if (jzyy != null) {
            stmt.bindString(31, jzyy);
        }
 
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(32, tel);
        }
 
        String is_qq = entity.getIs_qq();
        if (is_qq != null) {
            stmt.bindString(33, is_qq);
        }
 
        // fuZhen goes to index 34, the FU_ZHEN column at ordinal 33.
        String fuZhen = entity.getFuZhen();
        if (fuZhen != null) {
            stmt.bindString(34, fuZhen);
        }
 
        String is_complete = entity.getIs_complete();
        if (is_complete != null) {
            stmt.bindString(35, is_complete);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(36, type);
        }
 
        String fzjl = entity.getFzjl();
        if (fzjl != null) {
            stmt.bindString(37, fzjl);
        }
 
        String is_new = entity.getIs_new();
        if (is_new != null) {
            stmt.bindString(38, is_new);
        }
 
        String is_yc = entity.getIs_yc();
        if (is_yc != null) {
            stmt.bindString(39, is_yc);
        }
 
        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(40, cid);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(41, remark);
        }
 
        String is_pay = entity.getIs_pay();
        if (is_pay != null) {
            stmt.bindString(42, is_pay);
        }
 
        String pl = entity.getPl();
        if (pl != null) {
            stmt.bindString(43, pl);
        }
 
        String cjtime = entity.getCjtime();
        if (cjtime != null) {
            stmt.bindString(44, cjtime);
        }
 
        String blxs = entity.getBlxs();
        if (blxs != null) {
            stmt.bindString(45, blxs);
        }
 
        String kk = entity.getKk();
        if (kk != null) {
            stmt.bindString(46, kk);
        }
 
        String p_history = entity.getP_history();
        if (p_history != null) {
            stmt.bindString(47, p_history);
        }
 
        String f_history = entity.getF_history();
        if (f_history != null) {
            stmt.bindString(48, f_history);
        }
 
        String m_history = entity.getM_history();
        if (m_history != null) {
            stmt.bindString(49, m_history);
        }
 
        String y_history = entity.getY_history();
        if (y_history != null) {
            stmt.bindString(50, y_history);
        }
 
        String xtback = entity.getXtback();
        if (xtback != null) {
            stmt.bindString(51, xtback);
        }
 
        String jszt = entity.getJszt();
        if (jszt != null) {
            stmt.bindString(52, jszt);
        }
 
        String blzy = entity.getBlzy();
        if (blzy != null) {
            stmt.bindString(53, blzy);
        }
 
        // zynumber is the last field and takes index 54, the highest one; the statement must
        // therefore have 54 parameters in column order.
        String zynumber = entity.getZynumber();
        if (zynumber != null) {
            stmt.bindString(54, zynumber);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload above, but for Android's SQLiteStatement;
     * both overloads must be changed together or the two write paths would store different data.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Xy_medical_record_Bean entity) {
        // Resets all 54 parameters to NULL before binding so skipped null fields are stored as
        // NULL.
        stmt.clearBindings();
 
        // A null id is not bound, leaving NULL so SQLite chooses the row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long yuanc_id = entity.getYuanc_id();
        if (yuanc_id != null) {
            stmt.bindLong(2, yuanc_id);
        }
 
        String department = entity.getDepartment();
        if (department != null) {
            stmt.bindString(3, department);
        }
 
        String doctor_hx_account = entity.getDoctor_hx_account();
        if (doctor_hx_account != null) {
            stmt.bindString(4, doctor_hx_account);
        }
 
        String main_suit = entity.getMain_suit();
        if (main_suit != null) {
            stmt.bindString(5, main_suit);
        }
 
        String now_disease_history = entity.getNow_disease_history();
        if (now_disease_history != null) {
            stmt.bindString(6, now_disease_history);
        }
 
        String past_history = entity.getPast_history();
        if (past_history != null) {
            stmt.bindString(7, past_history);
        }
 
        String physical_check = entity.getPhysical_check();
        if (physical_check != null) {
            stmt.bindString(8, physical_check);
        }
 
        String assist_check = entity.getAssist_check();
        if (assist_check != null) {
            stmt.bindString(9, assist_check);
        }
 
        // patient_id at index 10, as in the other overload.
        Long patient_id = entity.getPatient_id();
        if (patient_id != null) {
            stmt.bindLong(10, patient_id);
        }
 
        String western_medicine_diagnosis = entity.getWestern_medicine_diagnosis();
        if (western_medicine_diagnosis != null) {
            stmt.bindString(11, western_medicine_diagnosis);
        }
 
        String western_medicine_treatment = entity.getWestern_medicine_treatment();
        if (western_medicine_treatment != null) {
            stmt.bindString(12, western_medicine_treatment);
        }
 
        String chinese_therapy = entity.getChinese_therapy();
        if (chinese_therapy != null) {
            stmt.bindString(13, chinese_therapy);
        }
 
        String health_analysis = entity.getHealth_analysis();
        if (health_analysis != null) {
            stmt.bindString(14, health_analysis);
        }
 
        String health_guid = entity.getHealth_guid();
        if (health_guid != null) {
            stmt.bindString(15, health_guid);
        }
 
        String health_tip = entity.getHealth_tip();
        if (health_tip != null) {
            stmt.bindString(16, health_tip);
        }
 
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(17, pic);
        }
 
        String beizhu = entity.getBeizhu();
        if (beizhu != null) {
            stmt.bindString(18, beizhu);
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
 
        // pid at index 26, bound as a long.
        Long pid = entity.getPid();
        if (pid != null) {
            stmt.bindLong(26, pid);
        }
 
        String tx_time = entity.getTx_time();
        if (tx_time != null) {
            stmt.bindString(27, tx_time);
        }
 
        String is_new_xy = entity.getIs_new_xy();
        if (is_new_xy != null) {
            stmt.bindString(28, is_new_xy);
        }
 
        String app_bh = entity.getApp_bh();
        if (app_bh != null) {
            stmt.bindString(29, app_bh);
        }
 
        String app_pbh = entity.getApp_pbh();
        if (app_pbh != null) {
            stmt.bindString(30, app_pbh);
        }
 
        String jzyy = entity.getJzyy();
        if (jzyy != null) {
            stmt.bindString(31, jzyy);
        }
 
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(32, tel);
        }
 
        String is_qq = entity.getIs_qq();
        if (is_qq != null) {
            stmt.bindString(33, is_qq);
        }
 
        String fuZhen = entity.getFuZhen();
        if (fuZhen != null) {
            stmt.bindString(34, fuZhen);
        }
 
        String is_complete = entity.getIs_complete();
        if (is_complete != null) {
            stmt.bindString(35, is_complete);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(36, type);
        }
 
        String fzjl = entity.getFzjl();
        if (fzjl != null) {
            stmt.bindString(37, fzjl);
        }
 
        String is_new = entity.getIs_new();
        if (is_new != null) {
            stmt.bindString(38, is_new);
        }
 
        String is_yc = entity.getIs_yc();
        if (is_yc != null) {
            stmt.bindString(39, is_yc);
        }
 
        String cid = entity.getCid();
        if (cid != null) {
            stmt.bindString(40, cid);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(41, remark);
        }
 
        String is_pay = entity.getIs_pay();
        if (is_pay != null) {
            stmt.bindString(42, is_pay);
        }
 
        String pl = entity.getPl();
        if (pl != null) {
            stmt.bindString(43, pl);
        }
 
        String cjtime = entity.getCjtime();
        if (cjtime != null) {
            stmt.bindString(44, cjtime);
        }
 
        String blxs = entity.getBlxs();
        if (blxs != null) {
            stmt.bindString(45, blxs);
        }
 
        String kk = entity.getKk();
        if (kk != null) {
            stmt.bindString(46, kk);
        }
 
        String p_history = entity.getP_history();
        if (p_history != null) {
            stmt.bindString(47, p_history);
        }
 
        String f_history = entity.getF_history();
        if (f_history != null) {
            stmt.bindString(48, f_history);
        }
 
        String m_history = entity.getM_history();
        if (m_history != null) {
            stmt.bindString(49, m_history);
        }
 
        String y_history = entity.getY_history();
        if (y_history != null) {
            stmt.bindString(50, y_history);
        }
 
        String xtback = entity.getXtback();
        if (xtback != null) {
            stmt.bindString(51, xtback);
        }
 
        String jszt = entity.getJszt();
        if (jszt != null) {
            stmt.bindString(52, jszt);
        }
 
        String blzy = entity.getBlzy();
        if (blzy != null) {
            stmt.bindString(53, blzy);
        }
 
        // Index 54 is the last parameter, equal to the total column count.
        String zynumber = entity.getZynumber();
        if (zynumber != null) {
            stmt.bindString(54, zynumber);
        }
    }

    /**
     * Reads only the primary key from the "_id" column, which sits at offset + 0 because it is
     * ordinal 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL key; otherwise the long from getLong is boxed into a Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Xy_medical_record_Bean readEntity(Cursor cursor, int offset) {
        // Arguments are passed by position, so their order must match the entity constructor's 54
        // parameters. Each reads cursor column offset + ordinal; offset lets the row start after
        // other columns in a joined query, for example offset 3 puts pid at column 28. A NULL
        // column yields a null field instead of the 0 or null that getLong or getString would
        // give.
        Xy_medical_record_Bean entity = new Xy_medical_record_Bean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // yuanc_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // department
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // doctor_hx_account
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // main_suit
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // now_disease_history
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // past_history
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // physical_check
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // assist_check
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // patient_id
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // western_medicine_diagnosis
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // western_medicine_treatment
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // chinese_therapy
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // health_analysis
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // health_guid
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // health_tip
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // pic
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // beizhu
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // sign
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // upload_time
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // registration_fee
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // medicine_fee
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // treatment_fee
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // inspection_fee
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // other_fee
            cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25), // pid
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // tx_time
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // is_new_xy
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // app_bh
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // app_pbh
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // jzyy
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // tel
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // is_qq
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // fuZhen
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // is_complete
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // type
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // fzjl
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // is_new
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // is_yc
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // cid
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // remark
            cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41), // is_pay
            cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42), // pl
            cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43), // cjtime
            cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44), // blxs
            cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45), // kk
            cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46), // p_history
            cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47), // f_history
            cursor.isNull(offset + 48) ? null : cursor.getString(offset + 48), // m_history
            cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49), // y_history
            cursor.isNull(offset + 50) ? null : cursor.getString(offset + 50), // xtback
            cursor.isNull(offset + 51) ? null : cursor.getString(offset + 51), // jszt
            cursor.isNull(offset + 52) ? null : cursor.getString(offset + 52), // blzy
            cursor.isNull(offset + 53) ? null : cursor.getString(offset + 53) // zynumber
        );
        // Returns a new instance on each call; the other readEntity overload fills an existing one
        // instead.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Xy_medical_record_Bean entity, int offset) {
        // Fills an existing entity in place. All 54 setters run, so every field is overwritten and
        // a NULL column sets the field to null rather than leaving its old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setYuanc_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDepartment(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDoctor_hx_account(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMain_suit(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNow_disease_history(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPast_history(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPhysical_check(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAssist_check(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // Offset + 9 goes back into patient_id as a Long, the same column that bindValues writes
        // at index 10.
        entity.setPatient_id(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setWestern_medicine_diagnosis(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setWestern_medicine_treatment(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setChinese_therapy(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setHealth_analysis(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setHealth_guid(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setHealth_tip(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPic(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setBeizhu(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setSign(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setUpload_time(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setRegistration_fee(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setMedicine_fee(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setTreatment_fee(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setInspection_fee(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setOther_fee(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        // pid is restored from offset + 25, matching bind index 26.
        entity.setPid(cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25));
        entity.setTx_time(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setIs_new_xy(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setApp_bh(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setApp_pbh(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setJzyy(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setTel(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setIs_qq(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        // fuZhen comes from offset + 33, the FU_ZHEN column.
        entity.setFuZhen(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setIs_complete(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setType(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setFzjl(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setIs_new(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setIs_yc(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setCid(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setRemark(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setIs_pay(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setPl(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
        entity.setCjtime(cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43));
        entity.setBlxs(cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44));
        entity.setKk(cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45));
        entity.setP_history(cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46));
        entity.setF_history(cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47));
        entity.setM_history(cursor.isNull(offset + 48) ? null : cursor.getString(offset + 48));
        entity.setY_history(cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49));
        entity.setXtback(cursor.isNull(offset + 50) ? null : cursor.getString(offset + 50));
        entity.setJszt(cursor.isNull(offset + 51) ? null : cursor.getString(offset + 51));
        entity.setBlzy(cursor.isNull(offset + 52) ? null : cursor.getString(offset + 52));
        // Last setter, offset + 53, matching the 54th column and bind index 54.
        entity.setZynumber(cursor.isNull(offset + 53) ? null : cursor.getString(offset + 53));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Xy_medical_record_Bean entity, long rowId) {
        // After an insert, rowId is the new row's id; because "_id" is INTEGER PRIMARY KEY, that
        // row id is the key value. It is written into the entity so later getKey and hasKey calls
        // see it; for example, inserting into an empty table makes rowId 1 and the entity's id 1.
        entity.setId(rowId);
        // The same value is returned as the key, boxed to Long.
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Xy_medical_record_Bean entity) {
        // A null entity gives a null key instead of throwing; a non-null entity returns its id,
        // which is still null before it has been inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Xy_medical_record_Bean entity) {
        // Unlike getKey, this calls getId directly, so it needs a non-null entity; it is true only
        // once an id has been set by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true marks entities of this DAO as changeable after loading, so AbstractDao
        // allows them to be updated in the table.
        return true;
    }
    
}
