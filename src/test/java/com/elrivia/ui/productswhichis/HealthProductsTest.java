package com.elrivia.ui.productswhichis;

import static com.elrivia.ui.account.SignedInDoctor.map;
import static com.elrivia.ui.account.SignedInDoctor.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;
import com.elrivia.ui.account.SignedInDoctor;
import com.elrivia.ui.new_activity.SexActivity;
import com.elrivia.ui.productswhichis.view.base.BaseItemView;
import com.elrivia.view.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Health products: a doctor the backend made a supplier lists his goods on sale, opens one, and sees his sales orders. */
@RunWith(ChatProgramRunner.class)
public class HealthProductsTest {

    @Test
    public void supplierListsHisGoodsOpensOneAndSeesHisOrders() {
        SignedInDoctor.signIn("doc_goods", "钱医生");
        DoctorApi.call("grantMembership", "doc_goods");
        DoctorApi.call("insert", "goods_supplier", map("id", "9", "username", "doc_goods", "goods_province", "北京市,河北省",
                "supplier_name", "钱氏药房", "hx_account", "qian_hx"));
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
