package com.elrivia.ui.homedoctor.westertpatient;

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

import dao.Xy_medical_record_Dao;
import java.time.Duration;

/** Western (XY) records from the hub: a follow-up of a downloaded first visit is sent and read back. */
@RunWith(ChatProgramRunner.class)
public class WesternRecordTest {

    @Test
    public void followUpOfAFirstVisitIsSavedAndReadBack() {
        String doctor = RecordsTests.signIn();
        DoctorApi.call("insert", "patient", map("patient_name", "张建国", "sex", "男", "birthday", "1960-01-02",
                "address", "东街1号", "mobile", "13900000001", "idcard", "110105196001020011", "p_number", "1",
                "jkb_patient_id", "501"));
        String firstId = (String) DoctorApi.call("insert", "xy_medical_record", map("pid", "0", "patient_id", "501",
                "cid", "501", "doctor_hx_account", doctor, "upload_time", "2024-05-01 09:00", "department", "内科",
                "now_disease_history", "头晕三天", "western_medicine_diagnosis", "高血压",
                "western_medicine_treatment", "氨氯地平 5mg"));
        RecordsTests.signature();
        RecordsTests.activateAndJoin(doctor);
        ActivityController<NewHomeDoctorActivity> controller = RecordsTests.hub();
        RecyclerView files = RecordsTests.download(controller);
        waitFor(Duration.ZERO, () -> Xy_medical_record_Dao.queryBYPatient_id(RuntimeEnvironment.getApplication(), "501").size() == 1);

        // the file's records: the first visit, opened to add a follow-up
        files.getChildAt(0).findViewById(R.id.iv_jkb_patient_id).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView visits = dialog.findViewById(R.id.mRecyclerView);
        waitFor(Duration.ZERO, () -> RecordsTests.layOut(dialog) && visits.getChildCount() == 1);
        visits.getChildAt(0).findViewById(R.id.tv_copy).performClick();
        Intent open = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(NewWesternXiangQinActivity.class.getName(), open.getComponent().getClassName());
        NewWesternXiangQinActivity screen = Robolectric.buildActivity(NewWesternXiangQinActivity.class, open).setup().get();
        RecordsTests.idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mLinearLayout_FuZhen).getVisibility());

        View form = screen.findViewById(R.id.mLinearLayout_FuZhen);
        type(form, R.id.ed_Complain, "头晕减轻");
        type(form, R.id.ed_xy_zhenduan, "高血压 1级");
        type(form, R.id.ed_xy_zzhiliao, "氨氯地平 2.5mg");
        screen.findViewById(R.id.mButton_baoc).performClick();
        waitFor(Duration.ZERO, () -> records("xy_medical_record").size() == 2);

        Map<String, Object> followUp = records("xy_medical_record").get(1);
        assertEquals("头晕减轻", followUp.get("now_disease_history"));
        assertEquals("高血压 1级", followUp.get("western_medicine_diagnosis"));
        assertEquals("2", followUp.get("fuZhen"));
        // read back: the record screen lists the first visit and its follow-up
        RecyclerView list = screen.findViewById(R.id.mRecyclerView);
        waitFor(Duration.ZERO, () -> list.getAdapter().getItemCount() == 2);
        assertEquals("https", DoctorApi.requests("Uploadimg.php").get(0).get("_scheme"));
    }
}
