/*
 * Drives the doctor's patient-file screens under ChatProgramRunner against the DoctorApi stub
 * server. Each test signs a doctor in through RecordsTests, then seeds files with insert calls or
 * creates one through the form. It moves between activities with ChatScreens.reach or Robolectric
 * controllers and checks both the views and the server's rows, through RecordsTests.file,
 * DoctorApi.records and DoctorApi.requests. Seeded files carry ysb_username set to the signed-in
 * doctor, the same column the created file is checked for. Two private helpers are shared:
 * filledForm opens the add-file form the way the hub's add button does and fills in one valid
 * file, and address finds the address item of a file detail.
 */
package com.elrivia.ui.homedoctor;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.type;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;
import com.elrivia.testsupport.chat.Gallery;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.homedoctor.chinesepatient.AddChineseDiseaseRecorActivity;
import com.elrivia.ui.homedoctor.westertpatient.AddDiseaseRecordActivity;
import android.widget.ListView;
import android.widget.TextView;
import android.view.ViewGroup;
import com.elrivia.ui.homedoctor.medicalhistory.MedicalHistoryAdditionActivity;
import com.elrivia.ui.homedoctor.medicalhistory.MedicalHistoryDetailActivity;
import com.elrivia.ui.homedoctor.newpatientfile.PatientDetailActivity;
import com.elrivia.ui.homedoctor.newpatientfile.PatientFilesActivity;
import com.elrivia.ui.homedoctor.patientfile.newcode.PatientFileDetailActivity;
import com.elrivia.view.RecycleView.RefreshRecyclerLayout;
import com.elrivia.ui.R;
import com.elrivia.ui.homedoctor.patientfile.AddPatientFileFragActivity;
import com.elrivia.ui.homedoctor.patientfile.VisitDoctorDetailActivity;
import com.elrivia.ui.homedoctor.patientfile.VisitDoctorListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;
import java.time.Duration;

/** Patient files from the records hub: a new file goes to the server, comes back into the list, takes a record and is deleted. */
@RunWith(ChatProgramRunner.class)
public class PatientFileTest {

