/*
 * Maps RecordFileBean objects to rows of the RECORD_FILE_BEAN table for greenDAO, whose
 * AbstractDao calls these overrides when it inserts, updates, loads and deletes. Each of the 34
 * fields is stored as a TEXT column, and the string id is the sole primary key. A single column
 * order ties the code together: the Properties ordinals, the createTable column list, the 1-based
 * parameters of both bindValues methods and the cursor offsets of both readEntity methods must all
 * agree. Adding, removing or reordering a field means changing all of them in step, along with the
 * argument order of the RecordFileBean constructor.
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
 * DAO for table "RECORD_FILE_BEAN".
 */
public class RecordFileBeanDao extends AbstractDao<RecordFileBean, String> {

    /**
     * Same name that createTable and dropTable quote in their SQL, so the three must stay equal.
     */
    public static final String TABLENAME = "RECORD_FILE_BEAN";

    /**
     * Properties of entity RecordFileBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the only property flagged as primary key; its String type matches the key
         * type parameter of AbstractDao, and readKey, getKey and hasKey all work through this
         * column.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        /**
         * Each Property holds the ordinal, Java type, entity field name, primary-key flag and
         * column name. The ordinal is the cursor position relative to the row offset, and the
         * statement parameter is the ordinal plus one: Patient_name is read from offset + 1 and
         * bound at parameter 2.
         */
        public final static Property Patient_name = new Property(1, String.class, "patient_name", false, "PATIENT_NAME");
        public final static Property Email = new Property(2, String.class, "email", false, "EMAIL");
        public final static Property Qq = new Property(3, String.class, "qq", false, "QQ");
        public final static Property Weixin = new Property(4, String.class, "weixin", false, "WEIXIN");
        public final static Property Sex = new Property(5, String.class, "sex", false, "SEX");
        public final static Property Birthday = new Property(6, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Zy = new Property(7, String.class, "zy", false, "ZY");
        public final static Property Fwjztime = new Property(8, String.class, "fwjztime", false, "FWJZTIME");
        public final static Property Address = new Property(9, String.class, "address", false, "ADDRESS");
        /**
         * Searched together with Contact_tell in RecordFileDao.queryByMobile and with three other
         * columns in the keyword search; ordinal 10, so it is bound at parameter 11.
         */
        public final static Property Mobile = new Property(10, String.class, "mobile", false, "MOBILE");
        public final static Property Constitution = new Property(11, String.class, "constitution", false, "CONSTITUTION");
        public final static Property Blood_type = new Property(12, String.class, "blood_type", false, "BLOOD_TYPE");
        public final static Property Family_history = new Property(13, String.class, "family_history", false, "FAMILY_HISTORY");
        public final static Property Personal_history = new Property(14, String.class, "personal_history", false, "PERSONAL_HISTORY");
        public final static Property Disease_history = new Property(15, String.class, "disease_history", false, "DISEASE_HISTORY");
        public final static Property Marriage = new Property(16, String.class, "marriage", false, "MARRIAGE");
        public final static Property Contact = new Property(17, String.class, "contact", false, "CONTACT");
        /**
         * The second column that queryByMobile compares against the given number.
         */
        public final static Property Contact_tell = new Property(18, String.class, "contact_tell", false, "CONTACT_TELL");
        public final static Property Drug_allergy_history = new Property(19, String.class, "drug_allergy_history", false, "DRUG_ALLERGY_HISTORY");
        public final static Property Nation = new Property(20, String.class, "nation", false, "NATION");
        public final static Property Relationship = new Property(21, String.class, "relationship", false, "RELATIONSHIP");
        public final static Property Ysb_username = new Property(22, String.class, "ysb_username", false, "YSB_USERNAME");
        public final static Property Jkb_username = new Property(23, String.class, "jkb_username", false, "JKB_USERNAME");
        public final static Property Jkb_hx = new Property(24, String.class, "jkb_hx", false, "JKB_HX");
        public final static Property Jkb_hx_account = new Property(25, String.class, "jkb_hx_account", false, "JKB_HX_ACCOUNT");
        /**
         * Stored as TEXT, so ordering by this column compares strings character by character
         * rather than as times or numbers.
         */
        public final static Property Upload_time = new Property(26, String.class, "upload_time", false, "UPLOAD_TIME");
        public final static Property Idcard = new Property(27, String.class, "idcard", false, "IDCARD");
        public final static Property Status = new Property(28, String.class, "status", false, "STATUS");
        /**
         * Also TEXT, so the listing queries sort with number+0 to get numeric order. For the
         * values 9 and 10, a plain text DESC sort puts 9 first, while number+0 DESC puts 10 first.
         */
        public final static Property Number = new Property(29, String.class, "number", false, "NUMBER");
        public final static Property Is_new = new Property(30, String.class, "is_new", false, "IS_NEW");
        public final static Property No_reading = new Property(31, String.class, "no_reading", false, "NO_READING");
        public final static Property Weight = new Property(32, String.class, "weight", false, "WEIGHT");
        /**
         * Last ordinal, 33, which gives 34 columns; bindValues uses parameter 34 for it and
         * readEntity reads it from offset + 33.
         */
        public final static Property Height = new Property(33, String.class, "height", false, "HEIGHT");
    }


