/*
 * Drives the exam screens through three flows on paper 601. In the first, a paper is left after
 * one answer and resumed through StartExamActivity's progress alert. In the second, a one-minute
 * paper runs out and its forced alert hands it in. In the third, a paper is handed in and only its
 * wrong topic is reviewed from the grade screen. paper seeds the paper with a given duration,
 * start and openPaper bring up StartExamActivity and the pager it starts, answer finds and clicks
 * an option, shows searches pages for a title, and alert and shown find the exam's dialog by its
 * title text.
 */
package com.elrivia.ui.skillsandexperience;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorApi.records;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.R;
import com.elrivia.ui.skillsandexperience.main.examiner.StartExamActivity;
import com.elrivia.ui.skillsandexperience.main.examiner.exam.ExamPagerActivity;
import com.elrivia.ui.skillsandexperience.main.examiner.grade.SingleExamGradeActivity;
import com.elrivia.ui.skillsandexperience.view.TopicOptionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

/** Exams in progress: a paper left halfway resumes with its answers, one whose time runs out must be handed in, a handed-in one shows its wrong topics. */
@RunWith(ChatProgramRunner.class)
public class ExamProgressTest {

    @Test
    public void paperLeftHalfwayResumesWithItsAnswers() {
        DoctorScreens.signIn("doc_resume", "褚医生");
        // Thirty minutes leaves enough time that the paper does not run out during the test.
        paper("30");

        // the first topic answered, then back: the paper is left and its record kept
        ExamPagerActivity first = openPaper();
        answer(first, "成人正常腋下体温", "A");
        // Back raises the pause alert instead of closing the pager; its positive button leaves,
        // keeping the record.
        first.onBackPressed();
        Dialog leave = alert("考试计时已暂停");
        leave.findViewById(R.id.dialog_exam_alert_positive_button).performClick();
        waitFor(first::isFinishing);

        // the paper again: the doctor is asked to go on with the record, one of two topics done
        StartExamActivity start = start();
        // Because a record is kept, the start button raises the resume alert instead of opening
        // the pager directly.
        start.findViewById(R.id.start).performClick();
        Dialog resume = alert("您上次考试未结束");
        // 1/2 means one of the paper's two topics was answered before leaving.
        assertEquals("考试进度\n1/2", text(resume.findViewById(R.id.dialog_exam_alert_progress_text)));
        resume.findViewById(R.id.dialog_exam_alert_positive_button).performClick();
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        ExamPagerActivity resumed = Robolectric.buildActivity(ExamPagerActivity.class, shadowOf(start).getNextStartedActivity())
                .setup().get();

        // handed in without touching the first topic again: its kept answer counts
        answer(resumed, "心脏有几个腔", "B");
        resumed.findViewById(R.id.exam_pager_submit_button).performClick();
        alert("是否确认交卷？").findViewById(R.id.dialog_exam_alert_positive_button).performClick();
        waitFor(() -> !records("achievement").isEmpty());
        // One right topic at 5 marks gives 5, which shows that topic 21's kept A was counted. With
        // B wrong for topic 22 and no kept answer, the grade would be 0.
        assertEquals("5", String.valueOf(records("achievement").get(0).get("fenshu")));
    }

    @Test
    public void paperIsHandedInWhenItsTimeRunsOut() {
        DoctorScreens.signIn("doc_timeup", "卫医生");
        // A one-minute duration, so time runs out while the test waits.
        paper("1");
        ExamPagerActivity exam = openPaper();
        answer(exam, "成人正常腋下体温", "A");

        // a minute on, the paper must be handed in: no going on, no closing the alert
        waitFor(Duration.ofSeconds(1), () -> shown("考试已结束") != null);
        // This is the alert the paper raises when its time is up.
        Dialog timeUp = alert("考试已结束");
        // With no negative button and no cancelling, handing in is the only way out of the alert.
        assertEquals(View.GONE, timeUp.findViewById(R.id.dialog_exam_alert_negative_button).getVisibility());
        assertFalse(shadowOf(timeUp).isCancelable());
        timeUp.findViewById(R.id.dialog_exam_alert_positive_button).performClick();
        waitFor(() -> !records("achievement").isEmpty());
        Map<String, Object> grade = records("achievement").get(0);
        // 5 marks: only topic 21 was answered, and answered right.
        assertEquals("5", String.valueOf(grade.get("fenshu")));
    }

    @Test
    public void handedInPapersWrongTopicsAreReviewed() {
        DoctorScreens.signIn("doc_review", "蒋医生");
        paper("30");
        ExamPagerActivity exam = openPaper();
        answer(exam, "成人正常腋下体温", "A");
        // A is right and B is wrong, so exactly one topic is wrong.
        answer(exam, "心脏有几个腔", "B");
        exam.findViewById(R.id.exam_pager_submit_button).performClick();
        alert("是否确认交卷？").findViewById(R.id.dialog_exam_alert_positive_button).performClick();
        // Handing in starts the grade screen; the test waits for its intent before building it.
        waitFor(() -> shadowOf(exam).peekNextStartedActivity() != null);

        // the grade screen the exam opens: only the wrong topic comes back for review
        SingleExamGradeActivity grade = Robolectric.buildActivity(SingleExamGradeActivity.class,
                shadowOf(exam).getNextStartedActivity()).setup().get();
        // 5分 is one right topic at 5 marks.
        waitFor(() -> grade.findViewById(R.id.exam_grade_progress_text) != null
                && "5分".equals(text(grade, R.id.exam_grade_progress_text)));
        grade.findViewById(R.id.exam_grade_view_wrong_topics_btn).performClick();
        waitFor(() -> shadowOf(grade).peekNextStartedActivity() != null);
        ExamPagerActivity review = Robolectric.buildActivity(ExamPagerActivity.class, shadowOf(grade).getNextStartedActivity())
                .setup().get();
        // Topic 22, the wrong one, must appear in the review, while topic 21, answered right, must
        // not.
        waitFor(() -> shows(review, "心脏有几个腔"));
        assertFalse(shows(review, "成人正常腋下体温"));
    }

