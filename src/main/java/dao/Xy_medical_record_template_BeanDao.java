/*
 * Maps Xy_medical_record_template_Bean objects to a ten-column SQLite table through greenDAO's
 * AbstractDao, keyed by a nullable Long id stored in "_id". Column order is fixed by the Property
 * ordinals, and createTable, both bindValues methods and both readEntity methods must follow that
 * same order: bindValues writes a field into statement parameter ordinal+1, and readEntity reads
 * it from cursor column offset+ordinal. Inserts leave a null id unbound so SQLite assigns one, and
 * updateKeyAfterInsert then copies that row id back into the entity.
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
 * DAO for table "XY_MEDICAL_RECORD_TEMPLATE__BEAN".
 */
public class Xy_medical_record_template_BeanDao extends AbstractDao<Xy_medical_record_template_Bean, Long> {

    /**
     * createTable and dropTable write this table name as a literal rather than using this
     * constant, so a rename has to change all three places.
     */
    public static final String TABLENAME = "XY_MEDICAL_RECORD_TEMPLATE__BEAN";

    /**
     * Properties of entity Xy_medical_record_template_Bean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's ordinal, and true marks the primary key; the Java
         * property "id" is stored in the column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Properties typed int map to INTEGER NOT NULL columns, which is why bindValues binds them
         * unconditionally and readEntity reads them without an isNull check.
         */
        public final static Property Cate_id = new Property(1, int.class, "cate_id", false, "CATE_ID");
        public final static Property Treatment = new Property(2, String.class, "treatment", false, "TREATMENT");
        public final static Property Pharmacy = new Property(3, String.class, "pharmacy", false, "PHARMACY");
        public final static Property Other_treatment = new Property(4, String.class, "other_treatment", false, "OTHER_TREATMENT");
        public final static Property Other_pharmacy = new Property(5, String.class, "other_pharmacy", false, "OTHER_PHARMACY");
        public final static Property Type = new Property(6, int.class, "type", false, "TYPE");
        public final static Property Category_name = new Property(7, String.class, "category_name", false, "CATEGORY_NAME");
        public final static Property Category = new Property(8, int.class, "category", false, "CATEGORY");
        public final static Property Article_id = new Property(9, String.class, "article_id", false, "ARTICLE_ID");
    }


    /**
     * Builds the DAO from its DaoConfig alone, without a DaoSession.
     */
    public Xy_medical_record_template_BeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO bound to a DaoSession, which is how the session-level getter that the helper
     * class uses obtains it.
     */
    public Xy_medical_record_template_BeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running creation on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Property ordinals; AUTOINCREMENT on the INTEGER PRIMARY
        // KEY lets SQLite choose the id when parameter 1 is left NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"XY_MEDICAL_RECORD_TEMPLATE__BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CATE_ID\" INTEGER NOT NULL ," + // 1: cate_id
                "\"TREATMENT\" TEXT," + // 2: treatment
                "\"PHARMACY\" TEXT," + // 3: pharmacy
                "\"OTHER_TREATMENT\" TEXT," + // 4: other_treatment
                "\"OTHER_PHARMACY\" TEXT," + // 5: other_pharmacy
                "\"TYPE\" INTEGER NOT NULL ," + // 6: type
                "\"CATEGORY_NAME\" TEXT," + // 7: category_name
                "\"CATEGORY\" INTEGER NOT NULL ," + // 8: category
                "\"ARTICLE_ID\" TEXT);"); // 9: article_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is absent does nothing instead of failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"XY_MEDICAL_RECORD_TEMPLATE__BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Xy_medical_record_template_Bean entity) {
        // Statements are reused across entities and null fields are skipped rather than bound, so
        // without clearing, a null field would keep the previous entity's value; cleared
        // parameters bind as NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, so SQLite assigns a fresh row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameter index is ordinal plus one: cate_id has ordinal 1, so it binds to parameter 2.
        stmt.bindLong(2, entity.getCate_id());
 
        String treatment = entity.getTreatment();
        if (treatment != null) {
            stmt.bindString(3, treatment);
        }
 
        String pharmacy = entity.getPharmacy();
        if (pharmacy != null) {
            stmt.bindString(4, pharmacy);
        }
 
        String other_treatment = entity.getOther_treatment();
        if (other_treatment != null) {
            stmt.bindString(5, other_treatment);
        }
 
        String other_pharmacy = entity.getOther_pharmacy();
        if (other_pharmacy != null) {
            stmt.bindString(6, other_pharmacy);
        }
        stmt.bindLong(7, entity.getType());
 
        String category_name = entity.getCategory_name();
        if (category_name != null) {
            stmt.bindString(8, category_name);
        }
        stmt.bindLong(9, entity.getCategory());
 
        String article_id = entity.getArticle_id();
        if (article_id != null) {
            stmt.bindString(10, article_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Xy_medical_record_template_Bean entity) {
        // Same binding as the DatabaseStatement overload, but for Android's SQLiteStatement; any
        // column change must be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCate_id());
 
        String treatment = entity.getTreatment();
        if (treatment != null) {
            stmt.bindString(3, treatment);
        }
 
        String pharmacy = entity.getPharmacy();
        if (pharmacy != null) {
            stmt.bindString(4, pharmacy);
        }
 
        String other_treatment = entity.getOther_treatment();
        if (other_treatment != null) {
            stmt.bindString(5, other_treatment);
        }
 
        String other_pharmacy = entity.getOther_pharmacy();
        if (other_pharmacy != null) {
            stmt.bindString(6, other_pharmacy);
        }
        stmt.bindLong(7, entity.getType());
 
        String category_name = entity.getCategory_name();
        if (category_name != null) {
            stmt.bindString(8, category_name);
        }
        stmt.bindLong(9, entity.getCategory());
 
        String article_id = entity.getArticle_id();
        if (article_id != null) {
            stmt.bindString(10, article_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this entity's columns start partway through a wider row; the key is
        // always its first column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Xy_medical_record_template_Bean readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order; nullable text columns go through isNull,
        // while the NOT NULL int columns are read directly.
        Xy_medical_record_template_Bean entity = new Xy_medical_record_template_Bean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // cate_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // treatment
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pharmacy
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // other_treatment
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // other_pharmacy
            cursor.getInt(offset + 6), // type
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // category_name
            cursor.getInt(offset + 8), // category
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // article_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Xy_medical_record_template_Bean entity, int offset) {
        // Refills an existing entity from the cursor instead of allocating a new one, applying the
        // same null handling as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCate_id(cursor.getInt(offset + 1));
        entity.setTreatment(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPharmacy(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOther_treatment(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOther_pharmacy(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.getInt(offset + 6));
        entity.setCategory_name(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCategory(cursor.getInt(offset + 8));
        entity.setArticle_id(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Xy_medical_record_template_Bean entity, long rowId) {
        // Because "_id" is an INTEGER PRIMARY KEY, the row id returned by the insert is the key
        // itself, so it is written straight into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Xy_medical_record_template_Bean entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Xy_medical_record_template_Bean entity) {
        // An entity whose id is still null counts as not yet stored.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls on this DAO's entities.
        return true;
    }
    
}
