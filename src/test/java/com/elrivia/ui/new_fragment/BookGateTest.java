/*
 * Two tests of ChineseBookReadFragment, each hosted in a bare FragmentActivity with
 * DownloadService's binder registered for binding. In the first, both seeded books already exist
 * as PDFs on disk. The free book's detail screen YurangBookActivity opens ReadBookActivity with
 * its path. For the members' book, since the doctor is no member, the detail screen shows a
 * CommonDialog, and confirming it opens GiveMoney with the doctor's account. The second test seeds
 * no categories and checks that the grid stays empty and no book_two request is made.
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
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;
import com.elrivia.ui.SystemUpdate;
import com.elrivia.ui.account.CommonDialog;
import com.elrivia.ui.downloaddemo.service.DownloadService;
import com.elrivia.ui.new_activity.ReadBookActivity;
import com.elrivia.view.GiveMoney;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import com.elrivia.testsupport.doctor.DoctorScreens;

/** The Chinese-medicine books: a free book opens for reading, a members' book asks the doctor to pay first. */
@RunWith(ChatProgramRunner.class)
public class BookGateTest {

    @Test
    public void freeBookOpensAndAMembersBookAsksToPay() throws IOException {
        DoctorScreens.signIn("doc_book", "孙医生");
        DoctorApi.call("insert", "book_dir", map("id", "20", "pid", "10048", "dirname", "内科"));
        // is_free 1 makes 伤寒论 the free book; 金匮要略 below has is_free 0 and is the members' book.
        DoctorApi.call("insert", "book", map("dir", "20", "pid", "10048", "dirname", "内科", "title", "伤寒论",
                "pic", "pic/1.png", "is_free", "1", "is_new", "0", "size", "2M", "abstract1", "经典", "jj", "files/1.pdf"));
        DoctorApi.call("insert", "book", map("dir", "20", "pid", "10048", "dirname", "内科", "title", "金匮要略",
                "pic", "pic/2.png", "is_free", "0", "is_new", "1", "size", "3M", "abstract1", "经典", "jj", "files/2.pdf"));
        // both books are on the device already
        for (String title : new String[] {"伤寒论", "金匮要略"}) {
            // Each file path is saveChineseBook, the directory name, a slash, the title and .pdf;
            // because the files already exist, the rows report the books as downloaded.
            File pdf = new File(SystemUpdate.saveChineseBook + "内科/" + title + ".pdf");
            pdf.getParentFile().mkdirs();
            pdf.createNewFile();
        }

        // the download service the screens bind to hands them its binder
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // bindService calls for DownloadService receive this service's binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DownloadService.class), service.onBind(null));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChineseBookReadFragment books = new ChineseBookReadFragment();
        // commitNow attaches the fragment synchronously, so its view can be read on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, books).commitNow();
        GridView grid = books.getView().findViewById(R.id.chinese_book_gridview);
        // Waits for both books to be listed and for membership status to have been requested,
        // before any row is tapped.
        waitFor(() -> grid.getAdapter().getCount() == 2 && !DoctorApi.requests("get_status").isEmpty());

        // Row 0 is the free book, whose file already exists.
        View free = grid.getAdapter().getView(0, null, grid);
        assertEquals("已下载", ((TextView) free.findViewById(R.id.book_progress_text)).getText().toString());
        free.performClick();
        // Tapping a row starts YurangBookActivity, which is built here from the queued intent.
        YurangBookActivity freeBook = Robolectric.buildActivity(YurangBookActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("阅读", ((TextView) freeBook.findViewById(R.id.book_button)).getText().toString());
        freeBook.findViewById(R.id.book_button).performClick();
        Intent read = shadowOf(freeBook).getNextStartedActivity();
        assertEquals(ReadBookActivity.class.getName(), read.getComponent().getClassName());
        // The reading screen gets the local file path in the bookpath extra.
        assertEquals(SystemUpdate.saveChineseBook + "内科/伤寒论.pdf", read.getStringExtra("bookpath"));

        // no member yet: the stand-in answers get_status with 105
        grid.getAdapter().getView(1, null, grid).performClick();
        // Row 1 is the members' book; its detail screen is built the same way as the free one's.
        YurangBookActivity paidBook = Robolectric.buildActivity(YurangBookActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        paidBook.findViewById(R.id.book_button).performClick();
        // The members' book starts no reading screen.
        assertNull(shadowOf(paidBook).getNextStartedActivity());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(CommonDialog.class, ask.getClass());
        assertEquals("该服务需要加入医师联盟会员", ((TextView) ask.findViewById(R.id.common_dialog_content)).getText().toString());
        // Confirming the dialog leads to payment.
        ask.findViewById(R.id.common_dialog_ok).performClick();
        Intent pay = shadowOf(paidBook).getNextStartedActivity();
        assertEquals(GiveMoney.class.getName(), pay.getComponent().getClassName());
        // The payment screen gets the signed-in account in the hao extra.
        assertEquals("doc_book", pay.getStringExtra("hao"));
    }

    @Test
    public void aLibraryWithNoCategoriesOpensEmpty() {
        // No book_dir rows are inserted for this test, so the category list comes back empty.
        DoctorScreens.signIn("doc_nobook", "周医生");
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DownloadService.class), service.onBind(null));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChineseBookReadFragment books = new ChineseBookReadFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, books).commitNow();
        GridView grid = books.getView().findViewById(R.id.chinese_book_gridview);
        // Waits until the category request has gone out.
        waitFor(() -> !DoctorApi.requests("book_dir").isEmpty());
        // the answer, an empty category list, reaches the screen
        long answered = System.currentTimeMillis() + 1000;
        // With no visible sign that the empty answer has been handled, the test waits one second
        // of wall-clock time.
        waitFor(() -> System.currentTimeMillis() > answered);

        assertEquals(0, grid.getAdapter().getCount());
        // With no categories, no book_two request is ever made.
        assertEquals(0, DoctorApi.requests("book_two").size());
    }
}
