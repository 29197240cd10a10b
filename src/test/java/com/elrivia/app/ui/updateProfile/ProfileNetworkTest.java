/*
 * Drives the profile screen's hospital pickers end to end against a chat API server started by the
 * test, then reads back what the server stored for the account. The test seeds a practice type,
 * two hospitals whose names share one generated town prefix, and a user whose profile is already
 * filled, then signs in and opens the personal info setting. pickFound types a term into a
 * picker's search field, lets the typing pause elapse on the device clock, and clicks the row
 * whose name matches. The primary picker returns at once; the secondary picker keeps a chosen list
 * until Done. The stored hospital list is checked only after the save's success dialog is
 * dismissed.
 */
package com.elrivia.app.ui.updateProfile;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elrivia.standin.chatapi.ChatApiServer;
import com.elrivia.staffModule.UserNetworkActivity;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;
import com.elrivia.ui.R;
import com.elrivia.ui.SettingActivity;
import com.elrivia.ui.UpdateProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The networks of the profile are found by name in the hospital search: one primary, more secondary, as the server then stores them. */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ProfileNetworkTest {

    @Test
    @Config(instrumentedPackages = "com.elrivia.staffModule") // the search waits for a pause in typing by the device's clock, which the test lets run
    public void aPrimaryAndASecondaryNetworkFoundBySearchAreStored() throws Exception {
        ChatApiServer api = ChatServers.start();
        // The generated town prefix is joined to both hospital names, so the full names that
        // pickFound compares tell these two hospitals apart from any others the search returns for
        // "south" or "east".
        String town = ChatServers.uniqueName("town");
        api.addPracticeType(31, "Cardiology");
        api.addHospital(9101, town + " South Clinic");
        api.addHospital(9102, town + " East Hospital");
        String ann = ChatServers.uniqueName("ann");
        ChatApiServer.Account account = ChatServers.createUser(ann, "Secret#1");
        // Practice type, zip and phone are put into the stored profile before sign-in, so the
        // screen loads them together with the rest of the account.
        account.profile.put("practiceType", ChatServers.idName(31, "Cardiology"));
        account.profile.put("zip", "10001");
        account.profile.put("phone", "212-555-0100");

        ChatScreens screens = ChatScreens.signIn(ann, "Secret#1");
        UpdateProfileActivity profile = screens.openSetting(R.id.rlPersonelInfo, UpdateProfileActivity.class);
        // Waits up to 10 for the last name field to show "Last" plus the user name, the value the
        // loaded profile is expected to carry. The pickers are opened only after the screen has
        // its data.
        assertTrue("the profile did not load", screens.until(() -> ("Last" + ann).contentEquals(((TextView) profile.findViewById(R.id.LastName)).getText()), 10));

        // the primary network: the one result tapped is chosen at once
        profile.findViewById(R.id.bhospitalPrimary).performClick();
        // reach returns the picker activity that the click on the primary field opened.
        UserNetworkActivity primary = screens.reach(UserNetworkActivity.class);
        pickFound(screens, primary, "south", town + " South Clinic");
        // A single tap on a result is enough for the primary picker: it closes, and the profile
        // screen comes back showing the chosen name on the button itself.
        screens.reach(UpdateProfileActivity.class);
        assertEquals(town + " South Clinic", ((TextView) profile.findViewById(R.id.bhospitalPrimary)).getText().toString());

        // secondary networks: results are added to the list until done
        profile.findViewById(R.id.bhospitalSecondary).performClick();
        UserNetworkActivity secondary = screens.reach(UserNetworkActivity.class);
        pickFound(screens, secondary, "east", town + " East Hospital");
        // In the secondary picker the tap does not close the screen; the hospital is added to a
        // chosen list on the same screen, so the test looks for its name among the screen's texts.
        assertTrue("not listed as chosen", screens.until(() -> screens.texts().contains(town + " East Hospital"), 5));
        // clearing the search keeps the chosen ones listed
        ((TextView) secondary.findViewById(R.id.etSearch)).setText("");
        // 1600 ms is longer than the typing pause, so the emptied search really runs; settle then
        // lets the list redraw before the check.
        screens.pass(Duration.ofMillis(1600));
        screens.settle(1);
        assertTrue("the chosen network vanished with the search", screens.texts().contains(town + " East Hospital"));
        secondary.findViewById(R.id.bDone).performClick();
        screens.reach(UpdateProfileActivity.class);

        // The dialog check matches the exact success message, so a progress or error dialog
        // showing instead does not pass.
        profile.findViewById(R.id.save).performClick();
        assertTrue("no confirmation", screens.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "Your profile was successfully updated.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 10));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screens.reach(SettingActivity.class);

        // The server keeps hospitals in the order they were chosen: index 0 is the primary one,
        // flagged primary true, and index 1 the secondary one. Its id is read through Number, so
        // 9102 compares equal whatever integral type the stored value has.
        List<?> stored = (List<?>) account.profile.get("hospitals");
        assertEquals(2, stored.size());
        assertEquals(town + " South Clinic", ((Map<?, ?>) stored.get(0)).get("name"));
        assertEquals(Boolean.TRUE, ((Map<?, ?>) stored.get(0)).get("primary"));
        assertEquals(town + " East Hospital", ((Map<?, ?>) stored.get(1)).get("name"));
        assertEquals(9102L, ((Number) ((Map<?, ?>) stored.get(1)).get("id")).longValue());
    }

    /** Types the term, waits for the search to answer while the user pauses, and taps the result with that name. */
    private static void pickFound(ChatScreens screens, UserNetworkActivity picker, String term, String name) throws InterruptedException {
        AutoCompleteTextView search = picker.findViewById(R.id.etSearch);
        search.setText(term);
        // Advances the clock 1600 ms so the search's typing pause elapses and the query is sent,
        // then waits up to 10 for the adapter to hold at least one result.
        screens.pass(Duration.ofMillis(1600));
        assertTrue("nothing found for " + term, screens.until(() -> search.getAdapter() != null && search.getAdapter().getCount() > 0, 10));
        ListAdapter found = search.getAdapter();
        // This ListView is only the parent that getView needs to build each row; the rows are made
        // directly from the adapter rather than through the drop-down popup.
        ListView dropDown = new ListView(picker);
        for (int i = 0; i < found.getCount(); i++) {
            View row = found.getView(i, null, dropDown);
            // Matches on the full name rather than the term, since a term such as "south" could
            // match several results; the first exact match is clicked.
            if (((TextView) row.findViewById(R.id.tvHospitalName)).getText().toString().equals(name)) {
                row.performClick();
                return;
            }
        }
        // If no row carries that name, the test fails here instead of picking another result.
        throw new AssertionError(name + " not found");
    }
}
