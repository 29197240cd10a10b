/*
 * Follows a doctor from the login screen through the home icon to the single exam-centre entry.
 * The doctor joins a centre by its number, takes the paper released there, answers one of two
 * topics right, and checks the grade screen and the records sent. Data is seeded into the reset
 * fake backend before login. The id returned when the centre is inserted ties the release, the
 * membership, and the sent grade together. `screens.reach` hands over each screen the app starts,
 * so the test drives the real navigation rather than building activities itself.
 */
package com.elrivia.ui.skillsandexperience;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorApi.records;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static com.elrivia.ui.skillsandexperience.ExamCategoriesTest.layout;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.R;
import com.elrivia.ui.new_activity.MainHuActivity;
import com.elrivia.ui.skillsandexperience.main.examiner.StartExamActivity;
import com.elrivia.ui.skillsandexperience.main.examiner.exam.ExamPagerActivity;
import com.elrivia.ui.skillsandexperience.main.examiner.grade.SingleExamGradeActivity;
import com.elrivia.ui.skillsandexperience.main.manager.ExamCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * From the home's 医学技术 icon a doctor joins an exam centre by its number, takes the paper
 * released there, hands it in and sees the grade.
 */
@RunWith(ChatProgramRunner.class)
public class ExamCentreJoinTest {

    @Test
    public void doctorJoinsACentreTakesItsPaperAndSeesTheGrade() throws Exception {
        // Reset clears the fake backend, so only the records seeded below exist.
        DoctorApi.reset();
        DoctorApi.seedDoctor("doc_joiner", "pw123456", null);
        DoctorApi.activate("doc_joiner", "2026-01-01", "2099-12-31");
        // This is the only category under 10494, so the exam tab lists exactly this one entry.
        DoctorApi.call("insert", "exam_category", map("id", "10497", "pid", "10494", "dirname", "考试中心", "pic", "",
                "sum", "0", "orderid", "1", "test_type", "2"));
        // The insert returns the new centre's id. It is used as the release's cid and checked
        // against the sent grade.
        String centreId = (String) DoctorApi.call("insert", "exam_center", map("name", "城关镇考试中心",
                "username", "doc_manager", "center_number", "000888"));
        // Paper 701 is seeded by ExamTest.paper. The release below points to it through "eid".
        ExamTest.paper("701");
        DoctorApi.call("insert", "exam_release", map("eid", "701", "title", "内科基础", "jj", "内科基础知识",
                "cid", centreId, "center_number", "000888", "username", "doc_manager", "stoptime", "2099-12-31",
                "addtime", "1700000000"));

        ChatScreens screens = DoctorScreens.toLogin();
        DoctorScreens.logIn(screens, "doc_joiner", "pw123456");
        MainHuActivity home = screens.reach(MainHuActivity.class);
        waitFor(() -> home.findViewById(R.id.medical_technology) != null);
        home.findViewById(R.id.medical_technology).performClick();
        SkillsAndExperienceActivity skills = screens.reach(SkillsAndExperienceActivity.class);
        View centreEntry = ExamCategoriesTest.onlyExamEntry(skills);
        assertEquals("考试中心", text(centreEntry, com.baidu.ocr.ui.R.id.title));
        centreEntry.performClick();

        ExamCenterActivity centre = screens.reach(ExamCenterActivity.class);
        // A doctor who has joined no centre sees this empty text.
        waitFor(() -> "你还没有加入过考试中心~".equals(text(centre, R.id.noDataTv)));
        // The same button and input are used here to join, with the centre number 000888 typed
        // instead of a name.
        centre.findViewById(R.id.createTv).performClick();
        ((EditText) centre.findViewById(R.id.inputExamCenterTv)).setText("000888");
        centre.findViewById(R.id.sureCreateTv).performClick();
        waitFor(() -> "考试中心加入成功".equals(ShadowToast.getTextOfLatestToast()));

        // the centre's released exam shows, not yet taken
        RecyclerView exams = centre.findViewById(R.id.examRv);
        View screen = centre.getWindow().getDecorView();
        // A 1080 by 1920 bitmap gives the screen a canvas to draw each polled frame on.
        android.graphics.Canvas frame = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888));
        waitFor(() -> {
            // the centre's motion layout moves to its list state frame by frame
            layout(screen);
            screen.draw(frame);
            layout(exams);
            return exams.getChildCount() == 1;
        });
        View row = exams.getChildAt(0);
        assertEquals("内科基础知识", text(row, R.id.context));
        assertEquals("前往考试", text(row, R.id.open));
        row.findViewById(R.id.open).performClick();

        StartExamActivity start = screens.reach(StartExamActivity.class);
        waitFor(() -> "30".equals(text(start, R.id.c2)));
        start.findViewById(R.id.start).performClick();
        ExamPagerActivity exam = screens.reach(ExamPagerActivity.class);
        // the first topic answered right, the second wrong
        ExamTest.answer(exam, "成人正常腋下体温", "A");
        ExamTest.answer(exam, "心脏有几个腔", "B");
        exam.findViewById(R.id.exam_pager_submit_button).performClick();
        // Handing in asks for confirmation, so the alert's positive button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exam_alert_positive_button).performClick();

        SingleExamGradeActivity grade = screens.reach(SingleExamGradeActivity.class);
        // One right answer out of two gives 50%.
        waitFor(() -> grade.findViewById(R.id.exam_grade_accuracy_text) != null
                && "正确率：50%".equals(text(grade, R.id.exam_grade_accuracy_text)));
        assertEquals("5分", text(grade, R.id.exam_grade_progress_text));
        assertEquals("第一套  内科基础", text(grade, R.id.exam_grade_pager_name_text));
        Map<String, Object> sent = records("achievement").get(0);
        // Joining the three fields makes one comparison show all of them if any is wrong. The
        // grade must carry the doctor, the centre id, and the centre number.
        assertEquals("doc_joiner|" + centreId + "|000888", sent.get("username") + "|" + sent.get("cid") + "|" + sent.get("center_number"));
        // Joining by number must record the doctor as a member of the centre.
        assertEquals("doc_joiner", records("exam_center_member").get(0).get("username"));
    }
}
