/*
 * Inserts a news_menu row with id 7 and two news rows, one under menu 7 and one under menu 8. It
 * then hosts Farment2 in a plain FragmentActivity with DoctorTheme. The test waits until the
 * recycler holds exactly one laid-out item, checks that the news1 request carried id 7, and taps
 * the row. The tap must start ProductdetailActivity with id "41" and type "2".
 */
package com.elrivia.ui.new_activity;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.R;
import com.elrivia.ui.famousdoctor.ProductdetailActivity;
import com.elrivia.view.RecycleView.RefreshRecyclerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The news tab: a tab of news_menu lists its news, and a news item opens its details. */
@RunWith(ChatProgramRunner.class)
public class NewsListTest {

    @Test
    public void aNewsTabListsItsNewsAndOneOpensItsDetails() {
        DoctorScreens.signIn("doc_news", "郑医生");
        DoctorApi.call("insert", "news_menu", map("id", "7", "title", "行业资讯"));
        DoctorApi.call("insert", "news", map("id", "41", "menu", "7", "title", "新版诊疗指南发布", "desc", "指南", "date", "2026-12-01", "img", "n/1.png"));
        // This row belongs to another menu. The expected count of 1 below shows it is not listed
        // under tab 7.
        DoctorApi.call("insert", "news", map("id", "42", "menu", "8", "title", "别的栏目", "desc", "其他", "date", "2026-12-02", "img", "n/2.png"));

        // hosted as MainHuActivity hosts it, in the doctor theme
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is set before setup, so it is in force when the fragment's views inflate
        // during creation.
        controller.get().setTheme(R.style.DoctorTheme);
        FragmentActivity host = controller.setup().get();
        // commitNow adds the fragment synchronously, so its lifecycle has run by the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Farment2()).commitNow();
        // Polls until the fragment's recycler layout is in the host's views.
        waitFor(() -> host.findViewById(R.id.news_recycler) != null);
        // RefreshRecyclerLayout wraps the list, and getTargetView returns the inner RecyclerView.
        RecyclerView list = ((RefreshRecyclerLayout) host.findViewById(R.id.news_recycler)).getTargetView();
        // A view holder at position 0 exists only after layout, so the test waits for both the
        // count and the holder.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        // The first news1 request carries the menu id of the only tab.
        assertEquals("7", DoctorApi.requests("news1").get(0).get("id"));

        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("新版诊疗指南发布", ((TextView) row.itemView.findViewById(R.id.news_title)).getText().toString());
        row.itemView.performClick();
        // The tap starts the activity from the host, so its shadow records the intent.
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(ProductdetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("41", open.getStringExtra("id"));
        assertEquals("2", open.getStringExtra("type"));
    }
}
