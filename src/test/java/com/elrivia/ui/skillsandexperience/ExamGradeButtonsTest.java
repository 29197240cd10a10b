/*
 * Seeds a paper that may be taken again (test_type 1) with two single-choice topics, plus a type-1
 * grade whose wrong list has topic 21 answered right and topic 22 answered wrong, then opens that
 * grade in SingleExamGradeActivity. The details button starts an ExamPagerActivity that shows the
 * kept answers and the right and wrong counts, with no submit button. The again button starts a
 * fresh ExamPagerActivity that has a submit button and nothing checked. next builds whichever
 * pager the grade screen started, and checked walks every page of a pager, using collect to record
 * each checked option's topic id, letter and right or wrong mark.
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
import com.elrivia.ui.skillsandexperience.bean.ExOption;
import com.elrivia.ui.skillsandexperience.main.examiner.exam.ExamPagerActivity;
import com.elrivia.ui.skillsandexperience.main.examiner.grade.SingleExamGradeActivity;
import com.elrivia.ui.skillsandexperience.view.TopicOptionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/** Exams: a grade's details show the paper with the doctor's answers, and the paper is taken again afresh. */
@RunWith(ChatProgramRunner.class)
public class ExamGradeButtonsTest {

    @Test
    public void gradeShowsItsPaperAnsweredAndTakesItAgain() {
        // The grade inserted below carries this same username, doc_again.
        DoctorScreens.signIn("doc_again", "韩医生");
        Map<String, Object> topic1 = map("id", "21", "dir", "1", "title", "成人正常腋下体温", "pic", "",
                "abstract1", "36-37℃#|38-39℃#|35℃以下", "abstract2", "", "price", "A", "orderid", "1");
        Map<String, Object> topic2 = map("id", "22", "dir", "1", "title", "心脏有几个腔", "pic", "",
                "abstract1", "两个#|三个#|四个", "abstract2", "", "price", "C", "orderid", "2");
        // With fraction 5 for each topic, one right answer out of two matches the grade's fenshu
        // of 5 and zql of 50 below.
        Map<String, Object> type = map("id", "1", "pid", "701", "size", "单选题", "dirname", "单选题",
                "synopsis", "共2题，每题5分", "fraction", "5", "orderid", "1", "item", Arrays.asList(topic1, topic2));
        DoctorApi.call("insert", "exam_paper", map("id", "701", "pid", "10496", "dirname", "内科基础", "headline", "第二套",
                "synopsis", "", "duration", "30", "score", "10", "jg_score", "6", "orderid", "1", "test_type", "1",
                "stoptime", "2099-12-31", "item", Arrays.asList(type)));
        // the grade the exam screen sends for this paper (type 1: it may be taken again): topic 21 right, 22 wrong
        String id = (String) DoctorApi.call("insert", "achievement", map("eid", "701", "pid", "10496", "title", "内科基础",
                "addtime", "1700000000000", "use_time", "600000", "fenshu", "5", "zql", "50", "situation", "[]",
                "wrong", "[{\"topicId\":21,\"rightAnswer\":\"A\",\"myAnswer\":\"A\"},{\"topicId\":22,\"rightAnswer\":\"C\",\"myAnswer\":\"B\"}]",
                "username", "doc_again", "type", "1"));

        // as the paper's grade list opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleExamGradeActivity.class)
                .putExtra("GradeId", Long.parseLong(id)).putExtra("Title", "内科学");
        // GradeId is the id string returned by the insert, parsed to a long. The Title extra is
        // prefixed to the paper's dirname with two spaces, so the header reads 内科学  内科基础.
        SingleExamGradeActivity grade = Robolectric.buildActivity(SingleExamGradeActivity.class, intent).setup().get();
        // The grade loads after setup, so the test polls until the progress text exists and the
        // header holds the joined title.
        waitFor(() -> grade.findViewById(R.id.exam_grade_progress_text) != null
                && text(grade, R.id.exam_grade_pager_name_text).equals("内科学  内科基础"));

        // details: the paper with the doctor's answers and their counts, nothing to hand in
        grade.findViewById(R.id.exam_grade_view_exam_detail_btn).performClick();
        // The wrong list holds topic 21 answered A against A and topic 22 answered B against C, so
        // both counts below read 1.
        ExamPagerActivity details = next(grade);
        assertEquals("1", text(details, R.id.exam_pager_right_count_text));
        assertEquals("1", text(details, R.id.exam_pager_wrong_count_text));
        // Details are read-only, so the submit button is gone.
        assertEquals(View.GONE, details.findViewById(R.id.exam_pager_submit_button).getVisibility());
        // Options are checked only after the pages bind, so the test waits until at least one
        // shows as checked.
        waitFor(() -> !checked(details).isEmpty());
        // the right answer of the wrong topic is shown too
        assertEquals("[21A right, 22B wrong, 22C]", checked(details).toString());

        // again: the same paper to answer from the start
        assertEquals(View.VISIBLE, grade.findViewById(R.id.exam_grade_exam_again_btn).getVisibility());
        // Clicking again starts a second activity, which next picks up because the details intent
        // was already taken off the queue.
        grade.findViewById(R.id.exam_grade_exam_again_btn).performClick();
        ExamPagerActivity again = next(grade);
        assertEquals(View.VISIBLE, again.findViewById(R.id.exam_pager_submit_button).getVisibility());
        RecyclerView pager = again.findViewById(R.id.exam_pager_view);
        // The test waits for the adapter to hold its three items before reading, so the empty
        // result below proves a fresh start and not a pager that has not loaded yet.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() == 3);
        assertEquals("[]", checked(again).toString());
    }

