/*
 * greenDAO DAO mapping PatientBean to table PATIENT_BEAN, which has four columns: an autoincrement
 * _id key plus NAME, SEX and CESHI text. AbstractDao drives it through these hooks. createTable
 * and dropTable manage the schema, and bindValues fills insert and update statements from an
 * entity. readEntity and readKey rebuild entities from cursor rows, and updateKeyAfterInsert
 * copies the new row id back. Column ordinals in Properties, bind positions and cursor offsets
 * must all agree.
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
 * DAO for table "PATIENT_BEAN".
*/
public class PatientBeanDao extends AbstractDao<PatientBean, Long> {

    public static final String TABLENAME = "PATIENT_BEAN";

    /**
     * Properties of entity PatientBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal (0 to 3). It equals the cursor offset
         * from readEntity's base and is one less than the bind index in bindValues. true marks Id
         * as the primary key stored in _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Sex = new Property(2, String.class, "sex", false, "SEX");
        public final static Property Ceshi = new Property(3, String.class, "ceshi", false, "CESHI");
    }


    public PatientBeanDao(DaoConfig config) {
        super(config);
    }
    
    public PatientBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement starts with IF NOT EXISTS, so creating a table that
        // already exists does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PATIENT_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"SEX\" TEXT," + // 2: sex
                "\"CESHI\" TEXT);"); // 3: ceshi
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PATIENT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PatientBean entity) {
        // Clears earlier bindings so no value carries over from a previous entity. A null field is
        // then left unbound, which SQLite treats as NULL, so a null id lets AUTOINCREMENT choose
        // the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(3, sex);
        }
 
        String ceshi = entity.getCeshi();
        if (ceshi != null) {
            stmt.bindString(4, ceshi);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PatientBean entity) {
        // Same binding as the DatabaseStatement overload, for a raw SQLiteStatement, so the two
        // overloads must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(3, sex);
        }
 
        String ceshi = entity.getCeshi();
        if (ceshi != null) {
            stmt.bindString(4, ceshi);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so the key sits at offset + 0; a
        // NULL column yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PatientBean readEntity(Cursor cursor, int offset) {
        // Checks isNull before each getter so NULL columns map to null fields, in the same column
        // order the table was created with.
        PatientBean entity = new PatientBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sex
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // ceshi
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PatientBean entity, int offset) {
        // Refills an existing entity in place, using the same column order and null handling as
        // the constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSex(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCeshi(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PatientBean entity, long rowId) {
        // Writes the row id SQLite assigned into the entity so later updates and deletes can find
        // the row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PatientBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(PatientBean entity) {
        // A null id means the entity has not been inserted yet; unlike getKey, a null entity here
        // throws NullPointerException.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update rows and refresh loaded entities of this type.
        return true;
    }
    
}
