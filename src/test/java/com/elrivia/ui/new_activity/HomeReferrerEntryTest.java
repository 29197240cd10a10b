/*
 * Drives the home referrer entry in two phases on one activity instance. With no referrer, a tap
 * shows a dialog asking the doctor to complete the profile, and its confirm button starts
 * ApplypersonalActivity. The test then sets a referrer both through the fake API and in the
 * locally saved user, and pauses and resumes the kept controller. After that, the same entry
 * starts ReferrerSendActivity. The controller is held instead of just the activity so that the
 * lifecycle can be driven again without building a new screen.
 */
package com.elrivia.ui.new_activity;

import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.elrivia.bean.UserBean;
import com.elrivia.database.UserManager;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.R;
import com.elrivia.ui.referrer.activity.ReferrerSendActivity;
import com.elrivia.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The home tab's referrer entry: without a referrer it asks to complete the profile; with one it opens the referrals to send. */
@RunWith(ChatProgramRunner.class)
public class HomeReferrerEntryTest {

    @Test
    public void referrerEntryFollowsTheDoctorsReferrer() {
        DoctorScreens.signIn("doc_hr", "冯医生");
        DoctorApi.call("grantMembership", "doc_hr");
        // as login starts the home screen
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainHuActivity.class).putExtra("type", "1");
        ActivityController<MainHuActivity> controller = Robolectric.buildActivity(MainHuActivity.class, intent).setup();
        MainHuActivity home = controller.get();
        // The entry is tapped only after the account status preference turns true.
        waitFor(() -> Boolean.TRUE.equals(PreferencesUtil.get(home, "Registration_State", false)));

        home.findViewById(R.id.text_referrer).performClick();
        Dialog ask = DoctorScreens.dialog();
        assertTrue(DoctorScreens.texts(ask).contains("您还没有推荐人，是否去个人资料中完善？"));
        // Confirms the dialog, which starts the profile screen.
        DoctorScreens.tap(ask, "去完善");
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes this intent, so the second phase's peek waits for a new
        // start instead of matching this one.
        assertEquals(ApplypersonalActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // once the account has a referrer (the tab reads it when it shows again)
        DoctorApi.call("setProfile", "doc_hr", DoctorApi.map("referrer", "ref_lin"));
        UserBean user = UserManager.INSTANCE.getUser();
        user.setReferrer("ref_lin");
        UserManager.INSTANCE.save(user);
        // Pausing and resuming runs the lifecycle callbacks again on the same instance, so home
        // and its views stay valid for the second tap.
        controller.pause().resume();
        home.findViewById(R.id.text_referrer).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(ReferrerSendActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
