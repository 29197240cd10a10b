/*
 * Signs a doctor in, grants membership and starts the home screen the way login does, with type
 * "1". It waits until the stored Registration_State preference reads true, then clicks the home
 * icons in turn and checks each started intent's target class and, for some icons, its extras.
 * Every click goes through open, which uses the shared lastClick field to space clicks more than
 * 1.1 s apart, so the icons must be opened one after another within this single test.
 */
package com.elrivia.ui.new_activity;

import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elrivia.utils.PreferencesUtil;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;
import com.elrivia.ui.consulting.ConversationFragActivity;
import com.elrivia.ui.homedoctor.newpatientfile.PatientFilesActivity;
import com.elrivia.ui.selectdisease.JBTypeActivityV2;
import com.elrivia.ui.skillsandexperience.SkillsAndExperienceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import com.elrivia.testsupport.doctor.DoctorScreens;

/** The home tab: once the account's status is confirmed, each of Farment1's icons opens its screen. */
@RunWith(ChatProgramRunner.class)
public class HomeIconsTest {

    /**
     * Wall-clock time of the previous click made by open. It starts at 0, so the first call does
     * not wait.
     */
    private long lastClick;

    @Test
    public void homeIconsOpenTheirScreens() {
        DoctorScreens.signIn("doc_home", "周医生");
        DoctorApi.call("grantMembership", "doc_home");
        // as login starts the home screen
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainHuActivity.class).putExtra("type", "1");
        MainHuActivity home = Robolectric.buildActivity(MainHuActivity.class, intent).setup().get();
        // The icons respond only once this preference is true. waitFor polls until it is.
        waitFor(() -> Boolean.TRUE.equals(PreferencesUtil.get(home, "Registration_State", false)));

        assertEquals(SkillsAndExperienceActivity.class.getName(), open(home, R.id.medical_technology).getComponent().getClassName());
        Intent records = open(home, R.id.electronic_medical_record);
        assertEquals(PatientFilesActivity.class.getName(), records.getComponent().getClassName());
        // The key extra differs between the patient-file entries: "12" for the electronic record
        // icon and "13" for the family doctor icon below.
        assertEquals("12", records.getStringExtra("key"));
        assertEquals("13", open(home, R.id.family_doctor).getStringExtra("key"));
        assertEquals(JBTypeActivityV2.class.getName(), open(home, R.id.medical_school).getComponent().getClassName());
        Intent office = open(home, R.id.medical_office);
        assertEquals(SexActivity.class.getName(), office.getComponent().getClassName());
        // The office screen receives the signed-in account name, the same name that was passed to
        // signIn.
        assertEquals("doc_home", office.getStringExtra("account_txt"));
        assertEquals(MessAgeActivity.class.getName(), open(home, R.id.img_right).getComponent().getClassName());
        assertEquals(ConversationFragActivity.class.getName(), open(home, R.id.img_chat).getComponent().getClassName());
    }

    /** Clicks the icon once the home tab's guard against double clicks (1 s) has passed, and returns the screen it starts. */
    private Intent open(MainHuActivity home, int id) {
        // 1100 ms leaves a 100 ms margin over the 1 s guard. For example, if the last click was at
        // t=5000, the next one waits until after t=6100, so it cannot be swallowed at the
        // boundary.
        waitFor(() -> System.currentTimeMillis() - lastClick > 1100);
        lastClick = System.currentTimeMillis();
        home.findViewById(id).performClick();
        // Peeking leaves the intent queued, and getNextStartedActivity then removes it. This
        // leaves the queue empty, so the next icon's wait sees only its own intent.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }
}
