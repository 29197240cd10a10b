/*
 * Runs one path from seeded data to playback: the knowledge screen's video list, a download, the
 * downloaded-videos screen, and the player it starts. DoctorApi holds the account, the video
 * category, the video record and the file bytes, and KnowledgeTests.library builds the local
 * database with the doctor signed in. The download service is built by hand from the intent the
 * app queued. The test waits for both the file and an empty DownloadService queue before it opens
 * the downloaded list. Each later screen is built from the intent the screen before it started, so
 * every hand-off between screens is checked too.
 */
package com.elrivia.ui.knowledge;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static com.elrivia.ui.knowledge.KnowledgeTests.library;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;

import com.elrivia.base.better.adapter.BaseRecyclerAdapter;
import com.elrivia.bean.KnowledgeItem;
import com.elrivia.service.DownloadService;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;
import com.elrivia.ui.medicalknowledge.KnowledgeActivity;
import com.elrivia.ui.new_activity.IjkPlayerVideoActivity;
import com.elrivia.ui.new_activity.LocationVideoActivity;
import com.elrivia.view.RecycleView.RefreshRecyclerLayout;
import com.elrivia.view.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The downloaded videos (the videos tab's menu): a downloaded video is listed under its category and plays from its file. */
@RunWith(ChatProgramRunner.class)
public class DownloadedVideosTest {

    @Test
    public void downloadedVideoIsListedAndPlays() {
        Application app = RuntimeEnvironment.getApplication();
        // Reset comes before any seeding, so every record below is added to the state it leaves.
        DoctorApi.reset();
        DoctorApi.seedDoctor("doc1", "pw1", null);
        // The activation range spans the run, so account checks made during the download see a
        // valid account.
        DoctorApi.activate("doc1", "2026-01-01", "2099-12-31");
        library("doc1", "pw1");
        // commit writes synchronously, so the flag is stored before the activity below is created.
        app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
        DoctorApi.call("insert", "book_dir", map("id", "30001", "pid", "55", "dirname", "心血管视频"));
        // The video's dir points at the book_dir record 30001, and both records carry pid 55; the
        // path in its jj is the one putFile serves below.
        DoctorApi.call("insert", "video", map("id", "4001", "dir", "30001", "pid", "55", "dirname", "心血管视频", "title", "心脏查体",
                "is_free", "0", "jj", "http://www.medimages.example/video/xinzang.mp4"));
        // Only the file's existence is checked later, not its bytes.
        DoctorApi.call("putFile", "/video/xinzang.mp4", new byte[4096]);

        KnowledgeActivity knowledge = Robolectric.buildActivity(KnowledgeActivity.class).setup().get();
        // Clicking rb_car is what makes knowledge_list_view appear, so the next line waits for the
        // view instead of reading it at once.
        knowledge.findViewById(R.id.rb_car).performClick();
        waitFor(() -> knowledge.findViewById(R.id.knowledge_list_view) != null);
        RecyclerView videos = ((RefreshRecyclerLayout) knowledge.findViewById(R.id.knowledge_list_view)).getTargetView();
        // One child means the single seeded video has been bound.
        waitFor(() -> videos.getChildCount() == 1);
        assertEquals("心脏查体", text(videos.getChildAt(0), R.id.knowledge_title));
        // behind the membership and account checks (what their success runs), as in BookDownloadTest
        KnowledgeItem item = (KnowledgeItem) ((BaseRecyclerAdapter<?>) videos.getAdapter()).requireItem(0);
        // The third argument is passed as null; the call queues a service start, which the next
        // line picks up.
        Utils.downloadItem(knowledge, item, null);
        // Robolectric does not run started services itself, so the queued intent is handed to a
        // service built here (flags 0, startId 1).
        Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The expected file is derived from the item and the download directory's absolute path,
        // the same path the player intent must carry.
        File video = new File(item.getVideoSavePath(Utils.getDownloadDirectory(app).getAbsolutePath()));
        // Waiting for the file alone is not enough; the empty download list shows that the service
        // has also finished with it.
        waitFor(() -> video.exists() && DownloadService.getDownloads().isEmpty());

        // The title bar belongs to the fragment in frag_container, not to the activity's own
        // layout.
        TitleBar bar = knowledge.getSupportFragmentManager().findFragmentById(R.id.frag_container).getView().findViewById(R.id.title_bar);
        // The menu item carries an action view, and the click is sent to that view rather than to
        // the item.
        MenuItemCompat.getActionView(bar.findMenuItem(R.id.action_downloaded)).performClick();
        Intent open = shadowOf(knowledge).getNextStartedActivity();
        assertEquals(LocationVideoActivity.class.getName(), open.getComponent().getClassName());
        LocationVideoActivity downloaded = Robolectric.buildActivity(LocationVideoActivity.class, open).setup().get();
        RecyclerView local = ((RefreshRecyclerLayout) downloaded.findViewById(R.id.knowledge_list_view)).getTargetView();
        // Two rows: row 0 holds the fixed title asserted next, and the downloaded video follows at
        // row 1.
        waitFor(() -> local.getChildCount() == 2);
        assertEquals("添加更多", text(local.getChildAt(0), R.id.knowledge_title));
        assertEquals("心脏查体", text(local.getChildAt(1), R.id.knowledge_title));
        local.getChildAt(1).performClick();
        Intent play = shadowOf(downloaded).getNextStartedActivity();
        assertEquals(IjkPlayerVideoActivity.class.getName(), play.getComponent().getClassName());
        // The path extra must equal the downloaded file, so playback reads the local copy and not
        // the URL.
        assertEquals(video.getAbsolutePath(), play.getStringExtra("path"));
        assertEquals("心脏查体", play.getStringExtra("name"));
    }
}