    /**
     * Builds the DAO from its config alone, with no owning DaoSession handed to the base class.
     */
    public RecordFileBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * Constructor used when the DAO belongs to a DaoSession, which the base class keeps alongside
     * the config.
     */
    public RecordFileBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing if the table already exists; with
        // false, creating an existing table makes execSQL throw.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is the only NOT NULL column; every other column accepts NULL, which is how unset
        // entity fields are stored. The column order here follows the Properties ordinals, so the
        // Nth column is ordinal N - 1.
        db.execSQL("CREATE TABLE " + constraint + "\"RECORD_FILE_BEAN\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"PATIENT_NAME\" TEXT," + // 1: patient_name
                "\"EMAIL\" TEXT," + // 2: email
                "\"QQ\" TEXT," + // 3: qq
                "\"WEIXIN\" TEXT," + // 4: weixin
                "\"SEX\" TEXT," + // 5: sex
                "\"BIRTHDAY\" TEXT," + // 6: birthday
                "\"ZY\" TEXT," + // 7: zy
                "\"FWJZTIME\" TEXT," + // 8: fwjztime
                "\"ADDRESS\" TEXT," + // 9: address
                "\"MOBILE\" TEXT," + // 10: mobile
                "\"CONSTITUTION\" TEXT," + // 11: constitution
                "\"BLOOD_TYPE\" TEXT," + // 12: blood_type
                "\"FAMILY_HISTORY\" TEXT," + // 13: family_history
                "\"PERSONAL_HISTORY\" TEXT," + // 14: personal_history
                "\"DISEASE_HISTORY\" TEXT," + // 15: disease_history
                "\"MARRIAGE\" TEXT," + // 16: marriage
                "\"CONTACT\" TEXT," + // 17: contact
                "\"CONTACT_TELL\" TEXT," + // 18: contact_tell
                "\"DRUG_ALLERGY_HISTORY\" TEXT," + // 19: drug_allergy_history
                "\"NATION\" TEXT," + // 20: nation
                "\"RELATIONSHIP\" TEXT," + // 21: relationship
                "\"YSB_USERNAME\" TEXT," + // 22: ysb_username
                "\"JKB_USERNAME\" TEXT," + // 23: jkb_username
                "\"JKB_HX\" TEXT," + // 24: jkb_hx
                "\"JKB_HX_ACCOUNT\" TEXT," + // 25: jkb_hx_account
                "\"UPLOAD_TIME\" TEXT," + // 26: upload_time
                "\"IDCARD\" TEXT," + // 27: idcard
                "\"STATUS\" TEXT," + // 28: status
                "\"NUMBER\" TEXT," + // 29: number
                "\"IS_NEW\" TEXT," + // 30: is_new
                "\"NO_READING\" TEXT," + // 31: no_reading
                "\"WEIGHT\" TEXT," + // 32: weight
                "\"HEIGHT\" TEXT);"); // 33: height
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there makes execSQL throw; with it,
        // nothing happens.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECORD_FILE_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Writes the entity into a prepared insert or update statement, in the form of greenDAO's
     * DatabaseStatement wrapper. Each non-null field is bound as a string at its ordinal plus one,
     * and a null field is simply left unbound.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RecordFileBean entity) {
        // A statement can be reused from one entity to the next, so old values must be wiped
        // first; otherwise a field that is null now would keep the previous entity's value instead
        // of being written as NULL.
        stmt.clearBindings();

        // The ID column is NOT NULL, so an entity saved with a null id leaves parameter 1 unbound
        // and SQLite rejects the row; callers must set the id before saving.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        // The same read, check and bind steps repeat for each remaining field in ordinal order.
        // The literal index must be the field's ordinal plus one, because a mismatch writes the
        // value into a different column without any error.
        String patient_name = entity.getPatient_name();
        if (patient_name != null) {
            stmt.bindString(2, patient_name);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(3, email);
        }

        String qq = entity.getQq();
        if (qq != null) {
            stmt.bindString(4, qq);
        }

        String weixin = entity.getWeixin();
        if (weixin != null) {
            stmt.bindString(5, weixin);
        }

        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(6, sex);
        }

        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(7, birthday);
        }

        String zy = entity.getZy();
        if (zy != null) {
            stmt.bindString(8, zy);
        }

        String fwjztime = entity.getFwjztime();
        if (fwjztime != null) {
            stmt.bindString(9, fwjztime);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(10, address);
        }

        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(11, mobile);
        }

        String constitution = entity.getConstitution();
        if (constitution != null) {
            stmt.bindString(12, constitution);
        }

        String blood_type = entity.getBlood_type();
        if (blood_type != null) {
            stmt.bindString(13, blood_type);
        }

        String family_history = entity.getFamily_history();
        if (family_history != null) {
            stmt.bindString(14, family_history);
        }

        String personal_history = entity.getPersonal_history();
        if (personal_history != null) {
            stmt.bindString(15, personal_history);
        }

        String disease_history = entity.getDisease_history();
        if (disease_history != null) {
            stmt.bindString(16, disease_history);
        }

        String marriage = entity.getMarriage();
        if (marriage != null) {
            stmt.bindString(17, marriage);
        }

        String contact = entity.getContact();
        if (contact != null) {
            stmt.bindString(18, contact);
        }

        String contact_tell = entity.getContact_tell();
        if (contact_tell != null) {
            stmt.bindString(19, contact_tell);
        }

        String drug_allergy_history = entity.getDrug_allergy_history();
        if (drug_allergy_history != null) {
            stmt.bindString(20, drug_allergy_history);
        }

        String nation = entity.getNation();
        if (nation != null) {
            stmt.bindString(21, nation);
        }

        String relationship = entity.getRelationship();
        if (relationship != null) {
            stmt.bindString(22, relationship);
        }

        String ysb_username = entity.getYsb_username();
        if (ysb_username != null) {
            stmt.bindString(23, ysb_username);
        }

        String jkb_username = entity.getJkb_username();
        if (jkb_username != null) {
            stmt.bindString(24, jkb_username);
        }

        String jkb_hx = entity.getJkb_hx();
        if (jkb_hx != null) {
            stmt.bindString(25, jkb_hx);
        }

        String jkb_hx_account = entity.getJkb_hx_account();
        if (jkb_hx_account != null) {
            stmt.bindString(26, jkb_hx_account);
        }

        String upload_time = entity.getUpload_time();
        if (upload_time != null) {
            stmt.bindString(27, upload_time);
        }

        String idcard = entity.getIdcard();
        if (idcard != null) {
            stmt.bindString(28, idcard);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(29, status);
        }

        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(30, number);
        }

        String is_new = entity.getIs_new();
        if (is_new != null) {
            stmt.bindString(31, is_new);
        }

        String no_reading = entity.getNo_reading();
        if (no_reading != null) {
            stmt.bindString(32, no_reading);
        }

        String weight = entity.getWeight();
        if (weight != null) {
            stmt.bindString(33, weight);
        }

        // Height ends the list: ordinal 33, bound at parameter 34.
        String height = entity.getHeight();
        if (height != null) {
            stmt.bindString(34, height);
        }
    }

    /**
     * Same binding as the DatabaseStatement version, but for a raw Android SQLiteStatement. The
     * two bodies must stay identical, or what gets saved would depend on which statement type the
     * base class passes in.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RecordFileBean entity) {
        // Cleared for the same reason as in the other overload: a reused statement must not carry
        // values from an earlier entity.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String patient_name = entity.getPatient_name();
        if (patient_name != null) {
            stmt.bindString(2, patient_name);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(3, email);
        }

        String qq = entity.getQq();
        if (qq != null) {
            stmt.bindString(4, qq);
        }

        String weixin = entity.getWeixin();
        if (weixin != null) {
            stmt.bindString(5, weixin);
        }

        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(6, sex);
        }

        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(7, birthday);
        }

        String zy = entity.getZy();
        if (zy != null) {
            stmt.bindString(8, zy);
        }

        String fwjztime = entity.getFwjztime();
        if (fwjztime != null) {
            stmt.bindString(9, fwjztime);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(10, address);
        }

        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(11, mobile);
        }

        String constitution = entity.getConstitution();
        if (constitution != null) {
            stmt.bindString(12, constitution);
        }

        String blood_type = entity.getBlood_type();
        if (blood_type != null) {
            stmt.bindString(13, blood_type);
        }

        String family_history = entity.getFamily_history();
        if (family_history != null) {
            stmt.bindString(14, family_history);
        }

        String personal_history = entity.getPersonal_history();
        if (personal_history != null) {
            stmt.bindString(15, personal_history);
        }

        String disease_history = entity.getDisease_history();
        if (disease_history != null) {
            stmt.bindString(16, disease_history);
        }

        String marriage = entity.getMarriage();
        if (marriage != null) {
            stmt.bindString(17, marriage);
        }

        String contact = entity.getContact();
        if (contact != null) {
            stmt.bindString(18, contact);
        }

        String contact_tell = entity.getContact_tell();
        if (contact_tell != null) {
            stmt.bindString(19, contact_tell);
        }

        String drug_allergy_history = entity.getDrug_allergy_history();
        if (drug_allergy_history != null) {
            stmt.bindString(20, drug_allergy_history);
        }

        String nation = entity.getNation();
        if (nation != null) {
            stmt.bindString(21, nation);
        }

        String relationship = entity.getRelationship();
        if (relationship != null) {
            stmt.bindString(22, relationship);
        }

        String ysb_username = entity.getYsb_username();
        if (ysb_username != null) {
            stmt.bindString(23, ysb_username);
        }

        String jkb_username = entity.getJkb_username();
        if (jkb_username != null) {
            stmt.bindString(24, jkb_username);
        }

        String jkb_hx = entity.getJkb_hx();
        if (jkb_hx != null) {
            stmt.bindString(25, jkb_hx);
        }

        String jkb_hx_account = entity.getJkb_hx_account();
        if (jkb_hx_account != null) {
            stmt.bindString(26, jkb_hx_account);
        }

        String upload_time = entity.getUpload_time();
        if (upload_time != null) {
            stmt.bindString(27, upload_time);
        }

        String idcard = entity.getIdcard();
        if (idcard != null) {
            stmt.bindString(28, idcard);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(29, status);
        }

        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(30, number);
        }

        String is_new = entity.getIs_new();
        if (is_new != null) {
            stmt.bindString(31, is_new);
        }

        String no_reading = entity.getNo_reading();
        if (no_reading != null) {
            stmt.bindString(32, no_reading);
        }

        String weight = entity.getWeight();
        if (weight != null) {
            stmt.bindString(33, weight);
        }

        String height = entity.getHeight();
        if (height != null) {
            stmt.bindString(34, height);
        }
    }

    /**
     * Reads only the primary key from a row whose entity columns begin at offset. The offset lets
     * the same code read rows in which these columns do not start at position 0.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // A NULL ID column yields null explicitly instead of depending on what getString returns
        // for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public RecordFileBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the 34 columns starting at offset and passes them positionally
        // to the constructor, so the argument order must match both the ordinals and the
        // constructor's parameter order. Each column is checked with isNull first, so a NULL in
        // the row becomes a Java null.
        RecordFileBean entity = new RecordFileBean(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // patient_name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // email
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // qq
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // weixin
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sex
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // birthday
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // zy
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // fwjztime
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // address
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // mobile
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // constitution
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // blood_type
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // family_history
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // personal_history
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // disease_history
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // marriage
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // contact
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // contact_tell
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // drug_allergy_history
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // nation
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // relationship
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // ysb_username
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // jkb_username
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // jkb_hx
                cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // jkb_hx_account
                cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // upload_time
                cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // idcard
                cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // status
                cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // number
                cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // is_new
                cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // no_reading
                cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // weight
                cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33) // height
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, RecordFileBean entity, int offset) {
        // Overwrites every field of an existing entity in place, using the same offsets as the
        // constructor-based version, so an object already held elsewhere can be refreshed from a
        // row. All 34 setters run, so a NULL column clears a field that had a value before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPatient_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEmail(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setQq(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setWeixin(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSex(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBirthday(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setZy(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFwjztime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAddress(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMobile(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setConstitution(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setBlood_type(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFamily_history(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPersonal_history(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDisease_history(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setMarriage(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setContact(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setContact_tell(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setDrug_allergy_history(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setNation(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setRelationship(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setYsb_username(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setJkb_username(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setJkb_hx(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setJkb_hx_account(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setUpload_time(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setIdcard(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setStatus(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setNumber(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setIs_new(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setNo_reading(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setWeight(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        // Offset + 33 is the last column read; a column added after it would be read from offset +
        // 34 and must also appear in the table, both bindings and the constructor.
        entity.setHeight(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
    }

    /**
     * The key is the entity's own string id, so the SQLite row id returned by the insert is
     * ignored and the entity is left unchanged.
     */
    @Override
    protected final String updateKeyAfterInsert(RecordFileBean entity, long rowId) {
        return entity.getId();
    }

    /**
     * Returns null for a null entity instead of throwing; otherwise it returns the id stored on
     * the object, which may itself still be null.
     */
    @Override
    public String getKey(RecordFileBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True whenever getId returns anything other than null; no other test is made on the value.
     */
    @Override
    public boolean hasKey(RecordFileBean entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true tells the base class that rows of this table may be changed through update
     * calls, not only inserted and deleted.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
