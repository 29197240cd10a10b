/*
 * Wraps the template DAO in static one-line operations that each fetch it through GreenDaoHelper
 * for the given Context and run a single insert, delete, update or filtered query. No state is
 * kept between calls.
 */
package dao;

import android.content.Context;

import dao.help.GreenDaoHelper;

import java.util.List;

public class Xy_medical_record_template_Dao {

    //添加
    public static void insertLove(Xy_medical_record_template_Bean book, Context context){
        // insertOrReplace overwrites an existing row with the same id; a null id inserts a new
        // row.
        GreenDaoHelper.getDaoInstant_(context).getXy_medical_record_template_BeanDao().insertOrReplace(book);
    }


    //添加
    public static void insertLoves(List<Xy_medical_record_template_Bean> book, Context context){
        // Writes the whole list in one transaction, so a failure leaves none of it stored.
        GreenDaoHelper.getDaoInstant_(context).getXy_medical_record_template_BeanDao().insertOrReplaceInTx(book);
    }
    //删除
    public static void deleteAll(Context context){
        // Removes every row of the template table.
        GreenDaoHelper.getDaoInstant_(context).getXy_medical_record_template_BeanDao().deleteAll();
    }
    //修改
    public static void updateLove(Xy_medical_record_template_Bean book, Context context){
        // update locates the row by the entity's id, so the entity needs a non-null id.
        GreenDaoHelper.getDaoInstant_(context).getXy_medical_record_template_BeanDao().update(book);
    }
    //查找
    public static List<Xy_medical_record_template_Bean> queryLove(Context context,String type){
        // The String argument is compared with the INTEGER column TYPE; SQLite applies the
        // column's numeric affinity to the bound text, so "2" matches rows whose type is 2.
        return GreenDaoHelper.getDaoInstant_(context).getXy_medical_record_template_BeanDao()
                .queryBuilder()
                .where(Xy_medical_record_template_BeanDao.Properties.Type.eq(type))
                .list();
    }
    //查找通过模板分类id
    public static List<Xy_medical_record_template_Bean> queryBYCate_id(Context context,String cate_id){
        // Filters on CATE_ID the same way: a numeric string such as "5" matches rows with cate_id
        // 5.
        return GreenDaoHelper.getDaoInstant_(context).getXy_medical_record_template_BeanDao()
                .queryBuilder()
                .where(Xy_medical_record_template_BeanDao.Properties.Cate_id.eq(cate_id))
                .list();
    }
}
