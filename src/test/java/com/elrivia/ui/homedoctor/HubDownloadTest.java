/*
 * Seeds the stub server through DoctorApi with one western and one Chinese record for a signed-in
 * doctor, plus a small JPEG at the path the Chinese record points to. It then opens the hub and
 * drives its third tab through the password popup. Finally it checks the device DAOs and the
 * request log, where each logged request is a map whose "_scheme" entry records the protocol used.
 */
package com.elrivia.ui.homedoctor;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.View;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import dao.Xy_medical_record_Dao;
import dao.Zy_medical_record_Dao;
import com.elrivia.testsupport.doctor.DoctorScreens;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

/** The hub's own download of electronic records (its third tab): western and Chinese records come down to the device. */
@RunWith(ChatProgramRunner.class)
public class HubDownloadTest {

    /**
     * The rows and the picture file are put on the server before activateAndJoin, so they already
     * exist when the hub first checks for new files.
     */
    @Test
    public void hubDownloadBringsWesternAndChineseRecords() {
        String doctor = RecordsTests.signIn();
        // doctor_hx_account ties both rows to the signed-in doctor; the western row is looked up
        // later by patient_id 501 and the Chinese one by 601 through queryLove.
        DoctorApi.call("insert", "xy_medical_record", map("pid", "0", "patient_id", "501", "cid", "501",
                "doctor_hx_account", doctor, "upload_time", "2024-05-01 09:00", "western_medicine_diagnosis", "高血压"));
        DoctorApi.call("insert", "zy_medical_record", map("pid", "0", "patient_id", "601", "cid", "601",
                "doctor_hx_account", doctor, "upload_time", "2024-05-02 10:00", "chinese_medicine_diagnosis", "不寐", "type", "0", "pic", "/upload/zy601.jpg"));
        // An 8×8 bitmap compressed to JPEG at quality 90 gives real image bytes, stored under the
        // same path as the Chinese record's pic, so the picture request at the end has a file to
        // serve.
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picture);
        DoctorApi.call("putFile", "/upload/zy601.jpg", picture.toByteArray());
        RecordsTests.activateAndJoin(doctor);
        NewHomeDoctorActivity hub = RecordsTests.hub().get();
        // coming to the hub checks for new files with the stored password, over https
        waitFor(Duration.ZERO, () -> !DoctorApi.requests("have_new").isEmpty());
        // get(0) is safe because the wait above ends only once the have_new log is non-empty.
        assertEquals("https", DoctorApi.requests("have_new").get(0).get("_scheme"));

        hub.findViewById(R.id.radio_but3).performClick();
        waitFor(Duration.ZERO, () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // MessageQueue enqueues under its own monitor, so holding that lock during the click makes
        // posts from other threads wait until it returns, while the main thread can still enqueue
        // re-entrantly.
        DoctorScreens.type(popup, R.id.pwd, RecordsTests.PASSWORD);
        // the answers come after the click has queued its list (selectOne), as on a real network, not before
        synchronized (android.os.Looper.getMainLooper().getQueue()) { popup.findViewById(R.id.common_dialog_ok).performClick(); }

        // Both sizes must equal exactly 1 at the same time, so a duplicated download of either
        // record does not satisfy the wait.
        waitFor(Duration.ZERO, () -> Xy_medical_record_Dao.queryBYPatient_id(RuntimeEnvironment.getApplication(), "501").size() == 1
                && Zy_medical_record_Dao.queryLove(RuntimeEnvironment.getApplication(), "601").size() == 1);
        assertEquals("高血压", Xy_medical_record_Dao.queryBYPatient_id(RuntimeEnvironment.getApplication(), "501").get(0).getWestern_medicine_diagnosis());
        assertEquals("不寐", Zy_medical_record_Dao.queryLove(RuntimeEnvironment.getApplication(), "601").get(0).getChinese_medicine_diagnosis());
        // the Chinese record's picture comes down over https
        waitFor(() -> !DoctorApi.requests("/upload/zy601.jpg").isEmpty());
        assertEquals("https", DoctorApi.requests("/upload/zy601.jpg").get(0).get("_scheme"));
    }
}
