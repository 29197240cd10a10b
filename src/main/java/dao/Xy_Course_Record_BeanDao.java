/*
 * Maps Xy_Course_Record_Bean objects to rows of the XY__COURSE__RECORD__BEAN table for greenDAO:
 * an autoincrement id plus eight nullable text columns. createTable and dropTable manage the
 * schema. The two bindValues overloads write fields to parameters 1 to 9, and readKey and the two
 * readEntity methods read them from cursor columns starting at a caller-supplied offset. The
 * Properties ordinals, CREATE TABLE column order, bind indexes and cursor positions share one
 * numbering, so a column that is added or moved must change in all four places.
 * updateKeyAfterInsert writes the assigned row id back, after which hasKey is true.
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
 * DAO for table "XY__COURSE__RECORD__BEAN".
*/
public class Xy_Course_Record_BeanDao extends AbstractDao<Xy_Course_Record_Bean, Long> {

    public static final String TABLENAME = "XY__COURSE__RECORD__BEAN";

    /**
     * Properties of entity Xy_Course_Record_Bean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name;
         * ordinal 0 is the key used by readKey and getKey.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Every non-key property is a String, including the times and is_new, so queries on them
         * compare text; for example "10" sorts before "9".
         */
        public final static Property Pid = new Property(1, String.class, "pid", false, "PID");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property Img = new Property(3, String.class, "img", false, "IMG");
        public final static Property Addtime = new Property(4, String.class, "addtime", false, "ADDTIME");
        public final static Property Jltime = new Property(5, String.class, "jltime", false, "JLTIME");
        public final static Property Type = new Property(6, String.class, "type", false, "TYPE");
        public final static Property Doctor_hx_account = new Property(7, String.class, "doctor_hx_account", false, "DOCTOR_HX_ACCOUNT");
        public final static Property Is_new = new Property(8, String.class, "is_new", false, "IS_NEW");
    }


    public Xy_Course_Record_BeanDao(DaoConfig config) {
        super(config);
    }
    
    public Xy_Course_Record_BeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes a repeated create do nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id carries a constraint; every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"XY__COURSE__RECORD__BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PID\" TEXT," + // 1: pid
                "\"CONTENT\" TEXT," + // 2: content
                "\"IMG\" TEXT," + // 3: img
                "\"ADDTIME\" TEXT," + // 4: addtime
                "\"JLTIME\" TEXT," + // 5: jltime
                "\"TYPE\" TEXT," + // 6: type
                "\"DOCTOR_HX_ACCOUNT\" TEXT," + // 7: doctor_hx_account
                "\"IS_NEW\" TEXT);"); // 8: is_new
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS lets dropping a missing table succeed without an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"XY__COURSE__RECORD__BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Xy_Course_Record_Bean entity) {
        // The statement is reused between entities, so clearing first makes every skipped bind
        // below leave NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // When id is null nothing is bound, so the insert stores NULL and AUTOINCREMENT
            // assigns the next key.
            stmt.bindLong(1, id);
        }
 
        // Each text field follows the same rule: it is bound when non-null and otherwise left as
        // SQL NULL.
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(2, pid);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(4, img);
        }
 
        String addtime = entity.getAddtime();
        if (addtime != null) {
            stmt.bindString(5, addtime);
        }
 
        String jltime = entity.getJltime();
        if (jltime != null) {
            stmt.bindString(6, jltime);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }
 
        String doctor_hx_account = entity.getDoctor_hx_account();
        if (doctor_hx_account != null) {
            stmt.bindString(8, doctor_hx_account);
        }
 
        String is_new = entity.getIs_new();
        if (is_new != null) {
            stmt.bindString(9, is_new);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Xy_Course_Record_Bean entity) {
        // Same bindings as the DatabaseStatement overload, used when greenDAO works with a raw
        // SQLiteStatement; the two must stay in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(2, pid);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(4, img);
        }
 
        String addtime = entity.getAddtime();
        if (addtime != null) {
            stmt.bindString(5, addtime);
        }
 
        String jltime = entity.getJltime();
        if (jltime != null) {
            stmt.bindString(6, jltime);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }
 
        String doctor_hx_account = entity.getDoctor_hx_account();
        if (doctor_hx_account != null) {
            stmt.bindString(8, doctor_hx_account);
        }
 
        String is_new = entity.getIs_new();
        if (is_new != null) {
            stmt.bindString(9, is_new);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity in the row; it is non-zero when the query
        // returns other columns first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Xy_Course_Record_Bean readEntity(Cursor cursor, int offset) {
        // Every column goes through isNull, so SQL NULL becomes Java null rather than a default
        // value.
        Xy_Course_Record_Bean entity = new Xy_Course_Record_Bean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // img
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // addtime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // jltime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // type
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // doctor_hx_account
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // is_new
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Xy_Course_Record_Bean entity, int offset) {
        // Overwrites all nine fields of an existing entity, using the same column layout the
        // constructor variant reads.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImg(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAddtime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setJltime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDoctor_hx_account(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIs_new(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Xy_Course_Record_Bean entity, long rowId) {
        // rowId is the key SQLite just assigned; storing it lets a later update or delete of this
        // object find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Xy_Course_Record_Bean entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Xy_Course_Record_Bean entity) {
        // This throws NullPointerException when the entity is null; only the id is checked.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls on this entity.
        return true;
    }
    
}
