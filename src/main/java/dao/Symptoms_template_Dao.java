/*
 * Static helpers that insert, update, delete and look up symptom template rows. Each call fetches
 * the DAO session again from GreenDaoHelper.getDaoInstant_.
 */
package dao;

import android.content.Context;
import android.util.Log;

import dao.Symptoms_template_BeanDao.Properties;
import dao.help.GreenDaoHelper;

import java.util.List;

public class Symptoms_template_Dao {

    public static void insertLove(Symptoms_template_Bean template, Context context){
        // insertOrReplace overwrites the row with the same id, or adds a new row when the id is
        // null.
        GreenDaoHelper.getDaoInstant_(context).getSymptoms_template_BeanDao().insertOrReplace(template);
    }

    public static void insertLoves(List<Symptoms_template_Bean> templates, Context context){
        // The whole list is written inside one transaction.
        GreenDaoHelper.getDaoInstant_(context).getSymptoms_template_BeanDao().insertOrReplaceInTx(templates);
    }

    public static void deleteAll(Context context){
        GreenDaoHelper.getDaoInstant_(context).getSymptoms_template_BeanDao().deleteAll();
    }

    /**
     * Returns true only when a row with this id was found and deleted. No match or a database
     * error raises an exception, which is logged and gives false.
     */
    public static boolean deleteByOtherKey(String key, Context context){
        boolean success = false;
        try{
            Symptoms_template_Bean mitBeanfind = GreenDaoHelper.getDaoInstant_(context).getSymptoms_template_BeanDao().queryBuilder()
                    .where(Properties.Id.eq(key))
                    .uniqueOrThrow();
            if (mitBeanfind != null){
                GreenDaoHelper.getDaoInstant_(context).getSymptoms_template_BeanDao().delete(mitBeanfind);
                success = true;
            }
        }catch (Exception e) {
            Log.i("tag" , e.getMessage());
        }
        return success;
    }

    public static void updateLove(Symptoms_template_Bean template, Context context){
        GreenDaoHelper.getDaoInstant_(context).getSymptoms_template_BeanDao().update(template);
    }

    public static List<Symptoms_template_Bean> queryLove(Context context, String modelType){
        // modelType is matched against the primary-key id column, so the list holds at most one
        // entity.
        return GreenDaoHelper.getDaoInstant_(context).getSymptoms_template_BeanDao().queryBuilder().where(Properties.Id.eq(modelType)).list();
    }

    public static List<Symptoms_template_Bean> queryBySymptoms_id(Context context, String symptoms_id){
        // The string is passed as the query parameter and compared against the integer SYMPTOMS_ID
        // column.
        return GreenDaoHelper.getDaoInstant_(context).getSymptoms_template_BeanDao().queryBuilder().where(Properties.Symptoms_id.eq(symptoms_id)).list();
    }

}
