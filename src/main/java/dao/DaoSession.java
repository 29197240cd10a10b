/*
 * Holds one database session's set of greenDAO data-access objects, one per entity table, and
 * gives callers typed getters for them. The constructor takes the shared per-DAO configurations,
 * copies each one, gives each copy an identity scope of the requested type, builds the DAO on that
 * copy, and registers it against its entity class in the base session. The configs and DAOs are
 * fixed after construction. clear() empties the identity scopes of all of them, so later loads
 * read fresh rows from the database.
 */
package dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session-level generic calls inherited from AbstractDaoSession, such as inserting or loading by
 * entity class, find their DAO through the registrations done in the constructor. An entity class
 * not registered there cannot be used through them.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configurations taken from the constructor's map. Each carries its
     * table metadata and this session's identity scope, and clear() acts on these fields, not on
     * the map.
     */
    private final DaoConfig configDaoConfig;
    private final DaoConfig dianZiBean1DaoConfig;
    private final DaoConfig medicalHistoryBeanDaoConfig;
    private final DaoConfig messageBeanDaoConfig;
    private final DaoConfig niceMedicalHistoryBeanDaoConfig;
    private final DaoConfig patientBeanDaoConfig;
    private final DaoConfig recordFileBeanDaoConfig;
    private final DaoConfig searchHistoryBeanDaoConfig;
    private final DaoConfig shopbeanDaoConfig;
    private final DaoConfig symptomsBeanDaoConfig;
    private final DaoConfig symptoms_template_BeanDaoConfig;
    private final DaoConfig xy_Course_Record_BeanDaoConfig;
    private final DaoConfig xy_medical_record_BeanDaoConfig;
    private final DaoConfig xy_medical_record_category_BeanDaoConfig;
    private final DaoConfig xy_medical_record_return_BeanDaoConfig;
    private final DaoConfig xy_medical_record_template_BeanDaoConfig;
    private final DaoConfig ycyzPrediagnosisBeanDaoConfig;
    private final DaoConfig zy_medical_category_BeanDaoConfig;
    private final DaoConfig zy_medical_record_BeanDaoConfig;
    private final DaoConfig zy_medical_record_return_BeanDaoConfig;
    private final DaoConfig zy_medical_template_BeanDaoConfig;

    /**
     * DAOs built once in the constructor on the matching config copy and this session; the getters
     * below return these same instances each time.
     */
    private final ConfigDao configDao;
    private final DianZiBean1Dao dianZiBean1Dao;
    private final MedicalHistoryBeanDao medicalHistoryBeanDao;
    private final MessageBeanDao messageBeanDao;
    private final NiceMedicalHistoryBeanDao niceMedicalHistoryBeanDao;
    private final PatientBeanDao patientBeanDao;
    private final RecordFileBeanDao recordFileBeanDao;
    private final SearchHistoryBeanDao searchHistoryBeanDao;
    private final ShopbeanDao shopbeanDao;
    private final SymptomsBeanDao symptomsBeanDao;
    private final Symptoms_template_BeanDao symptoms_template_BeanDao;
    private final Xy_Course_Record_BeanDao xy_Course_Record_BeanDao;
    private final Xy_medical_record_BeanDao xy_medical_record_BeanDao;
    private final Xy_medical_record_category_BeanDao xy_medical_record_category_BeanDao;
    private final Xy_medical_record_return_BeanDao xy_medical_record_return_BeanDao;
    private final Xy_medical_record_template_BeanDao xy_medical_record_template_BeanDao;
    private final YcyzPrediagnosisBeanDao ycyzPrediagnosisBeanDao;
    private final Zy_medical_category_BeanDao zy_medical_category_BeanDao;
    private final Zy_medical_record_BeanDao zy_medical_record_BeanDao;
    private final Zy_medical_record_return_BeanDao zy_medical_record_return_BeanDao;
    private final Zy_medical_template_BeanDao zy_medical_template_BeanDao;

    /**
     * The map must hold an entry for every DAO class listed here; a missing one makes get return
     * null, and the clone call then throws NullPointerException before the session exists. The
     * type argument picks whether the DAOs cache loaded entities by key, and it is applied the
     * same way to all of them.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands the database to the base session before any DAO is built; the base class keeps it
        // for session-wide operations such as running work in a transaction.
        super(db);

        // Cloning leaves the map's entry untouched, so the identity scope set up on the next line
        // belongs to this session alone, and two sessions built from the same map keep separate
        // caches.
        configDaoConfig = daoConfigMap.get(ConfigDao.class).clone();
        // Must run before the DAO for this config is constructed, since the DAO takes its identity
        // scope from the config it is given.
        configDaoConfig.initIdentityScope(type);

        dianZiBean1DaoConfig = daoConfigMap.get(DianZiBean1Dao.class).clone();
        dianZiBean1DaoConfig.initIdentityScope(type);

        medicalHistoryBeanDaoConfig = daoConfigMap.get(MedicalHistoryBeanDao.class).clone();
        medicalHistoryBeanDaoConfig.initIdentityScope(type);

        messageBeanDaoConfig = daoConfigMap.get(MessageBeanDao.class).clone();
        messageBeanDaoConfig.initIdentityScope(type);

        niceMedicalHistoryBeanDaoConfig = daoConfigMap.get(NiceMedicalHistoryBeanDao.class).clone();
        niceMedicalHistoryBeanDaoConfig.initIdentityScope(type);

        patientBeanDaoConfig = daoConfigMap.get(PatientBeanDao.class).clone();
        patientBeanDaoConfig.initIdentityScope(type);

        recordFileBeanDaoConfig = daoConfigMap.get(RecordFileBeanDao.class).clone();
        recordFileBeanDaoConfig.initIdentityScope(type);

        searchHistoryBeanDaoConfig = daoConfigMap.get(SearchHistoryBeanDao.class).clone();
        searchHistoryBeanDaoConfig.initIdentityScope(type);

        shopbeanDaoConfig = daoConfigMap.get(ShopbeanDao.class).clone();
        shopbeanDaoConfig.initIdentityScope(type);

        symptomsBeanDaoConfig = daoConfigMap.get(SymptomsBeanDao.class).clone();
        symptomsBeanDaoConfig.initIdentityScope(type);

        symptoms_template_BeanDaoConfig = daoConfigMap.get(Symptoms_template_BeanDao.class).clone();
        symptoms_template_BeanDaoConfig.initIdentityScope(type);

        xy_Course_Record_BeanDaoConfig = daoConfigMap.get(Xy_Course_Record_BeanDao.class).clone();
        xy_Course_Record_BeanDaoConfig.initIdentityScope(type);

        xy_medical_record_BeanDaoConfig = daoConfigMap.get(Xy_medical_record_BeanDao.class).clone();
        xy_medical_record_BeanDaoConfig.initIdentityScope(type);

        xy_medical_record_category_BeanDaoConfig = daoConfigMap.get(Xy_medical_record_category_BeanDao.class).clone();
        xy_medical_record_category_BeanDaoConfig.initIdentityScope(type);

        xy_medical_record_return_BeanDaoConfig = daoConfigMap.get(Xy_medical_record_return_BeanDao.class).clone();
        xy_medical_record_return_BeanDaoConfig.initIdentityScope(type);

        xy_medical_record_template_BeanDaoConfig = daoConfigMap.get(Xy_medical_record_template_BeanDao.class).clone();
        xy_medical_record_template_BeanDaoConfig.initIdentityScope(type);

        ycyzPrediagnosisBeanDaoConfig = daoConfigMap.get(YcyzPrediagnosisBeanDao.class).clone();
        ycyzPrediagnosisBeanDaoConfig.initIdentityScope(type);

        zy_medical_category_BeanDaoConfig = daoConfigMap.get(Zy_medical_category_BeanDao.class).clone();
        zy_medical_category_BeanDaoConfig.initIdentityScope(type);

        zy_medical_record_BeanDaoConfig = daoConfigMap.get(Zy_medical_record_BeanDao.class).clone();
        zy_medical_record_BeanDaoConfig.initIdentityScope(type);

        zy_medical_record_return_BeanDaoConfig = daoConfigMap.get(Zy_medical_record_return_BeanDao.class).clone();
        zy_medical_record_return_BeanDaoConfig.initIdentityScope(type);

        // The clone and scope steps follow the order of the field declarations; no table depends
        // on another here, since each config is handled on its own.
        zy_medical_template_BeanDaoConfig = daoConfigMap.get(Zy_medical_template_BeanDao.class).clone();
        zy_medical_template_BeanDaoConfig.initIdentityScope(type);

        // Every config is cloned and scoped above before any DAO is built here, and each DAO
        // receives this session as its owner.
        configDao = new ConfigDao(configDaoConfig, this);
        dianZiBean1Dao = new DianZiBean1Dao(dianZiBean1DaoConfig, this);
        medicalHistoryBeanDao = new MedicalHistoryBeanDao(medicalHistoryBeanDaoConfig, this);
        messageBeanDao = new MessageBeanDao(messageBeanDaoConfig, this);
        niceMedicalHistoryBeanDao = new NiceMedicalHistoryBeanDao(niceMedicalHistoryBeanDaoConfig, this);
        patientBeanDao = new PatientBeanDao(patientBeanDaoConfig, this);
        recordFileBeanDao = new RecordFileBeanDao(recordFileBeanDaoConfig, this);
        searchHistoryBeanDao = new SearchHistoryBeanDao(searchHistoryBeanDaoConfig, this);
        shopbeanDao = new ShopbeanDao(shopbeanDaoConfig, this);
        symptomsBeanDao = new SymptomsBeanDao(symptomsBeanDaoConfig, this);
        symptoms_template_BeanDao = new Symptoms_template_BeanDao(symptoms_template_BeanDaoConfig, this);
        xy_Course_Record_BeanDao = new Xy_Course_Record_BeanDao(xy_Course_Record_BeanDaoConfig, this);
        xy_medical_record_BeanDao = new Xy_medical_record_BeanDao(xy_medical_record_BeanDaoConfig, this);
        xy_medical_record_category_BeanDao = new Xy_medical_record_category_BeanDao(xy_medical_record_category_BeanDaoConfig, this);
        xy_medical_record_return_BeanDao = new Xy_medical_record_return_BeanDao(xy_medical_record_return_BeanDaoConfig, this);
        xy_medical_record_template_BeanDao = new Xy_medical_record_template_BeanDao(xy_medical_record_template_BeanDaoConfig, this);
        ycyzPrediagnosisBeanDao = new YcyzPrediagnosisBeanDao(ycyzPrediagnosisBeanDaoConfig, this);
        zy_medical_category_BeanDao = new Zy_medical_category_BeanDao(zy_medical_category_BeanDaoConfig, this);
        zy_medical_record_BeanDao = new Zy_medical_record_BeanDao(zy_medical_record_BeanDaoConfig, this);
        zy_medical_record_return_BeanDao = new Zy_medical_record_return_BeanDao(zy_medical_record_return_BeanDaoConfig, this);
        zy_medical_template_BeanDao = new Zy_medical_template_BeanDao(zy_medical_template_BeanDaoConfig, this);

        // Maps each entity class to its DAO in the base session. The key is the entity class, not
        // the DAO class used for the config map, so for example a DianZiBean1 passed to a
        // session-level insert is routed to dianZiBean1Dao and written to its table.
        registerDao(Config.class, configDao);
        registerDao(DianZiBean1.class, dianZiBean1Dao);
        registerDao(MedicalHistoryBean.class, medicalHistoryBeanDao);
        registerDao(MessageBean.class, messageBeanDao);
        registerDao(NiceMedicalHistoryBean.class, niceMedicalHistoryBeanDao);
        registerDao(PatientBean.class, patientBeanDao);
        registerDao(RecordFileBean.class, recordFileBeanDao);
        registerDao(SearchHistoryBean.class, searchHistoryBeanDao);
        registerDao(Shopbean.class, shopbeanDao);
        registerDao(SymptomsBean.class, symptomsBeanDao);
        registerDao(Symptoms_template_Bean.class, symptoms_template_BeanDao);
        registerDao(Xy_Course_Record_Bean.class, xy_Course_Record_BeanDao);
        registerDao(Xy_medical_record_Bean.class, xy_medical_record_BeanDao);
        registerDao(Xy_medical_record_category_Bean.class, xy_medical_record_category_BeanDao);
        registerDao(Xy_medical_record_return_Bean.class, xy_medical_record_return_BeanDao);
        registerDao(Xy_medical_record_template_Bean.class, xy_medical_record_template_BeanDao);
        registerDao(YcyzPrediagnosisBean.class, ycyzPrediagnosisBeanDao);
        registerDao(Zy_medical_category_Bean.class, zy_medical_category_BeanDao);
        registerDao(Zy_medical_record_Bean.class, zy_medical_record_BeanDao);
        registerDao(Zy_medical_record_return_Bean.class, zy_medical_record_return_BeanDao);
        registerDao(Zy_medical_template_Bean.class, zy_medical_template_BeanDao);
    }
    
    /**
     * Empties the identity scope of each of the 21 configs, so entities cached by this session are
     * dropped and the next load of any key builds a new object from the database row. Rows in the
     * database are not touched, and objects already handed out keep their values.
     */
    public void clear() {
        configDaoConfig.clearIdentityScope();
        dianZiBean1DaoConfig.clearIdentityScope();
        medicalHistoryBeanDaoConfig.clearIdentityScope();
        messageBeanDaoConfig.clearIdentityScope();
        niceMedicalHistoryBeanDaoConfig.clearIdentityScope();
        patientBeanDaoConfig.clearIdentityScope();
        recordFileBeanDaoConfig.clearIdentityScope();
        searchHistoryBeanDaoConfig.clearIdentityScope();
        shopbeanDaoConfig.clearIdentityScope();
        symptomsBeanDaoConfig.clearIdentityScope();
        symptoms_template_BeanDaoConfig.clearIdentityScope();
        xy_Course_Record_BeanDaoConfig.clearIdentityScope();
        xy_medical_record_BeanDaoConfig.clearIdentityScope();
        xy_medical_record_category_BeanDaoConfig.clearIdentityScope();
        xy_medical_record_return_BeanDaoConfig.clearIdentityScope();
        xy_medical_record_template_BeanDaoConfig.clearIdentityScope();
        ycyzPrediagnosisBeanDaoConfig.clearIdentityScope();
        zy_medical_category_BeanDaoConfig.clearIdentityScope();
        zy_medical_record_BeanDaoConfig.clearIdentityScope();
        zy_medical_record_return_BeanDaoConfig.clearIdentityScope();
        zy_medical_template_BeanDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the DAO built in the constructor; each getter below works the same way and never
     * builds a new instance.
     */
    public ConfigDao getConfigDao() {
        return configDao;
    }

    public DianZiBean1Dao getDianZiBean1Dao() {
        return dianZiBean1Dao;
    }

    public MedicalHistoryBeanDao getMedicalHistoryBeanDao() {
        return medicalHistoryBeanDao;
    }

    public MessageBeanDao getMessageBeanDao() {
        return messageBeanDao;
    }

    public NiceMedicalHistoryBeanDao getNiceMedicalHistoryBeanDao() {
        return niceMedicalHistoryBeanDao;
    }

    public PatientBeanDao getPatientBeanDao() {
        return patientBeanDao;
    }

    public RecordFileBeanDao getRecordFileBeanDao() {
        return recordFileBeanDao;
    }

    public SearchHistoryBeanDao getSearchHistoryBeanDao() {
        return searchHistoryBeanDao;
    }

    public ShopbeanDao getShopbeanDao() {
        return shopbeanDao;
    }

    public SymptomsBeanDao getSymptomsBeanDao() {
        return symptomsBeanDao;
    }

    public Symptoms_template_BeanDao getSymptoms_template_BeanDao() {
        return symptoms_template_BeanDao;
    }

    public Xy_Course_Record_BeanDao getXy_Course_Record_BeanDao() {
        return xy_Course_Record_BeanDao;
    }

    public Xy_medical_record_BeanDao getXy_medical_record_BeanDao() {
        return xy_medical_record_BeanDao;
    }

    public Xy_medical_record_category_BeanDao getXy_medical_record_category_BeanDao() {
        return xy_medical_record_category_BeanDao;
    }

    public Xy_medical_record_return_BeanDao getXy_medical_record_return_BeanDao() {
        return xy_medical_record_return_BeanDao;
    }

    public Xy_medical_record_template_BeanDao getXy_medical_record_template_BeanDao() {
        return xy_medical_record_template_BeanDao;
    }

    public YcyzPrediagnosisBeanDao getYcyzPrediagnosisBeanDao() {
        return ycyzPrediagnosisBeanDao;
    }

    public Zy_medical_category_BeanDao getZy_medical_category_BeanDao() {
        return zy_medical_category_BeanDao;
    }

    public Zy_medical_record_BeanDao getZy_medical_record_BeanDao() {
        return zy_medical_record_BeanDao;
    }

    public Zy_medical_record_return_BeanDao getZy_medical_record_return_BeanDao() {
        return zy_medical_record_return_BeanDao;
    }

    /**
     * Adding a table needs a config field, a DAO field, the clone, scope, construct and register
     * steps in the constructor, a clearIdentityScope call in clear() and a getter here. Without
     * all of these, the new DAO is missing from one of those paths.
     */
    public Zy_medical_template_BeanDao getZy_medical_template_BeanDao() {
        return zy_medical_template_BeanDao;
    }

}
