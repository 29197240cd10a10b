/*
 * Feeds the program's Firebase messaging service a silent push carrying a suggestion id, once with
 * the program in the background and once in front. Each push is followed through to
 * SuggestedContactsActivity. In the background, the push must leave a notification whose content
 * intent opens HomeActivity, which then leads to AlertForSuggestiveActivity. In front, the push
 * starts AlertForSuggestiveActivity itself. answerYes checks the shared question and that the
 * push's id reaches the suggestions screen.
 */
package com.elrivia.staffModule;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.elrivia.push.FcmMessagingService;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;
import com.elrivia.ui.R;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A silent push of suggested contacts asks the user, at once or through a notification, and Yes opens the suggestions. */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SuggestedContactsTest {

    /**
     * The question is expected word for word both as the notification's content text and as the
     * first text of the dialog.
     */
    private static final String ASK = "We have found healthcare professionals that you might want to communicate with!";

    @Test
    public void aSuggestionPushAsksTheUserAndYesOpensTheSuggestedContacts() throws Exception {
        String ann = ChatServers.uniqueName("ann");
        ChatServers.createUser(ann, "Secret#1");
        ChatScreens screens = ChatScreens.signIn(ann, "Secret#1");
        Application app = RuntimeEnvironment.getApplication();

        // away from the program: the suggestion waits in a notification that opens home with it
        screens.leave();
        // After the pause and stop, one second passes on the device clock so that posted work runs
        // before the push arrives.
        screens.pass(Duration.ofSeconds(1));
        suggest("s-17");
        // Looks the notification up by its id. A null here means the push posted none under that
        // id.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3311);
        assertNotNull("no suggestion notification", notification);
        assertEquals(ASK, shadowOf(notification).getContentText().toString());
        Intent[] opens = shadowOf(notification.contentIntent).getSavedIntents();
        // A content intent can carry a back stack of intents, and the last one is the screen shown
        // on top, which here is home.
        Intent home = opens[opens.length - 1];
        ChatScreens tapped = ChatScreens.launch(HomeActivity.class, home);
        answerYes(tapped, "s-17");

        // in front: the next suggestion asks at once
        suggest("s-18");
        // With the program in front, the push starts the alert screen itself. Its intent is taken
        // from the application's started activities.
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertForSuggestiveActivity.class.getName(), alert.getComponent().getClassName());
        answerYes(ChatScreens.launch(AlertForSuggestiveActivity.class, alert), "s-18");
    }

    private static void suggest(String suggestionId) {
        // A new service for each push, built by Robolectric so that its onCreate runs as the
        // system would run it.
        FcmMessagingService fcm = Robolectric.buildService(FcmMessagingService.class).create().get();
        // The data is a JSON string under the key "extra", and only the id varies. For "s-17" it
        // reads {"action":"silent_notification","suggestion_id":"s-17"}.
        fcm.onMessageReceived(new RemoteMessage.Builder("push@fcm.googleapis.com")
                .addData("extra", "{\"action\":\"silent_notification\",\"suggestion_id\":\"" + suggestionId + "\"}")
                .build());
    }

    private static void answerYes(ChatScreens screens, String suggestionId) throws InterruptedException {
        screens.reach(AlertForSuggestiveActivity.class);
        // The dialog appears only after the screen is created, so the helper waits up to 5 s for
        // one that is showing.
        assertTrue(screens.until(() -> ChatScreens.dialog() != null, 5));
        assertEquals(ASK, ChatScreens.texts(ChatScreens.dialog().getWindow().getDecorView()).get(0));
        ChatScreens.dialog().findViewById(R.id.buttonYes).performClick();
        SuggestedContactsActivity suggested = screens.reach(SuggestedContactsActivity.class);
        // The id must travel unchanged from the push data to the suggestions screen's field.
        assertEquals(suggestionId, suggested.suggestion_id);
    }
}
