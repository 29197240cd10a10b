/*
 * Maps DianZiBean1 objects to rows of the DIAN_ZI_BEAN1 table for greenDAO. Properties fixes each
 * field's column index and name, and createTable and dropTable issue the schema statements. The
 * two bindValues methods write an entity into a prepared insert or update statement, and the
 * readEntity methods rebuild an entity from a cursor row. After an insert, the generated row id is
 * written back into the entity, so later updates and deletes find the row by key.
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
 * DAO for table "DIAN_ZI_BEAN1".
*/
public class DianZiBean1Dao extends AbstractDao<DianZiBean1, Long> {

    public static final String TABLENAME = "DIAN_ZI_BEAN1";

    /**
     * Properties of entity DianZiBean1.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position. It matches both the cursor offset added in
         * readEntity and, plus one, the statement index used in bindValues, so the three must
         * change together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LocalAddress = new Property(1, String.class, "LocalAddress", false, "LOCAL_ADDRESS");
        public final static Property Urlddress = new Property(2, String.class, "Urlddress", false, "URLDDRESS");
        public final static Property Moren = new Property(3, int.class, "moren", false, "MOREN");
        public final static Property Yuanc_moren = new Property(4, int.class, "yuanc_moren", false, "YUANC_MOREN");
    }


    public DianZiBean1Dao(DaoConfig config) {
        super(config);
    }
    
    public DianZiBean1Dao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, SQLite skips creation when the table is already present, so
        // repeating the statement on an existing database does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DIAN_ZI_BEAN1\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LOCAL_ADDRESS\" TEXT," + // 1: LocalAddress
                "\"URLDDRESS\" TEXT," + // 2: Urlddress
                "\"MOREN\" INTEGER NOT NULL ," + // 3: moren
                "\"YUANC_MOREN\" INTEGER NOT NULL );"); // 4: yuanc_moren
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DIAN_ZI_BEAN1\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DianZiBean1 entity) {
        // The statement is reused across entities, so old bindings are cleared first. A null field
        // below is then left unbound and stored as NULL, instead of keeping the previous entity's
        // value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound, so on insert the INTEGER PRIMARY KEY column receives a
            // new key from SQLite.
            stmt.bindLong(1, id);
        }
 
        String LocalAddress = entity.getLocalAddress();
        if (LocalAddress != null) {
            stmt.bindString(2, LocalAddress);
        }
 
        String Urlddress = entity.getUrlddress();
        if (Urlddress != null) {
            stmt.bindString(3, Urlddress);
        }
        // The two int fields are always bound, matching their NOT NULL columns.
        stmt.bindLong(4, entity.getMoren());
        stmt.bindLong(5, entity.getYuanc_moren());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DianZiBean1 entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String LocalAddress = entity.getLocalAddress();
        if (LocalAddress != null) {
            stmt.bindString(2, LocalAddress);
        }
 
        String Urlddress = entity.getUrlddress();
        if (Urlddress != null) {
            stmt.bindString(3, Urlddress);
        }
        stmt.bindLong(4, entity.getMoren());
        stmt.bindLong(5, entity.getYuanc_moren());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row; with offset 0 the key is column
        // 0, and with offset 5 it is column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DianZiBean1 readEntity(Cursor cursor, int offset) {
        DianZiBean1 entity = new DianZiBean1( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // LocalAddress
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Urlddress
            cursor.getInt(offset + 3), // moren
            cursor.getInt(offset + 4) // yuanc_moren
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DianZiBean1 entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLocalAddress(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrlddress(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMoren(cursor.getInt(offset + 3));
        entity.setYuanc_moren(cursor.getInt(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DianZiBean1 entity, long rowId) {
        // rowId is the key SQLite assigned; storing it in the entity makes hasKey return true
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DianZiBean1 entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DianZiBean1 entity) {
        // Treats a null id as an entity that has not been saved yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
