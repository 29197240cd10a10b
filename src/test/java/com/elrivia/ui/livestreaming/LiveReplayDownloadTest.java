/*
 * Downloads the replay of a paid stream that has ended, from its player page, and checks the
 * stored file. The stream is opened through LiveSignUpTest.openTheLive, and the first click on the
 * mask queues DownloadService, which the test runs by hand. After the mask text changes, a second
 * click starts the player with a local path. The bytes are then compared: the stored file differs
 * from REPLAY, while FileCryptoUtils.decrypt of it equals REPLAY.
 */
package com.elrivia.ui.livestreaming;

import com.elrivia.testsupport.doctor.DoctorScreens;
import static com.elrivia.ui.knowledge.KnowledgeTests.library;
import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.elrivia.service.DownloadService;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;
import com.elrivia.ui.livestreaming.activity.LivePlayActivity;
import com.elrivia.utils.FileCryptoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** The replay of a paid stream that has ended (paid by the test's own call) is downloaded from the player page and then plays from the file. */
@RunWith(ChatProgramRunner.class)
public class LiveReplayDownloadTest {

    /**
     * Known bytes, so the file on the device can be compared with what the server sent, before and
     * after decryption.
     */
    private static final byte[] REPLAY = "replay of room 503".getBytes(StandardCharsets.UTF_8);

    @Test
    public void replayIsDownloadedAndPlaysFromTheFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DoctorApi.reset();
        DoctorApi.seedDoctor("doc1", "pw1", null);
        library("doc1", "pw1");
        app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
        // The path in jj is the same path that putFile serves below.
        DoctorApi.call("insert", "video", map("id", "503", "dir", "10407", "pid", "10407", "title", "冠心病病例讨论",
                "start_time", "2026-01-01 20:00", "price", "30", "md5code", "已结束", "jj", "/video/replay503.mp4"));
        DoctorApi.call("insert", "order", map("order_id", "D503", "username", "doc1", "book_id", "503",
                "pay_action", "video_order", "is_pay", "0"));
        DoctorApi.call("markPaid", "D503");
        DoctorApi.call("putFile", "/video/replay503.mp4", REPLAY);

        LivePlayActivity live = LiveSignUpTest.openTheLive("冠心病病例讨论");
        TextView mask = live.findViewById(R.id.tv_mask);
        // Before the download the mask offers the download.
        assertEquals("下载回放", mask.getText().toString());
        mask.performClick();
        // The click only queues the service start; Robolectric does not run it, so the service is
        // built from this intent.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);

        // The mask text changes once the download has finished, so the second click plays instead
        // of downloading.
        waitFor(() -> "观看回放".equals(mask.getText().toString()));
        mask.performClick();
        Intent play = shadowOf(live).getNextStartedActivity();
        assertEquals("冠心病病例讨论", play.getStringExtra("name"));
        // kept masked on the device, as the player unmasks it
        File replay = new File(play.getStringExtra("path"));
        // The stored bytes must differ from what was served.
        assertFalse(Arrays.equals(REPLAY, Files.readAllBytes(replay.toPath())));
        // decrypt yields a file whose bytes must equal the original.
        assertArrayEquals(REPLAY, Files.readAllBytes(FileCryptoUtils.decrypt(replay).toPath()));
    }
}
