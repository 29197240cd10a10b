/*
 * Covers a medical book's download path. setUp resets the fake backend, seeds an active doctor,
 * runs library from KnowledgeTests with its credentials, and clears the first-run flag. It also
 * inserts one directory and one non-free book, and serves the book's bytes at the path its jj
 * field points to. The first test uses the download button: a non-member gets the membership
 * dialog, and a member who passes the password popup still ends with nothing queued or fetched.
 * The second calls Utils.downloadItem directly, runs the DownloadService it starts, and checks the
 * stored file, the catalogue and the search among downloads.
 */
package com.elrivia.ui.knowledge;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorApi.requests;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static com.elrivia.ui.knowledge.KnowledgeTests.library;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrivia.bean.KnowledgeItem;
import com.elrivia.service.DownloadService;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;
import com.elrivia.utils.FileCryptoUtils;
import com.elrivia.ui.medicalknowledge.KnowledgeActivity;
import com.elrivia.ui.medicalknowledge.search.SearchActivity;
import com.elrivia.ui.new_activity.LocationBookActivity;
import com.elrivia.ui.account.CommonDialog;
import com.elrivia.view.RecycleView.RefreshRecyclerLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The medical books: a download waits for membership and the account check, and is fetched by DownloadService behind it. */
@RunWith(ChatProgramRunner.class)
public class BookDownloadTest {

