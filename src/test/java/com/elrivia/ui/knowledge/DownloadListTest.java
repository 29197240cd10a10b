/*
 * Exercises the download list kept by DownloadService. Both tests set up an active doctor and the
 * library as BookDownloadTest does, but serve no file for any book, so each download ends in
 * DOWNLOAD_ERROR. Robolectric only records started-service intents, so the tests hand every
 * recorded intent to one service instance themselves, in order: the first test through a
 * ServiceController, the second through deliver. The first test deletes a failed download from
 * DownloadActivity. The second retries and pauses one book, then deletes the other and checks that
 * the first stays paused.
 */
package com.elrivia.ui.knowledge;

import com.elrivia.testsupport.doctor.DoctorScreens;
import static com.elrivia.ui.knowledge.KnowledgeTests.library;
import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elrivia.bean.KnowledgeItem;
import com.elrivia.service.DownloadService;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;
import com.elrivia.ui.medicalknowledge.KnowledgeActivity;
import com.elrivia.view.RecycleView.RefreshRecyclerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** The download list of the knowledge screen: a book the library cannot serve is listed as failed and deleted from the list; a paused download stays paused. */
@RunWith(ChatProgramRunner.class)
public class DownloadListTest {

    @Test
    public void failedDownloadIsListedAndDeleted() {
        Application app = RuntimeEnvironment.getApplication();
        DoctorApi.reset();
        DoctorApi.seedDoctor("doc1", "pw1", null);
        DoctorApi.activate("doc1", "2026-01-01", "2099-12-31");
        library("doc1", "pw1");
        app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
        DoctorApi.call("insert", "book_dir", map("id", "20001", "pid", "10049", "dirname", "内科书籍"));
        // No putFile is made for this path, so the fetch fails.
        DoctorApi.call("insert", "book", map("id", "3001", "dir", "20001", "pid", "10049", "dirname", "内科书籍", "title", "内科学", "is_free", "0",
                "jj", "http://www.medimages.example/book/missing.pdf", "json_str", "第一章 绪论:1"));

        // behind the checks (what their success runs), as in BookDownloadTest
        BookDetailActivity detail = BookDownloadTest.openTheBook();
        Utils.downloadItem(detail, (KnowledgeItem) detail.getIntent().getParcelableExtra("KEY_KNOWLEDGE_ITEM"), null);
        // The controller is kept so that later intents reach the same service instance and its
        // download list.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService());
        service.create().startCommand(0, 1);
        // Exactly one entry, and it has failed.
        waitFor(() -> DownloadService.getDownloads().size() == 1
                && DownloadService.getDownloads().iterator().next().getState() == DownloadResource.DOWNLOAD_ERROR);

        KnowledgeActivity knowledge = Robolectric.buildActivity(KnowledgeActivity.class).setup().get();
        knowledge.findViewById(R.id.rb_weizhi).performClick();
        // The download tip is waited for until it is shown, since a tip that is present but hidden
        // cannot open the list.
        waitFor(() -> knowledge.findViewById(R.id.download_tip_view) != null && knowledge.findViewById(R.id.download_tip_view).isShown());
        knowledge.findViewById(R.id.download_tip_view).performClick();
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class, shadowOf(knowledge).getNextStartedActivity()).setup().get();
        RecyclerView rows = downloads.findViewById(R.id.download_list_view);
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("内科学", text(rows.getChildAt(0), R.id.download_item_title));
        // The speed field of a failed row starts with the failure text.
        assertTrue(text(rows.getChildAt(0), R.id.download_item_speed).startsWith("下载失败"));

        rows.getChildAt(0).findViewById(R.id.download_item_cancel_btn).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirms the delete in the dialog the cancel button opened.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the service gets what the screens sent it, in order (the list's resume asks it to go on, then the delete)
        for (Intent sent = shadowOf(app).getNextStartedService(); sent != null; sent = shadowOf(app).getNextStartedService()) {
            // Each recorded intent goes to the same service with start id 2, in the order the
            // screens sent them, as the comment above says.
            service.withIntent(sent).startCommand(0, 2);
        }
        // An empty adapter and an empty service list together show that the entry is gone from
        // both the screen and the service.
        waitFor(() -> rows.getAdapter().getItemCount() == 0);
        assertTrue(DownloadService.getDownloads().isEmpty());
    }

