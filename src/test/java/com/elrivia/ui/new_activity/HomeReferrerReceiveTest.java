/*
 * Signs a doctor in, grants membership and changes the saved user's zhiye to 业务员 before the home
 * screen is built. After the account status preference turns true, a tap on the referrer entry
 * must start ReferrerReceiveActivity instead of the screens used for other doctors.
 */
package com.elrivia.ui.new_activity;

import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elrivia.bean.UserBean;
import com.elrivia.database.UserManager;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.R;
import com.elrivia.ui.referrer.activity.ReferrerReceiveActivity;
import com.elrivia.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The home tab's referrer entry for a salesman (job title 业务员, category 6): it opens the referrals he received. */
@RunWith(ChatProgramRunner.class)
public class HomeReferrerReceiveTest {

    @Test
    public void salesmanOpensTheReferralsHeReceived() {
        UserBean user = DoctorScreens.signIn("doc_sales", "钱业务");
        DoctorApi.call("grantMembership", "doc_sales");
        // The job title is changed and saved before the activity is built, so the home screen
        // starts with the changed user. Saving it afterwards would need the screen to reload.
        user.setZhiye("业务员");
        UserManager.INSTANCE.save(user);

        // as login starts the home screen
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainHuActivity.class).putExtra("type", "1");
        MainHuActivity home = Robolectric.buildActivity(MainHuActivity.class, intent).setup().get();
        // The entry is tapped only once the status preference is true.
        waitFor(() -> Boolean.TRUE.equals(PreferencesUtil.get(home, "Registration_State", false)));

        home.findViewById(R.id.text_referrer).performClick();
        // Polls with peek so the intent stays queued for the assertion, which consumes it.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(ReferrerReceiveActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
