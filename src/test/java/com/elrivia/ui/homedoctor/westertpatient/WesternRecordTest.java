/*
 * Two end-to-end tests of western-medicine records against a fake doctor API. The first seeds a
 * patient and a first-visit record on the server, signs in, downloads the hub's files and opens
 * the follow-up form from the records dialog. Saving must add a second server record with the
 * typed fields and a follow-up flag, and the screen's list must then show both records. The second
 * test saves a record from the add screen, opens its detail and sends it by Bluetooth, and checks
 * that the shared files include a prescription that exists on disk. Each screen is built by hand
 * from the intent that the screen before it started.
 */
package com.elrivia.ui.homedoctor.westertpatient;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorApi.records;
import static com.elrivia.testsupport.doctor.DoctorScreens.dialog;
import static com.elrivia.testsupport.doctor.DoctorScreens.tap;
import static com.elrivia.testsupport.doctor.DoctorScreens.type;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.elrivia.bean.PatientFileBean;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;
import com.elrivia.ui.homedoctor.NewHomeDoctorActivity;
import com.elrivia.ui.homedoctor.RecordsTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Map;

import dao.Xy_medical_record_Dao;
import java.time.Duration;

/** Western (XY) records from the hub: a follow-up of a downloaded first visit is sent and read back. */
@RunWith(ChatProgramRunner.class)
public class WesternRecordTest {

    @Test
    public void followUpOfAFirstVisitIsSavedAndReadBack() {
        String doctor = RecordsTests.signIn();
        // The patient's jkb_patient_id and the record's patient_id are both 501, which ties the
        // downloaded record to this file; the record's pid is 0.
        DoctorApi.call("insert", "patient", map("patient_name", "张建国", "sex", "男", "birthday", "1960-01-02",
                "address", "东街1号", "mobile", "13900000001", "idcard", "110105196001020011", "p_number", "1",
                "jkb_patient_id", "501"));
        String firstId = (String) DoctorApi.call("insert", "xy_medical_record", map("pid", "0", "patient_id", "501",
                "cid", "501", "doctor_hx_account", doctor, "upload_time", "2024-05-01 09:00", "department", "内科",
                "now_disease_history", "头晕三天", "western_medicine_diagnosis", "高血压",
                "western_medicine_treatment", "氨氯地平 5mg"));
        // The signature, then activation and joining, are set up before the hub is built; download
        // then fills the local database from the server.
        RecordsTests.signature();
        RecordsTests.activateAndJoin(doctor);
        ActivityController<NewHomeDoctorActivity> controller = RecordsTests.hub();
        RecyclerView files = RecordsTests.download(controller);
        // Exactly one local record for patient 501 must exist before the dialog opens, so that the
        // dialog's list has the first visit to show.
        waitFor(Duration.ZERO, () -> Xy_medical_record_Dao.queryBYPatient_id(RuntimeEnvironment.getApplication(), "501").size() == 1);

        // the file's records: the first visit, opened to add a follow-up
        files.getChildAt(0).findViewById(R.id.iv_jkb_patient_id).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView visits = dialog.findViewById(R.id.mRecyclerView);
        // The dialog must be laid out before its RecyclerView has children; the one child expected
        // is the first visit.
        waitFor(Duration.ZERO, () -> RecordsTests.layOut(dialog) && visits.getChildCount() == 1);
        visits.getChildAt(0).findViewById(R.id.tv_copy).performClick();
        // The copy button starts the next screen from the hub activity, so the intent is read from
        // the hub's shadow.
        Intent open = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(NewWesternXiangQinActivity.class.getName(), open.getComponent().getClassName());
        NewWesternXiangQinActivity screen = Robolectric.buildActivity(NewWesternXiangQinActivity.class, open).setup().get();
        RecordsTests.idle();
        // The follow-up section must be visible because the fields below are looked up inside it.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mLinearLayout_FuZhen).getVisibility());

        View form = screen.findViewById(R.id.mLinearLayout_FuZhen);
        type(form, R.id.ed_Complain, "头晕减轻");
        type(form, R.id.ed_xy_zhenduan, "高血压 1级");
        type(form, R.id.ed_xy_zzhiliao, "氨氯地平 2.5mg");
        screen.findViewById(R.id.mButton_baoc).performClick();
        // Saving sends the follow-up to the fake API, and it becomes the second row of the
        // server's record list.
        waitFor(Duration.ZERO, () -> records("xy_medical_record").size() == 2);

        Map<String, Object> followUp = records("xy_medical_record").get(1);
        assertEquals("头晕减轻", followUp.get("now_disease_history"));
        assertEquals("高血压 1级", followUp.get("western_medicine_diagnosis"));
        // The follow-up is stored with fuZhen "2", next to the complaint and diagnosis typed into
        // the form.
        assertEquals("2", followUp.get("fuZhen"));
        // read back: the record screen lists the first visit and its follow-up
        RecyclerView list = screen.findViewById(R.id.mRecyclerView);
        waitFor(Duration.ZERO, () -> list.getAdapter().getItemCount() == 2);
        // At least one image upload went out, and the first one used https.
        assertEquals("https", DoctorApi.requests("Uploadimg.php").get(0).get("_scheme"));
    }

    @Test
    public void recordSentFromItsDetailByBluetoothCarriesItsPrescription() {
        RecordsTests.signIn();
        PatientFileBean file = new PatientFileBean();
        file.setPatient_name("张建国");
        file.setJkb_patient_id("501");
        // a new record as the template preview's file list opens it (FileListActivity): saved, it opens its detail
        Intent add = new Intent(RuntimeEnvironment.getApplication(), AddDiseaseRecordActivity.class).putExtra("bean", file)
                .putExtra("sz_id", "").putExtra("type", 1).putExtra("zd", "高血压").putExtra("xy_zl", "氨氯地平 5mg");
        AddDiseaseRecordActivity record = Robolectric.buildActivity(AddDiseaseRecordActivity.class, add).setup().get();
        RecordsTests.idle();
        type(record, R.id.et_complain, "头晕");
        type(record, R.id.et_present, "头晕三天");
        record.findViewById(R.id.ed_ks).performClick();
        // The department chooser is a popup window; clicking position 0 with a null view picks its
        // first entry without needing the row's view.
        ListView departments = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_doctor);
        departments.performItemClick(null, 0, 0);
        // txt_right saves the record, and the saved record's detail screen is the next activity
        // started.
        record.findViewById(R.id.txt_right).performClick();
        Intent open = shadowOf(record).getNextStartedActivity();
        assertEquals(WesternXiangQinActivity.class.getName(), open.getComponent().getClassName());
        WesternXiangQinActivity detail = Robolectric.buildActivity(WesternXiangQinActivity.class, open).setup().get();
        RecordsTests.idle();
        RecordsTests.layOut(detail);
        ((ListView) detail.findViewById(R.id.listview_western)).getChildAt(0).findViewById(R.id.binglichufang).performClick();
        // The Bluetooth option starts a chooser, and its wrapped EXTRA_INTENT carries the files
        // under EXTRA_STREAM. The second of these files is the prescription.
        tap(dialog(), "蓝牙发送到客户手机");
        Intent sent = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri prescription = sent.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(1);
        // The path is also the failure message, so a missing file names itself.
        assertTrue(prescription.getPath(), new File(prescription.getPath()).exists());
    }
}
