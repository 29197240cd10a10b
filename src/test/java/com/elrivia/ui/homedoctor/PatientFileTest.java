package com.elrivia.ui.homedoctor;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorApi.records;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.type;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrivia.view.PatientDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import com.elrivia.testsupport.doctor.DoctorApi;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.ui.R;
import com.elrivia.ui.homedoctor.patientfile.AddPatientFileFragActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;
import java.time.Duration;

/** Patient files from the records hub: a new file goes to the server and comes back into the list. */
@RunWith(ChatProgramRunner.class)
public class PatientFileTest {

    @Test
    public void createdFileIsStoredAndShowsInTheList() {
        String doctor = RecordsTests.signIn();
        ActivityController<NewHomeDoctorActivity> controller = RecordsTests.hub();
        NewHomeDoctorActivity hub = controller.get();

        AddPatientFileFragActivity form = filledForm(hub);
        form.findViewById(R.id.txt_right).performClick();
        waitFor(Duration.ZERO, form::isFinishing);

        List<Map<String, Object>> files = records("patient");
        assertEquals(1, files.size());
        assertEquals("李秀英", files.get(0).get("patient_name"));
        assertEquals(doctor, files.get(0).get("ysb_username"));

        // the list holds the files on the device: they come down with the list's download
        RecordsTests.activateAndJoin(doctor);
        RecyclerView list = RecordsTests.download(controller);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("1号", text(row, R.id.patient_number1));
        assertEquals("李秀英", text(row, R.id.name));
        assertEquals("河西路7号", text(row, R.id.region));

        // its records: none yet, with the way to add a follow-up
        row.findViewById(R.id.iv_jkb_patient_id).performClick();
        Dialog records = ShadowDialog.getLatestDialog();
        assertTrue(records instanceof PatientDialog);
        assertTrue(records.isShowing());
    }

    @Test
    public void fileWithoutARequiredFieldOrWithABadIdNumberIsRefused() {
        RecordsTests.signIn();
        NewHomeDoctorActivity hub = RecordsTests.hub().get();

        AddPatientFileFragActivity form = filledForm(hub);
        type(form.findViewById(R.id.tihuan), R.id.address, "");
        form.findViewById(R.id.txt_right).performClick();
        RecordsTests.idle();
        assertEquals("请输入地址", ShadowToast.getTextOfLatestToast());

        type(form.findViewById(R.id.tihuan), R.id.address, "河西路7号");
        type(form.findViewById(R.id.tihuan), R.id.id_number, "110105194912310021");
        form.findViewById(R.id.txt_right).performClick();
        RecordsTests.idle();
        assertEquals("请输入有效的身份证号码", ShadowToast.getTextOfLatestToast());
        assertTrue(DoctorApi.requests("operation_fils").isEmpty());
        assertFalse(form.isFinishing());
    }

    @Test
    public void downloadedFilesAreSearchedByName() {
        String doctor = RecordsTests.signIn();
        DoctorApi.call("insert", "patient", map("patient_name", "张建国", "sex", "男", "birthday", "1960-01-02",
                "address", "东街1号", "mobile", "13900000001", "idcard", "110105196001020011", "p_number", "1", "jkb_patient_id", "jkb1"));
        DoctorApi.call("insert", "patient", map("patient_name", "李秀英", "sex", "女", "birthday", "1975-03-08",
                "address", "河西路7号", "mobile", "13900000002", "idcard", "11010519491231002X", "p_number", "2", "jkb_patient_id", "jkb2"));
        RecordsTests.activateAndJoin(doctor);
        ActivityController<NewHomeDoctorActivity> controller = RecordsTests.hub();
        RecyclerView list = RecordsTests.download(controller);
        assertEquals(2, list.getAdapter().getItemCount());

        View page = controller.get().getDangan().getView();
        type(page, R.id.seach, "秀英");
        page.findViewById(R.id.coomit_seach).performClick();
        waitFor(Duration.ZERO, () -> list.getAdapter().getItemCount() == 1 && RecordsTests.layOut(controller.get()) && list.getChildCount() == 1);
        assertEquals("李秀英", text(list.getChildAt(0), R.id.name));
        assertEquals("2号", text(list.getChildAt(0), R.id.patient_number1));

        // clearing the search shows all files again
        page.findViewById(R.id.btn_clear).performClick();
        waitFor(Duration.ZERO, () -> list.getAdapter().getItemCount() == 2);
    }

    /** The new-file form as the list's add button opens it, filled with a valid file. */
    private static AddPatientFileFragActivity filledForm(NewHomeDoctorActivity hub) {
        hub.findViewById(R.id.addBtn).performClick();
        Intent add = shadowOf(hub).getNextStartedActivity();
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(add, PackageManager.MATCH_DEFAULT_ONLY);
        assertNotNull("nothing answers the add button", target);
        assertEquals(AddPatientFileFragActivity.class.getName(), target.activityInfo.name);
        AddPatientFileFragActivity form = Robolectric.buildActivity(AddPatientFileFragActivity.class,
                new Intent(add).setClassName(RuntimeEnvironment.getApplication(), target.activityInfo.name)).setup().get();
        RecordsTests.idle();
        View page = form.findViewById(R.id.tihuan);
        type(page, com.calvono.publicframework.R.id.name, "李秀英");
        type(page, R.id.seleck_sex, "女");
        type(page, R.id.brith, "1975-03-08");
        type(page, R.id.address, "河西路7号");
        type(page, R.id.mobile, "13912345678");
        type(page, R.id.id_number, "11010519491231002X");
        return form;
    }
}
