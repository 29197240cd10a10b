/*
 * Checks the launcher in two cases, each starting from a server state reset before every test.
 * With nothing saved it must go to the login screen and finish itself. After a doctor has once
 * logged in, it must stay up, store the server's ads under splash_page_image in orderid order, and
 * its login button must lead to a login screen holding the saved account in a field that can't be
 * edited.
 */
package com.elrivia.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.LoginActivityV2;
import com.elrivia.ui.R;
import com.elrivia.ui.new_activity.MainHuActivity;
import com.elrivia.utils.byme.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.LinkedHashMap;
import java.util.Map;

/** The doctor program's launcher. */
@RunWith(ChatProgramRunner.class)
public class SplashPageActivityTest {

    @Before
    public void setUp() {
        // Reset before each test so ads, doctors and logins from another test can't change where
        // the launcher goes.
        DoctorApi.reset();
    }

    @Test
    public void aNewInstallGoesStraightToLogin() throws Exception {
        ChatScreens screens = ChatScreens.launch(SplashPageActivity.class, null);
        Activity splash = screens.top();
        screens.reach(LoginActivityV2.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aReturningDoctorSeesTheServersAdsThenLogsInWithTheSavedAccount() throws Exception {
        // The doctor is seeded and activated so the login below succeeds and leaves a saved
        // account.
        DoctorApi.seedDoctor("doc-back", "secret", null);
        DoctorApi.activate("doc-back", "2026-01-01", "2099-12-31");
        // The ads are inserted in reverse, so the stored order has to come from orderid rather
        // than from insertion.
        DoctorApi.call("insert", "ad", ad("/upload/ad/second.png", "2"));
        DoctorApi.call("insert", "ad", ad("/upload/ad/first.png", "1"));
        ChatScreens first = DoctorScreens.toLogin();
        DoctorScreens.logIn(first, "doc-back", "secret");
        first.reach(MainHuActivity.class);

        ChatScreens screens = ChatScreens.launch(SplashPageActivity.class, null);
        // The pref is filled from the launcher's own ad request; until keeps checking for it, up
        // to its limit of 10.
        assertTrue(screens.until(() -> Prefs.INSTANCE.getString("splash_page_image", null, null) != null, 10));
        // The pattern passes only when the first ad's path comes before the second's in the stored
        // value.
        assertTrue(Prefs.INSTANCE.getString("splash_page_image", null, null).matches(".*/upload/ad/first\\.png.*/upload/ad/second\\.png.*"));
        assertTrue(screens.top() instanceof SplashPageActivity);
        screens.top().findViewById(R.id.tv_login).performClick();
        LoginActivityV2 login = screens.reach(LoginActivityV2.class);
        EditText account = login.findViewById(R.id.account);
        assertTrue(screens.until(() -> "doc-back".equals(account.getText().toString()), 10));
        // The saved account is filled in and locked, so the returning doctor can't type a
        // different one.
        assertFalse(account.isEnabled());
    }

    private static Map<String, Object> ad(String pic, String orderid) {
        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("classid", "1");
        ad.put("pic", pic);
        ad.put("orderid", orderid);
        return ad;
    }
}
