/*
 * Exercises ArchiverManager's asynchronous unpacking through a listener that appends one token per
 * callback to a shared list, then polls until a start is followed by success or failure. One test
 * builds a zip with a folder entry and a file entry, then checks the callback order and the
 * extracted bytes. The other passes bytes that are not a zip and checks that only start and
 * failure are reported.
 */
package com.elrivia.ui.archiver;

import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import com.elrivia.testsupport.chat.ChatProgramRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Data packs are unpacked with their folders, and the listener tells a whole unpacking from a broken one. */
@RunWith(ChatProgramRunner.class)
public class ArchiverManagerTest {

    /**
     * TemporaryFolder gives each test its own directory and deletes it afterwards, so the zips and
     * output folders of the two tests never mix.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Callback log the assertions compare against whole, so both order and count of callbacks
     * matter; JUnit builds a fresh instance per test, so it starts empty each time.
     */
    private final List<String> calls = new ArrayList<>();

    private final SimpleArchiverListener listener = new SimpleArchiverListener() {
        @Override
        public void onArchiverStart() {
            calls.add("start");
        }

        @Override
        public void onArchiverProgress(int progress, int all) {
            // Progress is logged as "progress/all"; with the two entries written below the
            // expected tokens are 1/2 then 2/2, so the folder entry counts as a step too.
            calls.add(progress + "/" + all);
        }

        @Override
        public void onArchiverSuccess() {
            calls.add("success");
        }

        @Override
        public void onArchiverFailure() {
            calls.add("failure");
        }
    };

    @Test
    public void packIsUnpackedWithItsFolders() throws Exception {
        File zip = folder.newFile("data.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The directory entry, ending in a slash, comes first, so unpacking has to create
            // doctor/ before the file inside it can be written.
            out.putNextEntry(new ZipEntry("doctor/"));
            out.closeEntry();
            out.putNextEntry(new ZipEntry("doctor/content.db"));
            out.write("articles".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        File destination = folder.newFolder("out");

        // doUnArchiver returns before unpacking ends, so the test waits for a terminal callback
        // instead of asserting at once.
        ArchiverManager.getInstance().doUnArchiver(zip.getAbsolutePath(), destination.getAbsolutePath(), "", listener);
        waitFor(() -> calls.contains("success") || calls.contains("failure"));

        // Comparing the whole list also proves there was no failure and no extra callback.
        assertEquals(Arrays.asList("start", "1/2", "2/2", "success"), calls);
        assertArrayEquals("articles".getBytes(StandardCharsets.UTF_8),
                Files.readAllBytes(new File(destination, "doctor/content.db").toPath()));
    }

    @Test
    public void brokenPackEndsInFailure() throws Exception {
        File zip = folder.newFile("broken.zip");
        // Plain text under a .zip name, so opening it as an archive fails.
        Files.write(zip.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));

        ArchiverManager.getInstance().doUnArchiver(zip.getAbsolutePath(), folder.newFolder("out").getAbsolutePath(), "", listener);
        waitFor(() -> calls.contains("success") || calls.contains("failure"));

        // No progress token appears: failure is reported before any entry is counted.
        assertEquals(Arrays.asList("start", "failure"), calls);
    }
}
