/*
 * Opens AboutUsActivity and checks its two tabs. The news tab lists one seeded item, requested
 * from page 1, and that item's row opens ProductdetailActivity with its id and type "2". The
 * second tab shows the about content in a web view. The title bar joins both tab labels while the
 * news tab is showing and drops to the about label alone once the second tab is chosen.
 */
package com.elrivia.ui.new_activity;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.R;
import com.elrivia.ui.famousdoctor.ProductdetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** AboutUsActivity's tabs: the latest news (a news item opens its details) and, on its tab, the about page. */
@RunWith(ChatProgramRunner.class)
public class AboutUsTabsTest {

    @Test
    public void newsTabListsTheNewsAndTheAboutTabShowsTheAboutPage() {
        DoctorScreens.signIn("doc_aboutus", "吴医生");
        DoctorApi.call("insert", "news", map("id", "51", "title", "医联体签约启动", "pic", "n/5.png", "abstract1", "签约", "addtime", "2026-12-03"));
        DoctorApi.call("insert", "about", map("qq", "10001", "tel", "4000000000", "content", "<p>平台介绍正文</p>"));

        // as Farment1 starts it
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AboutUsActivity.class)).setup().get();
        TabLayout tabs = about.findViewById(R.id.mTabLayout);
        ViewPager pager = about.findViewById(R.id.mViewPage);
        assertEquals("最新动态  关于我们", text(about, R.id.title_text));
        assertEquals(2, tabs.getTabCount());
        // Tab labels live in custom views, so the label is read from the custom view's
        // item_viewpager_tab_tv_title rather than from the tab's own text.
        assertEquals("关于我们", text(tabs.getTabAt(1).getCustomView(), R.id.item_viewpager_tab_tv_title));

        ListView news = about.findViewById(R.id.news_listview);
        waitFor(() -> news.getAdapter().getCount() == 1);
        assertEquals("1", DoctorApi.requests("news").get(0).get("page"));
        // getView builds a fresh row straight from the adapter, which needs no layout of the
        // ListView; performItemClick then routes that row and position 0 to the list's item
        // listener.
        View row = news.getAdapter().getView(0, null, news);
        assertEquals("医联体签约启动", text(row, R.id.news_title));
        news.performItemClick(row, 0, 0);
        Intent open = shadowOf(about).getNextStartedActivity();
        assertEquals(ProductdetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("51", open.getStringExtra("id"));
        assertEquals("2", open.getStringExtra("type"));

        ((View) tabs.getTabAt(1).getCustomView().getParent()).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("关于我们", text(about, R.id.title_text));
        // findViewById on the pager searches the pages it has created, so the second page's
        // WebView is found once the pager holds that page.
        WebView page = pager.findViewById(R.id.mWebView);
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<p>平台介绍正文</p>"));
    }
}
