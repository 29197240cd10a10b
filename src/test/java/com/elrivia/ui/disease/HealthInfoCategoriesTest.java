/*
 * Two tests of the medical information tab, JBTypeActivityV2, and its "more" page,
 * JBTypeMoreActivity. Each seeds the fake API with the doctor's profile location, categories (pid
 * 0 for top level) and recommend entries in two cities. The first follows a top-level category to
 * its sub-category and opens the entry in the doctor's city on ProductdetailActivity. The second
 * uses a category with no sub-categories, changes the city on the more page and checks that the
 * entries are reloaded for the new city. In both, the entry in the other city stays hidden until
 * the city matches.
 */
package com.elrivia.ui.disease;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorScreens.dialog;
import static com.elrivia.testsupport.doctor.DoctorScreens.signIn;
import static com.elrivia.testsupport.doctor.DoctorScreens.tap;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static com.elrivia.ui.consulting.Doctors.list;
import static com.elrivia.ui.consulting.Doctors.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;
import com.elrivia.ui.famousdoctor.ProductdetailActivity;
import com.elrivia.ui.selectdisease.JBTypeActivityV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The medical information tab: the categories with the information of the doctor's city, a
 * category's "more" page with its sub-categories, and an entry opened on its detail page.
 */
@RunWith(ChatProgramRunner.class)
public class HealthInfoCategoriesTest {

    @Test
    public void categoryOfTheDoctorsCityOpensDownToAnEntry() {
        DoctorApi.reset();
        DoctorApi.seedDoctor("doc_he", "pw", null);
        // The profile's province and city feed the location label, and the entries shown are
        // filtered by the city.
        DoctorApi.call("setProfile", "doc_he", map("sheng", "浙江省", "shi", "杭州市", "xian", "西湖区"));
        DoctorApi.call("insert", "recommend_category", map("id", "4", "pid", "0", "name", "医院"));
        DoctorApi.call("insert", "recommend_category", map("id", "41", "pid", "4", "name", "三甲医院"));
        // This Hangzhou entry of sub-category 41 under 4 is the one expected on the more page; the
        // Ningbo entry below must be filtered out by city.
        DoctorApi.call("insert", "recommend", map("category_id", "41", "category_pid", "4", "city", "杭州市", "xian", "西湖区",
                "title", "西湖人民医院", "platform", "3"));
        DoctorApi.call("insert", "recommend", map("category_id", "41", "category_pid", "4", "city", "宁波市", "title", "宁波医院"));
        signIn("doc_he");

        JBTypeActivityV2 tabs = Robolectric.buildActivity(JBTypeActivityV2.class).setup().get();
        // Waits until the list exists, has an adapter and holds exactly one row: the top-level
        // category 4, not its child 41.
        waitFor(() -> list(tabs, R.id.recyclerview) != null && list(tabs, R.id.recyclerview).getAdapter() != null
                && list(tabs, R.id.recyclerview).getAdapter().getItemCount() == 1);
        assertEquals("所在城市 浙江省-杭州市", text(tabs, R.id.tv_location));
        assertEquals("医院", text(row(list(tabs, R.id.recyclerview), 0), R.id.jby_tv));
        // The category list must have been fetched over https.
        assertEquals("https", DoctorApi.requests("disease_list").get(0).get("_scheme"));

        row(list(tabs, R.id.recyclerview), 0).findViewById(R.id.btn_more).performClick();
        // Robolectric only records the started activity, so its intent is read from the shadow and
        // the page is built by hand with it.
        Intent more = shadowOf(tabs).getNextStartedActivity();
        assertEquals("4", more.getStringExtra("categoryId"));
        JBTypeMoreActivity page = Robolectric.buildActivity(JBTypeMoreActivity.class, more).setup().get();
        // The sub-category list and the entry list of the more page load separately, so the wait
        // covers both.
        waitFor(() -> list(page, R.id.categories_recycler_view) != null
                && list(page, R.id.categories_recycler_view).getAdapter().getItemCount() == 1
                && list(page, R.id.children_recycler_view) != null
                && list(page, R.id.children_recycler_view).getAdapter().getItemCount() == 1);
        assertEquals("三甲医院", text(row(list(page, R.id.categories_recycler_view), 0), R.id.text_view1));
        RecyclerView entries = list(page, R.id.children_recycler_view);
        assertEquals("西湖人民医院", text(row(entries, 0), R.id.health_info_more_item_title));

        // Tapping the entry starts ProductdetailActivity; only the target class is checked.
        row(entries, 0).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(ProductdetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void changingTheCityOfACategoryWithoutSubCategoriesShowsItsEntriesThere() {
        DoctorApi.reset();
        DoctorApi.seedDoctor("doc_he", "pw", null);
        // No district is set, and category 6 has pid 0 and no children, so the more page lists its
        // entries directly.
        DoctorApi.call("setProfile", "doc_he", map("sheng", "浙江省", "shi", "宁波市"));
        DoctorApi.call("insert", "recommend_category", map("id", "6", "pid", "0", "name", "药店"));
        DoctorApi.call("insert", "recommend", map("category_id", "6", "category_pid", "0", "city", "宁波市", "title", "宁波大药房", "platform", "3"));
        DoctorApi.call("insert", "recommend", map("category_id", "6", "category_pid", "0", "city", "杭州市", "title", "西湖大药房", "platform", "3"));
        signIn("doc_he");

        JBTypeActivityV2 tabs = Robolectric.buildActivity(JBTypeActivityV2.class).setup().get();
        waitFor(() -> list(tabs, R.id.recyclerview) != null && list(tabs, R.id.recyclerview).getAdapter() != null
                && list(tabs, R.id.recyclerview).getAdapter().getItemCount() == 1);
        row(list(tabs, R.id.recyclerview), 0).findViewById(R.id.btn_more).performClick();
        JBTypeMoreActivity page = Robolectric.buildActivity(JBTypeMoreActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        waitFor(() -> list(page, R.id.children_recycler_view) != null
                && list(page, R.id.children_recycler_view).getAdapter().getItemCount() == 1);
        assertEquals("宁波大药房", text(row(list(page, R.id.children_recycler_view), 0), R.id.health_info_more_item_title));

        // the city picker opens on the province's first city
        page.findViewById(R.id.change_city_btn).performClick();
        // Confirming the picker without changing it chooses the province's first city, which the
        // next line expects to be 杭州市.
        tap(dialog(), "确定");
        assertEquals("杭州市", text(page, R.id.city_tv));
        // The wait ends once the list is empty or its first row is no longer the Ningbo entry,
        // meaning the reload for the new city has replaced the old rows.
        waitFor(() -> list(page, R.id.children_recycler_view).getAdapter().getItemCount() == 0
                || !"宁波大药房".equals(text(row(list(page, R.id.children_recycler_view), 0), R.id.health_info_more_item_title)));
        RecyclerView entries = list(page, R.id.children_recycler_view);
        // After the reload, exactly one entry, the Hangzhou pharmacy, is listed.
        assertEquals(1, entries.getAdapter().getItemCount());
        assertEquals("西湖大药房", text(row(entries, 0), R.id.health_info_more_item_title));
    }
}
