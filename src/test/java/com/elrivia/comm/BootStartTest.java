/*
 * Sends the boot-completed broadcast and idles the main looper so the receiver runs. It then
 * expects the next started activity to be LoginActivityV2.
 */
package com.elrivia.comm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.ui.LoginActivityV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** BootBroadcastReceiver: when the device has started, the doctor program opens its login screen. */
@RunWith(ChatProgramRunner.class)
public class BootStartTest {

    @Test
    public void afterBootTheLoginScreenOpens() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivityV2.class.getName(), open.getComponent().getClassName());
        // An activity started from outside an activity needs the new-task flag; the mask checks
        // that flag alone, whatever other flags are set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
