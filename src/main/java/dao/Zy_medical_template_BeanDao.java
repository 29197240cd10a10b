/*
 * Maps Zy_medical_template_Bean objects to rows of one SQLite table through greenDAO's
 * AbstractDao, keyed by a nullable Long row id. Properties fixes each field's column ordinal and
 * name, and every other member depends on that same order. createTable emits the columns in that
 * order. The two bindValues overloads fill statement parameter ordinal+1. The readEntity overloads
 * read cursor column offset+ordinal. All of these must stay in step when a column is added or
 * moved. After an insert the generated row id is written back into the entity, so later updates
 * and deletes by key can find the row.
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
 * DAO for table "ZY_MEDICAL_TEMPLATE__BEAN".
 */
public class Zy_medical_template_BeanDao extends AbstractDao<Zy_medical_template_Bean, Long> {

    /**
     * Name of the backing table. createTable and dropTable repeat it as a literal rather than
     * reading this constant, so a rename has to touch all three places.
     */
    public static final String TABLENAME = "ZY_MEDICAL_TEMPLATE__BEAN";

    /**
     * Properties of entity Zy_medical_template_Bean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, field name, primary-key flag and column name. The
         * ordinal is the cursor offset used by readEntity and one less than the bind index used by
         * bindValues. Only Id sets the key flag, and it maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Cate_id = new Property(1, Long.class, "cate_id", false, "CATE_ID");
        public final static Property Chinese_medicine_diagnosis = new Property(2, String.class, "chinese_medicine_diagnosis", false, "CHINESE_MEDICINE_DIAGNOSIS");
        public final static Property Western_medicine_diagnosis = new Property(3, String.class, "western_medicine_diagnosis", false, "WESTERN_MEDICINE_DIAGNOSIS");
        public final static Property Treatment_method = new Property(4, String.class, "treatment_method", false, "TREATMENT_METHOD");
        public final static Property Main_party = new Property(5, String.class, "main_party", false, "MAIN_PARTY");
        public final static Property Pharmacy = new Property(6, String.class, "pharmacy", false, "PHARMACY");
        public final static Property Subtraction = new Property(7, String.class, "subtraction", false, "SUBTRACTION");
        public final static Property Medicine = new Property(8, String.class, "medicine", false, "MEDICINE");
        public final static Property Chinese_therapy = new Property(9, String.class, "chinese_therapy", false, "CHINESE_THERAPY");
        public final static Property Western_medicine_treatment = new Property(10, String.class, "western_medicine_treatment", false, "WESTERN_MEDICINE_TREATMENT");
        public final static Property Symptom = new Property(11, String.class, "symptom", false, "SYMPTOM");
        /**
         * Article_id is the only primitive int field. Its column is therefore NOT NULL, and it is
         * bound and read without any null check.
         */
        public final static Property Article_id = new Property(12, int.class, "article_id", false, "ARTICLE_ID");
        public final static Property Category_name = new Property(13, String.class, "category_name", false, "CATEGORY_NAME");
        public final static Property Content = new Property(14, String.class, "content", false, "CONTENT");
    }


    /**
     * Passes the config to AbstractDao without a session.
     */
    public Zy_medical_template_BeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the one-argument form, but also passes the owning DaoSession to AbstractDao.
     */
    public Zy_medical_template_BeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table is a no-op instead of an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, SQLite assigns a fresh id whenever
        // parameter 1 is left NULL. ARTICLE_ID is the only NOT NULL column, which matches its
        // primitive int field.
        db.execSQL("CREATE TABLE " + constraint + "\"ZY_MEDICAL_TEMPLATE__BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CATE_ID\" INTEGER," + // 1: cate_id
                "\"CHINESE_MEDICINE_DIAGNOSIS\" TEXT," + // 2: chinese_medicine_diagnosis
                "\"WESTERN_MEDICINE_DIAGNOSIS\" TEXT," + // 3: western_medicine_diagnosis
                "\"TREATMENT_METHOD\" TEXT," + // 4: treatment_method
                "\"MAIN_PARTY\" TEXT," + // 5: main_party
                "\"PHARMACY\" TEXT," + // 6: pharmacy
                "\"SUBTRACTION\" TEXT," + // 7: subtraction
                "\"MEDICINE\" TEXT," + // 8: medicine
                "\"CHINESE_THERAPY\" TEXT," + // 9: chinese_therapy
                "\"WESTERN_MEDICINE_TREATMENT\" TEXT," + // 10: western_medicine_treatment
                "\"SYMPTOM\" TEXT," + // 11: symptom
                "\"ARTICLE_ID\" INTEGER NOT NULL ," + // 12: article_id
                "\"CATEGORY_NAME\" TEXT," + // 13: category_name
                "\"CONTENT\" TEXT);"); // 14: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the statement is a plain DROP TABLE, which fails with an SQL error
        // if the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ZY_MEDICAL_TEMPLATE__BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Zy_medical_template_Bean entity) {
        // The reset sets every parameter back to NULL. This matters because null fields below are
        // skipped rather than bound; without the reset, a skipped parameter would keep the
        // previous entity's value on a reused statement.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so SQLite chooses the next row id. A set id targets
        // that exact row.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long cate_id = entity.getCate_id();
        if (cate_id != null) {
            stmt.bindLong(2, cate_id);
        }
 
        String chinese_medicine_diagnosis = entity.getChinese_medicine_diagnosis();
        if (chinese_medicine_diagnosis != null) {
            stmt.bindString(3, chinese_medicine_diagnosis);
        }
 
        String western_medicine_diagnosis = entity.getWestern_medicine_diagnosis();
        if (western_medicine_diagnosis != null) {
            stmt.bindString(4, western_medicine_diagnosis);
        }
 
        String treatment_method = entity.getTreatment_method();
        if (treatment_method != null) {
            stmt.bindString(5, treatment_method);
        }
 
        String main_party = entity.getMain_party();
        if (main_party != null) {
            stmt.bindString(6, main_party);
        }
 
        String pharmacy = entity.getPharmacy();
        if (pharmacy != null) {
            stmt.bindString(7, pharmacy);
        }
 
        String subtraction = entity.getSubtraction();
        if (subtraction != null) {
            stmt.bindString(8, subtraction);
        }
 
        String medicine = entity.getMedicine();
        if (medicine != null) {
            stmt.bindString(9, medicine);
        }
 
        String chinese_therapy = entity.getChinese_therapy();
        if (chinese_therapy != null) {
            stmt.bindString(10, chinese_therapy);
        }
 
        String western_medicine_treatment = entity.getWestern_medicine_treatment();
        if (western_medicine_treatment != null) {
            stmt.bindString(11, western_medicine_treatment);
        }
 
        String symptom = entity.getSymptom();
        if (symptom != null) {
            stmt.bindString(12, symptom);
        }
        // The int is widened to long. A primitive cannot be null, so every row gets a value here,
        // 0 when the field was never set.
        stmt.bindLong(13, entity.getArticle_id());
 
        String category_name = entity.getCategory_name();
        if (category_name != null) {
            stmt.bindString(14, category_name);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(15, content);
        }
    }

    /**
     * Binds exactly the same parameters as the DatabaseStatement overload, but for a raw Android
     * SQLiteStatement. The two overloads must be changed together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Zy_medical_template_Bean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long cate_id = entity.getCate_id();
        if (cate_id != null) {
            stmt.bindLong(2, cate_id);
        }
 
        String chinese_medicine_diagnosis = entity.getChinese_medicine_diagnosis();
        if (chinese_medicine_diagnosis != null) {
            stmt.bindString(3, chinese_medicine_diagnosis);
        }
 
        String western_medicine_diagnosis = entity.getWestern_medicine_diagnosis();
        if (western_medicine_diagnosis != null) {
            stmt.bindString(4, western_medicine_diagnosis);
        }
 
        String treatment_method = entity.getTreatment_method();
        if (treatment_method != null) {
            stmt.bindString(5, treatment_method);
        }
 
        String main_party = entity.getMain_party();
        if (main_party != null) {
            stmt.bindString(6, main_party);
        }
 
        String pharmacy = entity.getPharmacy();
        if (pharmacy != null) {
            stmt.bindString(7, pharmacy);
        }
 
        String subtraction = entity.getSubtraction();
        if (subtraction != null) {
            stmt.bindString(8, subtraction);
        }
 
        String medicine = entity.getMedicine();
        if (medicine != null) {
            stmt.bindString(9, medicine);
        }
 
        String chinese_therapy = entity.getChinese_therapy();
        if (chinese_therapy != null) {
            stmt.bindString(10, chinese_therapy);
        }
 
        String western_medicine_treatment = entity.getWestern_medicine_treatment();
        if (western_medicine_treatment != null) {
            stmt.bindString(11, western_medicine_treatment);
        }
 
        String symptom = entity.getSymptom();
        if (symptom != null) {
            stmt.bindString(12, symptom);
        }
        stmt.bindLong(13, entity.getArticle_id());
 
        String category_name = entity.getCategory_name();
        if (category_name != null) {
            stmt.bindString(14, category_name);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(15, content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 relative to offset, which lets the entity's columns start mid-row.
        // For example, with offset 5 the id is read from cursor column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Zy_medical_template_Bean readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the all-arguments constructor in Properties order. Each
        // nullable column is checked with isNull first, because getLong cannot return null and
        // would otherwise give a number. article_id at offset+12 is read directly with getInt.
        Zy_medical_template_Bean entity = new Zy_medical_template_Bean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // cate_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // chinese_medicine_diagnosis
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // western_medicine_diagnosis
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // treatment_method
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // main_party
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // pharmacy
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // subtraction
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // medicine
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // chinese_therapy
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // western_medicine_treatment
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // symptom
            cursor.getInt(offset + 12), // article_id
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // category_name
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // content
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Zy_medical_template_Bean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCate_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setChinese_medicine_diagnosis(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWestern_medicine_diagnosis(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTreatment_method(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMain_party(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPharmacy(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSubtraction(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMedicine(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setChinese_therapy(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setWestern_medicine_treatment(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSymptom(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setArticle_id(cursor.getInt(offset + 12));
        entity.setCategory_name(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setContent(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Zy_medical_template_Bean entity, long rowId) {
        // rowId is the SQLite row id produced by the insert. Since _id is an INTEGER PRIMARY KEY,
        // it equals the key, so it is stored in the entity and also returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Zy_medical_template_Bean entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Zy_medical_template_Bean entity) {
        // Expects a non-null entity. An entity whose id is still null counts as having no key,
        // i.e. not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets update and refresh operations be used with this entity type.
        return true;
    }
    
}
