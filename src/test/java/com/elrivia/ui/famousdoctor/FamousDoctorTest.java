/*
 * Checks the famous-doctor screen, started with an empty province and city, disease id 5 and that
 * disease's name. The screen shows the disease name and lets the region picker confirm its first
 * province and city. Its doctor page then lists only the famous doctor seeded for that city.
 * Clicking that doctor starts the detail screen with the doctor's IM account and type "1".
 * findButton walks a dialog's view tree to reach a button by its text.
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
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import com.elrivia.testsupport.doctor.DoctorScreens;

/** Famous doctors: the doctor picks a city, the famous doctors for the disease there show, and one opens. */
@RunWith(ChatProgramRunner.class)
public class FamousDoctorTest {

    @Test
    public void famousDoctorsOfTheDiseaseInThePickedCityShowAndOpen() {
        DoctorScreens.signIn("doc_famous", "郑医生");
        // Both doctors share disease 5 but differ in city; only the one whose shi is "市辖区" matches
        // the picker's default city, so the grid must hold exactly one item.
        DoctorApi.call("insert", "famous_mingyi", map("title", "李名医", "pic", "pic/li.png", "hx_account", "li_hx",
                "did", "5", "shi", "市辖区"));
        DoctorApi.call("insert", "famous_mingyi", map("title", "别处名医", "pic", "pic/x.png", "hx_account", "x_hx",
                "did", "5", "shi", "石家庄市"));

        // as the disease screen starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamousDoctorActivity.class)
                .putExtra("shengshi", "").putExtra("shi", "").putExtra("jb", "5").putExtra("dname", "高血压");
        FamousDoctorActivity famous = Robolectric.buildActivity(FamousDoctorActivity.class, intent).setup().get();
        // Idling the main looper runs the work posted during setup, so the disease name is set
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("高血压", ((TextView) famous.findViewById(R.id.disease_types)).getText().toString());
        famous.findViewById(R.id.diqu).performClick();
        // the picker opens on the first province and city; the doctor confirms
        findButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // The confirm button is found by its text in the latest dialog's decor view; once it is
        // tapped, location shows province and city joined by "-".
        assertEquals("北京市-市辖区", ((TextView) famous.findViewById(R.id.location)).getText().toString());

        // The doctor page lives in the child fragment manager of the activity's first fragment;
        // the loop keeps the last FamousDoctorFragment found, and doctors stays null if there is
        // none.
        Fragment doctors = null;
        for (Fragment page : famous.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (page instanceof FamousDoctorFragment) doctors = page;
        }
        GridView grid = doctors.getView().findViewById(R.id.famous_gridview_s);
        waitFor(() -> grid.getAdapter().getCount() == 1);
        // getView with a null convertView inflates a fresh item, so its text can be read without
        // the grid being laid out.
        View item = grid.getAdapter().getView(0, null, grid);
        assertEquals("李名医", ((TextView) item.findViewById(R.id.famous_gridview_name)).getText().toString());
        // performItemClick calls the grid's item click listener for position 0, as a tap would.
        grid.performItemClick(item, 0, 0);
        Intent open = shadowOf(famous).getNextStartedActivity();
        assertEquals(ProductdetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("li_hx", open.getStringExtra("Hx_account"));
        assertEquals("1", open.getStringExtra("type"));
    }

    /**
     * Searches depth first and returns the first TextView, Buttons included, whose text equals the
     * given string; a view is checked before its children, and children in index order. Returns
     * null when nothing matches.
     */
    private static View findButton(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findButton(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
