/*
 * Opens the shop through SexActivity and finds its NewBuyFragment once its view exists. The seeded
 * section has two categories, each with one goods item. At first the goods of the first category
 * show, with their name, price and comment count. Choosing the second category swaps in its goods,
 * and tapping a goods row starts ShopGoodsDetailActivity with the goods id and the account. The
 * row helper lays a list out so that view holders exist for reading and clicking.
 */
package com.elrivia.ui.new_fragment;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calvono.publicframework.activity.ShopGoodsDetailActivity;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.R;
import com.elrivia.ui.new_activity.SexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** NewBuyFragment: a shop section lists its categories and the goods of the chosen one; a goods item opens its details. */
@RunWith(ChatProgramRunner.class)
public class ShopCategoryGoodsTest {

    @Test
    public void sectionListsTheGoodsOfTheChosenCategoryAndOpensOne() {
        DoctorScreens.signIn("doc_buy", "冯医生");
        // One top-level section with id 1, and two categories under it, 11 and 12.
        DoctorApi.call("insert", "shop_first_type", map("id", "1", "category_name", "药品"));
        DoctorApi.call("insert", "shop_goods_type", map("id", "11", "pid", "1", "category_name", "降压药"));
        DoctorApi.call("insert", "shop_goods_type", map("id", "12", "pid", "1", "category_name", "降糖药"));
        // Each category has exactly one goods item, 501 under 11 and 502 under 12, so each goods
        // list holds one row.
        DoctorApi.call("insert", "shop_goods", map("goods_id", "501", "pid", "1", "category_id", "11", "goods_name", "降压片",
                "group_price", "25", "supplier_name", "仁心药房", "commentCount", "3", "image", "g1.png"));
        DoctorApi.call("insert", "shop_goods", map("goods_id", "502", "pid", "1", "category_id", "12", "goods_name", "二甲双胍",
                "group_price", "18", "supplier_name", "仁心药房", "commentCount", "0", "image", "g2.png"));

        // as the home tab's medical products icon starts the shop
        SexActivity shop = Robolectric.buildActivity(SexActivity.class, new Intent(RuntimeEnvironment.getApplication(), SexActivity.class)
                .putExtra("account_txt", "doc_buy").putExtra("pwd", "pw123456")).setup().get();
        // A one-element array lets the lambda below record the fragment, since lambdas can only
        // capture effectively final locals.
        NewBuyFragment[] section = new NewBuyFragment[1];
        waitFor(() -> {
            // Scans the activity's fragments on each check until a NewBuyFragment whose view has
            // been created is found.
            for (Fragment fragment : shop.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof NewBuyFragment && fragment.getView() != null) section[0] = (NewBuyFragment) fragment;
            }
            return section[0] != null;
        });
        RecyclerView categories = section[0].getView().findViewById(R.id.categoryRv);
        RecyclerView goods = section[0].getView().findViewById(R.id.goodsRv);
        // The goods list's single item shows that the first category is the one selected at start.
        waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 2
                && goods.getAdapter() != null && goods.getAdapter().getItemCount() == 1);
        assertEquals("降压片", text(row(goods, 0), R.id.tv_goods_name));
        // The price is shown with the yuan sign and a space before the group_price.
        assertEquals("¥ 25", text(row(goods, 0), R.id.tv_goods_price));
        // The comment count 3 is inserted into the review text.
        assertEquals("已有3个人评价", text(row(goods, 0), R.id.tv_goods_commentCount));

        assertEquals("降糖药", text(row(categories, 1), R.id.text1));
        row(categories, 1).performClick();
        // Waits until the goods list has reloaded for the second category.
        waitFor(() -> "二甲双胍".equals(text(row(goods, 0), R.id.tv_goods_name)));
        assertEquals(1, goods.getAdapter().getItemCount());
        row(goods, 0).performClick();
        Intent open = shadowOf(shop).getNextStartedActivity();
        assertEquals(ShopGoodsDetailActivity.class.getName(), open.getComponent().getClassName());
        // The detail screen gets the tapped goods' id and the account_txt passed to the shop.
        assertEquals("502", open.getStringExtra("goods_id"));
        assertEquals("doc_buy", open.getStringExtra("account_txt"));
    }

    private static View row(RecyclerView list, int position) {
        // Passing 0 for both specs measures the list with no size limit, after which it is laid
        // out at 1000 by 2000 so its rows get bound.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // findViewHolderForAdapterPosition returns null for a position not laid out, so this line
        // would then throw a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
