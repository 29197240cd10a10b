/*
 * Seeds two papers of subject 30001 and two type-2 grades of paper 501 only, opens
 * ExamDetailActivity for that subject, and follows its all-grades button into
 * MultiExamGradeActivity. That list must show a header row per paper with the paper's grades
 * beneath it. This gives four rows: 501's header, its 8 and 6 grades, and 502's header with
 * nothing under it. Clicking the first grade row must start SingleExamGradeActivity carrying the
 * id of the 8-mark grade. grade inserts one grade of paper 501 for doc_papers, and layout forces a
 * fixed-size measure and layout so that rows attach.
 */
package com.elrivia.ui.skillsandexperience;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.R;
import com.elrivia.ui.skillsandexperience.main.examdetail.ExamDetailActivity;
import com.elrivia.ui.skillsandexperience.main.examiner.grade.MultiExamGradeActivity;
import com.elrivia.ui.skillsandexperience.main.examiner.grade.SingleExamGradeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Exams: a subject's papers show all the doctor's grades, paper by paper, and a grade opens. */
@RunWith(ChatProgramRunner.class)
public class ExamGradesOfPapersTest {

    @Test
    public void allGradesOfASubjectsPapersShow() {
        DoctorScreens.signIn("doc_papers", "郑医生");
        // The papers carry no topics; the test relies only on their names and orderid 1 and 2,
        // which set header order.
        DoctorApi.call("insert", "exam_paper", map("id", "501", "pid", "30001", "dirname", "内科基础", "synopsis", "",
                "duration", "30", "score", "10", "orderid", "1", "test_type", "2", "item", new ArrayList<>()));
        DoctorApi.call("insert", "exam_paper", map("id", "502", "pid", "30001", "dirname", "外科基础", "synopsis", "",
                "duration", "30", "score", "10", "orderid", "2", "test_type", "2", "item", new ArrayList<>()));
        // two grades of the first paper, as the exam screen sent them; none of the second
        String first = grade("8");
        // This grade is inserted after the 8-mark one and is expected one row below it.
        grade("6");

        // as the subject's entry in the category screen starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamDetailActivity.class)
                .putExtra("id", 30001L).putExtra("pid", 10499L).putExtra("title", "内科学");
        // id is the subject that both papers' pid refers to; the title extra prefixes each paper's
        // header.
        ExamDetailActivity detail = Robolectric.buildActivity(ExamDetailActivity.class, intent).setup().get();
        RecyclerView papers = detail.findViewById(R.id.exam_detail_recycler_view);
        // The test waits for both papers to load before pressing the all-grades button.
        waitFor(() -> papers.getAdapter().getItemCount() == 2);
        detail.findViewById(R.id.exam_detail_view_all_grades_button).performClick();

        // The intent is read without waiting, so the click must start MultiExamGradeActivity
        // directly.
        Intent allIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(MultiExamGradeActivity.class.getName(), allIntent.getComponent().getClassName());
        MultiExamGradeActivity all = Robolectric.buildActivity(MultiExamGradeActivity.class, allIntent).setup().get();
        View screen = all.getWindow().getDecorView();
        waitFor(() -> {
            // Layout runs inside the poll because rows only attach after a measure and layout pass
            // once the grades have arrived.
            layout(screen);
            RecyclerView rows = screen.findViewById(R.id.recycler_view);
            // Four rows: the 501 header, grade 8, grade 6 and the 502 header.
            return rows != null && rows.getChildCount() == 4;
        });
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        assertEquals("内科学  内科基础", text(rows.getChildAt(0), R.id.exam_grade_item_title_text));
        // Child 1 of a grade row holds its marks text, rendered as the marks followed by 分.
        assertEquals("8分", text(((ViewGroup) rows.getChildAt(1)).getChildAt(1)));
        assertEquals("6分", text(((ViewGroup) rows.getChildAt(2)).getChildAt(1)));
        assertEquals("内科学  外科基础", text(rows.getChildAt(3), R.id.exam_grade_item_title_text));

        rows.getChildAt(1).performClick();
        Intent gradeIntent = shadowOf(all).getNextStartedActivity();
        assertEquals(SingleExamGradeActivity.class.getName(), gradeIntent.getComponent().getClassName());
        // 0 is the default when the extra is missing, which would not equal the parsed id of the
        // first grade.
        assertEquals(Long.parseLong(first), gradeIntent.getLongExtra("GradeId", 0));
    }

    /**
     * Returns the id string that the insert gives back; only the marks differ between the two
     * grades.
     */
    private static String grade(String marks) {
        return (String) DoctorApi.call("insert", "achievement", map("eid", "501", "pid", "30001", "title", "内科基础",
                "addtime", "1700000000000", "use_time", "600000", "fenshu", marks, "zql", "80", "situation", "[]",
                "wrong", "[]", "username", "doc_papers", "type", "2"));
    }

    /**
     * Measures and lays out the whole decor view at 1080 by 1920 so the list inside gets a size
     * and binds its rows.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
