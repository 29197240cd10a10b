/*
 * Searches the video section for 推拿 and checks what the results list does with a free video and a
 * members' video. A real DownloadService is bound through its binder, so the test can read the
 * download queue, and free storage is registered so a download can be queued.
 * ChineseVideoWatchFragment waits for membership status, starts VideoListActivity with the search,
 * and the list shows both seeded videos. Tapping the members' video shows a CommonDialog and
 * queues nothing. Tapping the free one queues a download with the expected save path and starts no
 * activity.
 */
package com.elrivia.ui.new_activity;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.R;
import com.elrivia.ui.SystemUpdate;
import com.elrivia.ui.account.CommonDialog;
import com.elrivia.ui.downloaddemo.service.DownloadService;
import com.elrivia.ui.new_fragment.ChineseVideoWatchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/** The video search list: a free video is queued for download, a members' video asks a doctor who is no member to join first. */
@RunWith(ChatProgramRunner.class)
public class VideoSearchListTest {

    @Test
    public void freeVideoIsQueuedAndAMembersVideoAsksToJoin() {
        DoctorScreens.signIn("doc_videosearch", "周医生");
        DoctorApi.call("insert", "video_dir", map("id", "31", "pid", "54", "dirname", "推拿"));
        // is_free 1 marks this as the free video; the other one below has 0.
        DoctorApi.call("insert", "video", map("dir", "31", "pid", "54", "dirname", "推拿", "title", "推拿手法", "pic", "pic/1.png",
                "is_free", "1", "is_new", "0", "size", "5", "jj", "files/1.mp4", "orderid", "1", "addtime", "2026-01-01"));
        DoctorApi.call("insert", "video", map("dir", "31", "pid", "54", "dirname", "推拿", "title", "推拿精要", "pic", "pic/2.png",
                "is_free", "0", "is_new", "1", "size", "5", "jj", "files/2.mp4", "orderid", "2", "addtime", "2026-01-02"));

        // a phone with room for the download (4 KB blocks: about 195 MB free)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        DownloadService.MyBinder binder = (DownloadService.MyBinder) service.onBind(null);
        // Any bindService call for DownloadService now receives this binder, so the screens share
        // the queue the test inspects.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DownloadService.class), binder);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChineseVideoWatchFragment videos = new ChineseVideoWatchFragment();
        // commitNow attaches the fragment synchronously, so getView is non-null right after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, videos).commitNow();
        // Waiting for the get_status request means the membership answer is known before any video
        // is tapped.
        waitFor(() -> !DoctorApi.requests("get_status").isEmpty());
        ((EditText) videos.getView().findViewById(R.id.china_doctor_et_search)).setText("推拿");
        videos.getView().findViewById(R.id.china_doctor_tv_search).performClick();
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent search = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), search.getComponent().getClassName());

        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, search).setup().get();
        GridView grid = list.findViewById(R.id.listview);
        // Both seeded videos match the search, so the results list reaches two items.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);

        // no member yet (get_status 105): the members' video adds no download
        grid.getAdapter().getView(1, null, grid).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(CommonDialog.class, ask.getClass());
        assertEquals("该服务需要加入医师联盟会员", ((TextView) ask.findViewById(R.id.common_dialog_content)).getText().toString());
        // The download queue stays empty after the refusal.
        assertEquals(0, binder.getCurrentListSize());

        grid.getAdapter().getView(0, null, grid).performClick();
        assertEquals(1, binder.getCurrentListSize());
        // Queuing a download starts no other screen.
        assertNull(shadowOf(list).getNextStartedActivity());
        // The save path is saveChineseVideo, the directory name, a slash, the title and .mp4.
        assertEquals(SystemUpdate.saveChineseVideo + "推拿/推拿手法.mp4", binder.getCurrentList().get(0).getSavePath());
    }
}
