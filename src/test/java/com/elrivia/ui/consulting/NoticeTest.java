/*
 * Drives the notice screens as two seeded accounts of one alliance, switching between them with
 * signIn and checking toasts plus the requests DoctorApi recorded. setUp resets DoctorApi's data
 * and inserts an alliance with group id g7 owned by the first account, plus a membership row for
 * the second. The first test posts through SendGongGaoActivity, first with the content empty, then
 * filled, and reads the notice back in GonGaoActivity as the member. The second inserts a notice
 * with an attached file directly and follows it to GonGaoXQActivity and the intent that opens the
 * file.
 */
package com.elrivia.ui.consulting;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorApi.requests;
import static com.elrivia.testsupport.doctor.DoctorScreens.signIn;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.type;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** An alliance's notices: the owner posts one from the group chat's menu, a member reads it in the notice list. */
@RunWith(ChatProgramRunner.class)
public class NoticeTest {

    @Before
    public void setUp() {
        // The reset comes first so records and requests left by earlier tests cannot break the
        // emptiness and count checks below.
        DoctorApi.reset();
        DoctorApi.seedDoctor("owner_qin", "pw1", null);
        DoctorApi.seedDoctor("member_fan", "pw2", null);
        // Both screens receive g7 through the group_id extra, which ties them to this alliance
        // row.
        DoctorApi.call("insert", "alliance", map("group_id", "g7", "groupname", "社区联盟", "owner", "owner_qin", "is_free", "0",
                "addtime", "2020-01-01 08:00:00"));
        DoctorApi.call("insert", "alliance_member", map("group_id", "g7", "username", "member_fan", "addtime", "2020-01-02 08:00:00"));
    }

    @Test
    public void noticePostedByTheOwnerShowsInTheMembersNoticeList() {
        signIn("owner_qin");
        Intent send = new Intent(RuntimeEnvironment.getApplication(), SendGongGaoActivity.class)
                .putExtra("qunzhiu_id", "1").putExtra("group_id", "g7");
        SendGongGaoActivity post = Robolectric.buildActivity(SendGongGaoActivity.class, send).setup().get();
        type(post, R.id.send_gongao_title, "周五例会");
        // The first submit has a title but no content.
        post.findViewById(R.id.send_gongao_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The content check runs before any network call: the toast asks for the content and no
        // add_notice request is recorded.
        assertEquals("请输入公告内容", ShadowToast.getTextOfLatestToast());
        assertTrue(requests("add_notice").isEmpty());
        type(post, R.id.send_gongao_content, "下午三点线上讨论疑难病例");
        post.findViewById(R.id.send_gongao_submit).performClick();
        // Posting finishes off the main thread; waiting for the success toast makes sure the
        // notice exists before switching to the member.
        waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));

        signIn("member_fan");
        Intent list = new Intent(RuntimeEnvironment.getApplication(), GonGaoActivity.class)
                .putExtra("qunzhiu_id", "1").putExtra("group_id", "g7");
        GonGaoActivity notices = Robolectric.buildActivity(GonGaoActivity.class, list).setup().get();
        ListView rows = notices.findViewById(R.id.listview);
        // The adapter appears only once the list has loaded, so the wait polls for both the
        // adapter and its single row.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("周五例会", text(row, com.baidu.ocr.ui.R.id.title));
        assertEquals("下午三点线上讨论疑难病例", text(row, R.id.content));
        // The list was fetched over https, as the first recorded notice_list request shows.
        assertEquals("https", requests("notice_list").get(0).get("_scheme"));
    }

    @Test
    public void attachedSpreadsheetIsHandedToSpreadsheetApps() {
        // a notice with a spreadsheet attached, as the backend's notices carry one
        DoctorApi.call("putFile", "/upload/paiban.xls", new byte[] {1, 2, 3});
        // The notice row is inserted directly, its file path pointing at the bytes stored by
        // putFile, with an empty readuser.
        DoctorApi.call("insert", "notice", map("group_id", "g7", "title", "排班表", "content", "见附件", "file", "/upload/paiban.xls",
                "readuser", "", "addtime", "2020-01-03 08:00:00"));
        signIn("member_fan");
        // Unlike the first test, only group_id is passed.
        Intent list = new Intent(RuntimeEnvironment.getApplication(), GonGaoActivity.class).putExtra("group_id", "g7");
        GonGaoActivity notices = Robolectric.buildActivity(GonGaoActivity.class, list).setup().get();
        ListView rows = notices.findViewById(R.id.listview);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        rows.getAdapter().getView(0, null, rows).performClick();
        // Robolectric does not launch started activities itself, so the intent the row click
        // started is taken from the shadow and built into the detail screen.
        GonGaoXQActivity notice = Robolectric.buildActivity(GonGaoXQActivity.class, shadowOf(notices).getNextStartedActivity()).setup().get();
        View attachment = notice.findViewById(R.id.wenjian_view);
        // The attachment view becomes visible only after the detail has loaded.
        waitFor(() -> attachment.getVisibility() == View.VISIBLE);
        attachment.performClick();
        waitFor(() -> shadowOf(notice).peekNextStartedActivity() != null);
        Intent open = shadowOf(notice).getNextStartedActivity();
        // The open intent carries the Excel MIME type and a content URI, so the receiving app gets
        // the file through a content provider rather than a file path.
        assertEquals("application/vnd.ms-excel", open.getType());
        assertEquals("content", open.getData().getScheme());
    }
}
