/*
 * Walks the office submenu. open finds an entry by its label in the GridView's adapter, clicks it,
 * idles the main looper and returns the class of the fragment in frag_container. shown also
 * asserts that SubMenuAdapter's selected position names that entry. The first tab after setup is
 * TodayEventFrag; each click replaces the tab, and Back returns to the one before.
 */
package com.elrivia.ui.office;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.elrivia.adapter.SubMenuAdapter;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The office's menu: each entry opens its own tab and shows as the one chosen; Back returns to the tab before. */
@RunWith(ChatProgramRunner.class)
public class OfficeMenuTest {

    @Test
    public void eachMenuEntryOpensItsTab() {
        DoctorScreens.signIn("doc_menu", "李医生");
        OfficeActivity office = Robolectric.buildActivity(OfficeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TodayEventFrag.class, shown(office, "今日要事"));

        assertEquals(ScheduleTimeFrag.class, open(office, "作息时间"));
        assertEquals(WorkArrangeFrag.class, open(office, "上班安排"));
        assertEquals(ImmediateNotesFrag.class, open(office, "即时记事"));
        // The label must match the adapter's item exactly, including its full-width spaces.
        assertEquals(OtherFrag.class, open(office, "其　　它"));
        // the entry shown is not opened again
        int depth = office.getSupportFragmentManager().getBackStackEntryCount();
        open(office, "其　　它");
        assertEquals(depth, office.getSupportFragmentManager().getBackStackEntryCount());

        office.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ImmediateNotesFrag.class, shown(office, "即时记事"));
    }

    private static Class<?> open(OfficeActivity office, String entry) {
        GridView menu = office.findViewById(R.id.subMenu);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // The view passed is null, so only position and id reach the listener; a label not in
            // the adapter clicks nothing, and the assertion in shown then fails.
            if (entry.equals(menu.getAdapter().getItem(i))) menu.performItemClick(null, i, i);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return shown(office, entry);
    }

    /** The tab shown, once the menu shows the entry as chosen. */
    private static Class<?> shown(OfficeActivity office, String entry) {
        SubMenuAdapter menu = (SubMenuAdapter) ((GridView) office.findViewById(R.id.subMenu)).getAdapter();
        assertEquals(entry, menu.getItem(menu.getSelectedPosition()));
        // The fragment is read from frag_container after the looper has idled, so it is the tab
        // the last click put there.
        Fragment tab = office.getSupportFragmentManager().findFragmentById(R.id.frag_container);
        return tab.getClass();
    }
}
