/*
 * Static helpers over the greenDAO session from GreenDaoHelper.getDaoInstant. MessageBean rows are
 * inserted, updated, deleted by key or all at once, and read back filtered by a type value of 2.
 * deleteByOtherKey removes a Shopbean matched by product id.
 */
package dao;

import android.content.Context;
import android.util.Log;

import dao.help.GreenDaoHelper;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

public class MessageDao {
   public static void insertLove(MessageBean message, Context context){
       GreenDaoHelper.getDaoInstant(context).getMessageBeanDao().insert(message);
   }
   public static void deleteLove(long id,Context context){
       GreenDaoHelper.getDaoInstant(context).getMessageBeanDao().deleteByKey(id);
   }
   public static void deleteAll(Context context){
        GreenDaoHelper.getDaoInstant(context).getMessageBeanDao().deleteAll();
    }
   /**
    * uniqueOrThrow throws when no Shopbean has that Product_id, and greenDAO's unique queries also
    * throw when more than one row matches. Both cases land in the catch and give false, so true
    * means exactly one row was found and deleted.
    */
   public static boolean deleteByOtherKey(String  id,Context context){
       try{
       Shopbean shop = GreenDaoHelper.getDaoInstant(context)
               .getShopbeanDao().queryBuilder()
               .where(ShopbeanDao.Properties.Product_id.eq(id))
               .uniqueOrThrow();
           if (shop!=null){
               GreenDaoHelper.getDaoInstant(context).
                       getShopbeanDao().delete(shop);
               return true;
           }}catch (Exception e){
           Log.i("tag", e.getMessage());
           return false;
       }
       return false;
   }
    public static void updateLove(MessageBean message, Context context){
        GreenDaoHelper.getDaoInstant(context).getMessageBeanDao().update(message);
    }
    public static List<MessageBean> queryLove(Context context){
       // dao查询构建器
        QueryBuilder<MessageBean> qb =  GreenDaoHelper.getDaoInstant(context).getMessageBeanDao().queryBuilder();
        return qb.where(MessageBeanDao.Properties.Type.eq(2)).list();
    }
}
