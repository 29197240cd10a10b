package com.elrivia.ui.account.patients;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorApi.records;
import static com.elrivia.testsupport.doctor.DoctorApi.requests;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.elrivia.bean.JKBPatient;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.R;
import com.elrivia.view.RecycleView.RefreshRecyclerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** The doctor's patients: one is picked to send a record to, and a patient is added by his account or phone. */
@RunWith(ChatProgramRunner.class)
public class PatientsTest {

    @Test
    public void patientIsPickedToSendToAndANewOneAdded() {
        DoctorScreens.signIn("doc_pat", "吴医生");
        DoctorApi.call("insert", "patient", map("_owner", "doc_pat", "realname", "王患者", "mobile", "13900000001",
                "address", "杭州市西湖区", "jkb_username", "jkb_wang"));
        // Belongs to another account, so the list must hold only one patient.
        DoctorApi.call("insert", "patient", map("_owner", "doc_other", "realname", "别人的患者", "mobile", "13900000009"));

        // as the medical history and health exam screens start it (JKBPatientsActivity.startForResult)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JKBPatientsActivity.class)
                .putExtra(JKBPatientsFragment.KEY_SHOW_TYPE, JKBPatientsFragment.TYPE_SEND);
        // TYPE_SEND makes each row a send choice: a send button shows and the delete button is
        // gone.
        JKBPatientsActivity screen = Robolectric.buildActivity(JKBPatientsActivity.class, intent).setup().get();
        RecyclerView list = ((RefreshRecyclerLayout) screen.findViewById(R.id.recycler_container)).getTargetView();
        // The adapter has its item once the data is loaded, but no row view is made until layout
        // happens.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Duration.ZERO keeps the clock still while due tasks run; each turn forces a layout so
        // the RecyclerView creates its child views.
        waitFor(Duration.ZERO, () -> layOut(screen) && list.getChildCount() == 1);
        // The holder exists only because the loop above laid the list out.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("王患者", text(row, R.id.tv_patient_item_user_name));
        assertEquals(View.GONE, row.findViewById(R.id.btn_patient_item_delete).getVisibility());
        row.findViewById(R.id.btn_patient_item_send).performClick();
        assertTrue(DoctorScreens.texts(DoctorScreens.dialog()).contains("是否确认发送给患者 王患者？"));
        DoctorScreens.tap(DoctorScreens.dialog(), "确定");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The picked patient comes back serialized in the result intent under KEY_RESULT_DATA.
        JKBPatient picked = (JKBPatient) shadowOf(screen).getResultIntent().getSerializableExtra(JKBPatientsActivity.KEY_RESULT_DATA);
        assertEquals("jkb_wang", picked.getJkb_username());

        screen.findViewById(R.id.btn_add_patient).performClick();
        // The addition screen is built from the intent the patients screen started.
        PatientAdditionActivity add = Robolectric.buildActivity(PatientAdditionActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入健康宝账号或手机号", ShadowToast.getTextOfLatestToast());
        // The empty entry stops at the toast, with no add_patient request sent.
        assertTrue(requests("add_patient").isEmpty());
        ((EditText) add.findViewById(R.id.edit_username_or_phone)).setText("13900000002");
        add.findViewById(R.id.btn_submit).performClick();
        waitFor(add::isFinishing);
        // Records come in stored order: the two inserted patients, then the added one at index 2,
        // which holds the typed input as keywords and the signed-in doctor as owner.
        Map<String, Object> added = records("patient").get(2);
        assertEquals("13900000002", added.get("keywords"));
        assertEquals("doc_pat", added.get("ysb_username"));
    }

    /**
     * Measures and lays out the window at 720 by 1280 pixels; it always returns true so it can run
     * inside a waitFor condition.
     */
    private static boolean layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return true;
    }
}
