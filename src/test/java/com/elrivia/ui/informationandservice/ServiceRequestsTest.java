/*
 * Checks that the doctor's request list follows the profile set through setProfile. Three requests
 * are inserted, and only the one matching both the city and the department is expected in
 * ServiceSingleActivity. The row's name, demand and department texts are compared, and clicking
 * the row must start ServiceDetailsActivity with the request passed as a serialized BuySingleData
 * under SrBean.
 */
package com.elrivia.ui.informationandservice;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorScreens.signIn;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static com.elrivia.ui.consulting.Doctors.list;
import static com.elrivia.ui.consulting.Doctors.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.elrivia.bean.AccountData;
import com.elrivia.database.UserManager;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;
import com.elrivia.ui.informationandservice.bean.BuySingleBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Information and services: the patients' requests of the doctor's city and department, one opened on its details. */
@RunWith(ChatProgramRunner.class)
public class ServiceRequestsTest {

    @Test
    public void requestsOfTheDoctorsCityAndDepartmentAreListedAndOpened() {
        DoctorApi.reset();
        DoctorApi.seedDoctor("doc_fan", "pw", null);
        DoctorApi.call("setProfile", "doc_fan", map("sheng", "江苏省", "shi", "南京市", "ks", "内科", "category", "1"));
        // This request matches city and department. The next differs only in city and the third
        // only in department, so a single listed row shows that both filters apply.
        DoctorApi.call("insert", "request", map("province", "江苏省", "city", "南京市", "category", "1", "department", "内科",
                "name", "张三", "servicedemand", "上门测血压", "jkb_username", "patient_zhang", "addtime", "1700000000"));
        DoctorApi.call("insert", "request", map("province", "江苏省", "city", "苏州市", "category", "1", "department", "内科",
                "name", "李四", "servicedemand", "复诊", "addtime", "1700000000"));
        DoctorApi.call("insert", "request", map("province", "江苏省", "city", "南京市", "category", "1", "department", "外科",
                "name", "王五", "servicedemand", "换药", "addtime", "1700000000"));
        signIn("doc_fan");

        // as the medical information tab's record menu builds it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceSingleActivity.class);
        intent.putExtra("userInfo", AccountData.obtain(UserManager.INSTANCE.getUser()));
        ServiceSingleActivity requests = Robolectric.buildActivity(ServiceSingleActivity.class, intent).setup().get();
        // Waits for the asynchronous load, checking that the list exists before asking its
        // adapter.
        waitFor(() -> list(requests, R.id.rv) != null && list(requests, R.id.rv).getAdapter().getItemCount() == 1);
        View row = row(list(requests, R.id.rv), 0);
        assertEquals("张三", text(row, R.id.name));
        assertEquals("上门测血压", text(row, R.id.content_tv));
        assertEquals("内科", text(row, R.id.department_tv));

        row.performClick();
        // The click only records the intent under Robolectric, so its target and extra are checked
        // without building the details screen.
        Intent details = shadowOf(requests).getNextStartedActivity();
        assertEquals(ServiceDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The patient username, set only on the first request, shows which request was passed on.
        assertEquals("patient_zhang", ((BuySingleBean.BuySingleData) details.getSerializableExtra("SrBean")).jkb_username);
    }
}
