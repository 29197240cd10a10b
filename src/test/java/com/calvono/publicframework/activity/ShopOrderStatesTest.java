/*
 * Robolectric tests of a shop order's later states as the buyer sees them on the order page, the
 * goods page and the order list. The order helper seeds a row in the DoctorApi server: unpaid when
 * no state is given, otherwise paid with its state in _state. The detail helper opens the order
 * page for that row. setUp seeds the one goods item with its product and supplier, and stores a
 * myInfo record with username doc1 that matches the user_id of every seeded order.
 */
package com.calvono.publicframework.activity;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvono.publicframework.R;
import com.calvono.publicframework.dialog.EvaluateOrdersDialog;
import com.elrivia.comm.SpUtils;
import com.elrivia.testsupport.doctor.DoctorApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * What a buyer does with an order after it is placed: cancel it while unpaid, evaluate it once
 * received, and see the evaluation among the comments the goods page opens; pay an unpaid order
 * from its page by QR code, which stays unpaid until the test's own call; confirm receipt from
 * the order list; the order list counts the unpaid.
 */
@RunWith(ChatProgramRunner.class)
public class ShopOrderStatesTest {

    @Before
    public void setUp() {
        DoctorApi.reset();
        DoctorApi.call("insert", "shop_goods", map("goods_id", "g1", "goods_name", "血压计", "unit", "台", "supplier_id", "s1", "product_id", "p1"));
        DoctorApi.call("insert", "shop_product", map("product_id", "p1", "is_cf", "0"));
        DoctorApi.call("insert", "shop_supplier", map("supplier_id", "s1", "supplier_name", "康健药房"));
        // The screens take the user from this stored myInfo JSON; doc1 later appears as the
        // commenter and in the count request.
        SpUtils.putParam(RuntimeEnvironment.getApplication(), "myInfo", "{\"dataList\":[{\"username\":\"doc1\"}]}");
    }

