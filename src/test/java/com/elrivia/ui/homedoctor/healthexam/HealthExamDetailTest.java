/*
 * Exercises the health-exam report screens over exam rows inserted straight into the server
 * through DoctorApi. The first test seeds a first exam and a follow-up linked by pid. It opens
 * HealthExamDetailTabActivity on the first exam, selects the follow-up's tab and follows its
 * detail button into HealthExamDetailActivity, whose project row must list one result per exam.
 * The second test opens the follow-up's report directly and sends it, answering the patient picker
 * with a built result. It then checks the server: the file gains the health-app username, both
 * exams appear in examination_sent and each exam's status becomes 1.
 */
package com.elrivia.ui.homedoctor.healthexam;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elrivia.bean.JKBPatient;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatServers;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.R;
import com.elrivia.ui.account.patients.JKBPatientsActivity;
import com.elrivia.ui.homedoctor.RecordsTests;
import com.elrivia.view.RecycleView.RefreshRecyclerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;

import dao.RecordFileBean;

/** A health exam's report: a follow-up's opens from its tab with each project compared over the exams; a report is sent to the patient. */
@RunWith(ChatProgramRunner.class)
public class HealthExamDetailTest {

    /**
     * One idcard is shared by the patient file and both exams in the seeded data.
     */
    private static final String IDCARD = "11010519750308002X";

