/*
 * Tests the template path of the western new-record screen, plus one fee rule. The first test
 * seeds a three-level category tree and one template on the fake API and lets the record screen
 * download them. It then goes from the template list to a disease, a treatment method and a drug
 * choice, and checks that the disease and the chosen drug come back into the record. next chains
 * the screens by building each activity from the intent its predecessor started. The second test
 * checks that the total is recomputed with two decimals when a fee is only a decimal point or
 * starts with one.
 */
package com.elrivia.ui.homedoctor.westertpatient;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.elrivia.bean.PatientFileBean;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.R;
import com.elrivia.ui.homedoctor.RecordsTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import java.time.Duration;

/** The western template system: downloaded by the new-record screen, a treatment picked and applied to the record. */
@RunWith(ChatProgramRunner.class)
public class WesternTemplateTest {

    @Test
    public void downloadedTemplateIsAppliedToTheNewRecord() {
        RecordsTests.signIn();
        // The server config and rows must exist before the record screen opens, because that
        // screen downloads the templates as it starts; the test waits for the completion toast
        // below.
        DoctorApi.call("setConfig", "xy_template_updates", "3");
        // Category 1 is the root (pid 0), 2 sits under 1, and 3 under 2; only category 3, the
        // leaf, shows in the disease list.
        DoctorApi.call("insert", "xy_medical_record_category", map("id", "1", "pid", "0", "name", "心血管内科", "orderid", "1"));
        DoctorApi.call("insert", "xy_medical_record_category", map("id", "2", "pid", "1", "name", "高血压病", "orderid", "2"));
        DoctorApi.call("insert", "xy_medical_record_category", map("id", "3", "pid", "2", "name", "原发性高血压",
                "summary", "血压持续升高", "orderid", "3"));
        // The template hangs on category 3 and holds two drugs separated by "|"; these later
        // appear as two selectable rows.
        DoctorApi.call("insert", "xy_medical_record_template", map("id", "7", "cate_id", "3", "category", "2",
                "category_name", "药物治疗", "treatment", "降压", "pharmacy", "氨氯地平 5mg|缬沙坦 80mg"));

        // the new western record as the patient file opens it (NewLookPatientFileActivity)
        PatientFileBean file = new PatientFileBean();
        file.setPatient_name("张建国");
        Intent add = new Intent(RuntimeEnvironment.getApplication(), AddDiseaseRecordActivity.class)
                .putExtra("bean", file).putExtra("type", 0);
        AddDiseaseRecordActivity record = Robolectric.buildActivity(AddDiseaseRecordActivity.class, add).setup().get();
        // Waiting for the download-complete toast makes sure the local template data is there
        // before the template button is tapped.
        waitFor(Duration.ZERO, () -> "西医智能诊疗系统数据下载完成".equals(ShadowToast.getTextOfLatestToast()));

        record.findViewById(R.id.have_moban).performClick();
        Xy_moban_Activity moban = next(record, Xy_moban_Activity.class);
        ViewPager pager = moban.findViewById(R.id.list_frame);
        // The pager's page holds a RecyclerView whose item holds the disease list. That needs two
        // waits: first for the page and the outer list, then for the inner list's single row.
        waitFor(Duration.ZERO, () -> RecordsTests.layOut(moban) && pager.getChildCount() > 0
                && ((RecyclerView) pager.findViewById(R.id.recyclerview)).getChildCount() > 0);
        RecyclerView diseases = pager.findViewById(R.id.recyclerview).findViewById(R.id.item_RecyclerView);
        waitFor(Duration.ZERO, () -> RecordsTests.layOut(moban) && diseases.getChildCount() == 1);
        assertEquals("原发性高血压", text(diseases.getChildAt(0), R.id.text_jb_item));
        diseases.getChildAt(0).performClick();

        XyTherapeuticMethodActivity methods = next(moban, XyTherapeuticMethodActivity.class);
        ListView list = methods.findViewById(R.id.lv_listview);
        RecordsTests.layOut(methods);
        assertEquals("药物治疗", text(list.getChildAt(0), R.id.name));
        // Position 0 with id 0 picks the first treatment method, the one checked above.
        list.performItemClick(list.getChildAt(0), 0, 0);

        WesternEndActivity end = next(methods, WesternEndActivity.class);
        RecyclerView groups = end.findViewById(R.id.mRecyclerView);
        waitFor(Duration.ZERO, () -> RecordsTests.layOut(end) && groups.getChildCount() == 1
                && ((RecyclerView) groups.getChildAt(0).findViewById(R.id.mRecyclerView)).getChildCount() > 0);
        RecyclerView drugs = groups.getChildAt(0).findViewById(R.id.mRecyclerView);
        // The pharmacy field split at the bar gives two drugs; only the first is checked before
        // confirming.
        assertEquals(2, drugs.getAdapter().getItemCount());
        drugs.getChildAt(0).findViewById(R.id.add_friends_item_is_select).performClick();
        end.findViewById(R.id.txt_right).performClick();
        RecordsTests.idle();

        assertEquals("原发性高血压", text(record, R.id.tv_xy_zhenduan));
        // Only the checked drug is written into the treatment field, followed by a newline.
        assertEquals("氨氯地平 5mg\n", text(record, R.id.tv_xy_zzhiliao));
    }

    @Test
    public void feeBegunWithTheDecimalPointKeepsTheTotal() {
        RecordsTests.signIn();
        PatientFileBean file = new PatientFileBean();
        file.setPatient_name("张建国");
        Intent add = new Intent(RuntimeEnvironment.getApplication(), AddDiseaseRecordActivity.class)
                .putExtra("bean", file).putExtra("type", 0);
        AddDiseaseRecordActivity record = Robolectric.buildActivity(AddDiseaseRecordActivity.class, add).setup().get();
        RecordsTests.idle();

        // With a medicine fee of 12, a registration fee of just "." is read as zero, so the total
        // is 12.00 and no error occurs.
        DoctorScreens.type(record, R.id.et_yaofei, "12");
        DoctorScreens.type(record, R.id.et_guahao, ".");
        assertEquals("12.00", text(record, R.id.et_heji));
        // Typing ".5" instead gives 12 + 0.5 = 12.50, still shown with two decimals.
        DoctorScreens.type(record, R.id.et_guahao, ".5");
        assertEquals("12.50", text(record, R.id.et_heji));
    }

    /**
     * Checks that the started intent targets the expected class, builds and sets up that activity,
     * and lets queued work run through RecordsTests.idle before returning it.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        RecordsTests.idle();
        return activity;
    }
}
