/*
 * Checks the hospital, department and drug pages of the famous-doctor screen. One record of each
 * kind is seeded for disease 5 in the city the region picker defaults to, plus a second hospital
 * in another city. After the picker is confirmed, each page must show one grid item with the
 * seeded title, and clicking it must start the detail screen with that record's id and type "1".
 * opens holds the checks the three pages share.
 */
package com.elrivia.ui.famousdoctor;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The famous hospitals, departments and drugs tabs: those of the disease in the picked city show, and one opens. */
@RunWith(ChatProgramRunner.class)
public class FamousHospitalsAndDrugsTest {

    @Test
    public void hospitalsDepartmentsAndDrugsOfThePickedCityShowAndOpen() {
        DoctorScreens.signIn("doc_fmy", "钱医生");
        // The ids returned by insert are kept so they can be compared with the id extra that each
        // click sends.
        String hospital = DoctorApi.call("insert", "famous_mingyuan", map("title", "协和医院", "pic", "pic/h.png", "did", "5", "shi", "市辖区")).toString();
        // This hospital's city differs from the picked one, so it must stay out of the hospital
        // grid's single item.
        DoctorApi.call("insert", "famous_mingyuan", map("title", "别处医院", "pic", "pic/x.png", "did", "5", "shi", "石家庄市"));
        String department = DoctorApi.call("insert", "famous_mingke", map("title", "心内科", "pic", "pic/k.png", "did", "5", "shi", "市辖区")).toString();
        String drug = DoctorApi.call("insert", "famous_mingyao", map("title", "降压片", "pic", "pic/d.png", "did", "5", "shi", "市辖区")).toString();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamousDoctorActivity.class)
                .putExtra("shengshi", "").putExtra("shi", "").putExtra("jb", "5").putExtra("dname", "高血压");
        FamousDoctorActivity famous = Robolectric.buildActivity(FamousDoctorActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        famous.findViewById(R.id.diqu).performClick();
        // DoctorScreens.tap presses the picker's button by its text, keeping the default province
        // and city.
        DoctorScreens.tap(ShadowDialog.getLatestDialog(), "确定");

        Fragment hospitals = null, departments = null, drugs = null;
        // The pages are children of the activity's first fragment; each variable keeps the last
        // fragment of its type and stays null if that page is absent.
        for (Fragment page : famous.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (page instanceof HospitalFragment) hospitals = page;
            if (page instanceof WellGoFragment) departments = page;
            if (page instanceof DrugNameFragment) drugs = page;
        }
        // The pages are checked in turn on the same activity; each getNextStartedActivity consumes
        // the previous click's intent, so every check reads its own.
        opens(famous, hospitals, "协和医院", hospital);
        opens(famous, departments, "心内科", department);
        opens(famous, drugs, "降压片", drug);
    }

    /**
     * Waits until the tab's grid holds exactly one item, inflates that item with no convertView,
     * checks its name, clicks it, and checks that the started intent targets ProductdetailActivity
     * with the record's id and type "1".
     */
    private static void opens(FamousDoctorActivity famous, Fragment tab, String title, String id) {
        GridView grid = tab.getView().findViewById(R.id.famous_gridview_s);
        waitFor(() -> grid.getAdapter().getCount() == 1);
        View item = grid.getAdapter().getView(0, null, grid);
        assertEquals(title, ((TextView) item.findViewById(R.id.famous_gridview_name)).getText().toString());
        grid.performItemClick(item, 0, 0);
        Intent open = shadowOf(famous).getNextStartedActivity();
        assertEquals(ProductdetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getStringExtra("id"));
        assertEquals("1", open.getStringExtra("type"));
    }
}
