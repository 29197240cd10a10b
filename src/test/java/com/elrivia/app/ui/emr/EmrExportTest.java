/*
 * Exercises exporting chat messages to a patient record. The API server gets the EMR feature flag
 * and one patient, bob sends ann a message, and ann enters pick mode from the chat menu, picks the
 * message and searches for the patient by last name. After the patient is chosen and the export
 * dialog is confirmed, the server's last recorded export is checked for who exported, which
 * patient, the document title and how many message ids it holds. The checkBox helper finds the
 * first visible pick box in the message list.
 */
package com.elrivia.app.ui.emr;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.elrivia.app.ui.chat.ChatActivity;
import com.elrivia.standin.chatapi.ChatApiServer;
import com.elrivia.testsupport.chat.ChatPeer;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;
import com.elrivia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages picked in a chat are exported to a patient's record found in the EMR. */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class EmrExportTest {

    @Test
    public void aPickedMessageIsExportedToThePatientFoundInTheEmr() throws Exception {
        ChatApiServer api = ChatServers.start();
        api.enableFeature("emrIntegration", true);
        // The patient's values reappear below: the search uses "Quill", the result row reads "Dora
        // Quill 01/02/1960", and the export must name "P77".
        api.addEmrPatient("P77", "MRN77", "Dora", "Quill", "01/02/1960", "PR1");
        String ann = ChatServers.uniqueName("ann");
        ChatServers.createUser(ann, "Secret#1");
        ChatPeer bob = ChatServers.friendOf(ann, "bob", "Secret#2");
        try {
            ChatScreens screens = ChatScreens.signIn(ann, "Secret#1");
            bob.sendText(ann, "Dora's BP 120/80");
            ChatActivity chat = screens.openChat("Dora's BP 120/80");

            shadowOf(chat).clickMenuItem(3); // "EMR Export"
            // The wait is for the first visible checkbox in the message list after the export menu
            // item is chosen.
            assertTrue("no message to pick", screens.until(() -> checkBox(chat.findViewById(R.id.recyclerView)) != null, 10));
            View row = checkBox(chat.findViewById(R.id.recyclerView));
            ((View) row.getParent()).findViewById(R.id.clickCatcher).performClick();
            chat.findViewById(R.id.exportBtn).performClick();

            EmrExportActivity export = screens.reach(EmrExportActivity.class);
            ((android.widget.TextView) export.findViewById(R.id.lastNameInput)).setText("Quill");
            export.findViewById(R.id.searchBtn).performClick();
            // Each search result shows first name, last name and birth date as one text, and that
            // text is what gets tapped.
            assertTrue(screens.until(() -> screens.texts().contains("Dora Quill 01/02/1960"), 10));
            screens.tap("Dora Quill 01/02/1960");
            assertTrue("export not offered for the patient", screens.until(() -> export.findViewById(R.id.exportBtn).isShown(), 10));
            export.findViewById(R.id.exportBtn).performClick();
            assertTrue("no export dialog", screens.until(() -> ChatScreens.dialog() != null, 10));
            Dialog dialog = ChatScreens.dialog();
            // The dialog has its own exportBtn, so findViewById on the dialog finds a different
            // view from the screen's button with the same id.
            dialog.findViewById(R.id.exportBtn).performClick();

            assertTrue("nothing exported", screens.until(() -> !api.emrExports.isEmpty(), 10));
            // Only the last entry in api.emrExports is checked, so earlier entries in the list do
            // not affect the result.
            Map<String, Object> done = api.emrExports.get(api.emrExports.size() - 1);
            assertEquals(ann, done.get("exportedBy"));
            assertEquals(done.toString(), "P77", String.valueOf(done.get("patientId")));
            // The expected title joins the patient's first name and id with an underscore: "Dora"
            // and "P77" give "Dora_P77".
            assertEquals(done.toString(), "Dora_P77", String.valueOf(done.get("documentTitle")));
            // Exactly one message id is expected, because only one row was picked.
            assertEquals(done.toString(), 1, ((List<?>) done.get("messageIds")).size());
        } finally {
            bob.signOut();
        }
    }

    /**
     * Depth-first search returning the first CheckBox with the checkBox id whose own visibility is
     * VISIBLE; the visibility of its parents is not checked.
     */
    private static CheckBox checkBox(View view) {
        if (view instanceof CheckBox && view.getVisibility() == View.VISIBLE && view.getId() == R.id.checkBox) {
            return (CheckBox) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CheckBox found = checkBox(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
