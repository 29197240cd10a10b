/*
 * Builds a JSON share message from a goods, a goods with its group purchase, an order or a payment
 * event. The message holds title, message, image_url, goods_id and, when known, order_group_id.
 * show() opens SelectGroupDialog with that text so the user can pick a group to send it to.
 */
package com.calvono.publicframework.tool;

import android.content.Context;

import com.calvono.publicframework.R;
import com.calvono.publicframework.beans.ShopGoods;
import com.calvono.publicframework.beans.ShopGroupOrder;
import com.calvono.publicframework.beans.ShopOrder;
import com.calvono.publicframework.beans.entity.PaySuccessEvent;
import com.calvono.publicframework.dialog.SelectGroupDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享团购到医生的群聊：消息正文是一个 JSON 对象（title、message、image_url，以及打开商品详情用的 goods_id），
 * 由 SelectGroupDialog 选择群后发送。
 */
public class ShareUtils {

    public static void share(Context context, ShopGoods goods) {
        if (goods == null) return;
        // Shares the goods alone: the message shows the group price, and no order_group_id is
        // passed.
        show(context, goods.getGoods_name() + " " + goods.getSpecifications(),
                "¥ " + goods.getGroup_price() + " 一起团购", NetUtils.getAbsUrl(goods.getImage()), goods.getGoods_id(), null);
    }

    public static void share(Context context, ShopGoods goods, ShopGroupOrder groupOrder) {
        if (goods == null || groupOrder == null) return;
        // Counts the missing units, e.g. total 10, current 7 and unit 盒 give 还差3盒拼成.
        show(context, goods.getGoods_name() + " " + goods.getSpecifications(),
                "还差" + (groupOrder.getTotal_number() - groupOrder.getCurr_number()) + goods.getUnit() + "拼成，快来一起团购吧",
                NetUtils.getAbsUrl(goods.getImage()), goods.getGoods_id(), groupOrder.getOrder_group_id());
    }

    public static void share(Context context, ShopOrder order) {
        if (order == null) return;
        show(context, order.getGoods_name() + " " + order.getSpecifications(),
                "¥ " + order.getBuy_price() + " 一起团购", NetUtils.getAbsUrl(order.getGoods_pic()), order.getGoods_id(), order.getOrder_group_id());
    }

    public static void share(Context context, PaySuccessEvent event) {
        if (event == null) return;
        // Unlike the other overloads, this one uses the image as given, without
        // NetUtils.getAbsUrl.
        show(context, event.getGoods_name() + " " + event.getGoods_specifications(),
                "¥ " + event.getBuy_price() + " 一起团购", event.getGoods_image(), event.getGoods_id(), event.getOrder_group_id());
    }

    private static void show(Context context, String title, String message, String imageUrl, String goodsId, String orderGroupId) {
        JSONObject object = new JSONObject();
        try {
            object.put("title", title);
            object.put("message", message);
            // A null image becomes an empty string. A null goods_id leaves the key out, because
            // JSONObject.put with a null value removes the key.
            object.put("image_url", imageUrl == null ? "" : imageUrl);
            object.put("goods_id", goodsId);
            if (orderGroupId != null) object.put("order_group_id", orderGroupId);
        } catch (JSONException e) {
            // If the JSON cannot be built, the method returns and no dialog is shown.
            return;
        }
        new SelectGroupDialog(context, R.style.dialogStyle, object.toString()).show();
    }
}
