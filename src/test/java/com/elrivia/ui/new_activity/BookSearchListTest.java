/*
 * Seeds three books in one directory, two of them with "杂" in the title, creates an empty PDF
 * where the first book's download would be saved, and searches from ChineseBookReadFragment. The
 * search opens BookListActivity, whose grid must list only the two matches in insertion order.
 * Each row is marked free or for members from is_free, and downloaded or not from the file on
 * disk. Tapping each row starts YurangBookActivity with type and is_free extras that differ for
 * free and member books. A pull to refresh after the backend is reset must empty both the adapter
 * and the grid.
 */
package com.elrivia.ui.new_activity;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.R;
import com.elrivia.ui.SystemUpdate;
import com.elrivia.ui.downloaddemo.service.DownloadService;
import com.elrivia.ui.new_fragment.ChineseBookReadFragment;
import com.elrivia.ui.new_fragment.YurangBookActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

/** The book search: a word of the title lists the matching books, marked free or for members and downloaded or not. */
@RunWith(ChatProgramRunner.class)
public class BookSearchListTest {

    @Test
    public void searchListsMatchingBooksWithTheirFreeAndDownloadedMarks() throws IOException {
        DoctorScreens.signIn("doc_booksearch", "钱医生");
        DoctorApi.call("insert", "book_dir", map("id", "21", "pid", "10048", "dirname", "内科"));
        DoctorApi.call("insert", "book", map("dir", "21", "pid", "10048", "dirname", "内科", "title", "伤寒杂病论",
                "pic", "pic/1.png", "is_free", "1", "is_new", "0", "size", "2M", "abstract1", "经典", "jj", "files/1.pdf"));
        DoctorApi.call("insert", "book", map("dir", "21", "pid", "10048", "dirname", "内科", "title", "温病杂论",
                "pic", "pic/2.png", "is_free", "0", "is_new", "1", "size", "3M", "abstract1", "经典", "jj", "files/2.pdf"));
        // The third book has no "杂" in its title, so a grid of two shows that the search left it
        // out.
        DoctorApi.call("insert", "book", map("dir", "21", "pid", "10048", "dirname", "内科", "title", "本草纲目",
                "pic", "pic/3.png", "is_free", "1", "is_new", "0", "size", "4M", "abstract1", "经典", "jj", "files/3.pdf"));
        // The path joins SystemUpdate.saveChineseBook, the directory name and the title with .pdf;
        // an empty file there is enough for the first book to be marked downloaded.
        File pdf = new File(SystemUpdate.saveChineseBook + "内科/伤寒杂病论.pdf");
        pdf.getParentFile().mkdirs();
        pdf.createNewFile();

        // A real DownloadService is created and its binder is registered with the shadow
        // application, so a bindService call for DownloadService connects to this instance.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DownloadService.class), service.onBind(null));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChineseBookReadFragment books = new ChineseBookReadFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, books).commitNow();
        ((EditText) books.getView().findViewById(R.id.china_doctor_et_search)).setText("杂");
        books.getView().findViewById(R.id.china_doctor_tv_search).performClick();
        // The search button does not filter in place; it starts BookListActivity, whose intent
        // carries the search into the list.
        Intent search = shadowOf(host).getNextStartedActivity();
        assertEquals(BookListActivity.class.getName(), search.getComponent().getClassName());

        BookListActivity list = Robolectric.buildActivity(BookListActivity.class, search).setup().get();
        GridView grid = list.findViewById(R.id.listview);
        // The adapter may only be set once results arrive, so it is checked for null before its
        // count is read.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // The list title is the keyword followed by a fixed suffix.
        assertEquals("杂相关医学书籍", ((TextView) list.findViewById(com.calvono.publicframework.R.id.txt_title)).getText().toString());

        // getView builds fresh rows straight from the adapter, so the grid needs no layout before
        // the rows are read or tapped.
        View free = grid.getAdapter().getView(0, null, grid);
        assertEquals("伤寒杂病论", ((TextView) free.findViewById(com.baidu.ocr.ui.R.id.title)).getText().toString());
        // Only the first book has a file on disk, so it alone reads 已下载 and the second reads 未下载.
        assertEquals("已下载", ((TextView) free.findViewById(R.id.book_progress_text)).getText().toString());
        assertEquals(R.drawable.free, shadowOf(((ImageView) free.findViewById(R.id.sp_new)).getDrawable()).getCreatedFromResId());
        View members = grid.getAdapter().getView(1, null, grid);
        assertEquals("温病杂论", ((TextView) members.findViewById(com.baidu.ocr.ui.R.id.title)).getText().toString());
        assertEquals("未下载", ((TextView) members.findViewById(R.id.book_progress_text)).getText().toString());
        assertEquals(R.drawable.huiyuan, shadowOf(((ImageView) members.findViewById(R.id.sp_new)).getDrawable()).getCreatedFromResId());

        // The detached row still starts the reader, so the click listener must sit on the row view
        // itself rather than on the grid.
        free.performClick();
        Intent read = shadowOf(list).getNextStartedActivity();
        assertEquals(YurangBookActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("1", read.getStringExtra("type"));
        assertEquals("1", read.getStringExtra("is_free"));
        // path is the fixed "中医书籍", not the book's directory name.
        assertEquals("中医书籍", read.getStringExtra("path"));
        members.performClick();
        Intent buy = shadowOf(list).getNextStartedActivity();
        // The member book is started with type "2" and is_free "0", against "1" and "1" for the
        // free one.
        assertEquals("2", buy.getStringExtra("type"));
        assertEquals("0", buy.getStringExtra("is_free"));

        // pulled again once the books are withdrawn: the grid is told that its rows are gone
        DoctorApi.reset();
        ((RefreshLayout) list.findViewById(R.id.refreshLayout)).autoRefresh();
        // An empty reply is reported with the no-more-data toast, which is awaited before the
        // counts are read.
        waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, grid.getAdapter().getCount());
        // GridView.getCount keeps its own count apart from the adapter's, so a zero here as well
        // as above shows the change reached the grid.
        assertEquals(0, grid.getCount());
    }
}
