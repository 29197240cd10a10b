package com.elrivia.testsupport.chat;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command of the chat program (README): starts its servers, boots the program from its
 * launcher as the launcher starts it, lets it run until it waits for the user, and prints the screens
 * it went through, the screen it reached and what that shows. -Dchat.log=true prints the program's
 * log as well. Not part of the test suite (surefire's default includes don't match the name).
 */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChatProgramStart {

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("chat.log")) {
            ShadowLog.stream = System.out;
        }
        String api = ChatServers.start().baseUrl();
        System.out.println("chat servers: REST stand-in " + api + ", XMPP (prosody) 127.0.0.1:5223");
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        ChatScreens screens = ChatScreens.launch();
        Activity reached = screens.settle(5);

        System.out.println("screens: " + String.join(" -> ", screens.shown));
        System.out.println("reached: " + reached.getClass().getName() + " (title \"" + reached.getTitle() + "\")");
        for (String text : screens.texts()) {
            System.out.println("  " + text);
        }
        Dialog dialog = ChatScreens.dialog();
        if (dialog != null) {
            System.out.println("dialog:");
            for (String text : ChatScreens.texts(dialog.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
        }
        System.out.println("waiting for the user here");
    }
}
