/*
 * Robolectric tests of buying g1 as a group purchase through the goods, confirmation, order list
 * and order pages, checked against the order rows held by the DoctorApi server.
 * confirmOrderFromGoodsPage opens the confirmation for a new group, fillAddress completes the
 * address dialog the confirmation shows, and orders() reads the stored rows; the tests call them
 * in that order. The server marks an order paid only when a test calls markPaid. closeDialogs
 * dismisses the last dialog after every test.
 */
package com.calvono.publicframework.activity;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorApi.requests;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.calvono.publicframework.R;
import com.calvono.publicframework.dialog.address_select.Edit_Address_Dialog;
import com.elrivia.comm.SpUtils;
import com.elrivia.testsupport.doctor.DoctorApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The shop: a group purchase is confirmed from the goods page, shows in the order list and stays
 * unpaid until the test's own call pays it; a doctor joins another's group from the goods page
 * and, once paid, the group is complete.
 */
@RunWith(ChatProgramRunner.class)
public class ShopOrderTest {

    @Before
    public void setUp() {
        DoctorApi.reset();
        // A group price of 159 against a regular price of 199, a group of 3 units and express 0
        // are the numbers the checks below derive from.
        DoctorApi.call("insert", "shop_goods", map("goods_id", "g1", "id", "101", "goods_name", "血压计", "specifications", "臂式",
                "unit", "台", "price", "199", "group_price", "159", "express", "0", "can_use_integrals", "0", "give_integrals", "5",
                "is_sell", "1", "group_over_number", "3", "group_effective_day", "2", "supplier_id", "s1", "product_id", "p1"));
        DoctorApi.call("insert", "shop_product", map("product_id", "p1", "is_cf", "0", "web_content", "<p>说明</p>"));
        DoctorApi.call("insert", "shop_supplier", map("supplier_id", "s1", "supplier_name", "康健药房", "tel", "01012345678"));
        // Orders placed through the screens are stored with user_id doc1 from this myInfo record.
        SpUtils.putParam(RuntimeEnvironment.getApplication(), "myInfo", "{\"dataList\":[{\"username\":\"doc1\"}]}");
    }

