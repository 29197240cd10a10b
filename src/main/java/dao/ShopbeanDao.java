/*
 * Maps Shopbean objects to the SHOPBEAN SQLite table through greenDAO's AbstractDao. createTable
 * and dropTable manage the schema. bindValues writes an entity into a prepared statement,
 * readEntity and readKey rebuild objects or keys from a cursor row, and updateKeyAfterInsert
 * copies the new row id back to the entity. One column order runs through the Properties ordinals
 * 0 to 8, the CREATE TABLE list, the bind indexes 1 to 9 and the cursor offsets, so adding or
 * moving a column means changing every one of them.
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
 * DAO for table "SHOPBEAN".
*/
public class ShopbeanDao extends AbstractDao<Shopbean, Long> {

    public static final String TABLENAME = "SHOPBEAN";

    /**
     * Properties of entity Shopbean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is also the cursor offset used by readKey; the column is named _id while the
         * field is id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Price = new Property(2, String.class, "price", false, "PRICE");
        public final static Property Count = new Property(3, String.class, "count", false, "COUNT");
        public final static Property Lxr = new Property(4, String.class, "lxr", false, "LXR");
        public final static Property Image_url = new Property(5, String.class, "image_url", false, "IMAGE_URL");
        public final static Property Product_id = new Property(6, String.class, "product_id", false, "PRODUCT_ID");
        public final static Property Hx_account = new Property(7, String.class, "hx_account", false, "HX_ACCOUNT");
        public final static Property Type = new Property(8, int.class, "type", false, "TYPE");
    }


    public ShopbeanDao(DaoConfig config) {
        super(config);
    }
    
    public ShopbeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty constraint gives a plain CREATE TABLE, which fails if SHOPBEAN already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Seven nullable TEXT columns follow the key; only TYPE is NOT NULL, because its Java
        // field is a primitive int.
        db.execSQL("CREATE TABLE " + constraint + "\"SHOPBEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PRICE\" TEXT," + // 2: price
                "\"COUNT\" TEXT," + // 3: count
                "\"LXR\" TEXT," + // 4: lxr
                "\"IMAGE_URL\" TEXT," + // 5: image_url
                "\"PRODUCT_ID\" TEXT," + // 6: product_id
                "\"HX_ACCOUNT\" TEXT," + // 7: hx_account
                "\"TYPE\" INTEGER NOT NULL);"); // 8: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an error instead of
        // being ignored.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHOPBEAN\"";
        db.execSQL(sql);
    }

    /**
     * There are two overloads with the same body: one for greenDAO's Database statement wrapper
     * and one for a raw Android SQLiteStatement.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Shopbean entity) {
        // Clears every slot, so a field that is null now but was set on the previous entity bound
        // to this reused statement ends up NULL rather than keeping the old value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving id unbound inserts NULL into the INTEGER PRIMARY KEY, which makes SQLite pick
        // the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(3, price);
        }
 
        String count = entity.getCount();
        if (count != null) {
            stmt.bindString(4, count);
        }
 
        String lxr = entity.getLxr();
        if (lxr != null) {
            stmt.bindString(5, lxr);
        }
 
        String image_url = entity.getImage_url();
        if (image_url != null) {
            stmt.bindString(6, image_url);
        }
 
        String product_id = entity.getProduct_id();
        if (product_id != null) {
            stmt.bindString(7, product_id);
        }
 
        String hx_account = entity.getHx_account();
        if (hx_account != null) {
            stmt.bindString(8, hx_account);
        }
        // The bind index is the Property ordinal plus one: type has ordinal 8, so it goes to slot
        // 9.
        stmt.bindLong(9, entity.getType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Shopbean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(3, price);
        }
 
        String count = entity.getCount();
        if (count != null) {
            stmt.bindString(4, count);
        }
 
        String lxr = entity.getLxr();
        if (lxr != null) {
            stmt.bindString(5, lxr);
        }
 
        String image_url = entity.getImage_url();
        if (image_url != null) {
            stmt.bindString(6, image_url);
        }
 
        String product_id = entity.getProduct_id();
        if (product_id != null) {
            stmt.bindString(7, product_id);
        }
 
        String hx_account = entity.getHx_account();
        if (hx_account != null) {
            stmt.bindString(8, hx_account);
        }
        stmt.bindLong(9, entity.getType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, 0 for a plain query; the key
        // is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Shopbean readEntity(Cursor cursor, int offset) {
        // Reads columns offset+0 to offset+8 in Property order; with offset 0, name is column 1
        // and type is column 8.
        Shopbean entity = new Shopbean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // price
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // count
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lxr
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // image_url
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // product_id
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // hx_account
            cursor.getInt(offset + 8) // type
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Shopbean entity, int offset) {
        // Refills an existing object in place instead of allocating one, using the same offsets as
        // the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPrice(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCount(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLxr(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImage_url(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setProduct_id(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setHx_account(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setType(cursor.getInt(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Shopbean entity, long rowId) {
        // rowId is what SQLite returned for the insert; storing it lets the same object be updated
        // or deleted by key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Shopbean entity) {
        // Returns null both for a null entity and for one that was never inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Shopbean entity) {
        // Unlike getKey, this dereferences entity, so callers must pass a non-null object.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells greenDAO the entity can be modified, which lets it write the
        // generated key back through updateKeyAfterInsert after an insert.
        return true;
    }
    
}
