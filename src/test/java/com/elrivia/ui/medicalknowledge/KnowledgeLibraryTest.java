/*
 * Exercises the on-device knowledge library: browsing four category levels down to an article,
 * ordering after a category is pinned, search with its history, and a library update stopped by
 * the account check. setUp resets the fake API and writes, through KnowledgeTests, a chain of four
 * categories ending at article 100, before any screen is created. Screens are chained with next,
 * which takes the intent a screen started and builds the target activity from it. The update tests
 * wait for DbOperator's own threads to finish (noLibraryWork) before checking which requests
 * reached the fake API and what the database holds. setUp seeds no doctor on the API; only the
 * update tests do.
 */
package com.elrivia.ui.medicalknowledge;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorApi.requests;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static com.elrivia.ui.knowledge.KnowledgeTests.article;
import static com.elrivia.ui.knowledge.KnowledgeTests.articleIsNew;
import static com.elrivia.ui.knowledge.KnowledgeTests.category;
import static com.elrivia.ui.knowledge.KnowledgeTests.library;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elrivia.bean.KnowledgeBean;
import com.elrivia.database.DbOperator;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;
import com.elrivia.ui.medicalknowledge.search.SearchActivity;
import com.elrivia.view.flowlayout.TagFlowLayout;

import dao.SearchHistoryBean;
import dao.SearchHistoryDaoHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The medical knowledge library on this device: its categories in four levels down to an article. */
@RunWith(ChatProgramRunner.class)
public class KnowledgeLibraryTest {

    /**
     * Builds a chain with ids 1 to 4, each category the parent of the next, and article 100 in
     * category 4, the lowest level.
     */
    @Before
    public void setUp() {
        DoctorApi.reset();
        library("doc1", "pw1");
        category(1, 0, "内科学");
        category(2, 1, "心血管疾病");
        category(3, 2, "高血压");
        category(4, 3, "诊断与治疗");
        article(100, 4, "原发性高血压的诊断", "<p>血压≥140/90mmHg</p>");
    }