    @Test
    public void aPausedDownloadStaysPausedWhenAnotherIsDeleted() {
        Application app = RuntimeEnvironment.getApplication();
        DoctorApi.reset();
        DoctorApi.seedDoctor("doc1", "pw1", null);
        DoctorApi.activate("doc1", "2026-01-01", "2099-12-31");
        library("doc1", "pw1");
        app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
        DoctorApi.call("insert", "book_dir", map("id", "20001", "pid", "10049", "dirname", "内科书籍"));
        DoctorApi.call("insert", "book", map("id", "3001", "dir", "20001", "pid", "10049", "dirname", "内科书籍", "title", "内科学", "is_free", "0",
                "jj", "http://www.medimages.example/book/neike.pdf", "json_str", "第一章 绪论:1"));
        // Neither book gets a putFile, so both downloads fail.
        DoctorApi.call("insert", "book", map("id", "3002", "dir", "20001", "pid", "10049", "dirname", "内科书籍", "title", "外科学", "is_free", "0",
                "jj", "http://www.medimages.example/book/waike.pdf", "json_str", "第一章 绪论:1"));

        // both books are queued from their pages, behind the checks (what their success runs), as in BookDownloadTest;
        // the library serves neither, so both fail
        KnowledgeActivity knowledge = Robolectric.buildActivity(KnowledgeActivity.class).setup().get();
        knowledge.findViewById(R.id.rb_weizhi).performClick();
        waitFor(() -> knowledge.findViewById(R.id.knowledge_list_view) != null);
        RecyclerView books = ((RefreshRecyclerLayout) knowledge.findViewById(R.id.knowledge_list_view)).getTargetView();
        // Both books of the category must be listed before rows are looked up by title.
        waitFor(() -> books.getChildCount() == 2);
        for (String title : new String[]{"内科学", "外科学"}) {
            // Rows are found by title, so the test does not depend on their order.
            row(books, R.id.knowledge_title, title).performClick();
            BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, shadowOf(knowledge).getNextStartedActivity()).setup().get();
            Utils.downloadItem(detail, (KnowledgeItem) detail.getIntent().getParcelableExtra("KEY_KNOWLEDGE_ITEM"), null);
        }
        // Built without an intent. deliver then passes it both queued downloads in the order the
        // two pages sent them.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        deliver(service);
        // The first entry is taken as the 内科学 download, the one queued first; the request count
        // for its file, checked below, relies on this.
        DownloadResource neike = DownloadService.getDownloads().iterator().next();
        waitFor(() -> DownloadService.getDownloads().stream().allMatch(d -> d.getState() == DownloadResource.DOWNLOAD_ERROR));

        knowledge.findViewById(R.id.download_tip_view).performClick();
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class, shadowOf(knowledge).getNextStartedActivity()).setup().get();
        deliver(service); // the list's resume asks the service to go on, which retries the first failed book
        // Two requests for its file mean the first attempt plus the retry, and the state shows
        // that the retry failed too.
        waitFor(() -> DoctorApi.requests("/book/neike.pdf").size() == 2 && neike.getState() == DownloadResource.DOWNLOAD_ERROR);
        RecyclerView rows = downloads.findViewById(R.id.download_list_view);
        waitFor(() -> rows.getChildCount() == 2);

        // 内科学 is retried and, while it runs, paused; then 外科学 is deleted from the list
        row(rows, R.id.download_item_title, "内科学").performClick();
        // A click on the failed row sends a retry. Once it is delivered, the state is
        // DOWNLOAD_RUNNING, and the next click sends a pause.
        deliver(service);
        assertEquals(DownloadResource.DOWNLOAD_RUNNING, neike.getState());
        row(rows, R.id.download_item_title, "内科学").performClick();
        deliver(service);
        assertEquals(DownloadResource.DOWNLOAD_PAUSE, neike.getState());
        row(rows, R.id.download_item_title, "外科学").findViewById(R.id.download_item_cancel_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peek does not consume the intent, so the wait only makes sure the delete has been sent
        // before deliver runs.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        deliver(service);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // Deleting the other book must not change the paused download's state.
        assertEquals(DownloadResource.DOWNLOAD_PAUSE, neike.getState());
    }

    /** Hands the service what the screens sent it since, in order; the main thread runs nothing else meanwhile. */
    private static void deliver(DownloadService service) {
        // Drains the recorded intents until getNextStartedService returns null, giving each to
        // onStartCommand with flags 0 and start id 2.
        Application app = RuntimeEnvironment.getApplication();
        for (Intent sent = shadowOf(app).getNextStartedService(); sent != null; sent = shadowOf(app).getNextStartedService()) {
            service.onStartCommand(sent, 0, 2);
        }
    }

    /**
     * Looks only among the children the RecyclerView has laid out, and throws AssertionError when
     * none has the title.
     */
    private static View row(RecyclerView list, int titleId, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(text(list.getChildAt(i), titleId))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
