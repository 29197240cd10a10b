/*
 * Runs the sales statistics screen end to end against the test backend. A signed-in member
 * supplier with one product on sale gets four sales orders, and the statistics screen is opened
 * the way the sales orders screen starts it. The test then checks the order count, pieces and
 * money totals three times: for all completed orders, after the product is picked on a wheel
 * dialog, and after switching to today's period. Totals are polled because the screen fills them
 * in after loading.
 */
package com.elrivia.ui.productswhichis;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The sales statistics of a supplier's completed orders: all of them, those of a picked product, and of today. */
@RunWith(ChatProgramRunner.class)
public class SalesStatisticsTest {

    @Test
    public void completedSalesAreCountedPerProductAndPeriod() {
        DoctorScreens.signIn("doc_stat", "陈医生");
        DoctorApi.call("grantMembership", "doc_stat");
        // Supplier id 9 is also hard-coded in order() and passed as the supplierId extra, so all
        // three must stay equal.
        DoctorApi.call("insert", "goods_supplier", map("id", "9", "username", "doc_stat", "goods_province", "北京市",
                "supplier_name", "陈氏药房", "hx_account", "chen_hx"));
        // The insert result is the new product's id, which becomes the g_id of three of the orders
        // below.
        String goods = DoctorApi.call("insert", "goods", map("supplier_id", "9", "status", "2", "goods_name", "降压片", "specifications", "10片",
                "image", "/g.png")).toString();
        // The order times and the expected period label both use this yyyy-MM-dd form, so an order
        // at 00:00:01 today falls inside today's period.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Completed orders add up to 3 orders, 2+3+1 = 6 pieces and 50+75+30.5 = 155.50 in money.
        order("已完成", goods, "2", "50", today + " 00:00:01");
        order("已完成", goods, "3", "75", "2025-01-03 10:00:00");
        // Product 999 is not this supplier's product, so it counts only before a product is
        // picked.
        order("已完成", "999", "1", "30.5", "2025-01-02 10:00:00");
        // This order is not completed, so its 4 pieces and 100 appear in no expected total, not
        // even today's.
        order("待发货", goods, "4", "100", today + " 00:00:01");

        // as the sales orders screen's title bar opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManagementSalesOrderActivity.class).putExtra("supplierId", "9");
        // setup() takes the activity through create, start and resume, so its views exist before
        // the title bar button is clicked.
        ManagementSalesOrderActivity orders = Robolectric.buildActivity(ManagementSalesOrderActivity.class, intent).setup().get();
        // The click starts the statistics screen, and the test builds that screen from the intent
        // it captured.
        orders.findViewById(R.id.bar_right_1).performClick();
        SalesStatisticsActivity statistics = Robolectric.buildActivity(SalesStatisticsActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();
        totals(statistics, "3", "6", "155.50");

        // the supplier's product on sale is picked (after 全部商品)
        statistics.findViewById(R.id.name1).performClick();
        waitFor(() -> DoctorScreens.dialog() != null);
        // The wheel is found by searching the dialog's view tree, since the test has no id for it.
        NumberPicker wheel = wheel(DoctorScreens.dialog().getWindow().getDecorView());
        wheel.setValue(1);
        // NumberPicker.setValue does not notify listeners, so the registered listener is fired by
        // hand, from 0 (全部商品) to 1 (the product).
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, 0, 1);
        DoctorScreens.tap(DoctorScreens.dialog(), "确定");
        assertEquals("降压片", text(statistics, R.id.name1));
        assertEquals("10片", text(statistics, R.id.att1));
        // Only this product's completed orders remain: 2 orders, 2+3 = 5 pieces, 50+75 = 125.00.
        totals(statistics, "2", "5", "125.00");

        // today's
        statistics.findViewById(R.id.tv2).performClick();
        assertEquals(today + " ～ " + today, text(statistics, R.id.time));
        // Only the completed order at 00:00:01 today counts: 1 order, 2 pieces, 50.00. Today's
        // unfinished order stays out.
        totals(statistics, "1", "2", "50.00");
    }

    /**
     * Depth-first, pre-order search that returns the first NumberPicker found, or null. The
     * instanceof test in the loop condition stops the loop at once for a leaf view.
     */
    private static NumberPicker wheel(View view) {
        if (view instanceof NumberPicker) return (NumberPicker) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            NumberPicker found = wheel(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Every order has the same supplier and goods_name, so only g_id tells the products apart.
     */
    private static void order(String state, String product, String pieces, String total, String time) {
        DoctorApi.call("insert", "sales_order", map("supplier_id", "9", "order_status", state, "g_id", product, "goods_name", "降压片",
                "order_number", pieces, "total", total, "order_time", time));
    }

    /**
     * All three labels must match in the same poll, so a half-refreshed screen cannot pass. Money
     * is compared as exact text, such as 155.50.
     */
    private static void totals(SalesStatisticsActivity statistics, String orders, String pieces, String money) {
        waitFor(() -> orders.equals(text(statistics, R.id.num1)) && pieces.equals(text(statistics, R.id.num2))
                && money.equals(text(statistics, R.id.num3)));
    }
}
