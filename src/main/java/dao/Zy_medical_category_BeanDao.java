/*
 * Maps Zy_medical_category_Bean objects to and from the eleven-column ZY_MEDICAL_CATEGORY__BEAN
 * SQLite table for greenDAO's AbstractDao. The base class calls bindValues to fill its prepared
 * insert and update statements, readEntity to turn cursor rows into beans, and
 * updateKeyAfterInsert to copy the new row id back into the bean. The Properties ordinals, the
 * column order in createTable, the 1-based bind indexes and the 0-based cursor offsets all follow
 * one column order. A column added or moved must therefore be changed in every one of these places
 * together.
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
 * DAO for table "ZY_MEDICAL_CATEGORY__BEAN".
 */
public class Zy_medical_category_BeanDao extends AbstractDao<Zy_medical_category_Bean, Long> {

    /**
     * The name contains a double underscore and is also written out as a literal in createTable
     * and dropTable, so renaming the table means editing all three strings.
     */
    public static final String TABLENAME = "ZY_MEDICAL_CATEGORY__BEAN";

    /**
     * Properties of entity Zy_medical_category_Bean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks this property as the primary key. Ordinal 0 is read at cursor offset
         * + 0 and bound at statement index 1, and its column name "_id" differs from the
         * upper-case naming of the other columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Pid = new Property(2, Long.class, "pid", false, "PID");
        public final static Property Summary = new Property(3, String.class, "summary", false, "SUMMARY");
        public final static Property Cause = new Property(4, String.class, "cause", false, "CAUSE");
        public final static Property Diagnose_point = new Property(5, String.class, "diagnose_point", false, "DIAGNOSE_POINT");
        public final static Property Identify_diagnose = new Property(6, String.class, "identify_diagnose", false, "IDENTIFY_DIAGNOSE");
        public final static Property Health_analysis = new Property(7, String.class, "health_analysis", false, "HEALTH_ANALYSIS");
        public final static Property Health_guid = new Property(8, String.class, "health_guid", false, "HEALTH_GUID");
        public final static Property Health_tip = new Property(9, String.class, "health_tip", false, "HEALTH_TIP");
        /**
         * Last property, ordinal 10, so it is read at offset + 10 and bound at index 11. Its Java
         * type is Integer, which is why readEntity uses getInt for it rather than getLong.
         */
        public final static Property Orderid = new Property(10, Integer.class, "orderid", false, "ORDERID");
    }


    public Zy_medical_category_BeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Variant that also takes the DaoSession and passes it on to the base class together with the
     * config.
     */
    public Zy_medical_category_BeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS
        // "ZY_MEDICAL_CATEGORY__BEAN" (...), so running it on a database that already has the
        // table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id the SQLite rowid, and AUTOINCREMENT keeps ids rising so a
        // deleted row's id is not handed out again. Every other column allows NULL, matching the
        // boxed field types the bean uses.
        db.execSQL("CREATE TABLE " + constraint + "\"ZY_MEDICAL_CATEGORY__BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PID\" INTEGER," + // 2: pid
                "\"SUMMARY\" TEXT," + // 3: summary
                "\"CAUSE\" TEXT," + // 4: cause
                "\"DIAGNOSE_POINT\" TEXT," + // 5: diagnose_point
                "\"IDENTIFY_DIAGNOSE\" TEXT," + // 6: identify_diagnose
                "\"HEALTH_ANALYSIS\" TEXT," + // 7: health_analysis
                "\"HEALTH_GUID\" TEXT," + // 8: health_guid
                "\"HEALTH_TIP\" TEXT," + // 9: health_tip
                "\"ORDERID\" INTEGER);"); // 10: orderid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the statement fails when the table is missing; true turns that case
        // into a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ZY_MEDICAL_CATEGORY__BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Zy_medical_category_Bean entity) {
        // Statements are reused, and a null field below is skipped rather than bound. Without
        // clearing, a value left from the previous entity would stay at that index: after binding
        // an entity whose name is "a", binding one whose name is null would still write "a".
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound and so goes in as NULL, which lets SQLite assign the next
        // rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Long pid = entity.getPid();
        if (pid != null) {
            stmt.bindLong(3, pid);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(4, summary);
        }
 
        String cause = entity.getCause();
        if (cause != null) {
            stmt.bindString(5, cause);
        }
 
        String diagnose_point = entity.getDiagnose_point();
        if (diagnose_point != null) {
            stmt.bindString(6, diagnose_point);
        }
 
        String identify_diagnose = entity.getIdentify_diagnose();
        if (identify_diagnose != null) {
            stmt.bindString(7, identify_diagnose);
        }
 
        String health_analysis = entity.getHealth_analysis();
        if (health_analysis != null) {
            stmt.bindString(8, health_analysis);
        }
 
        String health_guid = entity.getHealth_guid();
        if (health_guid != null) {
            stmt.bindString(9, health_guid);
        }
 
        String health_tip = entity.getHealth_tip();
        if (health_tip != null) {
            stmt.bindString(10, health_tip);
        }
 
        Integer orderid = entity.getOrderid();
        if (orderid != null) {
            // The Integer is unboxed and widened to long, because the statement binds integer
            // values only as long.
            stmt.bindLong(11, orderid);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Zy_medical_category_Bean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Long pid = entity.getPid();
        if (pid != null) {
            stmt.bindLong(3, pid);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(4, summary);
        }
 
        String cause = entity.getCause();
        if (cause != null) {
            stmt.bindString(5, cause);
        }
 
        String diagnose_point = entity.getDiagnose_point();
        if (diagnose_point != null) {
            stmt.bindString(6, diagnose_point);
        }
 
        String identify_diagnose = entity.getIdentify_diagnose();
        if (identify_diagnose != null) {
            stmt.bindString(7, identify_diagnose);
        }
 
        String health_analysis = entity.getHealth_analysis();
        if (health_analysis != null) {
            stmt.bindString(8, health_analysis);
        }
 
        String health_guid = entity.getHealth_guid();
        if (health_guid != null) {
            stmt.bindString(9, health_guid);
        }
 
        String health_tip = entity.getHealth_tip();
        if (health_tip != null) {
            stmt.bindString(10, health_tip);
        }
 
        Integer orderid = entity.getOrderid();
        if (orderid != null) {
            stmt.bindLong(11, orderid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column. Offset is where this entity's columns start in the row, which
        // is above 0 when other tables' columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Zy_medical_category_Bean readEntity(Cursor cursor, int offset) {
        // Arguments go to the bean constructor in column order. Each column that is SQL NULL
        // becomes a Java null, rather than the 0 that getLong or getInt would return.
        Zy_medical_category_Bean entity = new Zy_medical_category_Bean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // pid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // summary
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cause
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // diagnose_point
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // identify_diagnose
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // health_analysis
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // health_guid
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // health_tip
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10) // orderid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Zy_medical_category_Bean entity, int offset) {
        // Fills an existing bean in place instead of creating a new one, with the same offsets and
        // null handling as the method above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPid(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSummary(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCause(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDiagnose_point(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIdentify_diagnose(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setHealth_analysis(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setHealth_guid(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setHealth_tip(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setOrderid(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Zy_medical_category_Bean entity, long rowId) {
        // In an INTEGER PRIMARY KEY table the insert's rowId is the _id value, so a bean inserted
        // with a null id holds the id SQLite chose once the insert returns.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Zy_medical_category_Bean entity) {
        // Returns null both for a null entity and for one that has not been given an id yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Zy_medical_category_Bean entity) {
        // Unlike getKey, this dereferences the entity, so a null argument throws
        // NullPointerException. A true result means the bean already carries an id.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Always true, so the base class treats these entities as updatable.
        return true;
    }
    
}
