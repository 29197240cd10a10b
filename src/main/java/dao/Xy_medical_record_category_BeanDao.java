/*
 * Maps Xy_medical_record_category_Bean objects to and from rows of one SQLite table through
 * greenDAO's AbstractDao, with a Long key held in the _id column. createTable and dropTable manage
 * the schema, and Properties names each column for query building. bindValues copies an entity's
 * fields into statement parameters, while readKey and the readEntity methods turn cursor rows back
 * into keys and objects. Column order is the shared contract: the table definition, Property
 * ordinals, bind indexes and cursor offsets all list id, name, pid, summary, identify_diagnose,
 * prevent, orderid and type in that order.
 */
package dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "XY_MEDICAL_RECORD_CATEGORY__BEAN". */
public class Xy_medical_record_category_BeanDao extends AbstractDao<Xy_medical_record_category_Bean, Long> {

    /**
     * This table name is spelled out again as a literal in createTable and dropTable, so renaming
     * it means changing all three places.
     */
    public static final String TABLENAME = "XY_MEDICAL_RECORD_CATEGORY__BEAN";

    /**
     * Properties of entity Xy_medical_record_category_Bean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the ordinal, which equals the cursor offset readEntity
         * uses and is one less than the index bindValues uses. For example, Name has ordinal 1, is
         * read at offset + 1 and is bound at index 2. The last argument is the SQL column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Pid = new Property(2, Long.class, "pid", false, "PID");
        public final static Property Summary = new Property(3, String.class, "summary", false, "SUMMARY");
        /**
         * The column name here is Medical_record_category_Bean rather than one built from the
         * field name. createTable uses the same string, and queries on Identify_diagnose find the
         * column only while the two match.
         */
        public final static Property Identify_diagnose = new Property(4, String.class, "identify_diagnose", false, "Medical_record_category_Bean");
        public final static Property Prevent = new Property(5, String.class, "prevent", false, "PREVENT");
        /**
         * Orderid and Type are primitive int, so they cannot hold null, and the table declares
         * both columns NOT NULL to match.
         */
        public final static Property Orderid = new Property(6, int.class, "orderid", false, "ORDERID");
        public final static Property Type = new Property(7, int.class, "type", false, "TYPE");
    }


    /**
     * Builds the DAO without a DaoSession; the second constructor also hands a session to
     * AbstractDao.
     */
    public Xy_medical_record_category_BeanDao(DaoConfig config) {
        super(config);
    }
    
    public Xy_medical_record_category_BeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the SQL becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id lets SQLite choose the key whenever an insert leaves id unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"XY_MEDICAL_RECORD_CATEGORY__BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PID\" INTEGER," + // 2: pid
                "\"SUMMARY\" TEXT," + // 3: summary
                "\"Medical_record_category_Bean\" TEXT," + // 4: identify_diagnose
                "\"PREVENT\" TEXT," + // 5: prevent
                "\"ORDERID\" INTEGER NOT NULL ," + // 6: orderid
                "\"TYPE\" INTEGER NOT NULL );"); // 7: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a table that is not there makes execSQL fail; when it
        // is true, the call does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"XY_MEDICAL_RECORD_CATEGORY__BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Xy_medical_record_category_Bean entity) {
        // Clearing comes first because a null field skips its bind call. Without clearing, that
        // parameter would keep an earlier bound value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so the insert stores NULL in _id and SQLite assigns the
            // next key.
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
 
        String identify_diagnose = entity.getIdentify_diagnose();
        if (identify_diagnose != null) {
            stmt.bindString(5, identify_diagnose);
        }
 
        String prevent = entity.getPrevent();
        if (prevent != null) {
            stmt.bindString(6, prevent);
        }
        // orderid and type are primitives, so they are always bound; indexes 7 and 8 match
        // ordinals 6 and 7.
        stmt.bindLong(7, entity.getOrderid());
        stmt.bindLong(8, entity.getType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Xy_medical_record_category_Bean entity) {
        // This does the same binding as the DatabaseStatement version above, for Android's
        // SQLiteStatement, so any column change must be made in both.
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
 
        String identify_diagnose = entity.getIdentify_diagnose();
        if (identify_diagnose != null) {
            stmt.bindString(5, identify_diagnose);
        }
 
        String prevent = entity.getPrevent();
        if (prevent != null) {
            stmt.bindString(6, prevent);
        }
        stmt.bindLong(7, entity.getOrderid());
        stmt.bindLong(8, entity.getType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row. A NULL _id gives null,
        // not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Xy_medical_record_category_Bean readEntity(Cursor cursor, int offset) {
        // Builds a new object, passing the constructor arguments in column order. Nullable columns
        // are checked with isNull, so they come back as null rather than 0.
        Xy_medical_record_category_Bean entity = new Xy_medical_record_category_Bean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // pid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // summary
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // identify_diagnose
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // prevent
            cursor.getInt(offset + 6), // orderid
            cursor.getInt(offset + 7) // type
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Xy_medical_record_category_Bean entity, int offset) {
        // Refills an existing instance field by field, using the same offsets as the constructor
        // form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPid(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSummary(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIdentify_diagnose(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPrevent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // orderid and type are read without an isNull check because the schema does not allow NULL
        // in those columns.
        entity.setOrderid(cursor.getInt(offset + 6));
        entity.setType(cursor.getInt(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Xy_medical_record_category_Bean entity, long rowId) {
        // The row id SQLite chose is written back into the entity, so a later update or delete of
        // the same object reaches that row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Xy_medical_record_category_Bean entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Xy_medical_record_category_Bean entity) {
        // Any non-null id counts as a key, 0 included.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true marks entities as changeable in place, which the key write-back and the
        // in-place readEntity depend on.
        return true;
    }
    
}
