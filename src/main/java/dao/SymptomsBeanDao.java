/*
 * Maps SymptomsBean objects to the SYMPTOMS_BEAN SQLite table through greenDAO's AbstractDao.
 * Schema methods create and drop the table. bindValues fills a prepared statement from an entity,
 * readEntity and readKey rebuild it from a cursor, and updateKeyAfterInsert writes the generated
 * key back. The Properties ordinals 0 to 7, the CREATE TABLE column list, the bind indexes 1 to 8
 * and the cursor offsets all share one order, so they must be edited together.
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
 * DAO for table "SYMPTOMS_BEAN".
*/
public class SymptomsBeanDao extends AbstractDao<SymptomsBean, Long> {

    public static final String TABLENAME = "SYMPTOMS_BEAN";

    /**
     * Properties of entity SymptomsBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Summary = new Property(2, String.class, "summary", false, "SUMMARY");
        public final static Property Handle = new Property(3, String.class, "handle", false, "HANDLE");
        public final static Property Performance = new Property(4, String.class, "performance", false, "PERFORMANCE");
        /**
         * pid is declared with the primitive long type, so rows never carry a null value for it.
         */
        public final static Property Pid = new Property(5, long.class, "pid", false, "PID");
        /**
         * SymptomsDao.queryLove sorts by this property and filters by Type below.
         */
        public final static Property Orderid = new Property(6, int.class, "orderid", false, "ORDERID");
        public final static Property Type = new Property(7, int.class, "type", false, "TYPE");
    }


    public SymptomsBeanDao(DaoConfig config) {
        super(config);
    }
    
    public SymptomsBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The last three columns are NOT NULL because their Java fields are primitives; inserting
        // a bean with them unset stores 0, not NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SYMPTOMS_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"SUMMARY\" TEXT," + // 2: summary
                "\"HANDLE\" TEXT," + // 3: handle
                "\"PERFORMANCE\" TEXT," + // 4: performance
                "\"PID\" INTEGER NOT NULL," + // 5: pid
                "\"ORDERID\" INTEGER NOT NULL," + // 6: orderid
                "\"TYPE\" INTEGER NOT NULL);"); // 7: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS, so a missing table is ignored rather than raising an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYMPTOMS_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SymptomsBean entity) {
        // All slots are reset because a statement can be reused across entities; a null summary
        // must not keep the summary bound for the previous bean.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // An unbound id inserts NULL into the INTEGER PRIMARY KEY, so SQLite chooses the row id; a
        // set id targets that exact row.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(3, summary);
        }
 
        String handle = entity.getHandle();
        if (handle != null) {
            stmt.bindString(4, handle);
        }
 
        String performance = entity.getPerformance();
        if (performance != null) {
            stmt.bindString(5, performance);
        }
        // Primitives are bound unconditionally; orderid and type widen from int to long for
        // bindLong.
        stmt.bindLong(6, entity.getPid());
        stmt.bindLong(7, entity.getOrderid());
        stmt.bindLong(8, entity.getType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SymptomsBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(3, summary);
        }
 
        String handle = entity.getHandle();
        if (handle != null) {
            stmt.bindString(4, handle);
        }
 
        String performance = entity.getPerformance();
        if (performance != null) {
            stmt.bindString(5, performance);
        }
        stmt.bindLong(6, entity.getPid());
        stmt.bindLong(7, entity.getOrderid());
        stmt.bindLong(8, entity.getType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 0, e.g. column 0 when the cursor holds only this table's
        // columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SymptomsBean readEntity(Cursor cursor, int offset) {
        // Reads offset+0 to offset+7 in Property order; with offset 0, pid comes from column 5 and
        // type from column 7.
        SymptomsBean entity = new SymptomsBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // summary
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // handle
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // performance
            cursor.getLong(offset + 5), // pid
            cursor.getInt(offset + 6), // orderid
            cursor.getInt(offset + 7) // type
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SymptomsBean entity, int offset) {
        // Overwrites every field of the given object, including setting id to null when the key
        // column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSummary(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHandle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPerformance(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPid(cursor.getLong(offset + 5));
        entity.setOrderid(cursor.getInt(offset + 6));
        entity.setType(cursor.getInt(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SymptomsBean entity, long rowId) {
        // Copies the SQLite row id into the bean so later update or delete calls can find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SymptomsBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SymptomsBean entity) {
        // Needs a non-null entity; false means the bean has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells greenDAO the entity can be modified, so it calls
        // updateKeyAfterInsert after each insert.
        return true;
    }
    
}