    /** Paper 601: two single-choice topics of 5 marks (answers A and C), lasting the minutes given. */
    private static void paper(String minutes) {
        Map<String, Object> topic1 = map("id", "21", "dir", "1", "title", "成人正常腋下体温", "pic", "",
                "abstract1", "36-37℃#|38-39℃#|35℃以下", "abstract2", "", "price", "A", "orderid", "1");
        Map<String, Object> topic2 = map("id", "22", "dir", "1", "title", "心脏有几个腔", "pic", "",
                "abstract1", "两个#|三个#|四个", "abstract2", "", "price", "C", "orderid", "2");
        Map<String, Object> type = map("id", "1", "pid", "601", "size", "单选题", "dirname", "单选题",
                "synopsis", "共2题，每题5分", "fraction", "5", "orderid", "1");
        // Topics hang under the type's item list and the type under the paper's, so the single
        // insert carries the whole paper.
        type.put("item", Arrays.asList(topic1, topic2));
        Map<String, Object> paper = map("id", "601", "pid", "10496", "dirname", "内科基础", "headline", "第二套",
                "synopsis", "", "duration", minutes, "score", "10", "jg_score", "6", "orderid", "1", "test_type", "2",
                "stoptime", "2099-12-31");
        paper.put("item", Arrays.asList(type));
        DoctorApi.call("insert", "exam_paper", paper);
    }

    /** The exam's alert with the title, once it shows. */
    private static Dialog alert(String title) {
        // Polls until the titled dialog shows, then looks it up again, since the lambda only
        // returns a boolean.
        waitFor(() -> shown(title) != null);
        return shown(title);
    }

    private static Dialog shown(String title) {
        // The shown-dialogs list may include dialogs dismissed since, so isShowing filters those
        // out. The title view check skips dialogs built from other layouts.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View view = dialog.findViewById(R.id.dialog_exam_alert_title);
            if (dialog.isShowing() && view != null && title.equals(text(view))) return dialog;
        }
        return null;
    }

    /** StartExamActivity as the paper list starts it, with the paper loaded. */
    private static StartExamActivity start() {
        // ExamId 601 matches the paper seeded by paper.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartExamActivity.class)
                .putExtra("ExamId", 601L).putExtra("Title", "内科基础");
        StartExamActivity start = Robolectric.buildActivity(StartExamActivity.class, intent).setup().get();
        // c3 shows the paper's score of 10 once the paper has loaded.
        waitFor(() -> "10".equals(text(start, R.id.c3)));
        return start;
    }

    private static ExamPagerActivity openPaper() {
        StartExamActivity start = start();
        start.findViewById(R.id.start).performClick();
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(ExamPagerActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
    }

    /** Shows the page of the topic with the given title and checks its option with the given letter. */
    private static void answer(ExamPagerActivity exam, String title, String letter) {
        RecyclerView pager = exam.findViewById(R.id.exam_pager_view);
        // A one-element array carries the found option out of the lambda, because a local variable
        // captured by a lambda must be effectively final.
        TopicOptionView[] found = new TopicOptionView[1];
        waitFor(() -> {
            // Returning false keeps waitFor polling until the adapter is set.
            if (pager.getAdapter() == null) return false;
            // The scan stops as soon as an option is found.
            for (int i = 0; i < pager.getAdapter().getItemCount() && found[0] == null; i++) {
                pager.scrollToPosition(i);
                pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                pager.layout(0, 0, 1080, 1920);
                for (int c = 0; c < pager.getChildCount() && found[0] == null; c++) {
                    // The page is matched by its title first, then searched again with a null
                    // text, so find only matches the option with the letter. Option letters repeat
                    // across topics, which is why the title comes first.
                    if (find(pager.getChildAt(c), title, null) != null) found[0] = (TopicOptionView) find(pager.getChildAt(c), null, letter);
                }
            }
            // Returning false repeats the whole scan on the next poll.
            return found[0] != null;
        });
        found[0].performClick();
    }

    /** Whether a page of the exam shows the topic's title. */
    private static boolean shows(ExamPagerActivity exam, String title) {
        RecyclerView pager = exam.findViewById(R.id.exam_pager_view);
        // A missing adapter counts as not shown; callers poll through waitFor.
        if (pager.getAdapter() == null) return false;
        for (int i = 0; i < pager.getAdapter().getItemCount(); i++) {
            pager.scrollToPosition(i);
            pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            pager.layout(0, 0, 1080, 1920);
            for (int c = 0; c < pager.getChildCount(); c++) {
                if (find(pager.getChildAt(c), title, null) != null) return true;
            }
        }
        return false;
    }

    /** The first view under view showing the text, or the option with the letter. */
    private static View find(View view, String text, String letter) {
        // Uses contains rather than equals, so a title inside longer text still matches.
        if (text != null && view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view;
        // Matches an option by its serial letter, for example A for the first option.
        if (letter != null && view instanceof TopicOptionView && ((TopicOptionView) view).getOption().getSerialNumber().equals(letter)) return view;
        // Depth-first, so the result is the first match in child order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, letter);
                if (found != null) return found;
            }
        }
        return null;
    }
}