    @After
    public void closeDialogs() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the most recent dialog is checked; an older one still showing is left as it is.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    @Test
    public void confirmedGroupPurchaseShowsInTheOrderListUnpaid() {
        ShopConfirmOrderActivityV2 confirm = confirmOrderFromGoodsPage();
        fillAddress();
        // The address line is province, city, county and detail joined with no separator.
        assertEquals("北京市北京市海淀区学院路1号", text(confirm, R.id.tv_shop_confirm_address));

        confirm.findViewById(R.id.tv_shop_confirm_commit).performClick();
        // Waits for the payment dialog, recognised by its price_tv view, to replace the address
        // dialog as the latest one.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.price_tv) != null);
        // The amount is the group price 159 with express 0, not the regular price 199.
        assertEquals("支付¥159.0元", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.price_tv)).getText().toString());
        List<Map<String, Object>> orders = orders();
        assertEquals(1, orders.size());
        Map<String, Object> order = orders.get(0);
        assertEquals("doc1", order.get("user_id"));
        assertEquals("团购", order.get("buy_type"));
        // The stored order is a group purchase (团购) for doc1 and is still unpaid.
        assertEquals("0", order.get("is_pay"));

        ShopOrderListActivity list = Robolectric.buildActivity(ShopOrderListActivity.class).setup().get();
        ListView rows = waitForList(list);
        View row = rows.getAdapter().getView(0, null, rows);
        // The list joins the goods name and specifications without a space, while the goods page
        // shows them with one.
        assertEquals("血压计臂式", text(row, R.id.tv_order_list_goodsName));
        assertEquals("待付款", text(row, R.id.tv_order_list_status));

        // the order's page: unpaid, until the test pays it; then the group waits for more buyers
        rows.performItemClick(row, 0, 0);
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        ShopOrderDetailActivityV2 detail = Robolectric.buildActivity(ShopOrderDetailActivityV2.class, detailIntent).setup().get();
        waitFor(() -> "等待买家付款".equals(text(detail, R.id.tv_order_msg)));
        assertEquals("付款", text(detail, R.id.tv_pj));
        // markPaid takes the order id as a String, so the stored value is converted.
        DoctorApi.call("markPaid", String.valueOf(order.get("order_id")));
        // A second page is built from the same intent, so it loads the paid order afresh instead
        // of relying on the first page.
        ShopOrderDetailActivityV2 paid = Robolectric.buildActivity(ShopOrderDetailActivityV2.class, detailIntent).setup().get();
        waitFor(() -> text(paid, R.id.tv_order_msg).startsWith("还差"));
        // One unit of a 3-unit group is paid, so 3 − 1 = 2 units are still missing.
        assertEquals("还差2台团购成功，快邀请好友一起来团购吧！", text(paid, R.id.tv_order_msg));
    }

    @Test
    public void joinedGroupPurchaseIsCompleteOnceTheJoinerPays() {
        // An open group G9 started by doc2, ending one day (86400000 ms) after now, so it is still
        // running.
        DoctorApi.call("insert", "shop_order_group", map("order_group_id", "G9", "goods_id", "g1", "user_id", "doc2", "total_number", "2",
                "end_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() + 86400000L))));
        DoctorApi.call("insert", "order", map("order_id", "S9", "goods_id", "g1", "user_id", "doc2", "supplier_id", "s1", "is_sell", "1",
                "is_pay", "1", "order_number", "1", "order_group_id", "G9"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopGoodsDetailActivity.class);
        intent.putExtra("goods_id", "g1");
        ShopGoodsDetailActivity goods = Robolectric.buildActivity(ShopGoodsDetailActivity.class, intent).setup().get();
        goods.findViewById(R.id.tv_goods_detail_groupBuyTab).performClick();
        // The buy button of the first group row exists only once the group list has loaded.
        waitFor(() -> goods.findViewById(R.id.tv_shop_group_buyBtn_1) != null);
        // The goods page reports G9 as one unit short of completion.
        assertEquals("还差1台拼成", text(goods, R.id.tv_shop_num_1));
        goods.findViewById(R.id.tv_shop_group_buyBtn_1).performClick();
        Intent next = shadowOf(goods).getNextStartedActivity();
        assertEquals("G9", next.getStringExtra("order_group_id"));
        ShopConfirmOrderActivityV2 confirm = Robolectric.buildActivity(ShopConfirmOrderActivityV2.class, next).setup().get();
        fillAddress();
        confirm.findViewById(R.id.tv_shop_confirm_commit).performClick();
        // doc1's order is the second row, after doc2's seeded one.
        waitFor(() -> orders().size() == 2);
        Map<String, Object> order = orders().get(1);
        assertEquals("G9", order.get("order_group_id"));
        assertEquals("0", order.get("is_pay"));

        // the QR dialog sees the payment the test makes and closes the confirmation
        waitFor(() -> !requests("order_status").isEmpty());
        DoctorApi.call("markPaid", String.valueOf(order.get("order_id")));
        waitFor(confirm::isFinishing);
        Intent detailIntent = new Intent(RuntimeEnvironment.getApplication(), ShopOrderDetailActivityV2.class);
        detailIntent.putExtra("order_id", String.valueOf(order.get("order_id")));
        ShopOrderDetailActivityV2 detail = Robolectric.buildActivity(ShopOrderDetailActivityV2.class, detailIntent).setup().get();
        // The joined order, now paid, shows the shipping message instead of a units-missing one.
        waitFor(() -> "预计48小时内发货".equals(text(detail, R.id.tv_order_msg)));
    }

    @Test
    public void orderWithoutAddressIsRefused() {
        ShopConfirmOrderActivityV2 confirm = confirmOrderFromGoodsPage();
        // The confirmation opens the address dialog by itself; dismissing it leaves the order
        // without an address.
        ShadowDialog.getLatestDialog().dismiss();
        confirm.findViewById(R.id.tv_shop_confirm_commit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without an address, the commit is refused with a toast asking to edit the address, and
        // no shopPay request is sent.
        assertEquals("请编辑收货地址", ShadowToast.getTextOfLatestToast());
        assertTrue(requests("shopPay").isEmpty());

        // once the address is filled in, the next tap places the order
        confirm.findViewById(R.id.ll_address).performClick();
        fillAddress();
        confirm.findViewById(R.id.tv_shop_confirm_commit).performClick();
        waitFor(() -> orders().size() == 1);
    }

    @Test
    public void refusedOrderLeavesTheConfirmationOpen() throws InterruptedException {
        ShopConfirmOrderActivityV2 confirm = confirmOrderFromGoodsPage();
        fillAddress();
        DoctorApi.reset(); // the goods leave the shop before the order is placed: "商品不存在"
        confirm.findViewById(R.id.tv_shop_confirm_commit).performClick();
        // The request must go out first, so that the refusal comes from the server's reply.
        waitFor(() -> !requests("shopPay").isEmpty());
        // Gives the reply time to arrive off the main thread before idling the looper delivers it.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isFinishing());
    }

    /** The goods page loads the goods; its group-buy tab starts the confirmation of a new group purchase. */
    private ShopConfirmOrderActivityV2 confirmOrderFromGoodsPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopGoodsDetailActivity.class);
        intent.putExtra("goods_id", "g1");
        ShopGoodsDetailActivity goods = Robolectric.buildActivity(ShopGoodsDetailActivity.class, intent).setup().get();
        // Waits until the goods have loaded, shown by the name and specifications appearing in the
        // title view.
        waitFor(() -> "血压计 臂式".equals(text(goods, R.id.tv_goods_detail_goodsName)));
        goods.findViewById(R.id.tv_goods_detail_groupBuyTab).performClick();
        // tv_goods_detail_groupBuy2 starts the confirmation with buy_type 团购 (group purchase).
        goods.findViewById(R.id.tv_goods_detail_groupBuy2).performClick();
        Intent next = shadowOf(goods).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("团购", next.getStringExtra("buy_type"));
        ShopConfirmOrderActivityV2 confirm = Robolectric.buildActivity(ShopConfirmOrderActivityV2.class, next).setup().get();
        // The confirmation's total is the group price 159 formatted to two decimals.
        assertEquals("¥ 159.00", text(confirm, R.id.tv_shop_confirm_total));
        return confirm;
    }

    private static void fillAddress() {
        // Assumes the address dialog is the most recent dialog, so this must be called while it is
        // showing.
        Edit_Address_Dialog address = (Edit_Address_Dialog) ShadowDialog.getLatestDialog();
        setText(address, R.id.et_address_name, "王医生");
        setText(address, R.id.et_address_phone, "13800000000");
        setText(address, R.id.et_address_province, "北京市");
        setText(address, R.id.et_address_city, "北京市");
        setText(address, R.id.et_address_county, "海淀区");
        setText(address, R.id.et_address_detail, "学院路1号");
        address.findViewById(R.id.tv_address_save).performClick();
    }

    private static ListView waitForList(Activity activity) {
        // A one-element array lets the lambda hand the list view out, since a lambda may capture
        // only effectively final locals.
        final ListView[] found = new ListView[1];
        waitFor(() -> {
            found[0] = activity.findViewById(R.id.wlv_order_listview);
            return found[0] != null && found[0].getAdapter() != null && found[0].getAdapter().getCount() > 1;
        });
        return found[0];
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> orders() {
        return (List<Map<String, Object>>) DoctorApi.call("records", "order");
    }

    private static void setText(Dialog dialog, int id, String value) {
        ((TextView) dialog.findViewById(id)).setText(value);
    }
}