    /**
     * The bytes the backend serves. The second test compares the stored file with them both raw
     * and after decryption.
     */
    private static final byte[] BOOK = "%PDF-1.4 内科学".getBytes(java.nio.charset.StandardCharsets.UTF_8);

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        DoctorApi.reset();
        DoctorApi.seedDoctor("doc1", "pw1", null);
        DoctorApi.activate("doc1", "2026-01-01", "2099-12-31");
        library("doc1", "pw1");
        // commit, unlike apply, writes synchronously, so the flag is stored before any screen is
        // built.
        app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
        DoctorApi.call("insert", "book_dir", map("id", "20001", "pid", "10049", "dirname", "内科书籍"));
        // json_str is the text that the second test later finds saved as the book's catalogue
        // file.
        DoctorApi.call("insert", "book", map("id", "3001", "dir", "20001", "pid", "10049", "dirname", "内科书籍", "title", "内科学", "is_free", "0",
                "jj", "http://www.medimages.example/book/neike.pdf", "json_str", "第一章 绪论:1,第二章 呼吸系统:12"));
        // Served under the path part of the book's jj address, the request the second test waits
        // for.
        DoctorApi.call("putFile", "/book/neike.pdf", BOOK);
    }

    /** Without membership the download offers membership; a member meets the account check, which refuses. */
    @Test
    public void bookDownloadWaitsForMembershipAndTheAccountCheck() {
        BookDetailActivity detail = openTheBook();
        detail.findViewById(R.id.book_detail_download).performClick();
        // The non-member is stopped at a CommonDialog before any account check.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        assertEquals("该服务需要加入医师联盟会员", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.common_dialog_content));
        ShadowDialog.getLatestDialog().dismiss();

        DoctorApi.call("grantMembership", "doc1");
        detail.findViewById(R.id.book_detail_download).performClick();
        // After membership is granted, the account check appears as a popup window asking for the
        // password.
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
        View check = shadowOf(app).getLatestPopupWindow().getContentView();
        ((EditText) check.findViewById(R.id.pwd)).setText("pw1");
        check.findViewById(R.id.common_dialog_ok).performClick();
        // The check goes to new_json2.php. The wait also requires that no DbOperator inner-class
        // thread is still alive, so that database work has ended before the main looper is
        // drained.
        waitFor(() -> requests("new_json2.php").size() == 1 && Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.isAlive() && t.getClass().getName().startsWith("com.elrivia.database.DbOperator$")));
        // Runs whatever the check's result posted to the main thread before the assertions read
        // its effects.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The refusal shows as an empty download list in DownloadService and no request for the
        // book file.
        assertTrue(DownloadService.getDownloads().isEmpty());
        assertTrue(requests("/book/neike.pdf").isEmpty());
    }

    /**
     * Behind the checks (what their success runs), DownloadService fetches the book and the screen
     * offers to read it; the search among the downloads finds it.
     */
    @Test
    public void bookIsDownloadedByTheDownloadServiceAndFoundAmongTheDownloads() throws Exception {
        BookDetailActivity detail = openTheBook();
        KnowledgeItem item = detail.getIntent().getParcelableExtra("KEY_KNOWLEDGE_ITEM");
        // Calls what a passed check runs, skipping the dialogs. The service start is only
        // recorded, so the test builds the service and starts it itself.
        Utils.downloadItem(detail, item, null);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        // Flags 0 and start id 1: the first command this service instance receives.
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);

        String root = Utils.getDownloadDirectory(app).getAbsolutePath();
        // The download button's text turns to the read label once the book is stored.
        waitFor(() -> "点击阅读".equals(((TextView) detail.findViewById(R.id.book_detail_download)).getText().toString()));
        File book = new File(item.getBookSavePath(root));
        // The stored file must differ from the served bytes, and decrypting it must give them
        // back.
        assertFalse("stored masked", Arrays.equals(BOOK, Files.readAllBytes(book.toPath())));
        assertArrayEquals(BOOK, Files.readAllBytes(FileCryptoUtils.decrypt(book).toPath()));
        // The catalogue is saved as UTF-8 text next to the book, equal to json_str.
        assertEquals("第一章 绪论:1,第二章 呼吸系统:12", new String(Files.readAllBytes(new File(item.getCataloguesSavePath(root)).toPath()), "UTF-8"));

        // the downloaded books (the tab's menu) are searched by a word of the title
        LocationBookActivity downloaded = Robolectric.buildActivity(LocationBookActivity.class).setup().get();
        // Clicking the search field starts SearchActivity, built here from the recorded intent.
        downloaded.findViewById(R.id.china_doctor_et_search).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(downloaded).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.search_edit)).setText("内科");
        search.findViewById(R.id.search_button).performClick();
        // The search button's intent opens KnowledgeSearchActivity, whose list should hold the one
        // downloaded book.
        KnowledgeSearchActivity found = Robolectric.buildActivity(KnowledgeSearchActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        RecyclerView rows = ((RefreshRecyclerLayout) found.findViewById(R.id.knowledge_search_list_view)).getTargetView();
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("内科学", text(rows.getChildAt(0), R.id.knowledge_title));
    }

    /** The books tab of the knowledge screen lists the category's books; a book opens its page. */
    static BookDetailActivity openTheBook() {
        // rb_weizhi switches the knowledge screen to the tab whose list holds the category's
        // books.
        KnowledgeActivity knowledge = Robolectric.buildActivity(KnowledgeActivity.class).setup().get();
        knowledge.findViewById(R.id.rb_weizhi).performClick();
        waitFor(() -> knowledge.findViewById(R.id.knowledge_list_view) != null);
        RecyclerView books = ((RefreshRecyclerLayout) knowledge.findViewById(R.id.knowledge_list_view)).getTargetView();
        waitFor(() -> books.getChildCount() == 1);
        assertEquals("内科学", text(books.getChildAt(0), R.id.knowledge_title));
        // The label the list shows for this non-free book.
        assertEquals("会员\n下载", text(books.getChildAt(0), R.id.knowledge_vip));
        books.getChildAt(0).performClick();
        Intent intent = shadowOf(knowledge).getNextStartedActivity();
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        // The detail screen fills its title asynchronously, so the helper returns only after it
        // has loaded.
        waitFor(() -> "内科学".equals(text(detail.getWindow().getDecorView(), R.id.book_detail_title)));
        return detail;
    }
}
