/*
 * Runs one exam end to end on paper 501, which has two single-choice topics worth 5 marks each.
 * StartExamActivity shows the paper's duration and score, and the pager takes answer A for the
 * first topic and B for the second. Handing in then stores an achievement and opens
 * SingleExamGradeActivity. The stored grade and the grade screen must agree on 5 marks and 50
 * percent. paper and answer are package-private static helpers; option and containsText walk a
 * page's views looking for an option letter or a title.
 */
package com.elrivia.ui.skillsandexperience;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorApi.records;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;
import com.elrivia.ui.skillsandexperience.main.examiner.StartExamActivity;
import com.elrivia.ui.skillsandexperience.main.examiner.exam.ExamPagerActivity;
import com.elrivia.ui.skillsandexperience.main.examiner.grade.SingleExamGradeActivity;
import com.elrivia.ui.skillsandexperience.view.TopicOptionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Map;
import com.elrivia.testsupport.doctor.DoctorScreens;

/** Exams: a paper is taken, marked by the app, sent as the grade, and the grade shows. */
@RunWith(ChatProgramRunner.class)
public class ExamTest {

    @Test
    public void examIsTakenAndItsGradeShows() {
        DoctorScreens.signIn("doc_exam", "赵医生");
        // Seeds paper 501, which the ExamId extra below refers to.
        paper("501");

        // as the paper list of ExamDetailFragment starts it
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), StartExamActivity.class)
                .putExtra("ExamId", 501L).putExtra("Title", "内科基础");
        StartExamActivity start = Robolectric.buildActivity(StartExamActivity.class, intent).setup().get();
        // Once the paper has loaded, c2 shows the duration of 30 and c3 the score of 10.
        waitFor(() -> "30".equals(text(start, R.id.c2)));
        assertEquals("10", text(start, R.id.c3));
        start.findViewById(R.id.start).performClick();
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);

        ExamPagerActivity exam = Robolectric.buildActivity(ExamPagerActivity.class, shadowOf(start).getNextStartedActivity())
                .setup().get();
        // the first topic answered right, the second wrong
        answer(exam, "成人正常腋下体温", "A");
        answer(exam, "心脏有几个腔", "B");
        exam.findViewById(R.id.exam_pager_submit_button).performClick();
        // After the submit click, the confirm alert is the latest dialog, and its positive button
        // hands the paper in.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_exam_alert_positive_button).performClick();
        // The test waits for the grade screen to start before reading the stored grade.
        waitFor(() -> shadowOf(exam).peekNextStartedActivity() != null);

        Map<String, Object> grade = records("achievement").get(0);
        // fenshu 5: topic 11 answered A matches its price of A for 5 marks, while topic 12
        // answered B misses C.
        assertEquals("5", String.valueOf(grade.get("fenshu")));
        // zql 50: one right topic out of two, as a percentage.
        assertEquals("50", String.valueOf(grade.get("zql")));
        // The grade is stored under the signed-in username.
        assertEquals("doc_exam", grade.get("username"));

        Intent gradeIntent = shadowOf(exam).getNextStartedActivity();
        assertEquals(SingleExamGradeActivity.class.getName(), gradeIntent.getComponent().getClassName());
        SingleExamGradeActivity shown = Robolectric.buildActivity(SingleExamGradeActivity.class, gradeIntent).setup().get();
        waitFor(() -> shown.findViewById(R.id.exam_grade_accuracy_text) != null
                && "正确率：50%".equals(text(shown, R.id.exam_grade_accuracy_text)));
        assertEquals("5分", text(shown, R.id.exam_grade_progress_text));
        // The header joins the paper's headline and dirname with two spaces.
        assertEquals("第一套  内科基础", text(shown, R.id.exam_grade_pager_name_text));
    }

    /** A paper of the stand-in with two single-choice topics (right answers A and C), 5 points each. */
    static void paper(String id) {
        Map<String, Object> topic1 = map("id", "11", "dir", "1", "title", "成人正常腋下体温", "pic", "",
                "abstract1", "36-37℃#|38-39℃#|35℃以下", "abstract2", "", "price", "A", "orderid", "1");
        Map<String, Object> topic2 = map("id", "12", "dir", "1", "title", "心脏有几个腔", "pic", "",
                "abstract1", "两个#|三个#|四个", "abstract2", "", "price", "C", "orderid", "2");
        // The type's pid equals the paper id, tying the two topics to this paper.
        Map<String, Object> type = map("id", "1", "pid", id, "size", "单选题", "dirname", "单选题",
                "synopsis", "共2题，每题5分", "fraction", "5", "orderid", "1");
        type.put("item", Arrays.asList(topic1, topic2));
        Map<String, Object> paper = map("id", id, "pid", "10496", "dirname", "内科基础", "headline", "第一套",
                "synopsis", "", "duration", "30", "score", "10", "jg_score", "6", "orderid", "1", "test_type", "2",
                "stoptime", "2099-12-31");
        paper.put("item", Arrays.asList(type));
        DoctorApi.call("insert", "exam_paper", paper);
    }

    /** Shows the topic's page and checks the option with the given letter. */
    static void answer(Activity exam, String title, String letter) {
        android.support.v7.widget.RecyclerView pager = exam.findViewById(R.id.exam_pager_view);
        TopicOptionView[] found = new TopicOptionView[1];
        waitFor(() -> {
            if (pager.getAdapter() == null) return false;
            for (int i = 0; i < pager.getAdapter().getItemCount(); i++) {
                pager.scrollToPosition(i);
                pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                pager.layout(0, 0, 1080, 1920);
                for (int c = 0; c < pager.getChildCount(); c++) {
                    View page = pager.getChildAt(c);
                    // Pages without the title are skipped before the option search, so the same
                    // letter on another topic's page is never picked.
                    if (!containsText(page, title)) continue;
                    found[0] = option(page, letter);
                    // If the titled page lacks the letter, the scan goes on; a final false keeps
                    // waitFor polling.
                    if (found[0] != null) return true;
                }
            }
            return false;
        });
        found[0].performClick();
    }

    private static TopicOptionView option(View view, String letter) {
        // Matches by the option's serial letter; the first match in depth-first order is returned.
        if (view instanceof TopicOptionView && ((TopicOptionView) view).getOption().getSerialNumber().equals(letter)) {
            return (TopicOptionView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TopicOptionView found = option(((ViewGroup) view).getChildAt(i), letter);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean containsText(View view, String text) {
        // Uses contains rather than equals, so the title matches inside longer text.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (containsText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
