/*
 * Keeps app-wide sync settings, the template versions and several timestamp strings, in one Config
 * row with the fixed id CONFIG_ID, reached through a lazily created singleton. Each setter loads
 * the row through getConfig, changes one field and writes the whole row back with insertOrReplace.
 * Each getter reads the same cached object and substitutes a default when the field is null or
 * empty. Building the instance also moves the two template versions out of shared preferences into
 * that row, so App.getContext() must be ready before the first getInstance call.
 */
package dao;

import android.content.Context;

import com.elrivia.comm.App;
import com.elrivia.utils.storage.SharePreferenceUtil;
import com.ta.utdid2.android.utils.StringUtils;

import dao.help.GreenDaoHelper;

public class XConfigDao {
    /**
     * Fixed primary key of the single Config row; every read and write targets this id.
     */
    private static final long CONFIG_ID = 1155443L;
    /**
     * volatile lets the double-checked locking in getInstance hand a fully built instance to other
     * threads.
     */
    private static volatile XConfigDao sInstance;
    /**
     * Cached row shared by all getters and setters; once loaded it is never queried again.
     */
    private Config config;

    private XConfigDao () {
        Context context = App.getContext();
        // Move template versions still kept in shared preferences into the config table
        Object templateversion = SharePreferenceUtil.getParam(context, "xy_template_updates", "", "xy_template_updates");
        // An empty string is the default passed to getParam, so a missing preference skips the
        // move.
        if (!StringUtils.isEmpty((String) templateversion)) {
            setTemplateVersionXy((String) templateversion);
            // The preference is removed only after the write, so a failed write leaves it in place
            // for the next start.
            SharePreferenceUtil.remove(context, "xy_template_updates", "xy_template_updates");
        }
        Object templateversionZy = SharePreferenceUtil.getParam(context, "zy_template_updates", "", "zy_template_updates");
        if (!StringUtils.isEmpty((String) templateversionZy)) {
            setTemplateVersionZy((String) templateversionZy);
            SharePreferenceUtil.remove(context, "zy_template_updates", "zy_template_updates");
        }
    }

    public static XConfigDao getInstance() {
        if (sInstance == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // building two instances.
            synchronized(XConfigDao.class) {
                if (sInstance == null) {
                    sInstance = new XConfigDao();
                }
            }
        }
        return sInstance;
    }

    private Config getConfig() {
        if (config == null) {
            // unique() returns null when no row has this id, which the next step handles.
            config = GreenDaoHelper.getDaoInstant_(App.getContext()).getConfigDao().queryBuilder().where(ConfigDao.Properties.Id.eq(CONFIG_ID))
                    .unique();
        }
        if (config == null) {
            // A new Config exists only in memory here; it reaches the database the first time a
            // setter calls insertOrReplace.
            config = new Config(CONFIG_ID);
        }
        return config;
    }

    public void setTemplateVersionXy(String version) {
        Config config = getConfig();
        config.setXy_template_updates(version);
        GreenDaoHelper.getDaoInstant_(App.getContext()).getConfigDao().insertOrReplace(config);
    }

    public void setTemplateVersionZy(String version) {
        Config config = getConfig();
        config.setZy_template_updates(version);
        GreenDaoHelper.getDaoInstant_(App.getContext()).getConfigDao().insertOrReplace(config);
    }

    public int getTemplateVersionXy() {
        Config config = getConfig();
        // An empty or null value gives version 0; otherwise the string is parsed, so "12" gives
        // 12, and a non-numeric value makes parseInt throw NumberFormatException.
        return StringUtils.isEmpty(config.getXy_template_updates()) ? 0 : Integer.parseInt(config.getXy_template_updates());
    }

    public int getTemplateVersionZy() {
        Config config = getConfig();
        return StringUtils.isEmpty(config.getZy_template_updates()) ? 0 : Integer.parseInt(config.getZy_template_updates());
    }


    public void setMedicalRecordCategoryTimeZy(String time) {
        Config config = getConfig();
        config.setZy_medical_record_category_time(time);
        GreenDaoHelper.getDaoInstant_(App.getContext()).getConfigDao().insertOrReplace(config);
    }

    public String getMedicalRecordCategoryTimeZy() {
        Config config = getConfig();
        // A time that was never set reads as "0".
        return config.getZy_medical_record_category_time() == null ? "0" : config.getZy_medical_record_category_time();
    }

    public void setMedicalRecordTemplateTimeZy(String time) {
        Config config = getConfig();
        config.setZy_medical_record_template_time(time);
        GreenDaoHelper.getDaoInstant_(App.getContext()).getConfigDao().insertOrReplace(config);
    }

    public String getMedicalRecordTemplateTimeZy() {
        Config config = getConfig();
        return config.getZy_medical_record_template_time() == null ? "0" : config.getZy_medical_record_template_time();
    }

    public void setMedicalRecordCategoryTimeXy(String time) {
        Config config = getConfig();
        config.setXy_medical_record_category_time(time);
        GreenDaoHelper.getDaoInstant_(App.getContext()).getConfigDao().insertOrReplace(config);
    }

    public String getMedicalRecordCategoryTimeXy() {
        Config config = getConfig();
        return config.getXy_medical_record_category_time() == null ? "0" : config.getXy_medical_record_category_time();
    }

    public void setSymptomsTimeXy(String time) {
        Config config = getConfig();
        config.setXy_symptoms_time(time);
        GreenDaoHelper.getDaoInstant_(App.getContext()).getConfigDao().insertOrReplace(config);
    }

    public String getSymptomsTimeXy() {
        Config config = getConfig();
        return config.getXy_symptoms_time() == null ? "0" : config.getXy_symptoms_time();
    }

    public void setSymptomsTemplateTimeXy(String time) {
        Config config = getConfig();
        config.setXy_symptoms_template_time(time);
        GreenDaoHelper.getDaoInstant_(App.getContext()).getConfigDao().insertOrReplace(config);
    }

    public String getSymptomsTemplateTimeXy() {
        Config config = getConfig();
        return config.getXy_symptoms_template_time() == null ? "0" : config.getXy_symptoms_template_time();
    }

    public void setMedicalRecordTemplateTimeXy(String time) {
        Config config = getConfig();
        config.setXy_medical_record_template_time(time);
        // Writes through the session's insertOrReplace rather than getConfigDao(), but it stores
        // the same Config row.
        GreenDaoHelper.getDaoInstant_(App.getContext()).insertOrReplace(config);
    }

    public String getMedicalRecordTemplateTimeXy() {
        Config config = getConfig();
        return config.getXy_medical_record_template_time() == null ? "0" : config.getXy_medical_record_template_time();
    }
}
