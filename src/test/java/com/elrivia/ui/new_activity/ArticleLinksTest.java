/*
 * Seeds two article links, hosts WenZhangFragment in a bare FragmentActivity and searches its
 * list. A search of two spaces is refused with a toast and leaves both articles listed, while "养生"
 * narrows the list to the first article. That article's row opens WenZhangActivity on its jj
 * address, which must ask sc_status once on opening. Tapping the favourite icon then sends add_sc
 * with type "1", shows a toast and switches the icon to the selected drawable.
 */
package com.elrivia.ui.new_activity;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.R;
import com.elrivia.ui.new_fragment.WenZhangFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The articles: a word of the title finds an article, a blank search is refused, the article opens and is kept as a favourite. */
@RunWith(ChatProgramRunner.class)
public class ArticleLinksTest {

    @Test
    public void searchFindsAnArticleThatOpensAndIsKeptAsFavourite() {
        DoctorScreens.signIn("doc_article", "吴医生");
        DoctorApi.call("insert", "article_link", map("title", "冬季养生要点", "abstract1", "养生", "pic", "/pic/1.png",
                "is_new", "1", "jj", "http://www.medsite.example/a/1.html"));
        DoctorApi.call("insert", "article_link", map("title", "高血压饮食", "abstract1", "饮食", "pic", "/pic/2.png",
                "is_new", "0", "jj", "http://www.medsite.example/a/2.html"));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WenZhangFragment articles = new WenZhangFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, articles).commitNow();
        RecyclerView grid = articles.getView().findViewById(R.id.wenzhang_recycler);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);

        EditText box = articles.getView().findViewById(R.id.china_doctor_et_search);
        // The search text is two spaces rather than an empty string, so the check covers text that
        // trims to nothing.
        box.setText("  ");
        articles.getView().findViewById(R.id.china_doctor_tv_search).performClick();
        waitFor(() -> "请输入搜索内容".equals(ShadowToast.getTextOfLatestToast()));
        // The count is still 2 after the toast, so the refused search neither reloaded nor emptied
        // the list.
        assertEquals(2, grid.getAdapter().getItemCount());

        box.setText("养生");
        articles.getView().findViewById(R.id.china_doctor_tv_search).performClick();
        // The count and a bound view holder are awaited together, because the adapter can hold one
        // item before its row is laid out.
        waitFor(() -> grid.getAdapter().getItemCount() == 1 && grid.findViewHolderForAdapterPosition(0) != null);
        RecyclerView.ViewHolder row = grid.findViewHolderForAdapterPosition(0);
        assertEquals("冬季养生要点", ((TextView) row.itemView.findViewById(com.baidu.ocr.ui.R.id.title)).getText().toString());
        row.itemView.performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(WenZhangActivity.class.getName(), open.getComponent().getClassName());

        WenZhangActivity article = Robolectric.buildActivity(WenZhangActivity.class, open).setup().get();
        // getLastLoadedUrl reads back the address given to loadUrl, which must be the article's jj
        // value.
        assertEquals("http://www.medsite.example/a/1.html", shadowOf((android.webkit.WebView) article.findViewById(R.id.mWebView)).getLastLoadedUrl());
        // sc_status is awaited so the favourite state is known before the tap, and exactly one
        // such request must have been made.
        waitFor(() -> DoctorApi.requests("sc_status").size() == 1);
        ImageView favourite = article.findViewById(R.id.shoucang);
        favourite.performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // getCreatedFromResId tells which drawable resource the icon shows after the tap.
        assertEquals(R.drawable.favor_fill_light_select, shadowOf(favourite.getDrawable()).getCreatedFromResId());
        assertEquals("1", DoctorApi.requests("add_sc").get(0).get("type"));
    }
}
