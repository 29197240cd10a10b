/*
 * Tests the downloaded-books screen, LocationBookActivity. oneBookOnTheDevice sets up the library
 * as BookDownloadTest does, downloads one book through Utils.downloadItem and DownloadService,
 * waits for the read label, and returns the stored file. The screen then lists an add-more row
 * first and the book after it. One test adds a second book to the category and checks
 * DownloadMoreActivity's size estimate, and that confirming without membership shows the
 * membership dialog and starts no service. The other deletes the book by long press and checks
 * that its file is gone.
 */
package com.elrivia.ui.knowledge;

import com.elrivia.testsupport.doctor.DoctorScreens;
import static com.elrivia.ui.knowledge.KnowledgeTests.library;
import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elrivia.bean.KnowledgeItem;
import com.elrivia.service.DownloadService;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;
import com.elrivia.ui.account.CommonDialog;
import com.elrivia.ui.new_activity.LocationBookActivity;
import com.elrivia.view.RecycleView.RefreshRecyclerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * The downloaded books: "添加更多" offers the category's books in the cloud with the size of those
 * not yet downloaded (downloading them waits for membership); a long press deletes a book.
 */
@RunWith(ChatProgramRunner.class)
public class DownloadedBooksTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** One book on the device (behind the checks, what their success runs, as in BookDownloadTest). */
    private File oneBookOnTheDevice() {
        DoctorApi.reset();
        DoctorApi.seedDoctor("doc1", "pw1", null);
        DoctorApi.activate("doc1", "2026-01-01", "2099-12-31");
        library("doc1", "pw1");
        app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
        DoctorApi.call("insert", "book_dir", map("id", "20001", "pid", "10049", "dirname", "内科书籍"));
        DoctorApi.call("insert", "book", map("id", "3001", "dir", "20001", "pid", "10049", "dirname", "内科书籍", "title", "内科学", "is_free", "0",
                "jj", "http://www.medimages.example/book/neike.pdf", "json_str", "第一章 绪论:1"));
        // The bytes the fake backend serves at the book's path, so this download succeeds.
        DoctorApi.call("putFile", "/book/neike.pdf", "%PDF-1.4 内科学".getBytes(StandardCharsets.UTF_8));
        BookDetailActivity detail = BookDownloadTest.openTheBook();
        KnowledgeItem item = detail.getIntent().getParcelableExtra("KEY_KNOWLEDGE_ITEM");
        Utils.downloadItem(detail, item, null);
        // Runs the start that downloadItem recorded, with flags 0 and start id 1.
        Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        waitFor(() -> "点击阅读".equals(((TextView) detail.findViewById(R.id.book_detail_download)).getText().toString()));
        // The file path is derived from the same download directory the app saves into.
        return new File(item.getBookSavePath(Utils.getDownloadDirectory(app).getAbsolutePath()));
    }

    @Test
    public void categoryOffersItsOtherBooksWithTheirSize() {
        oneBookOnTheDevice();
        DoctorApi.call("insert", "book", map("id", "3002", "dir", "20001", "pid", "10049", "dirname", "内科书籍", "title", "诊断学", "is_free", "0",
                "jj", "http://www.medimages.example/book/zhenduan.pdf", "json_str", "第一章 问诊:1"));
        // 2048 zero bytes, which the estimate below reports as 2.00KB (2048 / 1024) for the one
        // book not yet downloaded.
        DoctorApi.call("putFile", "/book/zhenduan.pdf", new byte[2048]);

        LocationBookActivity downloaded = Robolectric.buildActivity(LocationBookActivity.class).setup().get();
        RecyclerView local = ((RefreshRecyclerLayout) downloaded.findViewById(R.id.knowledge_list_view)).getTargetView();
        // Two children: the add-more row and the downloaded book.
        waitFor(() -> local.getChildCount() == 2);
        assertEquals("添加更多", text(local.getChildAt(0), R.id.knowledge_title));
        local.getChildAt(0).performClick();
        Intent more = shadowOf(downloaded).getNextStartedActivity();
        DownloadMoreActivity page = Robolectric.buildActivity(DownloadMoreActivity.class, more).setup().get();
        RecyclerView books = ((RefreshRecyclerLayout) page.findViewById(R.id.download_more_list)).getTargetView();
        // Both category books are listed, but the capacity counts only the one missing from the
        // device.
        waitFor(() -> books.getChildCount() == 2 && text(page.getWindow().getDecorView(), R.id.download_more_capacity).startsWith("预计添加2.00KB，"));

        page.findViewById(R.id.download_more_confirm).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        assertEquals("该服务需要加入医师联盟会员", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.common_dialog_content));
        // oneBookOnTheDevice already took the download's start, so any service intent recorded now
        // would come from the confirm.
        assertNull("no download handed to DownloadService", shadowOf(app).getNextStartedService());
    }

    @Test
    public void longPressDeletesADownloadedBook() {
        File book = oneBookOnTheDevice();
        assertTrue(book.exists());
        LocationBookActivity downloaded = Robolectric.buildActivity(LocationBookActivity.class).setup().get();
        RecyclerView local = ((RefreshRecyclerLayout) downloaded.findViewById(R.id.knowledge_list_view)).getTargetView();
        waitFor(() -> local.getChildCount() == 2);
        assertEquals("内科学", text(local.getChildAt(1), R.id.knowledge_title));
        // A long press opens a confirmation dialog whose message names the book.
        local.getChildAt(1).performLongClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否确认删除 内科学 ？", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Only the add-more row remains, and the book's file is removed from storage.
        waitFor(() -> local.getChildCount() == 1);
        assertEquals("添加更多", text(local.getChildAt(0), R.id.knowledge_title));
        assertFalse(book.exists());
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
