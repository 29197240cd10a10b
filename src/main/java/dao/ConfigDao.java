/*
 * Maps Config objects to rows of the CONFIG table for greenDAO's AbstractDao, which drives these
 * calls. createTable and dropTable build and remove the schema. The two bindValues overloads copy
 * an entity into a statement at parameter indexes 1 to 9, and readKey and both readEntity forms
 * copy cursor columns offset+0 to offset+8 back. The column order in Properties, createTable, the
 * bind indexes and the cursor offsets is one shared layout, so a column that is added or moved
 * must change in all four together.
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
 * DAO for table "CONFIG".
*/
public class ConfigDao extends AbstractDao<Config, Long> {

    /**
     * This is the table name without quotes. createTable and dropTable write the quoted "CONFIG"
     * literally rather than reading this constant, so a rename must edit all three.
     */
    public static final String TABLENAME = "CONFIG";

    /**
     * Properties of entity Config.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the ordinal: it equals the cursor offset used in
         * readEntity and is one less than the bind index. The fourth argument marks the primary
         * key, and the last is the SQL column name, here _id for the key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Xy_template_updates = new Property(1, String.class, "xy_template_updates", false, "XY_TEMPLATE_UPDATES");
        public final static Property Zy_template_updates = new Property(2, String.class, "zy_template_updates", false, "ZY_TEMPLATE_UPDATES");
        public final static Property Xy_medical_record_category_time = new Property(3, String.class, "xy_medical_record_category_time", false, "XY_MEDICAL_RECORD_CATEGORY_TIME");
        public final static Property Xy_medical_record_template_time = new Property(4, String.class, "xy_medical_record_template_time", false, "XY_MEDICAL_RECORD_TEMPLATE_TIME");
        public final static Property Xy_symptoms_time = new Property(5, String.class, "xy_symptoms_time", false, "XY_SYMPTOMS_TIME");
        public final static Property Xy_symptoms_template_time = new Property(6, String.class, "xy_symptoms_template_time", false, "XY_SYMPTOMS_TEMPLATE_TIME");
        public final static Property Zy_medical_record_category_time = new Property(7, String.class, "zy_medical_record_category_time", false, "ZY_MEDICAL_RECORD_CATEGORY_TIME");
        public final static Property Zy_medical_record_template_time = new Property(8, String.class, "zy_medical_record_template_time", false, "ZY_MEDICAL_RECORD_TEMPLATE_TIME");
    }


    public ConfigDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also hands the owning DaoSession to the base class, together with the DaoConfig that carries
     * the table's database handle and identity scope.
     */
    public ConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Example: createTable(db, true) runs CREATE TABLE IF NOT EXISTS "CONFIG" (...) and leaves
        // an existing table untouched. With false, the statement fails if CONFIG already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it SQLite's rowid alias, so an insert with no
        // bound id gets the next key chosen by SQLite. The remaining columns are TEXT with no NOT
        // NULL constraint, so any of them may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CONFIG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"XY_TEMPLATE_UPDATES\" TEXT," + // 1: xy_template_updates
                "\"ZY_TEMPLATE_UPDATES\" TEXT," + // 2: zy_template_updates
                "\"XY_MEDICAL_RECORD_CATEGORY_TIME\" TEXT," + // 3: xy_medical_record_category_time
                "\"XY_MEDICAL_RECORD_TEMPLATE_TIME\" TEXT," + // 4: xy_medical_record_template_time
                "\"XY_SYMPTOMS_TIME\" TEXT," + // 5: xy_symptoms_time
                "\"XY_SYMPTOMS_TEMPLATE_TIME\" TEXT," + // 6: xy_symptoms_template_time
                "\"ZY_MEDICAL_RECORD_CATEGORY_TIME\" TEXT," + // 7: zy_medical_record_category_time
                "\"ZY_MEDICAL_RECORD_TEMPLATE_TIME\" TEXT);"); // 8: zy_medical_record_template_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping an absent table is a no-op instead of an error.
        // DevOpenHelper relies on this during an upgrade.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONFIG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Config entity) {
        // Clearing first matters because null fields are skipped below. On a reused statement, a
        // null field would otherwise keep the previous entity's value instead of being bound as
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, which is NULL, so an insert lets SQLite assign the
        // key. Throughout, bind parameter n holds the Properties entry with ordinal n-1.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String xy_template_updates = entity.getXy_template_updates();
        if (xy_template_updates != null) {
            stmt.bindString(2, xy_template_updates);
        }
 
        String zy_template_updates = entity.getZy_template_updates();
        if (zy_template_updates != null) {
            stmt.bindString(3, zy_template_updates);
        }
 
        String xy_medical_record_category_time = entity.getXy_medical_record_category_time();
        if (xy_medical_record_category_time != null) {
            stmt.bindString(4, xy_medical_record_category_time);
        }
 
        String xy_medical_record_template_time = entity.getXy_medical_record_template_time();
        if (xy_medical_record_template_time != null) {
            stmt.bindString(5, xy_medical_record_template_time);
        }
 
        String xy_symptoms_time = entity.getXy_symptoms_time();
        if (xy_symptoms_time != null) {
            stmt.bindString(6, xy_symptoms_time);
        }
 
        String xy_symptoms_template_time = entity.getXy_symptoms_template_time();
        if (xy_symptoms_template_time != null) {
            stmt.bindString(7, xy_symptoms_template_time);
        }
 
        String zy_medical_record_category_time = entity.getZy_medical_record_category_time();
        if (zy_medical_record_category_time != null) {
            stmt.bindString(8, zy_medical_record_category_time);
        }
 
        String zy_medical_record_template_time = entity.getZy_medical_record_template_time();
        if (zy_medical_record_template_time != null) {
            stmt.bindString(9, zy_medical_record_template_time);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Config entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String xy_template_updates = entity.getXy_template_updates();
        if (xy_template_updates != null) {
            stmt.bindString(2, xy_template_updates);
        }
 
        String zy_template_updates = entity.getZy_template_updates();
        if (zy_template_updates != null) {
            stmt.bindString(3, zy_template_updates);
        }
 
        String xy_medical_record_category_time = entity.getXy_medical_record_category_time();
        if (xy_medical_record_category_time != null) {
            stmt.bindString(4, xy_medical_record_category_time);
        }
 
        String xy_medical_record_template_time = entity.getXy_medical_record_template_time();
        if (xy_medical_record_template_time != null) {
            stmt.bindString(5, xy_medical_record_template_time);
        }
 
        String xy_symptoms_time = entity.getXy_symptoms_time();
        if (xy_symptoms_time != null) {
            stmt.bindString(6, xy_symptoms_time);
        }
 
        String xy_symptoms_template_time = entity.getXy_symptoms_template_time();
        if (xy_symptoms_template_time != null) {
            stmt.bindString(7, xy_symptoms_template_time);
        }
 
        String zy_medical_record_category_time = entity.getZy_medical_record_category_time();
        if (zy_medical_record_category_time != null) {
            stmt.bindString(8, zy_medical_record_category_time);
        }
 
        String zy_medical_record_template_time = entity.getZy_medical_record_template_time();
        if (zy_medical_record_template_time != null) {
            stmt.bindString(9, zy_medical_record_template_time);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor: 0 for a plain query, larger
        // when other columns come first. A NULL _id becomes a null key rather than whatever
        // getLong yields for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Config readEntity(Cursor cursor, int offset) {
        // Builds a new Config by passing columns offset+0 to offset+8 in order to the
        // nine-argument constructor, and each isNull check keeps SQL NULL as Java null. Example:
        // with offset 3, id comes from column 3 and xy_template_updates from column 4.
        Config entity = new Config( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // xy_template_updates
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // zy_template_updates
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // xy_medical_record_category_time
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // xy_medical_record_template_time
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // xy_symptoms_time
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // xy_symptoms_template_time
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // zy_medical_record_category_time
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // zy_medical_record_template_time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Config entity, int offset) {
        // Overwrites every field of an existing instance, setting a field to null wherever its
        // column is NULL, so values held only in memory are replaced.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setXy_template_updates(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setZy_template_updates(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setXy_medical_record_category_time(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setXy_medical_record_template_time(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setXy_symptoms_time(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setXy_symptoms_template_time(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setZy_medical_record_category_time(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setZy_medical_record_template_time(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Config entity, long rowId) {
        // rowId is the key SQLite assigned, or the id that was bound. It is stored in the entity
        // and also returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Config entity) {
        // Tolerates a null entity, returning a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Config entity) {
        // Unlike getKey, this dereferences entity and so needs a non-null argument. A Config with
        // a null id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True tells the base class it may write into existing Config objects, for example the key
        // copy after an insert and the in-place readEntity.
        return true;
    }
    
}