    /**
     * Polls with peekNextStartedActivity, which leaves the intent queued, then takes it with
     * getNextStartedActivity, so a later call only sees a later start.
     */
    private static ExamPagerActivity next(SingleExamGradeActivity grade) {
        waitFor(() -> shadowOf(grade).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(ExamPagerActivity.class, shadowOf(grade).getNextStartedActivity()).setup().get();
    }

    /** Topic id and letter of each checked option on the exam's pages, with the mark it shows for a right or wrong answer. */
    private static Set<String> checked(ExamPagerActivity exam) {
        RecyclerView pager = exam.findViewById(R.id.exam_pager_view);
        // A TreeSet sorts the entries as strings, so the result does not depend on the order pages
        // are visited: 21A right sorts before 22B wrong, which sorts before 22C.
        Set<String> found = new TreeSet<>();
        // The adapter null check sits in the loop condition, so a pager without an adapter yields
        // an empty set.
        for (int i = 0; pager.getAdapter() != null && i < pager.getAdapter().getItemCount(); i++) {
            // Scrolling to each position and then measuring and laying out at a fixed 1080 by 1920
            // makes the page at i an attached child whose views can be walked.
            pager.scrollToPosition(i);
            pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            pager.layout(0, 0, 1080, 1920);
            // Pages bound for earlier positions may still be attached, but the set drops repeated
            // entries.
            for (int c = 0; c < pager.getChildCount(); c++) collect(pager.getChildAt(c), found);
        }
        return found;
    }

    private static void collect(View view, Set<String> found) {
        // Only checked TopicOptionViews are counted.
        if (view instanceof TopicOptionView && ((TopicOptionView) view).isChecked()) {
            ExOption option = ((TopicOptionView) view).getOption();
            // The right mark takes precedence over the wrong one. An option that is checked with
            // neither flag, such as the right answer shown for a wrong topic, gets no suffix, so
            // topic 22 option C gives 22C.
            found.add(option.getTopicId() + option.getSerialNumber()
                    + (option.isRightChecked() ? " right" : option.isWrongChecked() ? " wrong" : ""));
        }
        // Recurses depth-first through groups, so options nested at any depth inside a page are
        // found.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), found);
        }
    }
}
