/*
 * Seeds an exam centre whose manager is doc_grades, a release of exam 701 to that centre, and
 * three members, two of whom hold unsent type-1 grades of 8. The first member, once signed in,
 * sends his grade from SingleExamGradeActivity with the release passed as ExamPreview. This must
 * store a third achievement of type 2 tied to the release and hide the send button. The manager
 * then opens GradeActivity for the exam and centre number. Its three tabs must count one sent, one
 * unsent and one untaken member, and the sent page must show the sender's row with 8 marks.
 */
package com.elrivia.ui.skillsandexperience.manager;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorApi.records;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elrivia.bean.UserBean;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.R;
import com.elrivia.ui.skillsandexperience.bean.ExamCenter;
import com.elrivia.ui.skillsandexperience.main.examiner.grade.SingleExamGradeActivity;
import com.elrivia.ui.skillsandexperience.main.manager.GradeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** A member sends his grade of a centre's exam; the manager's grade screen tells sent, unsent and not taken apart. */
@RunWith(ChatProgramRunner.class)
public class ExamCentreGradesTest {

    @Test
    public void managerSeesWhoSentWhoKeptAndWhoSkippedTheGrade() {
        // The centre and release are inserted while doc_grades is signed in, and doc_grades later
        // opens the grade screen as manager.
        DoctorScreens.signIn("doc_grades", "周医生");
        String centreId = (String) DoctorApi.call("insert", "exam_center", map("name", "城关镇考试中心",
                "username", "doc_grades", "center_number", "000555"));
        String releaseId = (String) DoctorApi.call("insert", "exam_release", map("eid", "701", "title", "内科基础",
                "cid", centreId, "center_number", "000555", "username", "doc_grades", "stoptime", "2099-12-31"));
        // The third member gets no grade, so he is counted as not having taken the exam.
        String[][] members = {{"doc_sent", "李医生"}, {"doc_kept", "王医生"}, {"doc_skipped", "刘医生"}};
        for (String[] member : members) {
            DoctorApi.call("insert", "exam_center_member", map("cid", centreId, "username", member[0], "name", member[1],
                    "tel", "13800000001", "work_unit", "城关镇卫生院", "address", "城关镇", "center_number", "000555"));
        }
        // two members took the exam; the exam screen sent each grade unsent to the centre (type 1)
        String sentId = grade("doc_sent", centreId);
        // This member's grade stays unsent.
        grade("doc_kept", centreId);

        // the first member sends his grade from the grade screen the exam screen opens
        UserBean sender = new UserBean();
        sender.setUsername("doc_sent");
        sender.setRealname("李医生");
        // Switches the signed-in user to the sender before his grade screen opens.
        DoctorScreens.signIn(sender);
        // The preview carries the release id, exam id, centre id and centre number; the sent
        // grade's f_id must equal preview.id.
        ExamCenter.ExPreview preview = new ExamCenter.ExPreview();
        preview.id = releaseId;
        preview.eid = "701";
        preview.cid = centreId;
        preview.center_number = "000555";
        Intent gradeIntent = new Intent(RuntimeEnvironment.getApplication(), SingleExamGradeActivity.class)
                .putExtra("GradeId", Long.parseLong(sentId)).putExtra("Title", "第一套").putExtra("ExamPreview", preview);
        SingleExamGradeActivity own = Robolectric.buildActivity(SingleExamGradeActivity.class, gradeIntent).setup().get();
        // The test waits until the grade has loaded with 8 marks and the send button is visible.
        waitFor(() -> own.findViewById(R.id.exam_grade_submit_grade_btn) != null
                && own.findViewById(R.id.exam_grade_submit_grade_btn).getVisibility() == View.VISIBLE
                && "8分".equals(text(own, R.id.exam_grade_progress_text)));
        own.findViewById(R.id.exam_grade_submit_grade_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The send button hiding is the sign that the send completed.
        waitFor(() -> own.findViewById(R.id.exam_grade_submit_grade_btn).getVisibility() == View.GONE);
        // Index 2: the two seeded grades come first, so the sent grade is the third record.
        Map<String, Object> sent = records("achievement").get(2);
        // Type 2 marks the grade as sent to the centre, where the seeded grades carry type 1.
        assertEquals("2", String.valueOf(sent.get("type")));
        assertEquals(releaseId, String.valueOf(sent.get("f_id")));
        assertEquals("doc_sent", sent.get("username"));

        // the manager opens the exam's grades, as his centre's exam list starts it
        DoctorScreens.signIn("doc_grades");
        // Eid and CNumber pick the exam and the centre whose members are split into the tabs.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GradeActivity.class)
                .putExtra("Title", "内科基础").putExtra("Eid", "701").putExtra("CNumber", "000555");
        GradeActivity grades = Robolectric.buildActivity(GradeActivity.class, intent).setup().get();
        View screen = grades.getWindow().getDecorView();
        RecyclerView[] sentList = new RecyclerView[1];
        waitFor(() -> {
            // Lays out the whole screen first so the tab pages get views and their lists a size.
            layout(screen);
            for (Fragment page : grades.getSupportFragmentManager().getFragments()) {
                // The page whose state argument is 0 holds the sent list; pages that have no view
                // yet are skipped.
                if (page.getView() != null && page.getArguments().getInt("state") == 0) sentList[0] = page.getView().findViewById(R.id.rv);
            }
            if (sentList[0] == null) return false;
            layout(sentList[0]);
            // One row, because only the sender's grade was sent.
            return sentList[0].getChildCount() == 1;
        });
        // The tab strip is the first child of titleLayout, and each tab's text carries its count
        // of one member.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) grades.findViewById(R.id.titleLayout)).getChildAt(0);
        assertEquals("考试完成(1人)", text(tabs.getChildAt(0)));
        assertEquals("成绩未提交(1人)", text(tabs.getChildAt(1)));
        assertEquals("未考试(1人)", text(tabs.getChildAt(2)));
        View row = sentList[0].getChildAt(0);
        assertEquals("李医生", text(row, R.id.memberName));
        assertEquals("8分", text(row, R.id.memberGrade));
        // isShown requires the marks view and all its parents to be visible, not just present.
        assertTrue(row.findViewById(R.id.memberGrade).isShown());
    }

    /** A grade of the centre's exam 701 as the exam screen sends it for an exam of the centre (type 1, not yet sent). */
    private static String grade(String username, String centreId) {
        // situation holds one breakdown, by question type, of 8 marks at 80 percent; wrong is
        // empty.
        return (String) DoctorApi.call("insert", "achievement", map("eid", "701", "pid", "10496", "cid", centreId,
                "center_number", "000555", "title", "内科基础", "addtime", "1700000000000", "use_time", "600000",
                "fenshu", "8", "zql", "80", "situation", "[{\"type\":\"单选题\",\"marks\":8,\"marksAverage\":80}]",
                "wrong", "[]", "username", username, "type", "1"));
    }

    /**
     * Measures and lays out at 1080 by 1920 so the view's children are sized and attached.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
