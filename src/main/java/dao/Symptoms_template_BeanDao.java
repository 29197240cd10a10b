/*
 * Maps Symptoms_template_Bean objects to rows of the SYMPTOMS_TEMPLATE__BEAN SQLite table for
 * greenDAO. createTable and dropTable manage the schema. The two bindValues overloads write an
 * entity's five fields into statement parameters 1 to 5, and readKey and the two readEntity
 * methods read them back from cursor columns starting at a given offset. Properties ordinals, the
 * CREATE TABLE column order, bind indexes and cursor offsets must all agree, or every field
 * shifts. After an insert, updateKeyAfterInsert copies the new row id into the entity, so getKey
 * and hasKey then see it.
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
 * DAO for table "SYMPTOMS_TEMPLATE__BEAN".
*/
public class Symptoms_template_BeanDao extends AbstractDao<Symptoms_template_Bean, Long> {

    public static final String TABLENAME = "SYMPTOMS_TEMPLATE__BEAN";

    /**
     * Properties of entity Symptoms_template_Bean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives its ordinal, Java type, field name, primary-key flag and column
         * name; ordinal 0 is the key that readKey reads.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Symptoms_id = new Property(1, int.class, "symptoms_id", false, "SYMPTOMS_ID");
        public final static Property Symptoms_name = new Property(2, String.class, "symptoms_name", false, "SYMPTOMS_NAME");
        public final static Property Disease_name = new Property(3, String.class, "disease_name", false, "DISEASE_NAME");
        /**
         * The orderid field is stored in the column named symptoms_template_bean, not ORDERID, so
         * queries built from this property filter on that column.
         */
        public final static Property Orderid = new Property(4, int.class, "orderid", false, "symptoms_template_bean");
    }


    public Symptoms_template_BeanDao(DaoConfig config) {
        super(config);
    }
    
    public Symptoms_template_BeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, creating a table that already exists does nothing instead of
        // raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SYMPTOMS_TEMPLATE__BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SYMPTOMS_ID\" INTEGER NOT NULL ," + // 1: symptoms_id
                "\"SYMPTOMS_NAME\" TEXT," + // 2: symptoms_name
                "\"DISEASE_NAME\" TEXT," + // 3: disease_name
                "\"symptoms_template_bean\" INTEGER NOT NULL );"); // 4: orderid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYMPTOMS_TEMPLATE__BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Symptoms_template_Bean entity) {
        // The statement is reused between entities, so clearing first means every parameter
        // skipped below stays NULL. A null id then lets AUTOINCREMENT pick the key, and null
        // strings store SQL NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // symptoms_id and orderid are primitives and are always bound, which matches their NOT
        // NULL columns.
        stmt.bindLong(2, entity.getSymptoms_id());
 
        String symptoms_name = entity.getSymptoms_name();
        if (symptoms_name != null) {
            stmt.bindString(3, symptoms_name);
        }
 
        String disease_name = entity.getDisease_name();
        if (disease_name != null) {
            stmt.bindString(4, disease_name);
        }
        stmt.bindLong(5, entity.getOrderid());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Symptoms_template_Bean entity) {
        // Same binding as the DatabaseStatement overload, for a raw Android SQLiteStatement; the
        // two must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSymptoms_id());
 
        String symptoms_name = entity.getSymptoms_name();
        if (symptoms_name != null) {
            stmt.bindString(3, symptoms_name);
        }
 
        String disease_name = entity.getDisease_name();
        if (disease_name != null) {
            stmt.bindString(4, disease_name);
        }
        stmt.bindLong(5, entity.getOrderid());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the key sits at offset
        // + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Symptoms_template_Bean readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull so that SQL NULL becomes Java null; the int
        // columns are read directly because the schema forbids NULL there.
        Symptoms_template_Bean entity = new Symptoms_template_Bean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // symptoms_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // symptoms_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // disease_name
            cursor.getInt(offset + 4) // orderid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Symptoms_template_Bean entity, int offset) {
        // Refills an existing entity in place, using the same column layout as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSymptoms_id(cursor.getInt(offset + 1));
        entity.setSymptoms_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDisease_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOrderid(cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Symptoms_template_Bean entity, long rowId) {
        // rowId is the id SQLite assigned, for example 7 for the seventh row inserted with a null
        // id; storing it makes the entity match its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Symptoms_template_Bean entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Symptoms_template_Bean entity) {
        // Unlike getKey, this throws NullPointerException when the entity is null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run UPDATE statements for this entity.
        return true;
    }
    
}
