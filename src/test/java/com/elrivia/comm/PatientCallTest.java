/*
 * Checks how phone-state broadcasts are handled for patients' calls. Each test signs a doctor in,
 * stores patients through DoctorApi, and then sets the shadow TelephonyManager's call state before
 * each broadcast. A ringing call from a stored number should start AlertDialogService with a
 * message built from the patient's name and number. Going off-hook should stop that service and
 * open PatientDetailActivity for the caller. The second test ends the call before the lookup can
 * answer, and expects neither an announcement nor a file opened later.
 */
package com.elrivia.comm;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.elrivia.service.AlertDialogService;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.R;
import com.elrivia.ui.homedoctor.newpatientfile.PatientDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** AnswerPhoneReceiver: a call from one of the doctor's patients is announced while it rings, and answering it opens the patient's file. */
@RunWith(ChatProgramRunner.class)
public class PatientCallTest {

    @Test
    public void callFromAKnownPatientIsAnnouncedAndAnsweringOpensHisFile() {
        DoctorScreens.signIn("doc_calls", "钱医生");
        // Two patients are stored but only the second one calls, so the lookup has to match the
        // caller by mobile number.
        DoctorApi.call("insert", "patient", map("ysb_username", "doc_calls", "number", "1", "patient_name", "张伟", "mobile", "13900000001"));
        DoctorApi.call("insert", "patient", map("ysb_username", "doc_calls", "number", "2", "patient_name", "王芳", "mobile", "13900000002"));
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        // the phone rings: the system tells the receiver the caller's number
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13900000002");
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13900000002"));
        // A one-element array lets the lambda store the service intent it finds.
        Intent[] shown = new Intent[1];
        // The patient lookup answers asynchronously, so this waits until a service starts;
        // getNextStartedService also removes it from the queue.
        waitFor(() -> (shown[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(AlertDialogService.class.getName(), shown[0].getComponent().getClassName());
        assertEquals("患者：王芳(13900000002)来电", shown[0].getStringExtra("message"));

        // answered: the announcement goes and the patient's file opens
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        // Answering should first stop the announcement service.
        waitFor(() -> shadowOf(app).getNextStoppedService() != null);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(PatientDetailActivity.class.getName(), open.getComponent().getClassName());
        // Built from the started intent, the screen loads the same patient the intent names.
        PatientDetailActivity detail = Robolectric.buildActivity(PatientDetailActivity.class, open).setup().get();
        View file = detail.findViewById(R.id.layout_patient);
        assertTrue(DoctorScreens.text(file, R.id.tv_name).contains("王芳"));
    }

    @Test
    public void aCallThatEndsBeforeThePatientIsFoundIsNotAnnouncedAfterwards() {
        DoctorScreens.signIn("doc_short", "孙医生");
        DoctorApi.call("insert", "patient", map("ysb_username", "doc_short", "number", "1", "patient_name", "李娜", "mobile", "13900000003"));
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Counts the lookups made so far, so the later wait can detect the one this call makes.
        int lookups = DoctorApi.requests("operation_fils").size();

        // the phone rings and the caller hangs up at once, before the lookup has answered
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13900000003");
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13900000003"));
        // Lets the ringing broadcast be handled before the call is set back to idle.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        // Waits until the lookup has reached the server, so its answer comes only after the call
        // has ended.
        waitFor(() -> DoctorApi.requests("operation_fils").size() > lookups);
        int[] turns = {0};
        // Gives up after 25 polls if no service starts; peek leaves the queue untouched for the
        // assertion that follows.
        waitFor(() -> ++turns[0] > 25 || shadowOf(app).peekNextStartedService() != null);
        assertNull(shadowOf(app).peekNextStartedService());

        // a later outgoing call opens no patient's file
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
