package com.elrivia.ui.productswhichis;

import static com.elrivia.ui.account.SignedInDoctor.map;
import static com.elrivia.ui.account.SignedInDoctor.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;
import com.elrivia.ui.account.SignedInDoctor;
import com.elrivia.ui.new_activity.SexActivity;
import com.elrivia.ui.productswhichis.fragment.SalesOrderFragment;
import com.elrivia.ui.productswhichis.view.base.BaseItemView;
import com.elrivia.view.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Health products: a doctor the backend made a supplier lists his goods on sale, opens one, sees his sales orders and ships one. */
@RunWith(ChatProgramRunner.class)
public class HealthProductsTest {

    @Test
    public void supplierListsHisGoodsOpensOneAndSeesHisOrders() {
        becomeSupplier("doc_goods", "钱医生");
        DoctorApi.call("insert", "goods", map("supplier_id", "9", "status", "2", "goods_name", "降压片", "specifications", "10片",
                "price", "30", "group_price", "25", "express", "5", "group_over_number", "3", "province", "北京市",
                "manufacturer", "某药厂", "is_cf", "1", "image", "/g.png", "top_image", "/t.png"));
        DoctorApi.call("insert", "sales_order", map("supplier_id", "9", "order_status", "待付款", "goods_name", "降压片",
                "order_id", "S100", "order_number", "2", "total", "50", "buy_price", "25", "order_time", "2026-12-01 10:00:00"));

        // as the home tab's medical products icon starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SexActivity.class)
                .putExtra("account_txt", "doc_goods").putExtra("pwd", "pw123456");
        SexActivity shop = Robolectric.buildActivity(SexActivity.class, intent).setup().get();
        MenuItem add = ((TitleBar) shop.findViewById(com.calvono.publicframework.R.id.title_bar)).getMenuItem(2);
        waitFor(add::isVisible);
        AddGoodsActivity addGoods = Robolectric.buildActivity(AddGoodsActivity.class, add.getIntent()).setup().get();
        findText(addGoods.getWindow().getDecorView(), "我的健康产品").performClick();

        ProductMyHealthActivity products = Robolectric.buildActivity(ProductMyHealthActivity.class,
                shadowOf(addGoods).getNextStartedActivity()).setup().get();
        TabLayout tabs = products.findViewById(R.id.tabLayout);
        waitFor(() -> "出售中(1)".equals(String.valueOf(tabs.getTabAt(0).getText())));
        RecyclerView list = products.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View row = list.getChildAt(0);
        assertEquals("降压片", ((TextView) row.findViewById(R.id.information_name)).getText().toString());
        assertEquals("处方药", ((TextView) row.findViewById(R.id.information_cf)).getText().toString());

        // the product opens in the form, to be changed
        row.findViewById(R.id.information_edit).performClick();
        AddGoodsActivity change = Robolectric.buildActivity(AddGoodsActivity.class,
                shadowOf(products).getNextStartedActivity()).setup().get();
        LinearLayout items = change.findViewById(R.id.itemsLayout);
        assertEquals("北京市", ((BaseItemView) items.getChildAt(0)).getTxt());
        assertEquals("30", ((BaseItemView) items.getChildAt(3)).getTxt());

        // the sales orders: one awaits payment
        TextView badge = products.findViewById(R.id.sales_order_management_tip_tv);
        waitFor(() -> "1".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);
        products.findViewById(R.id.sales_order_management_tv).performClick();
        ManagementSalesOrderActivity orders = Robolectric.buildActivity(ManagementSalesOrderActivity.class,
                shadowOf(products).getNextStartedActivity()).setup().get();
        RecyclerView orderList = orders.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv);
        waitFor(() -> orderList.getAdapter() != null && orderList.getAdapter().getItemCount() == 1);
        orderList.measure(0, 0);
        orderList.layout(0, 0, 1000, 2000);
        TabLayout orderTabs = orders.findViewById(R.id.tabLayout);
        waitFor(() -> "1".equals(((TextView) orderTabs.getTabAt(0).getCustomView().findViewById(R.id.tip)).getText().toString()));
        assertEquals("订单编号：S100", ((TextView) orderList.getChildAt(0).findViewById(R.id.information_order_id)).getText().toString());
    }

    @Test
    public void supplierShipsAnOrderAwaitingShipping() {
        becomeSupplier("doc_ship", "郑医生");
        DoctorApi.call("insert", "sales_order", map("supplier_id", "9", "order_status", "待发货", "goods_name", "降压片",
                "order_id", "S200", "order_number", "1", "total", "30", "buy_price", "30", "order_time", "2026-12-02 09:00:00",
                "user_name", "李四", "user_tel", "13800000000", "user_delivery_address", "北京市朝阳区", "address", "幸福路1号"));

        // as the products screen's sales orders entry starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManagementSalesOrderActivity.class).putExtra("supplierId", "9");
        ManagementSalesOrderActivity orders = Robolectric.buildActivity(ManagementSalesOrderActivity.class, intent).setup().get();
        TabLayout tabs = orders.findViewById(R.id.tabLayout);
        tabs.getTabAt(3).select();
        RecyclerView toShip = orderList(orders, "待发货");
        toShip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.information_delivery).performClick();
        DeliverySalesOrderActivity ship = Robolectric.buildActivity(DeliverySalesOrderActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();
        assertEquals("北京市朝阳区幸福路1号", ((TextView) ship.findViewById(R.id.user_delivery_address)).getText().toString());
        ((EditText) ship.findViewById(R.id.courier_company_et)).setText("顺丰");
        ((EditText) ship.findViewById(R.id.courier_number_et)).setText("SF123");
        ship.findViewById(R.id.create_bt).performClick();
        waitFor(ship::isFinishing);

        // it leaves the orders to ship and lists as shipped, with its carrier and number
        waitFor(() -> toShip.getAdapter().getItemCount() == 0);
        tabs.getTabAt(4).select();
        RecyclerView shipped = orderList(orders, "已发货");
        TextView track = shipped.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.information_delivery);
        assertEquals("查看物流", track.getText().toString());
        track.performClick();
        DeliverySalesOrderActivity tracking = Robolectric.buildActivity(DeliverySalesOrderActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();
        assertEquals("顺丰", ((EditText) tracking.findViewById(R.id.courier_company_et)).getText().toString());
        assertEquals("SF123", ((EditText) tracking.findViewById(R.id.courier_number_et)).getText().toString());
        assertEquals(View.GONE, tracking.findViewById(R.id.create_bt).getVisibility());
    }

    /** The signed-in doctor, a member, whom the backend made the supplier 9. */
    private static void becomeSupplier(String username, String realname) {
        SignedInDoctor.signIn(username, realname);
        DoctorApi.call("grantMembership", username);
        DoctorApi.call("insert", "goods_supplier", map("id", "9", "username", username, "goods_province", "北京市,河北省",
                "supplier_name", "钱氏药房", "hx_account", "qian_hx"));
    }

    /** The order list of the tab of that state, once it shows one order. */
    private static RecyclerView orderList(ManagementSalesOrderActivity orders, String state) {
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            for (Fragment fragment : orders.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof SalesOrderFragment && state.equals(fragment.getArguments().getString("status"))
                        && fragment.getView() != null) {
                    list[0] = fragment.getView().findViewById(R.id.rv);
                }
            }
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() == 1;
        });
        list[0].measure(0, 0);
        list[0].layout(0, 0, 1000, 2000);
        return list[0];
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
