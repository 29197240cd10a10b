package com.elrivia.ui.skillsandexperience;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorApi.records;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.R;
import com.elrivia.ui.skillsandexperience.main.examiner.StartExamActivity;
import com.elrivia.ui.skillsandexperience.main.manager.ExamCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** A doctor joins an exam centre by its number, sees the exams released there and goes to one. */
@RunWith(ChatProgramRunner.class)
public class ExamCentreJoinTest {

    @Test
    public void doctorJoinsACentreAndGoesToItsExam() {
        DoctorScreens.signIn("doc_joiner", "冯医生");
        String centreId = (String) DoctorApi.call("insert", "exam_center", map("name", "城关镇考试中心",
                "username", "doc_manager", "center_number", "000888"));
        DoctorApi.call("insert", "exam_release", map("eid", "701", "title", "内科基础", "jj", "内科基础知识",
                "cid", centreId, "center_number", "000888", "username", "doc_manager", "stoptime", "2099-12-31",
                "addtime", "1700000000"));

        // as the exam entrance starts it for a doctor who is not an examiner
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamCenterActivity.class).putExtra("power", false);
        ExamCenterActivity centre = Robolectric.buildActivity(ExamCenterActivity.class, intent).setup().get();
        waitFor(() -> "你还没有加入过考试中心~".equals(text(centre, R.id.noDataTv)));
        centre.findViewById(R.id.createTv).performClick();
        ((EditText) centre.findViewById(R.id.inputExamCenterTv)).setText("000888");
        centre.findViewById(R.id.sureCreateTv).performClick();
        waitFor(() -> "考试中心加入成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> member = records("exam_center_member").get(0);
        assertEquals("doc_joiner", member.get("username"));
        assertEquals(centreId, String.valueOf(member.get("cid")));

        // the centre's released exam shows, not yet taken
        RecyclerView exams = centre.findViewById(R.id.examRv);
        View screen = centre.getWindow().getDecorView();
        android.graphics.Canvas frame = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888));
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
        View row = exams.getChildAt(0);
        assertEquals("内科基础知识", text(row, R.id.context));
        assertEquals("前往考试", text(row, R.id.open));
        row.findViewById(R.id.open).performClick();
        Intent start = shadowOf(centre).getNextStartedActivity();
        assertEquals(StartExamActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("701", String.valueOf(start.getExtras().get("ExamId")));
    }
}
