/*
 * Tests StatisticsEvaluateActivity for one alliance member. setUp seeds an owner doctor and an
 * expert in alliance g3, with two consultations dated now. In one, the expert asks the doctor; in
 * the other, the doctor asks and the expert guides and is rated. The test opens the screen for the
 * expert's account id and first checks the asked list and its count. It then switches tabs five
 * times with the AsyncTask loads held back, releases them together, and checks the guided row, the
 * frequency, the favorable rate and the rating. Both statistics requests must go over https.
 */
package com.elrivia.ui.group;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorApi.requests;
import static com.elrivia.testsupport.doctor.DoctorScreens.signIn;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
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
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * An alliance member's statistics of the month: the consultations the member asked for, and those
 * the member guided with their rating.
 */
@RunWith(ChatProgramRunner.class)
public class StatisticsTest {

    /**
     * The expert's account id as a string, read from accountInfo; the activity's user_id extra
     * takes this id, not the username.
     */
    private String expertId;

    @Before
    public void setUp() {
        DoctorApi.reset();
        DoctorApi.seedDoctor("doc_tang", "pw1", null);
        DoctorApi.seedDoctor("expert_lu", "pw2", null);
        expertId = String.valueOf(((java.util.Map<?, ?>) DoctorApi.call("accountInfo", "expert_lu")).get("id"));
        // Both consultations are dated now, so they fall in the current month that the screen
        // reports.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        DoctorApi.call("insert", "alliance", map("group_id", "g3", "groupname", "县医联盟", "owner", "doc_tang", "is_free", "0"));
        DoctorApi.call("insert", "alliance_member", map("group_id", "g3", "username", "expert_lu"));
        // one consultation the expert asked the doctor for, one the expert guided and the doctor rated "satisfied"
        String asked = DoctorApi.call("insert", "consultation", map("name", "李雷", "sex", "男", "age", "30", "keyword", "咳嗽",
                "group_id", "g3", "_sender", "expert_lu", "addtime", now)).toString();
        // The doctor receives the expert's request with state "0" and is_choose "0".
        DoctorApi.call("insert", "consultation_receive", map("cid", asked, "username", "doc_tang", "state", "0", "is_choose", "0", "is_del", "0"));
        String guided = DoctorApi.call("insert", "consultation", map("name", "韩梅", "sex", "女", "age", "45", "keyword", "头晕",
                "group_id", "g3", "_sender", "doc_tang", "addtime", now)).toString();
        // The expert receives and guides the doctor's request: state "4", chosen, with satisfied
        // "10", which the row later shows as "满意".
        DoctorApi.call("insert", "consultation_receive", map("cid", guided, "username", "expert_lu", "state", "4", "is_choose", "1",
                "is_del", "0", "satisfied", "10"));
        signIn("doc_tang");
    }

    /**
     * Returns -1 while the list is missing or has no adapter yet, so waitFor conditions can poll
     * it without null checks; otherwise returns the adapter's item count.
     */
    private static int count(ListView list) {
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    @Test
    public void membersMonthShowsWhatTheyAskedAndGuidedWithTheRating() {
        // the group chat's "统计与评定" for a member
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StatisticsEvaluateActivity.class)
                .putExtra("user_id", expertId).putExtra("group_id", "g3");
        StatisticsEvaluateActivity statistics = Robolectric.buildActivity(StatisticsEvaluateActivity.class, intent).setup().get();
        // the list and the month's figures come from two requests: wait for both
        waitFor(() -> count(statistics.findViewById(R.id.listView)) == 1 && !text(statistics, R.id.consulting_frequency).isEmpty());
        ListView asked = statistics.findViewById(R.id.listView);
        assertEquals("1", text(statistics, R.id.consulting_frequency));
        assertEquals("咳嗽", text(asked.getAdapter().getView(0, null, asked), R.id.sheet_cell_keyword));
        // requests records each call with its parameters, and the first advisory_statistical
        // call's _scheme must be https.
        assertEquals("https", requests("advisory_statistical").get(0).get("_scheme"));

        // the tabs are switched to and fro before their lists arrive: each later load's rows replace the earlier ones'
        PausedExecutorService loads = new PausedExecutorService();
        // A paused executor queues each tab's AsyncTask load instead of running it, so all five
        // loads are released together by runAll.
        ShadowPausedAsyncTask.overrideExecutor(loads);
        for (int tab : new int[] {R.id.radiobutton2, R.id.radiobutton1, R.id.radiobutton2, R.id.radiobutton1, R.id.radiobutton2}) {
            statistics.findViewById(tab).performClick();
            // Idling after each click runs that click's main-thread work before the next tab is
            // chosen.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // runAll returns the number of tasks it ran, one per click, so five here.
        assertEquals(5, loads.runAll());
        waitFor(() -> count(statistics.findViewById(R.id.pull_list)) == 1 && !text(statistics, R.id.guidance_favorable_rate).isEmpty());
        // The guided tab loaded three times and the asked tab twice, yet each list holds one row,
        // not three or two.
        assertEquals(1, count(statistics.findViewById(R.id.listView)));
        ListView guided = statistics.findViewById(R.id.pull_list);
        assertEquals("1", text(statistics, R.id.guidance_frequency));
        // One guided consultation rated satisfied gives 1 of 1, shown as "100%".
        assertEquals("100%", text(statistics, R.id.guidance_favorable_rate));
        assertEquals("https", requests("guide_statistical").get(0).get("_scheme"));
        View row = guided.getAdapter().getView(0, null, guided);
        assertEquals("头晕", text(row, R.id.sheet_cell_keyword));
        assertEquals("满意", text(row, R.id.sheet_cell_evaluation));
    }
}
