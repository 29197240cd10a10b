/*
 * Follows a platform app from its listing to the installer. The fake API holds one "app" record
 * whose md5code is the MD5 of a 30,000-byte payload, and that payload is also served at the app's
 * download path. The skills screen's fifth tab lists the app. The first tap opens the
 * unknown-sources setting; once installs are allowed, the next tap asks to download. Agreeing
 * starts ApkService, which the test builds and runs by hand. The service saves the file under
 * ConstConfig.APK_FILE_INER and starts a VIEW intent with a provider URI. A later tap hands the
 * same URI to the installer again.
 */
package com.elrivia.ui.download;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorScreens.dialog;
import static com.elrivia.testsupport.doctor.DoctorScreens.tap;
import static com.elrivia.testsupport.doctor.DoctorScreens.texts;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static com.elrivia.ui.knowledge.KnowledgeTests.library;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrivia.comm.ConstConfig;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;
import com.elrivia.ui.skillsandexperience.SkillsAndExperienceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

/** The platform apps (skills screen, tab 经典链接): an app is listed, ApkService downloads it and hands it to the package installer. */
@RunWith(ChatProgramRunner.class)
public class PlatformAppsTest {

    @Test
    public void platformAppIsDownloadedByTheApkServiceAndHandedToTheInstaller() throws Exception {
        byte[] apk = new byte[30_000];
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 7);
        DoctorApi.reset();
        DoctorApi.seedDoctor("doc_apps", "pw1", null);
        // The doctor is activated for a period that covers the test run.
        DoctorApi.activate("doc_apps", "2026-01-01", "2099-12-31");
        library("doc_apps", "pw1");
        DoctorApi.call("insert", "app", map("title", "心电助手", "jj", "http://www.medical-portal.example/app/ecg.apk",
                "pic", "/app/ecg.png", "abstract", "心电图判读", "json_str", "com.example.ecg",
                "md5code", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk))), "size", "1"));
        DoctorApi.call("putFile", "/app/ecg.apk", apk);
        Application app = RuntimeEnvironment.getApplication();
        // commit writes the flag synchronously, before the activity below is created.
        app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
        // the device's storage has room (ApkService compares the app's size with it)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);

        // as the home screen's 医学技术 icon starts it; the tab 经典链接 shows the platform apps
        SkillsAndExperienceActivity skills = Robolectric.buildActivity(SkillsAndExperienceActivity.class,
                new Intent(app, SkillsAndExperienceActivity.class)).setup().get();
        TabLayout tabs = skills.findViewById(R.id.tabLayout);
        // Waits until all six tabs exist; index 4 is the fifth tab, 经典链接.
        waitFor(() -> tabs.getTabCount() == 6);
        assertEquals("经典链接", text(tabs.getTabAt(4).getCustomView(), android.R.id.text1));
        ((View) tabs.getTabAt(4).getCustomView().getParent()).performClick();
        waitFor(() -> skills.findViewById(R.id.jingdian_recycler) != null);
        RecyclerView apps = skills.findViewById(R.id.jingdian_recycler);
        // Exactly one app row is expected once the list has loaded and laid out.
        waitFor(() -> apps.getChildCount() == 1);
        assertEquals("心电助手", text(apps.getChildAt(0), R.id.title));
        assertEquals("心电图判读", text(apps.getChildAt(0), R.id.content));
        // The app list must have been fetched over https.
        assertEquals("https", DoctorApi.requests("app").get(0).get("_scheme"));

        // not installed, not downloaded: first the setting that lets this app install others
        apps.getChildAt(0).performClick();
        // Without install permission, the tap opens ACTION_MANAGE_UNKNOWN_APP_SOURCES instead of
        // offering the download.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(skills).getNextStartedActivity().getAction());
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true); // the user allows it there
        apps.getChildAt(0).performClick();
        waitFor(() -> texts(dialog()).contains("您还没有安装心电助手，下载安装么？"));
        tap(dialog(), "同意");
        // Robolectric only records started services, so the test waits for the start intent and
        // then runs the service itself.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ApkService.class.getName(), start.getComponent().getClassName());
        // Delivers the start intent with flags 0 and start id 1.
        Robolectric.buildService(ApkService.class, start).create().startCommand(0, 1);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The read-URI grant lets the installer open the provider's content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File file = new File(ConstConfig.APK_FILE_INER, "心电助手.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // The install URI comes from the provider, with authority com.elrivia.ui.provider and a
        // path that ends with the saved file's folder and name.
        assertEquals("com.elrivia.ui.provider", install.getData().getAuthority());
        assertEquals("/doctor_external/DoctorAideApk/心电助手.apk", install.getData().getPath());

        // downloaded whole (its md5 matches): a tap on the app hands the file to the installer again
        apps.getChildAt(0).performClick();
        // The tap starts an activity whose data is the same URI as the installer intent above.
        assertEquals(install.getData(), shadowOf(skills).getNextStartedActivity().getData());
    }
}
