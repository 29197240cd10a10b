/*
 * Seeds two disease categories, four diseases and two doctors in different departments, then opens
 * the second tab of the selection screen. The test follows category, then disease, then the doctor
 * list. It checks category order and the sections of the disease list (common diseases first, the
 * rest under pinyin letters). It also checks the requests sent: one disease load per category, and
 * a doctor query naming the picked disease and its department.
 */
package com.elrivia.ui.selectdisease;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorApi.requests;
import static com.elrivia.testsupport.doctor.DoctorScreens.signIn;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static com.elrivia.ui.consulting.Doctors.list;
import static com.elrivia.ui.consulting.Doctors.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;
import com.elrivia.ui.selectdisease.activity.SelectDoctorsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The diagnosis selection tab: a category, then one of its diseases (common ones first, the rest by
 * pinyin), then the doctors of that department.
 */
@RunWith(ChatProgramRunner.class)
public class DiseaseSelectionTest {

    @Before
    public void setUp() {
        DoctorApi.reset();
        DoctorApi.seedDoctor("doc_wu", "pw", null);
        DoctorApi.seedDoctor("surgeon_zhou", "pw", null);
        DoctorApi.call("setProfile", "surgeon_zhou", map("realname", "周医生", "ks", "外科"));
        DoctorApi.seedDoctor("internist_qian", "pw", null);
        DoctorApi.call("setProfile", "internist_qian", map("realname", "钱医生", "ks", "内科"));
        // The categories are inserted against their orderid, so a list showing 内科 first proves it
        // is sorted by orderid and not by insert order.
        DoctorApi.call("insert", "disease_category", map("id", "2", "dname", "外科", "orderid", "2", "pt", "0"));
        DoctorApi.call("insert", "disease_category", map("id", "1", "dname", "内科", "orderid", "1", "pt", "0"));
        // This is the first category's only disease, loaded as soon as the tab opens.
        DoctorApi.call("insert", "disease", map("id", "11", "pid", "1", "name", "高血压", "is_cj", "1", "px", "1", "pt", "0"));
        DoctorApi.call("insert", "disease", map("id", "21", "pid", "2", "name", "阑尾炎", "is_cj", "0", "px", "1", "pt", "0"));
        DoctorApi.call("insert", "disease", map("id", "22", "pid", "2", "name", "骨折", "is_cj", "0", "px", "2", "pt", "0"));
        // 疝气 has is_cj 1 and shows under the 常见 header. 骨折 and 阑尾炎 fall under G and L, which gives
        // 3 headers plus 3 diseases, or 6 rows.
        DoctorApi.call("insert", "disease", map("id", "23", "pid", "2", "name", "疝气", "is_cj", "1", "px", "3", "pt", "0"));
        signIn("doc_wu");
    }

    /** The requests for the diseases of a category (type 2). */
    private static List<Map<String, String>> diseaseLists() {
        List<Map<String, String>> lists = new ArrayList<>();
        for (Map<String, String> request : requests("get_diseases")) {
            // Only requests whose data JSON holds "type":2 count, so the size of the list tells
            // how many category disease loads have happened.
            if (String.valueOf(request.get("data")).contains("\"type\":2")) lists.add(request);
        }
        return lists;
    }

    @Test
    public void diseasePickedThroughCategoryAndListLeadsToItsDepartmentsDoctors() {
        JBTypeActivityV2 tabs = Robolectric.buildActivity(JBTypeActivityV2.class).setup().get();
        tabs.findViewById(R.id.radio_second).performClick();

        // categories in their order; the first one's diseases load at once
        waitFor(() -> list(tabs, R.id.categories_recycler_view) != null
                && list(tabs, R.id.categories_recycler_view).getAdapter().getItemCount() == 2
                && diseaseLists().size() == 1);
        RecyclerView categories = list(tabs, R.id.categories_recycler_view);
        assertEquals("内科", text(row(categories, 0), android.R.id.text1));
        // The trailing comma stops a match on ids such as 11 or 12.
        assertTrue(diseaseLists().get(0).get("data").contains("\"id\":1,"));

        // Picking the second category makes a second load, and its list has 6 rows.
        row(categories, 1).performClick();
        waitFor(() -> diseaseLists().size() == 2 && list(tabs, R.id.children_recycler_view) != null
                && list(tabs, R.id.children_recycler_view).getAdapter().getItemCount() == 6);
        RecyclerView diseases = list(tabs, R.id.children_recycler_view);
        // 常见: 疝气; G: 骨折; L: 阑尾炎
        assertEquals("常见", text(row(diseases, 0), R.id.title));
        assertEquals("疝气", text(row(diseases, 1), R.id.disease_name));
        assertEquals("G", text(row(diseases, 2), R.id.title));
        assertEquals("骨折", text(row(diseases, 3), R.id.disease_name));
        // Row 4 is the L header, so 阑尾炎 sits at row 5.
        assertEquals("阑尾炎", text(row(diseases, 5), R.id.disease_name));

        row(diseases, 5).performClick();
        // The intent is read at once, with no polling, because picking a disease starts the doctor
        // list straight away.
        Intent next = shadowOf(tabs).getNextStartedActivity();
        assertEquals(SelectDoctorsActivity.class.getName(), next.getComponent().getClassName());
        SelectDoctorsActivity doctors = Robolectric.buildActivity(SelectDoctorsActivity.class, next).setup().get();
        // Only the surgeon is in 外科, and the doctor in 内科 is filtered out.
        waitFor(() -> list(doctors, R.id.recycler_view) != null && list(doctors, R.id.recycler_view).getAdapter().getItemCount() == 1);
        assertEquals("周医生", text(row(list(doctors, R.id.recycler_view), 0), R.id.doctor_name_text));
        Map<String, String> query = requests("select_doctor").get(0);
        // The request data is passed as the assertion message, so a failure shows what was
        // actually sent.
        assertTrue(query.get("data"), query.get("data").contains("\"department\":\"外科\"") && query.get("data").contains("\"disease\":\"阑尾炎\""));
    }
}
