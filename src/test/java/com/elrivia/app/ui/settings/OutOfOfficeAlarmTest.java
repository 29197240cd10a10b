/*
 * Checks that the out-of-office status follows the server when its end alarm fires. The server
 * account is given an auto-reply ending a day later before sign-in, and the status line shows out
 * of office. The test finds the alarm scheduled for the out-of-office receiver, switches the
 * server's setting off as if from another device, and fires that alarm. The status must then
 * return to the plain connected text, so the receiver reloads the setting from the server instead
 * of simply clearing it.
 */
package com.elrivia.app.ui.settings;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;

import com.elrivia.app.ooo.OutOfOfficeBroadcastReceiver;
import com.elrivia.standin.chatapi.ChatApiServer;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Out-of-office on the server shows once signed in; at its end the alarm's receiver asks the server again and the status follows it. */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OutOfOfficeAlarmTest {

    @Test
    public void theOutOfOfficeAlarmRefreshesTheStatusFromTheServer() throws Exception {
        // Starting the server returns a handle whose accounts the test edits directly.
        ChatApiServer api = ChatServers.start();
        String ann = ChatServers.uniqueName("ann");
        ChatServers.createUser(ann, "Secret#1");
        Map<String, Object> away = new LinkedHashMap<>();
        away.put("mode", "auto_reply");
        // The end lies a day in the future so the status is still active at sign-in; Locale.US
        // keeps the formatted date in plain Western digits whatever the default locale is.
        away.put("expirationDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US)
                .format(new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1))));
        away.put("autoReplyText", "Back on Monday");
        away.put("notificationSoundEnabled", true);
        // Set before signing in so the app's first load already finds the user away.
        api.account(ann).outOfOffice = away;
        ChatScreens screens = ChatScreens.signIn(ann, "Secret#1");
        assertTrue("out-of-office does not show", screens.until(() -> screens.texts().contains("Securely Connected (Out of Office)"), 20));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) screens.top().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm end = null;
        // Keeps the last scheduled alarm whose pending intent targets the out-of-office receiver;
        // other alarms are skipped.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (new ComponentName(screens.top(), OutOfOfficeBroadcastReceiver.class).equals(shadowOf(alarm.operation).getSavedIntent().getComponent())) {
                end = alarm;
            }
        }
        assertNotNull("no alarm for the end of out-of-office", end);

        Map<String, Object> back = new LinkedHashMap<>();
        back.put("mode", "disabled");
        back.put("notificationSoundEnabled", true);
        api.account(ann).outOfOffice = back; // turned off on another device
        // Firing the alarm delivers its intent to the receiver now, without waiting a day.
        alarms.fireAlarm(end);
        assertTrue("the status did not follow the server", screens.until(() -> screens.texts().contains("Securely Connected"), 10));
    }
}
