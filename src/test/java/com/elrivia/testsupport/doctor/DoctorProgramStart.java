package com.elrivia.testsupport.doctor;

import android.app.Dialog;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.ui.LoginActivityV2;
import com.elrivia.ui.splash.SplashPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command of the doctor program (not a test: surefire's default includes don't name it):
 * starts the doctor API stand-in, boots the program in Robolectric from its launcher
 * SplashPageActivity, follows what the program does and prints each screen it reaches and what it
 * shows. A user allows the permissions the login screen asks for, then logs in with the account
 * "doctor" / "doctor", which the stand-in holds as a sign-up leaves it: no service period, so the
 * program sends it to activation.
 *
 * mvn -B -o test -Dtest=DoctorProgramStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(ChatProgramRunner.class)
public class DoctorProgramStart {

    @Test
    public void start() throws Exception {
        DoctorApi.reset();
        DoctorApi.seedDoctor("doctor", "doctor", null);
        System.out.println("[doctor] doctor API stand-in running; launcher: " + SplashPageActivity.class.getName());
        ChatScreens screens = ChatScreens.launch(SplashPageActivity.class, null);
        screens.reach(LoginActivityV2.class);
        screens.settle(2);
        report(screens);

        Dialog permissions = DoctorScreens.dialog();
        if (permissions != null && DoctorScreens.texts(permissions).contains("去授权")) {
            System.out.println("[doctor] the user taps 去授权 and allows the permissions");
            DoctorScreens.tap(permissions, "去授权");
            screens.until(() -> "数据更新完毕，请登录".equals(ShadowToast.getTextOfLatestToast()), 30);
            report(screens);
        }

        System.out.println("[doctor] the user logs in as doctor / doctor");
        DoctorScreens.logIn(screens, "doctor", "doctor");
        screens.until(() -> !(screens.top() instanceof LoginActivityV2) || DoctorScreens.dialog() != null, 30);
        screens.settle(3);
        report(screens);
    }

    private static String shownToast;

    private static void report(ChatScreens screens) {
        System.out.println("[doctor] screen: " + screens.top().getClass().getName());
        System.out.println("[doctor]   shows: " + screens.texts());
        Dialog dialog = DoctorScreens.dialog();
        if (dialog != null) System.out.println("[doctor]   dialog: " + DoctorScreens.texts(dialog));
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(shownToast)) System.out.println("[doctor]   toast: " + toast);
        shownToast = toast;
    }
}
