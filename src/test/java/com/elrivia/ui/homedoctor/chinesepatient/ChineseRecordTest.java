/*
 * Drives two flows from the records hub against the records server that DoctorApi seeds. Each test
 * seeds one patient file and one Chinese first visit, signs the doctor in, stores a signature and
 * activates the account. It then downloads through RecordsTests.download, so that the local
 * Zy_medical_record_Dao holds the visit, and opens the visit from the file row's dialog. The copy
 * button only records a start, so the test builds ChineseXiangQinActivity itself from that intent.
 * The first test saves a follow-up and checks the second server row; the second checks the fee
 * total.
 */
package com.elrivia.ui.homedoctor.chinesepatient;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorApi.records;
import static com.elrivia.testsupport.doctor.DoctorScreens.type;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.R;
import com.elrivia.ui.homedoctor.NewHomeDoctorActivity;
import com.elrivia.ui.homedoctor.RecordsTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import dao.Zy_medical_record_Dao;
import java.time.Duration;

/** Chinese (ZY) records from the hub: a follow-up of a downloaded first visit is saved. */
@RunWith(ChatProgramRunner.class)
public class ChineseRecordTest {

    @Test
    public void followUpOfAChineseFirstVisitIsSaved() {
        // signIn resets the server's data first, so every insert and the activateAndJoin call
        // below must come after it.
        String doctor = RecordsTests.signIn();
        // jkb_patient_id 601 links this file to the visit's patient_id and cid, and it is the id
        // later passed to queryLove.
        DoctorApi.call("insert", "patient", map("patient_name", "王桂兰", "sex", "女", "birthday", "1958-09-09",
                "address", "南巷3号", "mobile", "13900000003", "idcard", "11010519491231002X", "p_number", "1",
                "jkb_patient_id", "601"));
        // Only one visit is seeded, so the visits dialog lists exactly one row and the saved
        // follow-up becomes the server's second row.
        DoctorApi.call("insert", "zy_medical_record", map("pid", "0", "patient_id", "601", "cid", "601",
                "doctor_hx_account", doctor, "upload_time", "2024-05-02 10:00", "department", "中医科",
                "main_suit", "失眠", "chinese_medicine_diagnosis", "不寐", "pharmacy", "酸枣仁汤",
                "sign", "http://www.records-server.example/upload/patient/sign601.png"));
        // The default signature record is written to local storage before any screen is built.
        RecordsTests.signature();
        RecordsTests.activateAndJoin(doctor);
        ActivityController<NewHomeDoctorActivity> controller = RecordsTests.hub();
        // download returns the bound patient-file list; with one seeded file, child 0 is this
        // patient's row.
        RecyclerView files = RecordsTests.download(controller);
        // Waits until the downloaded visit for 601 is in the local table before the dialog is
        // opened.
        waitFor(Duration.ZERO, () -> Zy_medical_record_Dao.queryLove(RuntimeEnvironment.getApplication(), "601").size() == 1);

        // The patient-id icon opens a dialog listing the file's visits;
        // ShadowDialog.getLatestDialog returns it.
        files.getChildAt(0).findViewById(R.id.iv_jkb_patient_id).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView visits = dialog.findViewById(R.id.mRecyclerView);
        // The dialog's list binds rows only after a layout pass, so layOut runs in every poll; it
        // always returns true, letting the condition reach the child count.
        waitFor(Duration.ZERO, () -> RecordsTests.layOut(dialog) && visits.getChildCount() == 1);
        visits.getChildAt(0).findViewById(R.id.tv_copy).performClick();
        // Robolectric only records the start, so the intent is read from the hub's shadow and the
        // screen is built from it by hand.
        Intent open = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ChineseXiangQinActivity.class.getName(), open.getComponent().getClassName());
        ChineseXiangQinActivity screen = Robolectric.buildActivity(ChineseXiangQinActivity.class, open).setup().get();
        // Drains the main looper so that work posted during setup has run before the form is read.
        RecordsTests.idle();

        View form = screen.findViewById(R.id.linnear_add);
        // The copy must open the screen with its add form visible, the state that the typing and
        // saving below rely on.
        assertEquals(View.VISIBLE, form.getVisibility());
        type(form, R.id.ed_fzjl, "入睡好转");
        type(form, R.id.tv_auxiliary_check, "舌红少苔，脉细数");
        type(form, R.id.et_zy_zd, "不寐 心阴亏虚");
        type(form, R.id.et_yongyao, "天王补心丹 9g 日二次");
        form.findViewById(R.id.saveBtn).performClick();
        // Saving uploads the follow-up, so the server's table grows from the one seeded row to
        // two.
        waitFor(Duration.ZERO, () -> records("zy_medical_record").size() == 2);

        // Index 1 is taken as the follow-up, the row after the seeded first visit.
        Map<String, Object> followUp = records("zy_medical_record").get(1);
        assertEquals("入睡好转", followUp.get("fzjl"));
        assertEquals("不寐 心阴亏虚", followUp.get("chinese_medicine_diagnosis"));
    }

    /**
     * Same setup and navigation as the first test; only the fee fields are filled.
     */
    @Test
    public void feesWithDecimalsShowAMoneyTotal() {
        String doctor = RecordsTests.signIn();
        DoctorApi.call("insert", "patient", map("patient_name", "王桂兰", "sex", "女", "birthday", "1958-09-09",
                "address", "南巷3号", "mobile", "13900000003", "idcard", "11010519491231002X", "p_number", "1",
                "jkb_patient_id", "601"));
        DoctorApi.call("insert", "zy_medical_record", map("pid", "0", "patient_id", "601", "cid", "601",
                "doctor_hx_account", doctor, "upload_time", "2024-05-02 10:00", "department", "中医科",
                "main_suit", "失眠", "chinese_medicine_diagnosis", "不寐", "pharmacy", "酸枣仁汤",
                "sign", "http://www.records-server.example/upload/patient/sign601.png"));
        RecordsTests.signature();
        RecordsTests.activateAndJoin(doctor);
        ActivityController<NewHomeDoctorActivity> controller = RecordsTests.hub();
        RecyclerView files = RecordsTests.download(controller);
        waitFor(Duration.ZERO, () -> Zy_medical_record_Dao.queryLove(RuntimeEnvironment.getApplication(), "601").size() == 1);

        files.getChildAt(0).findViewById(R.id.iv_jkb_patient_id).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView visits = dialog.findViewById(R.id.mRecyclerView);
        waitFor(Duration.ZERO, () -> RecordsTests.layOut(dialog) && visits.getChildCount() == 1);
        visits.getChildAt(0).findViewById(R.id.tv_copy).performClick();
        Intent open = shadowOf(controller.get()).getNextStartedActivity();
        ChineseXiangQinActivity screen = Robolectric.buildActivity(ChineseXiangQinActivity.class, open).setup().get();
        RecordsTests.idle();

        View form = screen.findViewById(R.id.linnear_add);
        type(form, R.id.et_guahao, "0.1");
        type(form, R.id.et_yaofei, "0.2");
        // 0.1 plus 0.2 must show as 0.30, with two decimals and without the binary floating-point
        // residue that a plain double sum gives (0.30000000000000004).
        assertEquals("0.30", DoctorScreens.text(form, R.id.et_heji));
    }
}
