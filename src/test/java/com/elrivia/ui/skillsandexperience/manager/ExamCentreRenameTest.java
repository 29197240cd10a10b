/*
 * Signs a doctor in, stores one centre he owns, opens the centre screen and, from the intent it
 * records, the modify screen, then replaces the name and confirms. The modify screen must show the
 * stored name first, close after its success toast, and leave a single centre record holding the
 * new name. The centre screen, never rebuilt, is then waited on until it shows the new name as
 * well.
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
import android.widget.EditText;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.R;
import com.elrivia.ui.skillsandexperience.main.manager.ExamCenterActivity;
import com.elrivia.ui.skillsandexperience.main.manager.ModifyExamCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The exam manager renames his centre, and the centre shows the new name. */
@RunWith(ChatProgramRunner.class)
public class ExamCentreRenameTest {

    @Test
    public void examinerRenamesHisCentre() {
        DoctorScreens.signIn("doc_rename", "周医生");
        DoctorApi.call("insert", "exam_center", map("name", "城关镇考试中心", "username", "doc_rename",
                "center_number", "000654"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamCenterActivity.class).putExtra("power", true);
        ExamCenterActivity centre = Robolectric.buildActivity(ExamCenterActivity.class, intent).setup().get();
        // Waiting for the stored name shows the centre was loaded before its modify button is
        // used.
        waitFor(() -> "城关镇考试中心".equals(text(centre, R.id.examCenter)));

        centre.findViewById(R.id.examModify).performClick();
        ModifyExamCenterActivity modify = Robolectric.buildActivity(ModifyExamCenterActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();
        EditText name = modify.findViewById(R.id.inputExamCenterTv);
        // The field starts with the current name, so setText replaces it rather than filling an
        // empty field.
        assertEquals("城关镇考试中心", name.getText().toString());
        name.setText("城关镇卫生院考试中心");
        modify.findViewById(R.id.sureCreateTv).performClick();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The success toast comes first and the screen closes after it, so isFinishing is only
        // checked once the toast is seen.
        assertTrue(modify.isFinishing());

        // Still one record, so the change updated the centre in place instead of adding a second
        // one.
        assertEquals(1, records("exam_center").size());
        assertEquals("城关镇卫生院考试中心", records("exam_center").get(0).get("name"));
        waitFor(() -> "城关镇卫生院考试中心".equals(text(centre, R.id.examCenter)));
    }
}