    @Test
    public void followUpReportComparesItsProjectsWithTheFirstExam() {
        // The doctor's account name; it is also written as username on both exams.
        String doctor = ChatServers.uniqueName("examdetail");
        DoctorScreens.signIn(doctor, "王医生");
        // the first exam and its follow-up, as the exam forms sent them
        String first = (String) DoctorApi.call("insert", "examination", map("name", "年度体检", "mechanism", "社区医院",
                "tjtime", "2026-03-01", "idcard", IDCARD, "username", doctor, "is_new", "0", "content", glucose("5.2")));
        // Setting pid to the first exam's id makes this row its follow-up; the name, mechanism,
        // result and remark are what the report header must show.
        String followUp = (String) DoctorApi.call("insert", "examination", map("pid", first, "name", "血糖复查",
                "mechanism", "县医院", "tjtime", "2026-06-01", "idcard", IDCARD, "username", doctor, "is_new", "0",
                "content", glucose("6.8"), "result", "血糖偏高", "remark", "控制饮食"));

        // the patient's exam list opens the exam on its tabs
        RecordFileBean file = new RecordFileBean();
        // The file travels in the intent as record_file, with only its id, patient name and idcard
        // set.
        file.setId("1");
        file.setPatient_name("李秀英");
        file.setIdcard(IDCARD);
        // The id extra is a long, so the string id from insert is parsed first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthExamDetailTabActivity.class)
                .putExtra("id", Long.parseLong(first)).putExtra("record_file", file);
        HealthExamDetailTabActivity tabs = Robolectric.buildActivity(HealthExamDetailTabActivity.class, intent).setup().get();
        TabLayout tabLayout = tabs.findViewById(R.id.tab_layout);
        // Two tabs are expected, the first exam and its one follow-up; they load asynchronously,
        // hence the wait.
        waitFor(() -> tabLayout.getTabCount() == 2);
        tabLayout.getTabAt(1).select();
        // Selecting tab 1 changes the title to 复检1; waiting for it makes sure the detail button
        // acts for that tab.
        waitFor(() -> "复检1".equals(text(tabs, R.id.tab_title_text)));
        tabs.findViewById(R.id.tab_detail_button).performClick();

        Intent detailIntent = shadowOf(tabs).getNextStartedActivity();
        assertEquals(HealthExamDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        // The detail intent must carry the follow-up's id rather than the first exam's;
        // getLongExtra gives 0 when the extra is missing, which fails the check.
        assertEquals(Long.parseLong(followUp), detailIntent.getLongExtra("id", 0));
        HealthExamDetailActivity detail = Robolectric.buildActivity(HealthExamDetailActivity.class, detailIntent).setup().get();
        RecyclerView rows = ((RefreshRecyclerLayout) detail.findViewById(R.id.recycler_view)).getTargetView();
        // the project's row shows its results in both exams once the comparison is in
        waitFor(() -> {
            // Row 0 is the report header and row 1 the glucose project; layout runs inside each
            // poll so that the rows bind.
            if (!RecordsTests.layOut(detail) || rows.getChildCount() < 2) return false;
            ViewGroup results = rows.getChildAt(1).findViewById(R.id.results_container);
            // The wait ends when the project row holds two results and no progress_bar is left
            // inside it.
            return results != null && results.getChildCount() == 2 && results.findViewById(R.id.progress_bar) == null;
        });
        View header = rows.getChildAt(0);
        assertEquals("血糖复查", text(header, R.id.name_text));
        assertEquals("县医院", text(header, R.id.hospital_text));
        assertEquals("血糖偏高", text(header, R.id.result_text));
        assertEquals("控制饮食", text(header, R.id.analyze_text));
        View project = rows.getChildAt(1);
        // The title is the project name, two spaces, then the reference range and unit taken from
        // the content JSON.
        assertEquals("空腹血糖  正常值：3.9～6.1mmol/L", text(project, R.id.title_text));
        ViewGroup results = project.findViewById(R.id.results_container);
        // Results run oldest first: the first exam's date and value, then the follow-up's; each
        // shown value is the result followed by its unit, as 5.2 becomes 5.2mmol/L.
        assertEquals("2026-03-01", text(results.getChildAt(0), R.id.dialog_result_date_text));
        assertEquals("5.2mmol/L", value(results.getChildAt(0)));
        assertEquals("2026-06-01", text(results.getChildAt(1), R.id.dialog_result_date_text));
        assertEquals("6.8mmol/L", value(results.getChildAt(1)));
    }

    @Test
    public void reportIsSentToThePatientWithItsFollowUps() {
        String doctor = ChatServers.uniqueName("examsend");
        DoctorScreens.signIn(doctor, "王医生");
        // The patient file is seeded for this doctor with no health-app account; its returned id
        // goes into record_file.
        String fileId = (String) DoctorApi.call("insert", "patient", map("patient_name", "李秀英", "idcard", IDCARD,
                "ysb_username", doctor));
        // Both exams start with status 0; after sending, each must read 1.
        String first = (String) DoctorApi.call("insert", "examination", map("name", "年度体检", "mechanism", "社区医院",
                "tjtime", "2026-03-01", "idcard", IDCARD, "username", doctor, "is_new", "0", "status", "0", "content", glucose("5.2")));
        String followUp = (String) DoctorApi.call("insert", "examination", map("pid", first, "name", "血糖复查",
                "mechanism", "县医院", "tjtime", "2026-06-01", "idcard", IDCARD, "username", doctor, "is_new", "0",
                "status", "0", "content", glucose("6.8")));

        // the follow-up's report, as its tab's detail button opens it
        RecordFileBean file = new RecordFileBean();
        file.setId(fileId);
        file.setPatient_name("李秀英");
        file.setIdcard(IDCARD);
        // With jkb_username empty, the send below is expected to open the account picker, which is
        // checked next.
        file.setJkb_username("");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthExamDetailActivity.class)
                .putExtra("id", Long.parseLong(followUp)).putExtra("record_file", file);
        HealthExamDetailActivity detail = Robolectric.buildActivity(HealthExamDetailActivity.class, intent).setup().get();
        Button send = detail.findViewById(R.id.send_button);
        // Waits for the bottom bar to become visible before clicking send.
        waitFor(() -> detail.findViewById(R.id.bottom_bar).getVisibility() == View.VISIBLE);
        send.performClick();

        // the doctor picks the patient's health-app account (JKBPatientsActivity hands it back)
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(JKBPatientsActivity.class.getName(), pick.intent.getComponent().getClassName());
        JKBPatient patient = new JKBPatient();
        patient.setRealname("李秀英");
        patient.setJkb_username("jkb_li");
        patient.setJkb_hx_account("jkb_li_hx");
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra(JKBPatientsActivity.KEY_RESULT_DATA, patient));
        // The send is complete when the button reads 已发送, and the button must then also be
        // disabled.
        waitFor(() -> "已发送".equals(send.getText().toString()));
        assertFalse(send.isEnabled());
        assertEquals("jkb_li", DoctorApi.records("patient").get(0).get("jkb_username"));
        List<Map<String, Object>> sent = DoctorApi.records("examination_sent");
        // Two sent rows: the first exam is sent along with the follow-up, in that order, and the
        // follow-up's row carries the patient's name.
        assertEquals(2, sent.size());
        assertEquals("年度体检", sent.get(0).get("name"));
        assertEquals("血糖复查", sent.get(1).get("name"));
        assertEquals("李秀英", sent.get(1).get("p_name"));
        // Every examination row on the server must have status 1 after the send.
        for (Map<String, Object> exam : DoctorApi.records("examination")) assertEquals("1", exam.get("status"));
    }

    /** The exam's projects as the form keeps them (content): fasting glucose with its result. */
    private static String glucose(String result) {
        // content is a JSON array of projects; each reference holds its range (pie), unit and
        // result. Both exams use this same entry and differ only in the result.
        return "[{\"bid\":\"1\",\"name\":\"空腹血糖\",\"references\":[{\"pie\":\"3.9～6.1\",\"unit\":\"mmol/L\",\"result\":\"" + result + "\"}]}]";
    }

    private static String value(View resultRow) {
        // A result row shows its value in result_value_edit, which is read back as text.
        return ((TextView) resultRow.findViewById(R.id.result_value_edit)).getText().toString();
    }
}