    @Test
    public void unpaidOrderIsCancelledFromItsPage() {
        order("S1", null);
        ShopOrderDetailActivityV2 detail = detail("S1");
        // While the order is unpaid, the page waits for the buyer's payment and its tv_buy_again
        // button reads cancel order.
        waitFor(() -> "等待买家付款".equals(text(detail, R.id.tv_order_msg)));
        assertEquals("取消订单", text(detail, R.id.tv_buy_again));
        detail.findViewById(R.id.tv_buy_again).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "订单已取消".equals(text(detail, R.id.tv_order_msg)));
        // After cancelling, the message reads order cancelled and the same button turns into
        // delete order.
        assertEquals("删除订单", text(detail, R.id.tv_buy_again));
    }

    @Test
    public void receivedOrderIsEvaluatedAndTheEvaluationListedWithTheGoods() {
        // The awaiting-evaluation state seeds a paid, received order, so the page offers 评价
        // (evaluate).
        order("S2", "待评价");
        ShopOrderDetailActivityV2 detail = detail("S2");
        waitFor(() -> "评价".equals(text(detail, R.id.tv_pj)));
        detail.findViewById(R.id.tv_pj).performClick();
        EvaluateOrdersDialog evaluate = (EvaluateOrdersDialog) ShadowDialog.getLatestDialog();
        // tv_bmy selects the dissatisfied rating, shown afterwards as 不满意, and tv_pingjia submits
        // it.
        evaluate.findViewById(R.id.tv_bmy).performClick();
        evaluate.findViewById(R.id.tv_pingjia).performClick();
        waitFor(() -> "评价结果：不满意".equals(text(detail, R.id.tv_my)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_my).getVisibility());

        Intent goodsIntent = new Intent(RuntimeEnvironment.getApplication(), ShopGoodsDetailActivity.class);
        goodsIntent.putExtra("goods_id", "g1");
        ShopGoodsDetailActivity goods = Robolectric.buildActivity(ShopGoodsDetailActivity.class, goodsIntent).setup().get();
        waitFor(() -> text(goods, R.id.tv_comment).startsWith("好评率"));
        goods.findViewById(R.id.tv_goods_detail_commentBtn).performClick();
        Intent intent = shadowOf(goods).getNextStartedActivity();
        ShopCommentListActivity comments = Robolectric.buildActivity(ShopCommentListActivity.class, intent).setup().get();
        // The comment screen's title is the goods name followed by 的评价 (evaluations).
        assertEquals("血压计的评价", text(comments, R.id.title_text));
        ListView list = comments.findViewById(R.id.wlv_comment_listview);
        waitFor(() -> list.getAdapter().getCount() > 1);
        // The first comment row shows doc1, the user from setUp who just evaluated.
        assertEquals("doc1", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_comment_userId)).getText().toString());
    }

    @Test
    public void unpaidOrderIsPaidByWeixinQrCodeFromItsPage() {
        order("S5", null);
        ShopOrderDetailActivityV2 detail = detail("S5");
        waitFor(() -> "付款".equals(text(detail, R.id.tv_pj)));
        // The WeChat QR option is chosen before 付款 (pay) is tapped.
        detail.findViewById(R.id.iv_shop_confirm_weixinPay_scan_qr).performClick();
        detail.findViewById(R.id.tv_pj).performClick();
        // Waits until the page starts querying order_status, by which time the QR dialog is up.
        waitFor(() -> !DoctorApi.requests("order_status").isEmpty());
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr.isShowing());
        // The dialog asks the user to scan the code with WeChat.
        assertEquals("请使用微信扫一扫\n扫描二维码支付", ((TextView) qr.findViewById(R.id.bottom_tv)).getText().toString());
        assertEquals("等待买家付款", text(detail, R.id.tv_order_msg));

        // The payment is made on the server, not through the screen; the dialog closing shows that
        // the page noticed it.
        DoctorApi.call("markPaid", "S5");
        waitFor(() -> !qr.isShowing());
        // A paid order shows shipping expected within 48 hours, and the payment type reads offline
        // payment.
        waitFor(() -> "预计48小时内发货".equals(text(detail, R.id.tv_order_msg)));
        assertEquals("支付方式：线下支付", text(detail, R.id.tv_pay_type));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_pay_type).getVisibility());

        // the paid order is shown once, not reloaded on the event its own page posts
        int loads = DoctorApi.requests("getOrderDetail").size();
        // Lets 2000 ms of wall-clock time pass, giving any reload triggered by the event time to
        // reach the server.
        long until = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(loads, DoctorApi.requests("getOrderDetail").size());
    }

    @Test
    public void deliveredOrderIsConfirmedReceivedFromTheOrderList() {
        // The awaiting-receipt state seeds a paid order whose row offers confirm receipt.
        order("S6", "待收货");
        ShopOrderListActivity list = Robolectric.buildActivity(ShopOrderListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.wlv_order_listview);
        waitFor(() -> rows.getAdapter().getCount() > 1);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("确认收货", text(row, R.id.tv_confirm));
        row.findViewById(R.id.tv_confirm).performClick();
        // tv_queren confirms in the dialog that the row opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_queren).performClick();
        // The row view is fetched again on each check so that it reflects updated data; the status
        // becomes 待评价 and the button becomes 评价.
        waitFor(() -> "待评价".equals(text(rows.getAdapter().getView(0, null, rows), R.id.tv_order_list_status)));
        assertEquals("评价", text(rows.getAdapter().getView(0, null, rows), R.id.tv_confirm));
        assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderListCountsTheUnpaidOrdersOnTheirTab() {
        // Two unpaid orders, so the unpaid tab's badge should read 2.
        order("S3", null);
        order("S4", null);
        ShopOrderListActivity list = Robolectric.buildActivity(ShopOrderListActivity.class).setup().get();
        View tabs = list.findViewById(R.id.sl_layout);
        waitFor(() -> {
            // The badge sits in the second child of the first child of the tab layout; this walks
            // that fixed view tree.
            View badge = ((android.view.ViewGroup) ((android.view.ViewGroup) tabs).getChildAt(0)).getChildAt(1).findViewById(R.id.rtv_msg_tip);
            return badge.getVisibility() == View.VISIBLE && "2".equals(((TextView) badge).getText().toString());
        });
        // The first get_num request's data must contain doc1, the stored user.
        assertTrue(((Map<?, ?>) ((java.util.List<?>) DoctorApi.call("requests", "get_num")).get(0)).get("data").toString().contains("doc1"));
    }

    private static void order(String id, String state) {
        // Each seeded order is one unit of g1 at 199, with use_integral and express at 0 and an
        // empty order_group_id.
        Map<String, Object> order = map("order_id", id, "goods_id", "g1", "user_id", "doc1", "supplier_id", "s1", "is_sell", "1",
                "is_pay", "0", "goods_name", "血压计", "buy_price", "199", "order_number", "1", "use_rmb", "199", "use_integral", "0",
                "express", "0", "order_group_id", "");
        // A state implies a paid order: is_pay becomes 1 and the state goes into _state for the
        // server to use.
        if (state != null) {
            order.put("is_pay", "1");
            order.put("_state", state);
        }
        DoctorApi.call("insert", "order", order);
    }

    private static ShopOrderDetailActivityV2 detail(String orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopOrderDetailActivityV2.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("supplier_id", "s1");
        intent.putExtra("goods_id", "g1");
        return Robolectric.buildActivity(ShopOrderDetailActivityV2.class, intent).setup().get();
    }
}