    /**
     * Creates a file through the form, then follows one patient case from the hub's case list to a
     * saved western first visit. On the way it checks that a picture added to the case's Chinese
     * form is uploaded over https, and that the saved record points back at the case.
     */
    @Test
    public void createdFileIsStoredShowsInTheListAndTakesAFirstVisit() throws Exception {
        String doctor = ChatServers.uniqueName("rec");
        ChatScreens screens = RecordsTests.logInToHub(doctor);
        NewHomeDoctorActivity hub = (NewHomeDoctorActivity) screens.top();

        AddPatientFileFragActivity form = filledForm(hub);
        // txt_right saves the form; the form finishing is taken as the sign the save went through,
        // and the stored row is then read back by patient name.
        form.findViewById(R.id.txt_right).performClick();
        waitFor(Duration.ZERO, form::isFinishing);

        Map<String, Object> stored = RecordsTests.file("李秀英");
        assertEquals(doctor, stored.get("ysb_username"));

        // the list holds the files on the device: they come down with the list's download
        RecyclerView list = RecordsTests.download(screens);
        View row = RecordsTests.row(list, "李秀英");
        // p_number is never typed in the form, so the expected label is built from the server's
        // stored value with the 号 suffix added.
        assertEquals(stored.get("p_number") + "号", text(row, R.id.patient_number1));
        assertEquals("河西路7号", text(row, R.id.region));

        // its records: none yet, with the way to add a follow-up
        row.findViewById(R.id.iv_jkb_patient_id).performClick();
        // The latest dialog is taken as the one the records icon opened; it is dismissed so that
        // the later lookup of the latest dialog finds the new one.
        Dialog records = ShadowDialog.getLatestDialog();
        assertTrue(records instanceof PatientDialog);
        assertTrue(records.isShowing());
        records.dismiss();

        // the patient's app sends the doctor a case; the hub's title bar opens the cases, the case its detail
        Object caseId = DoctorApi.call("insert", "patient_case", map("patient_id", stored.get("id"), "patient_name", "李秀英", "doctor_hx_account", doctor,
                "main_suit", "头晕三天", "now_disease_history", "晨起头晕", "remark", "头晕", "status", "待处理", "pid", "0"));
        hub.findViewById(R.id.image_right2).performClick();
        VisitDoctorListActivity cases = screens.reach(VisitDoctorListActivity.class);
        ListView caseList = cases.findViewById(R.id.lv_visit_doctor_list);
        // layOut is part of the polled condition so the list's rows exist before its child count
        // is read.
        assertTrue(screens.until(() -> RecordsTests.layOut(cases) && caseList.getChildCount() == 1, 10));
        assertTrue(text(caseList.getChildAt(0), R.id.tv_visit_doctor_patient_name).endsWith("李秀英"));
        caseList.performItemClick(caseList.getChildAt(0), 0, 0);
        // another case, with a picture, opened and left at once: its detail comes to a closed screen
        Object pictured = DoctorApi.call("insert", "patient_case", map("patient_id", stored.get("id"), "patient_name", "李秀英", "doctor_hx_account", doctor,
                "main_suit", "手麻", "status", "待处理", "image", "https://www.medical-api.example/a.jpg", "pid", "0"));
        // The intent is only peeked, so the detail started by the item click stays queued for
        // reach; a copy of it, given the pictured case's id, builds a detail that is created and
        // destroyed at once.
        Robolectric.buildActivity(VisitDoctorDetailActivity.class, new Intent(shadowOf(cases).peekNextStartedActivity())
                .putExtra("id", String.valueOf(pictured))).create().destroy();
        VisitDoctorDetailActivity detail = screens.reach(VisitDoctorDetailActivity.class);
        assertTrue(screens.until(() -> "李秀英".equals(text(detail, R.id.name_text)), 10));

        // 中医 opens the Chinese form for the case; 西医 the western one, whose first visit is saved
        detail.findViewById(R.id.btn_visit_doctor_zhongyi).performClick();
        AddChineseDiseaseRecorActivity chinese = screens.reach(AddChineseDiseaseRecorActivity.class);
        assertEquals("头晕三天", text(chinese, R.id.tv_complain));
        // a picture added to the case's form goes up at once, over https
        chinese.findViewById(R.id.tv_opengallery).performClick();
        // Gallery.pick supplies a 64×48 image named case.jpg; the upload is read as the first
        // logged Uploadimg.php request.
        Gallery.pick(chinese, "case.jpg", 64, 48);
        waitFor(Duration.ZERO, () -> !DoctorApi.requests("Uploadimg.php").isEmpty());
        assertEquals("https", DoctorApi.requests("Uploadimg.php").get(0).get("_scheme"));
        screens.top().onBackPressed();
        // Leaving the Chinese form asks for confirmation, and tapping 确认退出 returns to the case
        // detail without saving.
        DoctorScreens.tap(DoctorScreens.dialog(), "确认退出");
        screens.reach(VisitDoctorDetailActivity.class).findViewById(R.id.btn_visit_doctor_xiyi).performClick();
        AddDiseaseRecordActivity visit = screens.reach(AddDiseaseRecordActivity.class);
        assertEquals("头晕三天", text(visit, R.id.et_complain));
        type(visit, R.id.tv_xy_zhenduan, "高血压");
        type(visit, R.id.tv_xy_zzhiliao, "氨氯地平 5mg");
        // The department field opens a popup list, and its first entry is picked before the form
        // is saved.
        visit.findViewById(R.id.ed_ks).performClick();
        ListView departments = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_doctor);
        departments.performItemClick(null, 0, 0);
        visit.findViewById(R.id.txt_right).performClick();
        screens.reach(VisitDoctorDetailActivity.class);
        // get(0) takes the first stored western record, which here must be the visit just saved;
        // its visit_doctor_id has to equal the case's id.
        assertEquals(caseId, DoctorApi.records("xy_medical_record").get(0).get("visit_doctor_id"));
        // Pressing img_left twice goes back through the case detail and the case list to the hub.
        screens.top().findViewById(com.calvono.publicframework.R.id.img_left).performClick();
        screens.reach(VisitDoctorListActivity.class).findViewById(com.calvono.publicframework.R.id.img_left).performClick();
        screens.reach(NewHomeDoctorActivity.class);

