/*
 * Starts the exam manager as an examiner and checks the empty "no centre" text. It then creates a
 * centre by name and checks the stored record and the empty-content text that follows.
 */
package com.elrivia.ui.skillsandexperience;

import static com.elrivia.testsupport.doctor.DoctorApi.records;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.ui.R;
import com.elrivia.ui.skillsandexperience.main.manager.ExamCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;

/** The exam manager: an examiner without a centre creates one, and the empty centre shows. */
@RunWith(ChatProgramRunner.class)
public class ExamCenterTest {

    @Test
    public void examinerCreatesAnExamCentre() {
        DoctorScreens.signIn("doc_center", "钱医生");
        // as the exam entrance starts it for an examiner
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamCenterActivity.class).putExtra("power", true);
        ExamCenterActivity center = Robolectric.buildActivity(ExamCenterActivity.class, intent).setup().get();
        // The empty-state text is only meaningful once the centre lookup request has been made.
        waitFor(() -> !DoctorApi.requests("get_center").isEmpty());
        assertEquals("你还没有创建过考试中心~", ((TextView) center.findViewById(R.id.noDataTv)).getText().toString());

        center.findViewById(R.id.createTv).performClick();
        ((EditText) center.findViewById(R.id.inputExamCenterTv)).setText("城关镇卫生院考试中心");
        center.findViewById(R.id.sureCreateTv).performClick();
        waitFor(() -> "考试中心创建成功".equals(ShadowToast.getTextOfLatestToast()));
        // The first exam_center record must hold the typed name and the signed-in account as its
        // owner.
        Map<String, Object> made = records("exam_center").get(0);
        assertEquals("城关镇卫生院考试中心", made.get("name"));
        assertEquals("doc_center", made.get("username"));
        // After creation the screen switches to the centre's empty exam list.
        waitFor(() -> "还没有考试内容~".equals(((TextView) center.findViewById(R.id.noDataTv)).getText().toString()));
    }
}
