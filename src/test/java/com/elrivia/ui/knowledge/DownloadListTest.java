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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** The download list of the knowledge screen: a book the library cannot serve is listed as failed and deleted from the list. */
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
        DoctorApi.call("insert", "book", map("id", "3001", "dir", "20001", "pid", "10049", "dirname", "内科书籍", "title", "内科学", "is_free", "0",
                "jj", "http://www.medimages.example/book/missing.pdf", "json_str", "第一章 绪论:1"));

        // behind the checks (what their success runs), as in BookDownloadTest
        BookDetailActivity detail = BookDownloadTest.openTheBook();
        Utils.downloadItem(detail, (KnowledgeItem) detail.getIntent().getParcelableExtra("KEY_KNOWLEDGE_ITEM"), null);
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService());
        service.create().startCommand(0, 1);
        waitFor(() -> DownloadService.getDownloads().size() == 1
                && DownloadService.getDownloads().iterator().next().getState() == DownloadResource.DOWNLOAD_ERROR);

        KnowledgeActivity knowledge = Robolectric.buildActivity(KnowledgeActivity.class).setup().get();
        knowledge.findViewById(R.id.rb_weizhi).performClick();
        waitFor(() -> knowledge.findViewById(R.id.download_tip_view) != null && knowledge.findViewById(R.id.download_tip_view).isShown());
        knowledge.findViewById(R.id.download_tip_view).performClick();
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class, shadowOf(knowledge).getNextStartedActivity()).setup().get();
        RecyclerView rows = downloads.findViewById(R.id.download_list_view);
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("内科学", text(rows.getChildAt(0), R.id.download_item_title));
        assertTrue(text(rows.getChildAt(0), R.id.download_item_speed).startsWith("下载失败"));

        rows.getChildAt(0).findViewById(R.id.download_item_cancel_btn).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the service gets what the screens sent it, in order (the list's resume asks it to go on, then the delete)
        for (Intent sent = shadowOf(app).getNextStartedService(); sent != null; sent = shadowOf(app).getNextStartedService()) {
            service.withIntent(sent).startCommand(0, 2);
        }
        waitFor(() -> rows.getAdapter().getItemCount() == 0);
        assertTrue(DownloadService.getDownloads().isEmpty());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