    @Test
    public void categoryOpensDownToItsArticle() {
        KnowledgeActivity first = Robolectric.buildActivity(KnowledgeActivity.class).setup().get();
        RecyclerView firstLevel = first.findViewById(R.id.gridview);
        // Waits for both the adapter count and the bound children, so the row read next exists.
        // Category 1 is the only one with parent 0, so it is the only row.
        waitFor(() -> firstLevel.getAdapter().getItemCount() == 1 && firstLevel.getChildCount() == 1);
        assertEquals("内科学", text(firstLevel.getChildAt(0), R.id.name_jj));
        firstLevel.getChildAt(0).performClick();

        // The second screen lists level-2 categories as sections, each with its own grid of
        // level-3 categories.
        KnowledgeSecondActivity second = Robolectric.buildActivity(KnowledgeSecondActivity.class, next(first)).setup().get();
        RecyclerView sections = second.findViewById(R.id.listView);
        waitFor(() -> sections.getChildCount() == 1);
        assertEquals("心血管疾病", text(sections.getChildAt(0), com.baidu.ocr.ui.R.id.title));
        RecyclerView grid = sections.getChildAt(0).findViewById(R.id.item_RecyclerView);
        waitFor(() -> grid.getChildCount() == 1);
        assertEquals("高血压", text(grid.getChildAt(0), R.id.third));
        grid.getChildAt(0).performClick();

        // On the fourth screen the header shows the level-3 name, and the list groups the level-4
        // categories.
        KnowledgeFourthActivity fourth = Robolectric.buildActivity(KnowledgeFourthActivity.class, next(second)).setup().get();
        ExpandableListView list = fourth.findViewById(R.id.listView);
        waitFor(() -> list.getExpandableListAdapter() != null && list.getChildCount() > 0);
        assertEquals("高血压", text(fourth.findViewById(R.id.tabcontent), com.calvono.publicframework.R.id.txt_title));
        list.expandGroup(0);
        // After the group is expanded there are two children: the group row and its one article.
        waitFor(() -> list.getChildCount() == 2);
        // Flat position 1 is the first child under group 0, which is article 100.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));

        Intent articleIntent = next(fourth);
        assertEquals(100, articleIntent.getIntExtra("id", 0));
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, articleIntent).setup().get();
        waitFor(() -> "原发性高血压的诊断".equals(text(article.getWindow().getDecorView(), R.id.title_article)));
    }

    /** A category the library gets after the doctor put one on top is shown too, after the one on top. */
    @Test
    public void categoryAddedAfterOneWasPutOnTopIsShown() {
        KnowledgeActivity first = Robolectric.buildActivity(KnowledgeActivity.class).setup().get();
        RecyclerView firstLevel = first.findViewById(R.id.gridview);
        waitFor(() -> firstLevel.getAdapter().getItemCount() == 1 && firstLevel.getChildCount() == 1);
        // A long press opens the "POPUP" fragment. It is looked up through the framework fragment
        // manager, not the support one.
        firstLevel.getChildAt(0).performLongClick();
        waitFor(() -> first.getFragmentManager().findFragmentByTag("POPUP") != null
                && first.getFragmentManager().findFragmentByTag("POPUP").getView() != null);
        first.getFragmentManager().findFragmentByTag("POPUP").getView().performClick(); // 置顶

        // Inserted straight into the database after the pin, so the new screen below has to merge
        // it with the pinned order.
        category(6, 0, "外科学"); // brought by a later update of the library
        KnowledgeActivity again = Robolectric.buildActivity(KnowledgeActivity.class).setup().get();
        RecyclerView categories = again.findViewById(R.id.gridview);
        // Both top-level categories are shown, the pinned one first and the newer one after it.
        waitFor(() -> categories.getAdapter().getItemCount() == 2 && categories.getChildCount() == 2);
        assertEquals("内科学", text(categories.getChildAt(0), R.id.name_jj));
        assertEquals("外科学", text(categories.getChildAt(1), R.id.name_jj));
    }

    @Test
    public void searchFindsAnArticleAndADrugListByAWordOfTheirNamesAndKeepsTheWord() {
        // Category 5 sits under category 4, and its name contains the search word, so the search
        // finds one article and one category.
        category(5, 4, "高血压用药");
        SearchActivity search = searchFromTheLibrary();
        ((EditText) search.findViewById(R.id.search_edit)).setText("高血压");
        search.findViewById(R.id.search_button).performClick();

        RecyclerView results = search.findViewById(R.id.mWenZhangRecyclerView);
        waitFor(() -> results.getChildCount() == 2);
        // Results are numbered across both kinds, in the order article first, then category.
        assertEquals("1. 原发性高血压的诊断", text(results.getChildAt(0), R.id.tv_title));
        assertEquals("2. 高血压用药", text(results.getChildAt(1), R.id.tv_knowledgeBean_name));
        // article() stored the row as new; opening it from the results must clear the flag, as
        // checked two lines down.
        assertTrue(articleIsNew(100));
        results.getChildAt(0).findViewById(R.id.linear_wenzhang).performClick();
        assertEquals(100, next(search).getIntExtra("id", 0));
        assertFalse("opened, the article is no longer new", articleIsNew(100));
        results.getChildAt(1).findViewById(R.id.linear_fenleitt).performClick();
        // A category result opens the fourth screen, with the category passed as a serialized bean
        // inside the "bean" bundle.
        Intent drugs = next(search);
        assertEquals(KnowledgeFourthActivity.class.getName(), drugs.getComponent().getClassName());
        assertEquals(5, ((KnowledgeBean) drugs.getBundleExtra("bean").getSerializable("bean")).getId());

        List<SearchHistoryBean> history = SearchHistoryDaoHelper.queryAll(search);
        // One search stores exactly one history entry, holding the word.
        assertEquals(1, history.size());
        assertEquals("高血压", history.get(0).getKeyWord());
        // A back press returns the search screen to its history view, where the flow layout shows
        // the saved word.
        search.onBackPressed();
        TagFlowLayout words = search.findViewById(R.id.flowLayoutHistory);
        waitFor(() -> words.isShown() && words.getChildCount() == 1);
        assertEquals("高血压", ((TextView) words.getChildAt(0)).getText().toString());
    }

    @Test
    public void emptySearchIsRefused() {
        SearchActivity search = searchFromTheLibrary();
        ((EditText) search.findViewById(R.id.search_edit)).setText("  ");
        search.findViewById(R.id.search_button).performClick();

        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertNull(search.findViewById(R.id.mWenZhangRecyclerView));
        assertTrue(SearchHistoryDaoHelper.queryAll(search).isEmpty());
    }

    /**
     * The library offers the articles the cloud has beyond its newest one; the update starts only
     * after DbOperator.verifyUserDate's account check, which refuses (new_json2.php), so no
     * category or article is fetched.
     */
    @Test
    public void updateOfTheLibraryIsRefusedByTheAccountCheck() {
        // The doctor is seeded, activated and given membership, and article 101 exists only in the
        // cloud, in category 4.
        DoctorApi.seedDoctor("doc1", "pw1", null);
        DoctorApi.activate("doc1", "2026-01-01", "2099-12-31");
        DoctorApi.call("grantMembership", "doc1");
        DoctorApi.call("insert", "article", map("id", "101", "title", "继发性高血压", "dir", "4"));
        RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirstIn", false).commit();

        KnowledgeActivity first = Robolectric.buildActivity(KnowledgeActivity.class).setup().get();
        // The upgrade offer appears on its own when the screen opens; the test waits until it is
        // showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("云端有2条文字技术可升级", ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The password check is a PopupWindow, reached through the application's shadow, not
        // through ShadowDialog.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View check = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("文字技术升级验证", text(check, R.id.common_dialog_content));
        ((EditText) check.findViewById(R.id.pwd)).setText("pw1");
        // The password entered matches the one seeded for doc1.
        check.findViewById(R.id.common_dialog_ok).performClick();

        // Waits both for the single check request and for DbOperator's threads to end, so later
        // asserts do not race the update.
        waitFor(() -> requests("new_json2.php").size() == 1 && noLibraryWork());
        waitFor(KnowledgeLibraryTest::noLibraryWork); // the check's answer handled, and what it started done
        // The check request carries the doctor's username as its account.
        assertEquals("doc1", requests("new_json2.php").get(0).get("account"));
        // No category or article request was made, and article 101 never reached the local
        // database.
        assertTrue(requests("dir").isEmpty());
        assertTrue(requests("article").isEmpty());
        assertNull(DbOperator.getInstance().selectArticle(101));
    }

    /** The account check refusing the update closes the update's progress dialog and says why. */
    @Test
    public void updateRefusedByTheAccountCheckClosesItsProgress() {
        DoctorApi.seedDoctor("doc1", "pw1", null);
        DoctorApi.activate("doc1", "2026-01-01", "2099-12-31");
        DoctorApi.call("grantMembership", "doc1");
        DoctorApi.call("insert", "article", map("id", "101", "title", "继发性高血压", "dir", "4"));
        RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirstIn", false).commit();

        Robolectric.buildActivity(KnowledgeActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View check = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) check.findViewById(R.id.pwd)).setText("pw1");
        check.findViewById(R.id.common_dialog_ok).performClick();
        // The progress dialog is shown as soon as OK is clicked, with nothing upgraded yet.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("正在升级文字技术...\n已升级：0", text(progress.getWindow().getDecorView(), R.id.dialog_progress_message));

        waitFor(() -> requests("new_json2.php").size() == 1 && noLibraryWork());
        waitFor(() -> !progress.isShowing());
        // Only the start of the toast is compared, as the text goes on after it.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("医师宝帐号已过有效期!"));
    }

    /** No DbOperator thread (account check, category or article update) is running. */
    private static boolean noLibraryWork() {
        // Matches threads whose class name begins with DbOperator's name followed by "$", so only
        // DbOperator's nested and anonymous Thread classes count. A plain Thread running other
        // code is ignored. The set is a snapshot taken at the moment of the call.
        return Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.isAlive() && t.getClass().getName().startsWith(DbOperator.class.getName() + "$"));
    }

    private static SearchActivity searchFromTheLibrary() {
        // Search is reached from the knowledge screen, the way a user opens it.
        KnowledgeActivity library = Robolectric.buildActivity(KnowledgeActivity.class).setup().get();
        library.findViewById(R.id.search_layout).performClick();
        return Robolectric.buildActivity(SearchActivity.class, next(library)).setup().get();
    }

    private static Intent next(Activity activity) {
        // Robolectric removes the intent it returns, so each call yields the next started
        // activity; a missing intent fails with the name of the screen.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no screen started from " + activity);
        return intent;
    }
}