        // back in the hub, it shows in the file's records
        RecordsTests.layOut(hub);
        // list is the same RecyclerView fetched before leaving the hub, so the new visit must show
        // without fetching the list again.
        RecordsTests.row(list, "李秀英").findViewById(R.id.iv_jkb_patient_id).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView visits = dialog.findViewById(R.id.mRecyclerView);
        waitFor(Duration.ZERO, () -> RecordsTests.layOut(dialog) && visits.getChildCount() == 1);
        // Only the ending after the full-width colon is checked, so the label before the diagnosis
        // is not pinned down.
        assertTrue(text(visits.getChildAt(0), R.id.tv_zd).endsWith("：高血压"));
    }

    /**
     * Seeds a file with insert, opens it from the home tab's 电子病历 through the patient detail, and
     * changes its address through the detail menu. It checks the stored row and then the files
     * list after going back.
     */
    @Test
    public void fileChangedInItsDetailIsStoredAndShowsInTheList() throws Exception {
        String doctor = ChatServers.uniqueName("rec");
        ChatScreens screens = RecordsTests.logIn(doctor);
        DoctorApi.call("insert", "patient", map("patient_name", "李秀英", "sex", "女", "birthday", "1975-03-08", "p_number", "2",
                "address", "河西路7号", "mobile", "13912345678", "idcard", "11010519491231002X", "ysb_username", doctor));
        // the home tab's 电子病历, the file in its list, 查看档案
        screens.top().findViewById(R.id.electronic_medical_record).performClick();
        PatientFilesActivity files = screens.reach(PatientFilesActivity.class);
        // The rows live in the RecyclerView that RefreshRecyclerLayout wraps, and getTargetView
        // returns it.
        RecyclerView list = ((RefreshRecyclerLayout) files.findViewById(R.id.patient_file_recyclerview)).getTargetView();
        assertTrue(screens.until(() -> RecordsTests.layOut(files) && RecordsTests.row(list, "李秀英") != null, 10));
        assertEquals("2号", text(RecordsTests.row(list, "李秀英"), R.id.tv_number));
        RecordsTests.row(list, "李秀英").performClick();
        screens.reach(PatientDetailActivity.class).findViewById(R.id.btn_view_patient_file).performClick();
        PatientFileDetailActivity detail = screens.reach(PatientFileDetailActivity.class);

        // 修改: the address changed and saved
        shadowOf(detail).clickMenuItem(11);
        // container holds one item per field, each with a label and a content view; address()
        // finds the one labelled 地址.
        ViewGroup items = detail.findViewById(R.id.container);
        assertTrue(screens.until(() -> address(items) != null, 10));
        ((TextView) address(items).findViewById(R.id.content)).setText("河东路9号");
        detail.findViewById(R.id.btn_edit).performClick();
        // The wait reads the server row, so it proves the change reached storage and not only the
        // screen.
        assertTrue(screens.until(() -> "河东路9号".equals(RecordsTests.file("李秀英").get("address")), 10));

        // back in the list, which shows it
        detail.onBackPressed();
        // Backing out of both detail screens returns to the files list; list is the instance
        // fetched earlier, so the list itself must show the new address.
        screens.reach(PatientDetailActivity.class).onBackPressed();
        screens.reach(PatientFilesActivity.class);
        assertTrue(screens.until(() -> RecordsTests.layOut(files) && RecordsTests.row(list, "李秀英") != null
                && "河东路9号".equals(text(RecordsTests.row(list, "李秀英"), R.id.tv_address)), 10));
    }

    /**
     * Keeps two diagnoses of a new medical history as a draft with 暂时保存, then opens the form again
     * and expects each diagnosis back in its own row, in the same order.
     */
    @Test
    public void diagnosesOfAMedicalHistoryKeptAsADraftOpenAgainInTheirRows() throws Exception {
        String doctor = ChatServers.uniqueName("rec");
        ChatScreens screens = RecordsTests.logIn(doctor);
        DoctorApi.call("insert", "patient", map("patient_name", "李秀英", "sex", "女", "birthday", "1975-03-08", "p_number", "2",
                "address", "河西路7号", "mobile", "13912345678", "idcard", "11010519491231002X", "ysb_username", doctor));
        screens.top().findViewById(R.id.electronic_medical_record).performClick();
        PatientFilesActivity files = screens.reach(PatientFilesActivity.class);
        RecyclerView list = ((RefreshRecyclerLayout) files.findViewById(R.id.patient_file_recyclerview)).getTargetView();
        assertTrue(screens.until(() -> RecordsTests.layOut(files) && RecordsTests.row(list, "李秀英") != null, 10));
        RecordsTests.row(list, "李秀英").performClick();

        // the file's 添加电子病历: two diagnoses, kept with 暂时保存
        View add = screens.reach(PatientDetailActivity.class).findViewById(R.id.btn_add_electronic);
        // The add button is clicked only once it is shown, so the click does not go to a view that
        // is still hidden while the detail loads.
        assertTrue(screens.until(add::isShown, 10));
        add.performClick();
        MedicalHistoryAdditionActivity form = screens.reach(MedicalHistoryAdditionActivity.class);
        // After one tap on the placeholder the container must already hold two input rows, since
        // rows 0 and 1 are both typed into.
        form.findViewById(R.id.diagnosis_input_placeholder).performClick();
        ViewGroup rows = form.findViewById(R.id.diagnosis_input_container);
        type(rows.getChildAt(0), R.id.input, "高血压");
        type(rows.getChildAt(1), R.id.input, "糖尿病");
        form.findViewById(R.id.btn_register_save_signing).performClick();
        // The draft save is confirmed only through the toast text; no server row is checked.
        assertEquals("暂时保存成功", ShadowToast.getTextOfLatestToast());

        // opened again, the form shows them in their own rows
        screens.reach(PatientDetailActivity.class).findViewById(R.id.btn_add_electronic).performClick();
        ViewGroup again = screens.reach(MedicalHistoryAdditionActivity.class).findViewById(R.id.diagnosis_input_container);
        assertEquals("高血压", text(again.getChildAt(0), R.id.input));
        assertEquals("糖尿病", text(again.getChildAt(1), R.id.input));
    }

    /**
     * Inserts a hospital record (type 4) linked to the file by a_id, set to the id returned for
     * the patient. It opens the record's detail page and sends it, and expects a chooser intent to
     * be started.
     */
    @Test
    public void aHospitalRecordOfTheFileIsSentByBluetooth() throws Exception {
        String doctor = ChatServers.uniqueName("rec");
        ChatScreens screens = RecordsTests.logIn(doctor);
        Object patient = DoctorApi.call("insert", "patient", map("patient_name", "李秀英", "sex", "女", "birthday", "1975-03-08", "p_number", "2",
                "address", "河西路7号", "mobile", "13912345678", "idcard", "11010519491231002X", "ysb_username", doctor));
        DoctorApi.call("insert", "medical_record", map("a_id", patient, "type", "4", "hospital", "市人民医院", "diagnosis", "高血压",
                "record_time", "2024-05-06 09:30", "main_suit", "头晕三天"));
        screens.top().findViewById(R.id.electronic_medical_record).performClick();
        PatientFilesActivity files = screens.reach(PatientFilesActivity.class);
        RecyclerView list = ((RefreshRecyclerLayout) files.findViewById(R.id.patient_file_recyclerview)).getTargetView();
        assertTrue(screens.until(() -> RecordsTests.layOut(files) && RecordsTests.row(list, "李秀英") != null, 10));
        RecordsTests.row(list, "李秀英").performClick();

        // the file's hospital record, 发送 → 蓝牙: a picture of the record goes to the chooser
        PatientDetailActivity detail = screens.reach(PatientDetailActivity.class);
        RecyclerView records = ((RefreshRecyclerLayout) detail.findViewById(R.id.rv_medical_history)).getTargetView();
        assertTrue(screens.until(() -> RecordsTests.layOut(detail) && records.getChildCount() == 1, 10));
        records.getChildAt(0).performClick();
        MedicalHistoryDetailActivity history = screens.reach(MedicalHistoryDetailActivity.class);
        // The record's page is a fragment, so the wait covers both the fragment being added and
        // its view existing before fragment 0's view is taken.
        assertTrue(screens.until(() -> !history.getSupportFragmentManager().getFragments().isEmpty()
                && history.getSupportFragmentManager().getFragments().get(0).getView() != null, 10));
        View page = history.getSupportFragmentManager().getFragments().get(0).getView();
        // its page: the record and the diagnoses' footer
        assertTrue(screens.until(() -> ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 2, 10));
        RecordsTests.layOut(history);
        page.findViewById(R.id.btn_send).performClick();
        ((ViewGroup) DoctorScreens.dialog().findViewById(R.id.dialog_send_group_panel1)).getChildAt(2).performClick();
        // getNextStartedActivity consumes the intent; if none was started, the latest toast text
        // becomes the failure message.
        Intent sent = shadowOf(history).getNextStartedActivity();
        assertNotNull(ShadowToast.getTextOfLatestToast(), sent);
        // The record's picture goes to a chooser action rather than straight to one app.
        assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
    }

    /**
     * Follows the same address edit as the earlier test on a file inserted without headImage.
     * After the save, the stored headImage must still be absent.
     */
    @Test
    public void fieldsLeftEmptyInTheDetailStayEmptyWhenAChangeIsSaved() throws Exception {
        String doctor = ChatServers.uniqueName("rec");
        ChatScreens screens = RecordsTests.logIn(doctor);
        DoctorApi.call("insert", "patient", map("patient_name", "李秀英", "sex", "女", "birthday", "1975-03-08", "p_number", "2",
                "address", "河西路7号", "mobile", "13912345678", "idcard", "11010519491231002X", "ysb_username", doctor));
        screens.top().findViewById(R.id.electronic_medical_record).performClick();
        PatientFilesActivity files = screens.reach(PatientFilesActivity.class);
        RecyclerView list = ((RefreshRecyclerLayout) files.findViewById(R.id.patient_file_recyclerview)).getTargetView();
        assertTrue(screens.until(() -> RecordsTests.layOut(files) && RecordsTests.row(list, "李秀英") != null, 10));
        RecordsTests.row(list, "李秀英").performClick();
        screens.reach(PatientDetailActivity.class).findViewById(R.id.btn_view_patient_file).performClick();
        PatientFileDetailActivity detail = screens.reach(PatientFileDetailActivity.class);

        // Same menu item as in the address test, which opens the editable items in container.
        shadowOf(detail).clickMenuItem(11);
        ViewGroup items = detail.findViewById(R.id.container);
        assertTrue(screens.until(() -> address(items) != null, 10));
        ((TextView) address(items).findViewById(R.id.content)).setText("河东路9号");
        detail.findViewById(R.id.btn_edit).performClick();
        assertTrue(screens.until(() -> "河东路9号".equals(RecordsTests.file("李秀英").get("address")), 10));
        // the file had no head image: none is stored, not the text "null"
        assertNull(RecordsTests.file("李秀英").get("headImage"));
    }

    /**
     * Inserts a visit record whose diagnosis holds parentheses, a less-than sign and a percent
     * sign. It checks that the file's record list shows that text unchanged.
     */
    @Test
    public void diagnosisWithAComparisonShowsWholeInTheFilesRecords() throws Exception {
        String doctor = ChatServers.uniqueName("rec");
        ChatScreens screens = RecordsTests.logIn(doctor);
        Object file = DoctorApi.call("insert", "patient", map("patient_name", "李秀英", "sex", "女", "birthday", "1975-03-08", "p_number", "2",
                "address", "河西路7号", "mobile", "13912345678", "idcard", "11010519491231002X", "ysb_username", doctor));
        DoctorApi.call("insert", "medical_record", map("a_id", file, "type", "0", "visit_time", "2024-05-01 09:00",
                "diagnosis", "2型糖尿病(HbA1c<7%)", "treatment", "二甲双胍 0.5g"));
        screens.top().findViewById(R.id.electronic_medical_record).performClick();
        PatientFilesActivity files = screens.reach(PatientFilesActivity.class);
        RecyclerView list = ((RefreshRecyclerLayout) files.findViewById(R.id.patient_file_recyclerview)).getTargetView();
        assertTrue(screens.until(() -> RecordsTests.layOut(files) && RecordsTests.row(list, "李秀英") != null, 10));
        RecordsTests.row(list, "李秀英").performClick();

        // the file's records list the visit with its whole diagnosis
        PatientDetailActivity detail = screens.reach(PatientDetailActivity.class);
        RecyclerView records = ((RefreshRecyclerLayout) detail.findViewById(R.id.rv_medical_history)).getTargetView();
        assertTrue(screens.until(() -> RecordsTests.layOut(detail) && records.getChildCount() == 1, 10));
        // Worked example: the stored diagnosis 2型糖尿病(HbA1c<7%) must appear as
        // 疾病诊断：1.2型糖尿病(HbA1c<7%), with the label and 1. placed before it and nothing escaped or
        // cut.
        assertEquals("疾病诊断：1.2型糖尿病(HbA1c<7%)", text(records.getChildAt(0), R.id.tv_visit_diagnosis_label));
    }

    /**
     * Keeps a form with an invalid mobile as a draft, then fills a fresh form with valid values
     * and expects the stored file to carry the valid mobile.
     */
    @Test
    public void formLeftAsADraftWithABadMobileOpensAgain() throws Exception {
        RecordsTests.signIn();
        NewHomeDoctorActivity hub = RecordsTests.hub().get();
        AddPatientFileFragActivity form = filledForm(hub);
        // The five-digit value replaces the valid mobile that filledForm typed.
        type(form.findViewById(R.id.tihuan), R.id.mobile, "12345");
        form.findViewById(com.calvono.publicframework.R.id.img_left).performClick();
        // img_left on a filled form asks what to do with the input; 暂时保存 keeps it as a draft and
        // closes the form.
        DoctorScreens.tap(DoctorScreens.dialog(), "暂时保存");
        // idle runs the queued work, after which the form must be finishing.
        RecordsTests.idle();
        assertTrue(form.isFinishing());

        // filledForm sets up and idles the new form before typing, so any draft restored on
        // opening is overwritten by the valid values.
        AddPatientFileFragActivity again = filledForm(hub);
        again.findViewById(R.id.txt_right).performClick();
        waitFor(Duration.ZERO, again::isFinishing);
        assertEquals("13912345678", RecordsTests.file("李秀英").get("mobile"));
    }

    /**
     * Creates a file, downloads the list, and deletes the file through the row's long-click menu.
     * It checks the menu's title and its two actions, then the server row and the list row.
     */
    @Test
    public void rowMenuDeletesTheFile() throws Exception {
        ChatScreens screens = RecordsTests.logInToHub(ChatServers.uniqueName("rec"));
        NewHomeDoctorActivity hub = (NewHomeDoctorActivity) screens.top();
        AddPatientFileFragActivity form = filledForm(hub);
        form.findViewById(R.id.txt_right).performClick();
        waitFor(Duration.ZERO, form::isFinishing);
        RecyclerView list = RecordsTests.download(screens);

        RecordsTests.row(list, "李秀英").performLongClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("操作", text(menu, R.id.item_doctor_name));
        RecyclerView actions = menu.findViewById(R.id.list_doctor);
        // The popup's content gets no layout from a real window here, so it is measured at exactly
        // 720 wide and at most 1280 high, then laid out, before the action rows can be read.
        menu.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        menu.layout(0, 0, 720, menu.getMeasuredHeight());
        assertEquals("删除", text(actions.getChildAt(0), R.id.spinner_item));
        View cancel = actions.getChildAt(1);
        // The second action's bottom must lie within the list's height, so 取消 is not clipped below
        // the visible area.
        assertTrue(cancel != null && cancel.getBottom() <= actions.getHeight());
        assertEquals("取消", text(cancel, R.id.spinner_item));
        actions.getChildAt(0).performClick();
        DoctorScreens.tap(DoctorScreens.dialog(), "确定");
        // 删除成功 is taken as the sign the delete finished, before the server row and the list are
        // checked.
        waitFor(Duration.ZERO, () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(RecordsTests.file("李秀英"));
        assertTrue(RecordsTests.layOut(hub) && RecordsTests.row(list, "李秀英") == null);
    }

    /**
     * Deletes a file through the row menu, then submits the search with an empty box. The full
     * list it shows must not bring the deleted file back.
     */
    @Test
    public void deletedFileStaysOutOfTheListWhenTheSearchIsCleared() throws Exception {
        ChatScreens screens = RecordsTests.logInToHub(ChatServers.uniqueName("rec"));
        NewHomeDoctorActivity hub = (NewHomeDoctorActivity) screens.top();
        AddPatientFileFragActivity form = filledForm(hub);
        form.findViewById(R.id.txt_right).performClick();
        waitFor(Duration.ZERO, form::isFinishing);
        RecyclerView list = RecordsTests.download(screens);

        RecordsTests.row(list, "李秀英").performLongClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Same measuring step as in the delete test, so the menu's first action exists to be
        // clicked.
        menu.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        menu.layout(0, 0, 720, menu.getMeasuredHeight());
        ((RecyclerView) menu.findViewById(R.id.list_doctor)).getChildAt(0).performClick();
        DoctorScreens.tap(DoctorScreens.dialog(), "确定");
        waitFor(Duration.ZERO, () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));

        // searching with an empty box shows the whole list again, without the deleted file
        hub.getDangan().getView().findViewById(R.id.coomit_seach).performClick();
        RecordsTests.idle();
        assertTrue(RecordsTests.layOut(hub) && RecordsTests.row(list, "李秀英") == null);
    }

    /**
     * Uses one form for two refused saves: first with the address emptied, then with the address
     * restored and a different id number. Neither save may send a request, and the form must stay
     * open.
     */
    @Test
    public void fileWithoutARequiredFieldOrWithABadIdNumberIsRefused() {
        RecordsTests.signIn();
        NewHomeDoctorActivity hub = RecordsTests.hub().get();

        AddPatientFileFragActivity form = filledForm(hub);
        // Typing an empty string clears the address, so the first save fails only on the address.
        type(form.findViewById(R.id.tihuan), R.id.address, "");
        form.findViewById(R.id.txt_right).performClick();
        RecordsTests.idle();
        assertEquals("请输入地址", ShadowToast.getTextOfLatestToast());

        // The address is put back first so that the second save fails only on the id number.
        type(form.findViewById(R.id.tihuan), R.id.address, "河西路7号");
        type(form.findViewById(R.id.tihuan), R.id.id_number, "110105194912310021");
        form.findViewById(R.id.txt_right).performClick();
        RecordsTests.idle();
        assertEquals("请输入有效的身份证号码", ShadowToast.getTextOfLatestToast());
        // No request logged under operation_fils means neither refused save reached the server.
        assertTrue(DoctorApi.requests("operation_fils").isEmpty());
        assertFalse(form.isFinishing());
    }

    /**
     * Inserts two files, downloads both into the hub list, and searches by part of one name. It
     * expects one matching row, then both rows again after the search is cleared.
     */
    @Test
    public void downloadedFilesAreSearchedByName() {
        String doctor = RecordsTests.signIn();
        DoctorApi.call("insert", "patient", map("patient_name", "张建国", "sex", "男", "birthday", "1960-01-02",
                "address", "东街1号", "mobile", "13900000001", "idcard", "110105196001020011", "p_number", "1", "jkb_patient_id", "1"));
        DoctorApi.call("insert", "patient", map("patient_name", "李秀英", "sex", "女", "birthday", "1975-03-08",
                "address", "河西路7号", "mobile", "13900000002", "idcard", "11010519491231002X", "p_number", "2", "jkb_patient_id", "2"));
        RecordsTests.activateAndJoin(doctor);
        ActivityController<NewHomeDoctorActivity> controller = RecordsTests.hub();
        RecyclerView list = RecordsTests.download(controller);
        assertEquals(2, list.getAdapter().getItemCount());

        View page = controller.get().getDangan().getView();
        // 秀英 appears only in the second file's name, so exactly one row should remain.
        type(page, R.id.seach, "秀英");
        page.findViewById(R.id.coomit_seach).performClick();
        // Both the adapter count and the laid-out child count must be 1, so the row read below is
        // the filtered one.
        waitFor(Duration.ZERO, () -> list.getAdapter().getItemCount() == 1 && RecordsTests.layOut(controller.get()) && list.getChildCount() == 1);
        assertEquals("李秀英", text(list.getChildAt(0), R.id.name));
        assertEquals("2号", text(list.getChildAt(0), R.id.patient_number1));

        // clearing the search shows all files again
        page.findViewById(R.id.btn_clear).performClick();
        waitFor(Duration.ZERO, () -> list.getAdapter().getItemCount() == 2);
    }

    /** The new-file form as the list's add button opens it, filled with a valid file. */
    private static AddPatientFileFragActivity filledForm(NewHomeDoctorActivity hub) {
        // The add button's intent is resolved through the package manager, so the test fails if no
        // activity in the manifest answers it.
        hub.findViewById(R.id.addBtn).performClick();
        Intent add = shadowOf(hub).getNextStartedActivity();
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(add, PackageManager.MATCH_DEFAULT_ONLY);
        assertNotNull("nothing answers the add button", target);
        assertEquals(AddPatientFileFragActivity.class.getName(), target.activityInfo.name);
        // The form is built from a copy of that intent with the class set explicitly, and setup
        // runs it up to the resumed state.
        AddPatientFileFragActivity form = Robolectric.buildActivity(AddPatientFileFragActivity.class,
                new Intent(add).setClassName(RuntimeEnvironment.getApplication(), target.activityInfo.name)).setup().get();
        // Work the form queues on opening runs before the fields are typed.
        RecordsTests.idle();
        View page = form.findViewById(R.id.tihuan);
        // The name field's id comes from the shared framework's R, and the other fields' ids from
        // the app's R.
        type(page, com.calvono.publicframework.R.id.name, "李秀英");
        type(page, R.id.seleck_sex, "女");
        type(page, R.id.brith, "1975-03-08");
        type(page, R.id.address, "河西路7号");
        type(page, R.id.mobile, "13912345678");
        type(page, R.id.id_number, "11010519491231002X");
        return form;
    }

    /** The detail's item labelled 地址. */
    private static View address(ViewGroup items) {
        // Walks the direct children and returns the first whose label reads 地址, or null if none
        // does, which callers poll on until the items load.
        for (int i = 0; i < items.getChildCount(); i++) {
            View label = items.getChildAt(i).findViewById(R.id.label);
            if (label != null && "地址".equals(text(label))) return items.getChildAt(i);
        }
        return null;
    }
}
