/*
 * Maps YcyzPrediagnosisBean objects to rows of one SQLite table through greenDAO. createTable and
 * dropTable manage the schema, and the Properties list gives each column's position, Java type and
 * name. On write, bindValues turns an entity into statement parameters; on read, readKey and
 * readEntity rebuild keys and entities from a cursor. The column order 0 to 16 is shared by the
 * CREATE statement, the Properties ordinals, the bind indexes (ordinal plus one) and the cursor
 * offsets, so adding or moving a column must change all four together. After an insert, the base
 * class calls updateKeyAfterInsert so the entity carries its new row id.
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
 * DAO for table "YCYZ_PREDIAGNOSIS_BEAN".
*/
public class YcyzPrediagnosisBeanDao extends AbstractDao<YcyzPrediagnosisBean, Long> {

    /**
     * Table name, matching the quoted name used in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "YCYZ_PREDIAGNOSIS_BEAN";

    /**
     * Properties of entity YcyzPrediagnosisBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property takes the ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the cursor offset used in readEntity, and only Id is the key,
         * stored in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Yuanc_id = new Property(1, String.class, "yuanc_id", false, "YUANC_ID");
        /**
         * patient_id is a Long stored in an INTEGER column, while every other non-key column is a
         * String stored as TEXT.
         */
        public final static Property Patient_id = new Property(2, Long.class, "patient_id", false, "PATIENT_ID");
        public final static Property Jz_time = new Property(3, String.class, "jz_time", false, "JZ_TIME");
        public final static Property Department = new Property(4, String.class, "department", false, "DEPARTMENT");
        public final static Property Main_suit = new Property(5, String.class, "main_suit", false, "MAIN_SUIT");
        public final static Property Now_disease_history = new Property(6, String.class, "now_disease_history", false, "NOW_DISEASE_HISTORY");
        public final static Property Past_history = new Property(7, String.class, "past_history", false, "PAST_HISTORY");
        public final static Property Physical_check = new Property(8, String.class, "physical_check", false, "PHYSICAL_CHECK");
        public final static Property Assist_check = new Property(9, String.class, "assist_check", false, "ASSIST_CHECK");
        public final static Property Pic = new Property(10, String.class, "pic", false, "PIC");
        public final static Property Western_medicine_diagnosis = new Property(11, String.class, "western_medicine_diagnosis", false, "WESTERN_MEDICINE_DIAGNOSIS");
        public final static Property Western_medicine_treatment = new Property(12, String.class, "western_medicine_treatment", false, "WESTERN_MEDICINE_TREATMENT");
        public final static Property Cost = new Property(13, String.class, "cost", false, "COST");
        public final static Property Sign = new Property(14, String.class, "sign", false, "SIGN");
        public final static Property Is_new_ycyz = new Property(15, String.class, "is_new_ycyz", false, "IS_NEW_YCYZ");
        public final static Property Type = new Property(16, String.class, "type", false, "TYPE");
    }


    /**
     * Builds the DAO from the table configuration alone; the second constructor also links it to a
     * DaoSession.
     */
    public YcyzPrediagnosisBeanDao(DaoConfig config) {
        super(config);
    }
    
    public YcyzPrediagnosisBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL begins "CREATE TABLE IF NOT EXISTS ", so running it on a
        // database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here fixes the ordinals used everywhere else. AUTOINCREMENT on _id lets
        // SQLite choose the key when no id is bound, and no column has a NOT NULL rule, so any
        // non-key column may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"YCYZ_PREDIAGNOSIS_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"YUANC_ID\" TEXT," + // 1: yuanc_id
                "\"PATIENT_ID\" INTEGER," + // 2: patient_id
                "\"JZ_TIME\" TEXT," + // 3: jz_time
                "\"DEPARTMENT\" TEXT," + // 4: department
                "\"MAIN_SUIT\" TEXT," + // 5: main_suit
                "\"NOW_DISEASE_HISTORY\" TEXT," + // 6: now_disease_history
                "\"PAST_HISTORY\" TEXT," + // 7: past_history
                "\"PHYSICAL_CHECK\" TEXT," + // 8: physical_check
                "\"ASSIST_CHECK\" TEXT," + // 9: assist_check
                "\"PIC\" TEXT," + // 10: pic
                "\"WESTERN_MEDICINE_DIAGNOSIS\" TEXT," + // 11: western_medicine_diagnosis
                "\"WESTERN_MEDICINE_TREATMENT\" TEXT," + // 12: western_medicine_treatment
                "\"COST\" TEXT," + // 13: cost
                "\"SIGN\" TEXT," + // 14: sign
                "\"IS_NEW_YCYZ\" TEXT," + // 15: is_new_ycyz
                "\"TYPE\" TEXT);"); // 16: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail, so pass true
        // when the table may be absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"YCYZ_PREDIAGNOSIS_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, YcyzPrediagnosisBean entity) {
        // The statement is reused across entities, so old bindings are cleared first. A null field
        // is then simply skipped, and its parameter stays NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so the insert stores NULL there and SQLite assigns
        // the next row id, which updateKeyAfterInsert then copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String yuanc_id = entity.getYuanc_id();
        if (yuanc_id != null) {
            stmt.bindString(2, yuanc_id);
        }
 
        // The bind index is the Property ordinal plus one, because statement parameters count from
        // 1 while ordinals count from 0: patient_id has ordinal 2 and binds at index 3.
        Long patient_id = entity.getPatient_id();
        if (patient_id != null) {
            stmt.bindLong(3, patient_id);
        }
 
        String jz_time = entity.getJz_time();
        if (jz_time != null) {
            stmt.bindString(4, jz_time);
        }
 
        String department = entity.getDepartment();
        if (department != null) {
            stmt.bindString(5, department);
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
 
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(11, pic);
        }
 
        String western_medicine_diagnosis = entity.getWestern_medicine_diagnosis();
        if (western_medicine_diagnosis != null) {
            stmt.bindString(12, western_medicine_diagnosis);
        }
 
        String western_medicine_treatment = entity.getWestern_medicine_treatment();
        if (western_medicine_treatment != null) {
            stmt.bindString(13, western_medicine_treatment);
        }
 
        String cost = entity.getCost();
        if (cost != null) {
            stmt.bindString(14, cost);
        }
 
        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(15, sign);
        }
 
        String is_new_ycyz = entity.getIs_new_ycyz();
        if (is_new_ycyz != null) {
            stmt.bindString(16, is_new_ycyz);
        }
 
        // type is the last column, ordinal 16, bound at index 17, so all 17 columns of the table
        // are covered.
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(17, type);
        }
    }

    /**
     * Same binding as the DatabaseStatement version, but for Android's SQLiteStatement. The two
     * must list the same fields at the same indexes, or rows written through one path would be
     * read back into the wrong fields.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, YcyzPrediagnosisBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String yuanc_id = entity.getYuanc_id();
        if (yuanc_id != null) {
            stmt.bindString(2, yuanc_id);
        }
 
        Long patient_id = entity.getPatient_id();
        if (patient_id != null) {
            stmt.bindLong(3, patient_id);
        }
 
        String jz_time = entity.getJz_time();
        if (jz_time != null) {
            stmt.bindString(4, jz_time);
        }
 
        String department = entity.getDepartment();
        if (department != null) {
            stmt.bindString(5, department);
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
 
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(11, pic);
        }
 
        String western_medicine_diagnosis = entity.getWestern_medicine_diagnosis();
        if (western_medicine_diagnosis != null) {
            stmt.bindString(12, western_medicine_diagnosis);
        }
 
        String western_medicine_treatment = entity.getWestern_medicine_treatment();
        if (western_medicine_treatment != null) {
            stmt.bindString(13, western_medicine_treatment);
        }
 
        String cost = entity.getCost();
        if (cost != null) {
            stmt.bindString(14, cost);
        }
 
        String sign = entity.getSign();
        if (sign != null) {
            stmt.bindString(15, sign);
        }
 
        String is_new_ycyz = entity.getIs_new_ycyz();
        if (is_new_ycyz != null) {
            stmt.bindString(16, is_new_ycyz);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(17, type);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, since a query may place
        // other columns first. The key is column offset+0, and a NULL there gives a null key
        // rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public YcyzPrediagnosisBean readEntity(Cursor cursor, int offset) {
        // Each cell is checked with isNull first so a NULL number becomes null rather than a
        // number. Arguments follow the bean constructor's order; with offset 3, for example,
        // patient_id is read from cursor column 5.
        YcyzPrediagnosisBean entity = new YcyzPrediagnosisBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // yuanc_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // patient_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // jz_time
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // department
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // main_suit
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // now_disease_history
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // past_history
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // physical_check
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // assist_check
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // pic
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // western_medicine_diagnosis
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // western_medicine_treatment
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // cost
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // sign
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // is_new_ycyz
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, YcyzPrediagnosisBean entity, int offset) {
        // Refills an existing entity in place, column for column as in the method above, so every
        // field is overwritten, including ones that become null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setYuanc_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPatient_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setJz_time(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDepartment(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMain_suit(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNow_disease_history(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPast_history(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPhysical_check(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAssist_check(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPic(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setWestern_medicine_diagnosis(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setWestern_medicine_treatment(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCost(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSign(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setIs_new_ycyz(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setType(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(YcyzPrediagnosisBean entity, long rowId) {
        // rowId is the id SQLite gave the new row. Storing it in the entity ties the object to
        // that row for later updates and deletes, and the same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(YcyzPrediagnosisBean entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(YcyzPrediagnosisBean entity) {
        // Unlike getKey, this calls a method on entity, so entity must not be null; an entity
        // whose id is null counts as having no key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run updates and in-place refreshes on stored entities
        // of this type.
        return true;
    }
    
}
