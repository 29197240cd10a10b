/*
 * Runs the Chinese-medicine video screen end to end. One category with a free video and a members'
 * video is seeded through DoctorApi, and an empty file is placed where the free video's local copy
 * is looked for. DownloadService's binder is registered for binding, and the fragment is hosted in
 * a bare FragmentActivity. Once both rows are listed and the status request has gone out, tapping
 * the free row must start the player with the file's path. Tapping the other must open a
 * CommonDialog whose OK button starts GiveMoney.
 */
package com.elrivia.ui.new_fragment;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListView;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;
import com.elrivia.ui.SystemUpdate;
import com.elrivia.ui.account.CommonDialog;
import com.elrivia.ui.downloaddemo.service.DownloadService;
import com.elrivia.ui.new_activity.IjkPlayerVideoActivity;
import com.elrivia.view.GiveMoney;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import com.elrivia.testsupport.doctor.DoctorScreens;

/** The Chinese-medicine videos: a free video on the device plays, a members' video asks the doctor to pay first. */
@RunWith(ChatProgramRunner.class)
public class VideoGateTest {

    @Test
    public void freeVideoPlaysAndAMembersVideoAsksToPay() throws IOException {
        DoctorScreens.signIn("doc_video", "钱医生");
        DoctorApi.call("insert", "video_dir", map("id", "30", "pid", "54", "dirname", "针灸"));
        DoctorApi.call("insert", "video", map("dir", "30", "title", "针灸入门", "pic", "pic/1.png", "is_free", "1",
                "is_new", "0", "size", "20", "jj", "files/1.mp4", "orderid", "1", "addtime", "2026-01-01"));
        DoctorApi.call("insert", "video", map("dir", "30", "title", "针灸进阶", "pic", "pic/2.png", "is_free", "0",
                "is_new", "1", "size", "30", "jj", "files/2.mp4", "orderid", "2", "addtime", "2026-01-02"));
        // The path is built from the category's dirname and the video's title, and the player
        // intent must carry this same path below; the file only has to exist, so it stays empty.
        File mp4 = new File(SystemUpdate.saveChineseVideo + "针灸/针灸入门.mp4");
        mp4.getParentFile().mkdirs();
        mp4.createNewFile();

        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // Registering this binder makes any bindService call for DownloadService get back the
        // service created just above.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DownloadService.class), service.onBind(null));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChineseVideoWatchFragment videos = new ChineseVideoWatchFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, videos).commitNow();
        GridView grid = videos.getView().findViewById(R.id.chinese_book_gridview);
        // Waiting for the get_status request as well ensures the membership status has been asked
        // for before the members' video is tapped.
        waitFor(() -> grid.getAdapter().getCount() == 2 && !DoctorApi.requests("get_status").isEmpty());
        // a category row and a video row hold their own views, not the screen's search bar
        ListView types = videos.getView().findViewById(R.id.chinese_type_listview);
        // Building a row with a null convertView gives a fresh row view, and neither a category
        // row nor a video row may hold the screen's search bar id.
        assertNull(types.getAdapter().getView(0, null, types).findViewById(R.id.shiping_ss));
        assertNull(grid.getAdapter().getView(0, null, grid).findViewById(R.id.shiping_ss));

        // Row 0 must be the free video here, since the player intent below is expected to carry
        // the file made above.
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent play = shadowOf(host).getNextStartedActivity();
        assertEquals(IjkPlayerVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(SystemUpdate.saveChineseVideo + "针灸/针灸入门.mp4", play.getStringExtra("path"));

        // no member yet: the stand-in answers get_status with 105
        grid.getAdapter().getView(1, null, grid).performClick();
        // The members' video starts no activity; only the OK button of the dialog it shows starts
        // GiveMoney.
        assertNull(shadowOf(host).getNextStartedActivity());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(CommonDialog.class, ask.getClass());
        ask.findViewById(R.id.common_dialog_ok).performClick();
        assertEquals(GiveMoney.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
