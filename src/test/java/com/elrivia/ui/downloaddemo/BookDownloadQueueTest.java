/*
 * Runs a member's book through the download queue. The fake API holds one book in category 内科, and
 * its file is not served at first. DownloadService is built by hand and its binder is registered,
 * so screens that bind to it get this instance. ChineseBookReadFragment lists the book, its detail
 * screen starts the download, and DownLoadActivity shows it failed at 0%. Once the file is served,
 * the row's pause button yields an ACTION_START intent that the test passes to the service. The
 * book then lands under saveChineseBook in its category folder.
 */
package com.elrivia.ui.downloaddemo;

import com.elrivia.testsupport.doctor.DoctorScreens;
import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;
import com.elrivia.ui.SystemUpdate;
import com.elrivia.ui.downloaddemo.activity.DownLoadActivity;
import com.elrivia.ui.downloaddemo.service.DownloadService;
import com.elrivia.ui.new_fragment.ChineseBookReadFragment;
import com.elrivia.ui.new_fragment.YurangBookActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A member's book goes through the download queue: the download list shows a failed fetch, and "继续" fetches it into its category folder. */
@RunWith(ChatProgramRunner.class)
public class BookDownloadQueueTest {

    /**
     * The book's content is the UTF-8 bytes of a short text; it is compared whole and by length.
     */
    private static final byte[] BOOK = "%PDF-1.4 金匮要略".getBytes(StandardCharsets.UTF_8);

    @Test
    public void failedBookIsContinuedFromTheDownloadList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DoctorScreens.signIn("doc_queue", "孙医生");
        DoctorApi.call("grantMembership", "doc_queue");
        DoctorApi.call("insert", "book_dir", map("id", "20", "pid", "10048", "dirname", "内科"));
        DoctorApi.call("insert", "book", map("dir", "20", "pid", "10048", "dirname", "内科", "title", "金匮要略",
                "pic", "pic/2.png", "is_free", "0", "is_new", "1", "size", "3M", "abstract1", "经典", "jj", "files/2.pdf"));
        // the download service the screens bind to hands them its binder
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // Binding to DownloadService by component returns this instance's binder, so the screens
        // and the test share one service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChineseBookReadFragment books = new ChineseBookReadFragment();
        // commitNow adds the fragment synchronously, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, books).commitNow();
        GridView grid = books.getView().findViewById(R.id.chinese_book_gridview);
        // Waits until the grid holds the book and a get_status request has been made, before the
        // book is tapped.
        waitFor(() -> grid.getAdapter().getCount() == 1 && !DoctorApi.requests("get_status").isEmpty());
        grid.getAdapter().getView(0, null, grid).performClick();
        // The book screen is built from the intent the grid tap started; its button reads 下载
        // before any download.
        YurangBookActivity book = Robolectric.buildActivity(YurangBookActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("下载", ((TextView) book.findViewById(R.id.book_button)).getText().toString());
        book.findViewById(R.id.book_button).performClick();

        // the library does not serve the file yet: the list shows the failure and offers to continue
        books.getView().findViewById(R.id.sdCardSize_textView).performClick();
        // Tapping the storage-size label starts DownLoadActivity from the host; its intent is used
        // to build the screen.
        DownLoadActivity downloads = Robolectric.buildActivity(DownLoadActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ListView list = downloads.findViewById(R.id.list_view);
        // Once the fetch of the unserved file fails, the row shows "0% 下载失败".
        waitFor(() -> list.getAdapter().getCount() == 1 && "0% 下载失败".equals(text(row(list), R.id.down_file_percent)));
        assertEquals("金匮要略.pdf", text(row(list), R.id.down_file_name));

        DoctorApi.call("putFile", "/files/2.pdf", BOOK);
        View again = row(list);
        again.findViewById(R.id.down_file_pause).performClick();
        // The click may start several services; the loop skips intents until one has ACTION_START,
        // and start ends null if none does.
        Intent start = shadowOf(downloads).getNextStartedService();
        while (start != null && !DownloadService.ACTION_START.equals(start.getAction())) start = shadowOf(downloads).getNextStartedService();
        // The service was built by hand, so the start command is delivered to it directly, with
        // start id 2.
        service.onStartCommand(start, 0, 2);
        // The file path is saveChineseBook, then the category folder, then the title with a .pdf
        // suffix.
        File saved = new File(SystemUpdate.saveChineseBook + "内科/金匮要略.pdf");
        // Waits until the whole book is written, judged by its length.
        waitFor(() -> saved.length() == BOOK.length);
        assertArrayEquals(BOOK, Files.readAllBytes(saved.toPath()));
    }

    /**
     * Inflates a fresh view of the first row, so it shows the adapter's current data.
     */
    private static View row(ListView list) {
        return list.getAdapter().getView(0, null, list);
    }

    /**
     * The id must name a TextView inside the view, or the cast fails.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
