/*
 * Seeds a three-level exam category chain with one paper and one earlier grade, then follows the
 * doctor from the exam tab to the category, subject and paper screens. The shared helpers
 * `onlyExamEntry` and `layout` select the exam tab and force measure and layout passes. Screens
 * here load and build their lists only once laid out or drawn, so each step polls with `waitFor`
 * while laying out the window again. ExamCentreJoinTest reuses both helpers.
 */
package com.elrivia.ui.skillsandexperience;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.R;
import com.elrivia.ui.skillsandexperience.main.examcategory.ExamCategoryActivity;
import com.elrivia.ui.skillsandexperience.main.examdetail.ExamDetailActivity;
import com.elrivia.ui.skillsandexperience.main.examiner.StartExamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Exams: from the exam tab through a category and its subject to the papers, with the best grade, and into a paper. */
@RunWith(ChatProgramRunner.class)
public class ExamCategoriesTest {

    @Test
    public void doctorBrowsesTheCategoriesToAPaper() {
        DoctorScreens.signIn("doc_browse", "陈医生");
        // The chain is 10499 under 10494, 20001 under 10499, and 30001 under 20001. Paper 501 then
        // hangs under 30001.
        DoctorApi.call("insert", "exam_category", map("id", "10499", "pid", "10494", "dirname", "继续教育", "pic", "",
                "sum", "0", "orderid", "1", "test_type", "2"));
        DoctorApi.call("insert", "exam_category", map("id", "20001", "pid", "10499", "dirname", "内科", "pic", "",
                "sum", "0", "orderid", "1", "test_type", "2"));
        DoctorApi.call("insert", "exam_category", map("id", "30001", "pid", "20001", "dirname", "内科学", "pic", "",
                "sum", "0", "orderid", "1", "test_type", "2"));
        Object paper = map("id", "501", "pid", "30001", "dirname", "内科基础", "headline", "第一套", "synopsis", "",
                "duration", "30", "score", "10", "jg_score", "6", "orderid", "1", "test_type", "2", "item", new ArrayList<>());
        DoctorApi.call("insert", "exam_paper", paper);
        // the doctor's earlier grade of the paper, as the exam screen sent it
        DoctorApi.call("insert", "achievement", map("eid", "501", "pid", "30001", "title", "内科基础", "addtime", "1700000000000",
                "use_time", "600000", "fenshu", "8", "zql", "80", "situation", "[]", "wrong", "[]", "username", "doc_browse", "type", "2"));

        // as the home tab's skills icon starts it; the exam tab lists the top categories
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SkillsAndExperienceActivity.class);
        SkillsAndExperienceActivity skills = Robolectric.buildActivity(SkillsAndExperienceActivity.class, intent).setup().get();
        View top = onlyExamEntry(skills);
        assertEquals("继续教育", text(top, com.baidu.ocr.ui.R.id.title));
        top.performClick();

        Intent categoryIntent = shadowOf(skills).getNextStartedActivity();
        assertEquals(ExamCategoryActivity.class.getName(), categoryIntent.getComponent().getClassName());
        ExamCategoryActivity category = Robolectric.buildActivity(ExamCategoryActivity.class, categoryIntent).setup().get();
        View subjects = category.getWindow().getDecorView();
        // The category screen builds its views only after layout, so each poll lays out the window
        // before looking for the subject title.
        waitFor(() -> {
            layout(subjects);
            View title = subjects.findViewById(R.id.title_text);
            return title != null && text(title).startsWith("内科学");
        });
        RecyclerView left = subjects.findViewById(R.id.categories_recycler_view);
        // The left list shows the middle level, so only "内科" (20001) appears.
        assertEquals(1, left.getChildCount());
        assertEquals("内科", text(left.getChildAt(0), R.id.title));
        subjects.findViewById(R.id.view_detail_button).performClick();

        Intent detailIntent = shadowOf(category).getNextStartedActivity();
        assertEquals(ExamDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        ExamDetailActivity detail = Robolectric.buildActivity(ExamDetailActivity.class, detailIntent).setup().get();
        View papers = detail.getWindow().getDecorView();
        waitFor(() -> {
            layout(papers);
            ViewGroup grades = papers.findViewById(R.id.exam_detail_grade_container);
            // Waits until the paper row exists and exactly one best-grade row has been added.
            return papers.findViewById(R.id.exam_detail_item_title_text) != null && grades != null && grades.getChildCount() == 1;
        });
        assertEquals("内科基础", text(papers, R.id.exam_detail_item_title_text));
        assertEquals("上次得分：8分", text(papers, R.id.exam_detail_item_status_text));
        ViewGroup best = (ViewGroup) ((ViewGroup) papers.findViewById(R.id.exam_detail_grade_container)).getChildAt(0);
        assertEquals("内科基础", text(best.getChildAt(0)));
        // The grade cell holds the score, a line break, and text ending in "考".
        assertTrue(text(best.getChildAt(1)).startsWith("8分\n") && text(best.getChildAt(1)).endsWith("考"));
        assertEquals("80%", text(best.getChildAt(2)));

        papers.findViewById(R.id.exam_detail_item_go_exam_button).performClick();
        Intent start = shadowOf(detail).getNextStartedActivity();
        assertEquals(StartExamActivity.class.getName(), start.getComponent().getClassName());
        // The paper id seeded as the string "501" is passed on as the long extra "ExamId".
        assertEquals(501L, start.getLongExtra("ExamId", 0));
    }

    /** The exam tab (the sixth) selected, and the one entry it lists once a frame is drawn. */
    static View onlyExamEntry(SkillsAndExperienceActivity skills) {
        TabLayout tabs = skills.findViewById(R.id.tabLayout);
        // Tabs are added asynchronously, so the test waits for all six before selecting one by
        // index.
        waitFor(() -> tabs.getTabCount() == 6);
        tabs.getTabAt(5).select();
        View entrance = skills.getWindow().getDecorView();
        waitFor(() -> {
            // the entrance loads its list when a frame is drawn
            layout(entrance);
            entrance.getViewTreeObserver().dispatchOnDraw();
            ViewGroup entries = entrance.findViewById(R.id.contextView);
            // The list must hold one child that itself holds exactly one entry, which is the
            // single top category seeded by each test.
            return entries != null && entries.getChildCount() == 1 && ((ViewGroup) entries.getChildAt(0)).getChildCount() == 1;
        });
        return ((ViewGroup) ((ViewGroup) entrance.findViewById(R.id.contextView)).getChildAt(0)).getChildAt(0);
    }

    /**
     * Measures the view exactly at 1080 by 1920, then lays it out at that size, so views that
     * build content on layout do so under test.
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
