/*
 * Drives the supplier side of health products through four flows. Each starts from becomeSupplier,
 * which signs in, grants membership and inserts supplier 9 owned by that account. Records are
 * seeded and read back through DoctorApi, and each next screen is built from the intent the
 * previous one started, since Robolectric only records started activities. RecyclerViews are
 * measured and laid out by hand so their rows exist before clicks. The helpers pick and crop
 * gallery pictures for the product form, find the sales-order list of a given status among the
 * fragments, and find a view by its text anywhere in a view tree.
 */
package com.elrivia.ui.productswhichis;

import com.elrivia.testsupport.doctor.DoctorScreens;
import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import com.elrivia.ui.new_activity.SexActivity;
import com.elrivia.ui.productswhichis.common.InputTextActivity;
import com.elrivia.ui.productswhichis.fragment.SalesOrderFragment;
import com.elrivia.ui.productswhichis.view.base.BaseItemView;
import com.elrivia.view.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** Health products: a doctor the backend made a supplier adds a product for sale, lists his goods, opens one, sees his sales orders and ships one. */
@RunWith(ChatProgramRunner.class)
public class HealthProductsTest {

    @Test
    public void supplierListsHisGoodsOpensOneAndSeesHisOrders() {
        // Supplier id 9 matches the supplier_id on the goods and order rows inserted next, so both
        // belong to this doctor.
        becomeSupplier("doc_goods", "钱医生");
        // With status 2 the product must count under the first tab as 出售中(1), and is_cf 1 must
        // show as 处方药.
        DoctorApi.call("insert", "goods", map("supplier_id", "9", "status", "2", "goods_name", "降压片", "specifications", "10片",
                "price", "30", "group_price", "25", "express", "5", "group_over_number", "3", "province", "北京市",
                "manufacturer", "某药厂", "is_cf", "1", "image", "/g.png", "top_image", "/t.png"));
        DoctorApi.call("insert", "sales_order", map("supplier_id", "9", "order_status", "待付款", "goods_name", "降压片",
                "order_id", "S100", "order_number", "2", "total", "50", "buy_price", "25", "order_time", "2026-12-01 10:00:00"));

        // as the home tab's medical products icon starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SexActivity.class)
                .putExtra("account_txt", "doc_goods").putExtra("pwd", "pw123456");
        SexActivity shop = Robolectric.buildActivity(SexActivity.class, intent).setup().get();
        // Title bar item 2 is the add entry; it turns visible only after the shop screen has
        // loaded, and its intent starts AddGoodsActivity.
        MenuItem add = ((TitleBar) shop.findViewById(com.calvono.publicframework.R.id.title_bar)).getMenuItem(2);
        waitFor(add::isVisible);
        AddGoodsActivity addGoods = Robolectric.buildActivity(AddGoodsActivity.class, add.getIntent()).setup().get();
        // The products entry is found by its label in the form's view tree, and its click starts
        // ProductMyHealthActivity.
        findText(addGoods.getWindow().getDecorView(), "我的健康产品").performClick();

        ProductMyHealthActivity products = Robolectric.buildActivity(ProductMyHealthActivity.class,
                shadowOf(addGoods).getNextStartedActivity()).setup().get();
        TabLayout tabs = products.findViewById(R.id.tabLayout);
        // The tab title carries the count, so the wait ends once the one seeded product is
        // counted.
        waitFor(() -> "出售中(1)".equals(String.valueOf(tabs.getTabAt(0).getText())));
        RecyclerView list = products.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // measure(0, 0) passes unspecified specs, and the fixed 1000 by 2000 layout then creates
        // the row views so getChildAt(0) exists.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View row = list.getChildAt(0);
        assertEquals("降压片", ((TextView) row.findViewById(R.id.information_name)).getText().toString());
        assertEquals("处方药", ((TextView) row.findViewById(R.id.information_cf)).getText().toString());
        // Every goods request must have gone over https; the sent map is the failure message, so a
        // failing request is named.
        for (Map<String, String> sent : DoctorApi.requests("goods")) assertEquals(sent.toString(), "https", sent.get("_scheme"));

        // the product opens in the form, to be changed
        row.findViewById(R.id.information_edit).performClick();
        AddGoodsActivity change = Robolectric.buildActivity(AddGoodsActivity.class,
                shadowOf(products).getNextStartedActivity()).setup().get();
        LinearLayout items = change.findViewById(R.id.itemsLayout);
        assertEquals("北京市", ((BaseItemView) items.getChildAt(0)).getTxt());
        assertEquals("30", ((BaseItemView) items.getChildAt(3)).getTxt());

        // the sales orders: one awaits payment
        TextView badge = products.findViewById(R.id.sales_order_management_tip_tv);
        // The badge counts orders awaiting payment, one here.
        waitFor(() -> "1".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);
        products.findViewById(R.id.sales_order_management_tv).performClick();
        ManagementSalesOrderActivity orders = Robolectric.buildActivity(ManagementSalesOrderActivity.class,
                shadowOf(products).getNextStartedActivity()).setup().get();
        RecyclerView orderList = orders.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv);
        waitFor(() -> orderList.getAdapter() != null && orderList.getAdapter().getItemCount() == 1);
        orderList.measure(0, 0);
        orderList.layout(0, 0, 1000, 2000);
        TabLayout orderTabs = orders.findViewById(R.id.tabLayout);
        // The first order tab's custom view carries its count in its tip view.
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
        // Tab 3 is 待发货, and orderList then finds the fragment whose status argument names that
        // state.
        tabs.getTabAt(3).select();
        RecyclerView toShip = orderList(orders, "待发货");
        // findViewHolderForAdapterPosition works because orderList has laid the list out; position
        // 0 is the only order.
        toShip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.information_delivery).performClick();
        DeliverySalesOrderActivity ship = Robolectric.buildActivity(DeliverySalesOrderActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();
        // The address shown joins user_delivery_address and address with nothing between them.
        assertEquals("北京市朝阳区幸福路1号", ((TextView) ship.findViewById(R.id.user_delivery_address)).getText().toString());
        ((EditText) ship.findViewById(R.id.courier_company_et)).setText("顺丰");
        ((EditText) ship.findViewById(R.id.courier_number_et)).setText("SF123");
        ship.findViewById(R.id.create_bt).performClick();
        // The shipping screen finishing is the sign that the carrier and number were submitted.
        waitFor(ship::isFinishing);

        // it leaves the orders to ship and lists as shipped, with its carrier and number
        waitFor(() -> toShip.getAdapter().getItemCount() == 0);
        // Tab 4 is 已发货, where the shipped order must be the single row.
        tabs.getTabAt(4).select();
        RecyclerView shipped = orderList(orders, "已发货");
        TextView track = shipped.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.information_delivery);
        // A shipped order's delivery button reads 查看物流 and opens the same shipping screen, filled
        // from the order and without its submit button.
        assertEquals("查看物流", track.getText().toString());
        track.performClick();
        DeliverySalesOrderActivity tracking = Robolectric.buildActivity(DeliverySalesOrderActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();
        assertEquals("顺丰", ((EditText) tracking.findViewById(R.id.courier_company_et)).getText().toString());
        assertEquals("SF123", ((EditText) tracking.findViewById(R.id.courier_number_et)).getText().toString());
        assertEquals(View.GONE, tracking.findViewById(R.id.create_bt).getVisibility());
    }

    @Test
    public void supplierAddsAProductWithPicturesAndPutsItUpForReview() throws Exception {
        becomeSupplier("doc_add", "吴医生");
        // Category 2 is a child of category 1 through pid, both in 北京市; the goods saved at the end
        // must carry category_id 2.
        DoctorApi.call("insert", "goods_category", map("id", "1", "pid", "0", "province", "北京市", "category_name", "心血管"));
        DoctorApi.call("insert", "goods_category", map("id", "2", "pid", "1", "province", "北京市", "category_name", "降压药"));
        // Read-storage permission is granted before the form opens, as the gallery pick below
        // reads a picked file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SexActivity.class)
                .putExtra("account_txt", "doc_add").putExtra("pwd", "pw123456");
        SexActivity shop = Robolectric.buildActivity(SexActivity.class, intent).setup().get();
        MenuItem add = ((TitleBar) shop.findViewById(com.calvono.publicframework.R.id.title_bar)).getMenuItem(2);
        waitFor(add::isVisible);
        AddGoodsActivity goods = Robolectric.buildActivity(AddGoodsActivity.class, add.getIntent()).setup().get();
        LinearLayout rows = goods.findViewById(R.id.itemsLayout);

        // the product row lists the supplier's products, where a new one is added
        rows.getChildAt(2).findViewById(R.id.item_context_layout).performClick();
        ManagementMyProductActivity choose = Robolectric.buildActivity(ManagementMyProductActivity.class,
                shadowOf(goods).getNextStartedActivity()).setup().get();
        choose.findViewById(R.id.add_product).performClick();
        AddProductActivity product = Robolectric.buildActivity(AddProductActivity.class,
                shadowOf(choose).getNextStartedActivity()).setup().get();
        LinearLayout form = product.findViewById(R.id.itemsLayout);
        ((BaseItemView) form.getChildAt(0)).setTxt("降压片");
        ((BaseItemView) form.getChildAt(1)).setRadio(0);
        ((BaseItemView) form.getChildAt(2)).setTxt("10片");
        ((BaseItemView) form.getChildAt(3)).setTxt("某药厂");
        // Item 4 is edited in its own text screen, and saving there writes the text back into the
        // item, as the assert checks.
        form.getChildAt(4).findViewById(R.id.item_context_layout).performClick();
        InputTextActivity details = Robolectric.buildActivity(InputTextActivity.class,
                shadowOf(product).getNextStartedActivity()).setup().get();
        ((EditText) details.findViewById(R.id.et)).setText("每日一次");
        findText(details.getWindow().getDecorView(), "保存").performClick();
        assertEquals("每日一次", ((BaseItemView) form.getChildAt(4)).getTxt());
        // each picture is picked from the gallery and cropped into its file
        pickAndCrop(product, R.id.item_pic_1);
        pickAndCrop(product, R.id.item_pic_2);
        // Both picture slots have cropped files by now; the saved record's image and image2 must
        // end with AddProduct1.png and AddProduct2.png.
        product.findViewById(R.id.create_bt).performClick();
        waitFor(product::isFinishing);
        // No supplier_product was seeded in this flow, so record 0 is the one just saved.
        Map<String, Object> saved = DoctorApi.records("supplier_product").get(0);
        assertEquals("降压片", saved.get("product_name"));
        assertTrue(String.valueOf(saved.get("image")).endsWith("AddProduct1.png"));
        assertTrue(String.valueOf(saved.get("image2")).endsWith("AddProduct2.png"));

        // chosen for the goods, with the region, the category and the prices
        RecyclerView products = choose.findViewById(R.id.recyclerView);
        // Back on the product list, the new product is the single row, and clicking it chooses it
        // for the goods form.
        waitFor(() -> products.getAdapter() != null && products.getAdapter().getItemCount() == 1);
        products.measure(0, 0);
        products.layout(0, 0, 1000, 2000);
        products.getChildAt(0).performClick();
        // Row 0 holds the province; rows 0 and 1 each open a dialog that is confirmed with 确定 as
        // it first shows.
        rows.getChildAt(0).findViewById(R.id.item_context_layout).performClick();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        rows.getChildAt(1).findViewById(R.id.item_context_layout).performClick();
        // The latest dialog may still be the first, already dismissed one, so the wait is until a
        // dialog is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        ((BaseItemView) rows.getChildAt(3)).setTxt("30");
        ((BaseItemView) rows.getChildAt(4)).setTxt("25");
        ((BaseItemView) rows.getChildAt(5)).setTxt("5");
        ((BaseItemView) rows.getChildAt(6)).setTxt("3");
        // Rows 3 to 6 now hold 30, 25, 5 and 3; the submit must answer with the waiting-for-review
        // toast.
        goods.findViewById(R.id.create_bt).performClick();
        waitFor(() -> "提交成功，等待审核".equals(ShadowToast.getTextOfLatestToast()));

        // it lists among the goods under review
        findText(goods.getWindow().getDecorView(), "我的健康产品").performClick();
        ProductMyHealthActivity mine = Robolectric.buildActivity(ProductMyHealthActivity.class,
                shadowOf(goods).getNextStartedActivity()).setup().get();
        TabLayout tabs = mine.findViewById(R.id.tabLayout);
        // The second tab title counts goods under review, so 审核中(1) means the submitted goods are
        // listed there.
        waitFor(() -> "审核中(1)".equals(String.valueOf(tabs.getTabAt(1).getText())));
        Map<String, Object> review = DoctorApi.records("goods").get(0);
        assertEquals("降压片", review.get("goods_name"));
        // category_id is the child category chosen through the dialogs, 2, stored as text.
        assertEquals("2", review.get("category_id"));
    }

    @Test
    public void supplierDeletesOneOfHisProductsAndTheOtherIsListedOnce() {
        becomeSupplier("doc_del", "孙医生");
        DoctorApi.call("insert", "supplier_product", map("supplier_id", "9", "product_name", "降压片", "is_cf", "1"));
        DoctorApi.call("insert", "supplier_product", map("supplier_id", "9", "product_name", "感冒灵", "is_cf", "0"));

        // as the products screen's product management entry starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManagementMyProductActivity.class)
                .putExtra("supplierId", "9").putExtra("addGoodsCode", ManagementMyProductActivity.getADD_GOODS_CODE_MANAGEMENT());
        ManagementMyProductActivity manage = Robolectric.buildActivity(ManagementMyProductActivity.class, intent).setup().get();
        RecyclerView products = manage.findViewById(R.id.recyclerView);
        waitFor(() -> products.getAdapter() != null && products.getAdapter().getItemCount() == 2);
        products.measure(0, 0);
        products.layout(0, 0, 1000, 2000);
        // Row 0 is 降压片, since the row asserted after the delete is 感冒灵.
        products.getChildAt(0).findViewById(R.id.product_delete).performClick();
        // The delete asks first, and common_dialog_ok confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok).performClick();

        // the other product is left, once
        waitFor(() -> DoctorApi.records("supplier_product").size() == 1 && products.getAdapter().getItemCount() == 1);
        // The list is laid out again because the adapter changed after the delete.
        products.measure(0, 0);
        products.layout(0, 0, 1000, 2000);
        assertEquals("感冒灵", ((TextView) products.getChildAt(0).findViewById(R.id.product_name)).getText().toString());
    }

    /** Picks the picture of that slot from the gallery, as the form asks, and crops it into the file the crop is given. */
    private static void pickAndCrop(AddProductActivity product, int slot) throws Exception {
        // The slot's click shows a choice dialog, and 从相册选择 picks the gallery.
        product.findViewById(slot).performClick();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择").performClick();
        // A real 4 by 4 PNG is written, so anything decoding the picked file gets an image.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        writePng(picked);
        // Robolectric only records the pick intent; receiveResult hands the activity the picked
        // file's Uri as the gallery's answer.
        ShadowActivity.IntentForResult pick = shadowOf(product).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(product).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(product).getNextStartedActivityForResult();
        // The crop intent names its output file in the output extra, and a PNG is written there
        // before the crop result is delivered, as the result intent carries no data.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        writePng(new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()));
        shadowOf(product).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    private static void writePng(File file) throws Exception {
        // Parent directories are made first, as the crop output may sit in a folder that does not
        // exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect on the bytes written.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The signed-in doctor, a member, whom the backend made the supplier 9. */
    private static void becomeSupplier(String username, String realname) {
        // Membership is granted before the supplier row is inserted; that row ties the username to
        // id 9 and lists two provinces.
        DoctorScreens.signIn(username, realname);
        DoctorApi.call("grantMembership", username);
        DoctorApi.call("insert", "goods_supplier", map("id", "9", "username", username, "goods_province", "北京市,河北省",
                "supplier_name", "钱氏药房", "hx_account", "qian_hx"));
    }

    /** The order list of the tab of that state, once it shows one order. */
    private static RecyclerView orderList(ManagementSalesOrderActivity orders, String state) {
        // A one-slot array lets the lambda keep the list it finds, since a lambda cannot assign a
        // local variable.
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            for (Fragment fragment : orders.getSupportFragmentManager().getFragments()) {
                // Fragments are matched by their status argument, since several
                // SalesOrderFragments can be held at once; one without a view yet is skipped.
                if (fragment instanceof SalesOrderFragment && state.equals(fragment.getArguments().getString("status"))
                        && fragment.getView() != null) {
                    list[0] = fragment.getView().findViewById(R.id.rv);
                }
            }
            // The wait ends only when that list holds exactly one order, which both callers
            // expect.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() == 1;
        });
        list[0].measure(0, 0);
        list[0].layout(0, 0, 1000, 2000);
        return list[0];
    }

    private static View findText(View view, String text) {
        // Searches depth first for an exact text match and returns the first in child order, or
        // null when none matches.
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
