/*
 * Signs a doctor in, builds the disease-selection activity and switches it to its second tab. It
 * then finds the consulting fragment by the tag equal to its class's canonical name. It checks
 * that the fragment's title bar holds a visible item with id 9 and that firing this item queues a
 * start of the diagnosis case records screen. The tab click must commit the fragment before the
 * lookup.
 */
package com.elrivia.ui.new_activity;

import com.elrivia.testsupport.doctor.DoctorScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.ui.R;
import com.elrivia.ui.selectdisease.JBTypeActivityV2;
import com.elrivia.ui.selectdisease.activity.DiagnosisCaseRecordsActivity;
import com.elrivia.ui.selectdisease.fragment.SelectConsultingDiseaseFragment;
import com.elrivia.view.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** The medical school's consulting tab: its title bar's records item opens the diagnosis cases sent. */
@RunWith(ChatProgramRunner.class)
public class ConsultingRecordsMenuTest {

    @Test
    public void consultingTabsRecordsItemOpensTheDiagnosisCases() {
        DoctorScreens.signIn("doc_records", "孙医生");
        // as the home tab's medical school icon starts it
        JBTypeActivityV2 tabs = Robolectric.buildActivity(JBTypeActivityV2.class).setup().get();
        tabs.findViewById(R.id.radio_second).performClick();
        // Runs the fragment transaction that the tab click queued on the main looper. Without it,
        // findFragmentByTag can still return null.
        ShadowLooper.idleMainLooper();
        SelectConsultingDiseaseFragment consulting = (SelectConsultingDiseaseFragment) tabs.getSupportFragmentManager()
                .findFragmentByTag(SelectConsultingDiseaseFragment.class.getCanonicalName());
        TitleBar bar = consulting.getView().findViewById(R.id.title_bar);
        // The item is looked up by its numeric id, 9, which is the same id that
        // performIdentifierAction fires below.
        MenuItem records = bar.getMenu().findItem(9);
        // the item stays once the activity's menu is refreshed
        assertEquals("记录", String.valueOf(records.getTitle()));
        assertTrue(records.isVisible());

        // Fires the item as a tap would. The started intent is then read from the host activity's
        // shadow, not from the fragment.
        bar.getMenu().performIdentifierAction(9, 0);
        assertEquals(DiagnosisCaseRecordsActivity.class.getName(),
                shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
    }
}
