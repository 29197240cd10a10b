/*
 * Drives the release of an exam by a manager: sign in, store a centre and one paper, open the
 * centre screen, then the release screen from the intent it records. Create is pressed three
 * times: with no paper, with a paper but no closing date, and with both, and only the last may
 * send a release. The paper is chosen on a third screen, whose closing fills the paper and profile
 * fields of the release screen. The stored release is then checked field by field against the
 * centre and the paper, and the centre screen must list it after reloading.
 */
package com.elrivia.ui.skillsandexperience.manager;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorApi.records;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.R;
import com.elrivia.ui.skillsandexperience.main.manager.ChoosePaperActivity;
import com.elrivia.ui.skillsandexperience.main.manager.ExamCenterActivity;
import com.elrivia.ui.skillsandexperience.main.manager.ReleaseExamActivity;
import com.elrivia.ui.skillsandexperience.view.InputTxtView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/** The exam manager releases an exam in his centre: refused until a paper and a closing date are chosen. */
@RunWith(ChatProgramRunner.class)
public class ExamReleaseTest {

    @Test
    public void examinerReleasesAPaperInHisCentre() {
        DoctorScreens.signIn("doc_release", "孙医生");
        // The returned id is compared with the release's cid at the end.
        String centreId = (String) DoctorApi.call("insert", "exam_center", map("name", "城关镇考试中心", "username", "doc_release",
                "center_number", "000321"));
        // The paper's id, dirname and synopsis reappear in the release as eid, title and jj.
        DoctorApi.call("insert", "exam_paper", map("id", "601", "pid", "10496", "dirname", "外科基础", "synopsis", "外科基础知识",
                "addtime", "1700000000", "duration", "30", "score", "100", "jg_score", "60"));

        // as the exam entrance starts it for an examiner
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamCenterActivity.class).putExtra("power", true);
        ExamCenterActivity centre = Robolectric.buildActivity(ExamCenterActivity.class, intent).setup().get();
        waitFor(() -> "考试中心号：000321".equals(text(centre, R.id.examNumber)));
        centre.findViewById(R.id.examRelease).performClick();
        ReleaseExamActivity release = Robolectric.buildActivity(ReleaseExamActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();

        // With no paper chosen, create is refused with the paper toast.
        release.findViewById(R.id.createTv).performClick();
        assertEquals("请选择本次考试试卷", ShadowToast.getTextOfLatestToast());

        // The paper field is an InputTxtView; its inner contextTv is the part that takes the click
        // and starts the chooser.
        release.findViewById(R.id.inputExamPaper).findViewById(R.id.contextTv).performClick();
        ChoosePaperActivity choose = Robolectric.buildActivity(ChoosePaperActivity.class,
                shadowOf(release).getNextStartedActivity()).setup().get();
        RecyclerView papers = choose.findViewById(R.id.paperRv);
        // The paper list gets child rows only once laid out, so each check lays it out before
        // counting; one row matches the single stored paper.
        waitFor(() -> {
            papers.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            papers.layout(0, 0, 1080, 1920);
            return papers.getChildCount() == 1;
        });
        // Clicking the row closes the chooser, and the release screen then shows the paper's
        // dirname as its name and its synopsis as the profile.
        papers.getChildAt(0).performClick();
        assertTrue(choose.isFinishing());
        InputTxtView paper = release.findViewById(R.id.inputExamPaper);
        InputTxtView profile = release.findViewById(R.id.inputExamProfile);
        assertEquals("外科基础", paper.getContextText());
        assertEquals("外科基础知识", profile.getContextText());

        // the closing date is still missing
        release.findViewById(R.id.createTv).performClick();
        assertEquals("请选择考试截止时间", ShadowToast.getTextOfLatestToast());
        // Neither refusal may reach the server: no fb_exam request has been made.
        assertTrue(DoctorApi.requests("fb_exam").isEmpty());

        // Opening the date field shows a picker dialog; pressing its tv_select without changing
        // anything takes the date it opens on.
        release.findViewById(R.id.inputExamDate).findViewById(R.id.contextTv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select).performClick();
        release.findViewById(R.id.createTv).performClick();
        waitFor(() -> "创建成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(release.isFinishing());

        Map<String, Object> released = records("exam_release").get(0);
        assertEquals("601", released.get("eid"));
        assertEquals("外科基础", released.get("title"));
        assertEquals("外科基础知识", released.get("jj"));
        assertEquals("000321", released.get("center_number"));
        assertEquals(centreId, released.get("cid"));
        assertEquals("doc_release", released.get("username"));
        // The untouched picker gives today's date, compared in the same yyyy-MM-dd form.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date()), released.get("stoptime"));

        // the centre reloads and lists the released exam
        RecyclerView exams = centre.findViewById(R.id.examRv);
        // The bitmap only gives the draw calls below somewhere to render; nothing reads it.
        View screen = centre.getWindow().getDecorView();
        android.graphics.Canvas frame = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888));
        // Each check measures, lays out and draws the whole window, then lays out the list itself;
        // one child means the reloaded centre lists the new release.
        waitFor(() -> {
            // the centre's motion layout moves to its list state frame by frame
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
            screen.draw(frame);
            exams.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            exams.layout(0, 0, 1080, 1920);
            return exams.getChildCount() == 1;
        });
        // The row shows the release's profile text, which is the paper's synopsis.
        assertEquals("外科基础知识", ((android.widget.TextView) exams.getChildAt(0).findViewById(R.id.context)).getText().toString());
    }
}
