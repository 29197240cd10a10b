/*
 * Runs DownloadManager against files served by the fake API, with its callbacks stored in fields:
 * progress percentages in order, the finished file or the failure. One test checks that a
 * 200,000-byte video arrives whole under its URL's file name, with more than one progress report
 * and a last report of 100. The other checks that a file the API does not serve fails with the
 * status as its message. Each test waits until either finished or failure is set.
 */
package com.elrivia.ui.download;

import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrivia.testsupport.doctor.DoctorApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** A video served by the doctor API is downloaded in parts into the chosen folder, with its progress. */
@RunWith(ChatProgramRunner.class)
public class DownloadManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Percentages are appended in callback order, so the last element is the final report.
     */
    private final List<Integer> progress = new ArrayList<>();
    private File finished;
    private Exception failure;

    private final OnDownload onDownload = new OnDownload() {
        @Override
        public void onDownloading(String nowLoading, int percent) {
            progress.add(percent);
        }

        @Override
        public void onDownloadFinished(File path) {
            finished = path;
        }

        @Override
        public void onDownloadFailed(Exception e) {
            failure = e;
        }
    };

    @Before
    public void setUp() {
        DoctorApi.reset();
    }

    @Test
    public void videoIsDownloadedWhole() throws Exception {
        // Each byte is i*31 cut to 8 bits (i = 9 gives 279, stored as 23), so a misplaced or
        // repeated chunk fails the array compare.
        byte[] video = new byte[200_000];
        for (int i = 0; i < video.length; i++) video[i] = (byte) (i * 31);
        DoctorApi.call("putFile", "/video/lesson.mp4", video);

        DownloadManager.instance(RuntimeEnvironment.getApplication())
                .startDownload("http://www.medimages.example/video/lesson.mp4", folder.getRoot().getAbsolutePath(), null, onDownload);
        waitFor(() -> finished != null || failure != null);

        assertEquals(new File(folder.getRoot(), "lesson.mp4"), finished);
        assertArrayEquals(video, Files.readAllBytes(finished.toPath()));
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        // More than one report shows the progress was reported in steps, not only once at the end.
        assertTrue(progress.size() > 1);
    }

    @Test
    public void missingFileFailsWithItsStatus() {
        DownloadManager.instance(RuntimeEnvironment.getApplication())
                .startDownload("http://www.medimages.example/video/none.mp4", folder.getRoot().getAbsolutePath(), null, onDownload);
        waitFor(() -> finished != null || failure != null);

        // The failure's message is just the HTTP status, "404".
        assertEquals("404", failure.getMessage());
    }
}
