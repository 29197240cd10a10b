/*
 * Static helpers that reach the DianZiBean1Dao through the session from
 * GreenDaoHelper.getDaoInstant(context) and pass each call straight on. loadAll also sorts its
 * result, and setMoRen rewrites the moren flag of every row.
 */
package dao;

import android.content.Context;

import dao.help.GreenDaoHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DianZiBean_Dao {
    /**
     * 插入
     */
    public static void insertLove(DianZiBean1 dianZiBean1, Context context) {
        GreenDaoHelper.getDaoInstant(context).getDianZiBean1Dao().insert(dianZiBean1);
    }

    /**
     * 清空
     */
    public static void deleteAll(Context context) {
        GreenDaoHelper.getDaoInstant(context).getDianZiBean1Dao().deleteAll();
    }

    /**
     * 删除
     */
    public static void delete(Context context, DianZiBean1 dianZiBean1) {
        GreenDaoHelper.getDaoInstant(context).getDianZiBean1Dao().delete(dianZiBean1);
    }
    /**
     * 查询全部
     */
    public static List<DianZiBean1> loadAll(Context context) {
        List<DianZiBean1> list = GreenDaoHelper.getDaoInstant(context).getDianZiBean1Dao().loadAll();
        Collections.sort(list, new Comparator<DianZiBean1>() {
            @Override
            public int compare(DianZiBean1 o1, DianZiBean1 o2) {
                // Sorts by moren descending, so rows with moren 1 come before rows with 0.
                // Collections.sort is stable, so equal rows keep their load order.
                return o2.getMoren() - o1.getMoren();
            }
        });
        return list;
    }

    /**
     * 修改
     */
    public static void updateLove(DianZiBean1 dianZiBean1, Context context) {
        GreenDaoHelper.getDaoInstant(context).getDianZiBean1Dao().update(dianZiBean1);
    }

    /**
     * 查询
     */
    public static List<DianZiBean1> queryLove(Context context, String id) {
        return GreenDaoHelper.getDaoInstant(context).getDianZiBean1Dao().queryBuilder().where(
                DianZiBean1Dao.Properties.Id.eq(id)).list();
    }
    /**
     * Loads every row and updates each one, setting moren to 1 where the id equals the argument
     * and 0 elsewhere; if no row matches, all rows end at 0. For ids 3, 7 and 9 with argument 7,
     * only the row with id 7 gets 1.
     */
    public static void setMoRen(Context context, long id){
        List<DianZiBean1> list=loadAll(context);
        for (int i=0;i<list.size();i++){
            if (list.get(i).getId()==id){
                list.get(i).setMoren(1);
            }else {
                list.get(i).setMoren(0);
            }
            DianZiBean_Dao.updateLove(list.get(i),context);
        }
    }

}
