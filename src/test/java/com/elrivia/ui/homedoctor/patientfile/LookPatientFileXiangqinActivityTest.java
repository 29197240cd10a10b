/*
 * Starts the read-only patient-file screen through Robolectric, with a PatientFileBean in the
 * intent under "patientFileBean", and reads back the text of each row. The two tests show how
 * coded values become display text. Sex "女 " shows as 女 and "1" as 男. Marriage " 1" shows as 已婚
 * and "2" as 未婚. Stray spaces around either value must not change the result.
 */
package com.elrivia.ui.homedoctor.patientfile;

import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.elrivia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.elrivia.testsupport.chat.ChatProgramRunner;

import com.elrivia.bean.PatientFileBean;

/** The read-only patient file: each field of the record handed over shows in its row. */
@RunWith(ChatProgramRunner.class)
public class LookPatientFileXiangqinActivityTest {

    @Test
    public void showsThePatientFile() {
        PatientFileBean file = new PatientFileBean();
        file.setNumber("1024");
        file.setPatient_name("王芳");
        // The trailing space is deliberate: the sex row must show the value without it.
        file.setSex("女 ");
        file.setBirthday("1980-05-01");
        // The leading space must not stop this value from reading as married.
        file.setMarriage(" 1");
        file.setMobile("13800000000");
        file.setAddress("河西路7号");
        file.setFamily_history("高血压");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LookPatientFileXiangqinActivity.class)
                .putExtra("patientFileBean", file);

        // setup() runs create, start and resume, so the rows are filled before the assertions read
        // them.
        LookPatientFileXiangqinActivity activity = Robolectric.buildActivity(LookPatientFileXiangqinActivity.class, intent)
                .setup().get();

        assertEquals("1024", text(activity, R.id.patient_number));
        assertEquals("王芳", text(activity, R.id.name));
        assertEquals("女", text(activity, R.id.sex));
        assertEquals("已婚", text(activity, R.id.marriage));
        assertEquals("13800000000", text(activity, R.id.mobile));
        assertEquals("河西路7号", text(activity, R.id.address));
        assertEquals("高血压", text(activity, R.id.familly_history));
    }

    @Test
    public void maleAndUnmarriedForOtherValues() {
        PatientFileBean file = new PatientFileBean();
        file.setSex("1");
        file.setBirthday("1980-05-01");
        file.setMarriage("2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LookPatientFileXiangqinActivity.class)
                .putExtra("patientFileBean", file);

        LookPatientFileXiangqinActivity activity = Robolectric.buildActivity(LookPatientFileXiangqinActivity.class, intent)
                .setup().get();

        // These values take the other branch of each mapping: sex "1" shows as 男 and marriage "2"
        // as 未婚.
        assertEquals("男", text(activity, R.id.sex));
        assertEquals("未婚", text(activity, R.id.marriage));
    }
}
