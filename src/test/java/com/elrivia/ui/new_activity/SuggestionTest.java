/*
 * Drives the suggestion form XuqiuYijianActivity, seeded with one suggestion of the doctor's that
 * has a reply and one belonging to another account. An empty submit shows a toast and sends
 * nothing. A written one is stored with the name, mobile and unit taken from the intent extras,
 * and opens JianyiswitchActivity. From there MyjianyiListActivity lists only this doctor's two
 * suggestions, showing the reply view for the answered one and hiding it for the new one.
 */
package com.elrivia.ui.new_activity;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorApi.records;
import static com.elrivia.testsupport.doctor.DoctorApi.requests;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.type;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Suggestions (需求建议): an empty one is refused, a written one is sent, and the doctor's suggestions list with their replies. */
@RunWith(ChatProgramRunner.class)
public class SuggestionTest {

    @Test
    public void suggestionIsSentAndListsWithTheReplies() {
        DoctorScreens.signIn("doc_sug", "吴医生");
        // The seeded rows are indexes 0 and 1 of the notebook records, which is why the sent
        // suggestion is read at index 2.
        DoctorApi.call("insert", "notebook", map("_owner", "doc_sug", "content", "希望增加夜间模式", "reply", "已安排",
                "reply_time", "2026-05-02", "addtime", "2026-05-01"));
        // Another account's suggestion, present so the list can be shown to leave it out.
        DoctorApi.call("insert", "notebook", map("_owner", "doc_else", "content", "别人的建议", "reply", "",
                "reply_time", "", "addtime", "2026-05-03"));

        // as the user centre starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XuqiuYijianActivity.class)
                .putExtra("name", "吴医生").putExtra("mobile", "13600000000").putExtra("dwname", "市一院");
        XuqiuYijianActivity form = Robolectric.buildActivity(XuqiuYijianActivity.class, intent).setup().get();
        form.findViewById(R.id.expert_submit).performClick();
        assertEquals("建议不能为空", ShadowToast.getTextOfLatestToast());
        // The empty suggestion is rejected before any notebook request goes out.
        assertTrue(requests("notebook").isEmpty());

        type(form, R.id.edit_yijian, "病历模板能否导出");
        form.findViewById(R.id.expert_submit).performClick();
        // Peeking leaves the started intent queued, so it can still be read when
        // JianyiswitchActivity is built.
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Map<String, Object> sent = records("notebook").get(2);
        assertEquals("病历模板能否导出", sent.get("content"));
        // realname, tel and address come from the name, mobile and dwname extras set on the intent
        // above.
        assertEquals("吴医生", sent.get("realname"));
        assertEquals("13600000000", sent.get("tel"));
        assertEquals("市一院", sent.get("address"));
        assertEquals("https", requests("notebook").get(0).get("_scheme"));

        JianyiswitchActivity done = Robolectric.buildActivity(JianyiswitchActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        done.findViewById(R.id.my_jianyi).performClick();
        MyjianyiListActivity list = Robolectric.buildActivity(MyjianyiListActivity.class, shadowOf(done).getNextStartedActivity()).setup().get();
        GridView grid = list.findViewById(R.id.listview);
        waitFor(() -> grid.getAdapter() != null);
        // Two rows: the doctor's seeded suggestion and the new one, without the other account's.
        assertEquals(2, grid.getAdapter().getCount());
        // Row 0 is the older, answered suggestion, so its reply text shows.
        View replied = grid.getAdapter().getView(0, null, grid);
        assertEquals("已安排", text(replied, R.id.guanli_text));
        assertEquals(View.VISIBLE, replied.findViewById(R.id.guanli_text).getVisibility());
        View open = grid.getAdapter().getView(1, null, grid);
        assertEquals("病历模板能否导出", text(open, R.id.my_text));
        // The new suggestion has no reply, so its reply view is GONE.
        assertEquals(View.GONE, open.findViewById(R.id.guanli_text).getVisibility());
    }
}
