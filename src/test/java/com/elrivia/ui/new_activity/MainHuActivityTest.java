/*
 * Tests the main screen reached by logging in through the real login flow. Before each test the
 * fake API is reset, and accounts are activated with dates computed from today by day. logIn
 * stores the ChatScreens it gets in screens, which the tests then use to poll with until, step
 * time with pass, rotate and reach activities. The helper fragment finds a tab's fragment by the
 * tag equal to its class name, and shown also requires that fragment to be visible with an
 * attached, shown view. Between them the tests cover the four tabs, a renewal prompt, an apk
 * update download, and the state after the device turns.
 */
package com.elrivia.ui.new_activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.R;
import com.elrivia.ui.SystemUpdate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** The doctor program's main screen, reached by logging in to an account the test activated. */
@RunWith(ChatProgramRunner.class)
public class MainHuActivityTest {

    @Before
    public void setUp() {
        // Clears seeded accounts and recorded requests, so request lists such as ad_list start
        // empty in each test.
        DoctorApi.reset();
    }

    @Test
    public void anActiveAccountLogsInToTheMainScreenAndItsFourTabsShow() throws Exception {
        DoctorApi.seedDoctor("doc-main", "secret", null);
        // The service period began 30 days ago and ends 300 days from now.
        DoctorApi.activate("doc-main", day(-30), day(300));
        // A single news_menu row, so the news tab is expected to show exactly one tab.
        DoctorApi.call("insert", "news_menu", Collections.singletonMap("title", "行业资讯"));
        MainHuActivity main = logIn("doc-main");
        // The home tab is the one shown first after login.
        assertTrue(screens.until(() -> shown(main, Farment1.class), 10));

        main.findViewById(R.id.rb_weizhi).performClick();
        assertTrue(screens.until(() -> shown(main, Farment2.class), 10));
        Fragment news = fragment(main, Farment2.class);
        assertEquals("最新动态", ((TextView) news.getView().findViewById(com.calvono.publicframework.R.id.txt_title)).getText().toString());
        TabLayout tabs = news.getView().findViewById(R.id.tab_layout);
        // The tabs are filled from the news_menu row inserted above, so the test polls until the
        // count reaches 1.
        assertTrue(screens.until(() -> tabs.getTabCount() == 1, 10));
        assertEquals("行业资讯", tabs.getTabAt(0).getText().toString());

        main.findViewById(R.id.rb_car).performClick();
        assertTrue(screens.until(() -> shown(main, Farment3.class), 10));
        assertEquals("关于我们", ((TextView) fragment(main, Farment3.class).getView()
                .findViewById(com.calvono.publicframework.R.id.txt_title)).getText().toString());

        main.findViewById(R.id.rb_wode).performClick();
        assertTrue(screens.until(() -> shown(main, Farment4.class), 10));
        assertTrue(fragment(main, Farment4.class).getView().findViewById(R.id.open_home_doctor).isShown());

        main.findViewById(R.id.rb_shuiyuan).performClick();
        // Returning to the first tab must also hide the fourth, so both conditions are checked
        // together.
        assertTrue(screens.until(() -> shown(main, Farment1.class) && !shown(main, Farment4.class), 10));
    }

    @Test
    public void aServicePeriodEndingWithinAMonthPromptsRenewal() throws Exception {
        DoctorApi.seedDoctor("doc-ending", "secret", null);
        // The period ends in 10 days, which matches the "还剩10天" text the dialog must show.
        DoctorApi.activate("doc-ending", day(-300), day(10));
        DoctorApi.call("grantMembership", "doc-ending");
        logIn("doc-ending");
        // Advances the main looper's clock by 1 s, so tasks posted with a delay of up to a second
        // run before polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screens.until(() -> DoctorScreens.texts(DoctorScreens.dialog()).contains("您的医师宝账号有效期还剩10天!"), 10));
        DoctorScreens.tap(DoctorScreens.dialog(), "前往续费");
        screens.reach(ToRenewActivity.class);
    }

    @Test
    public void aNewerVersionOnTheServerIsOfferedAndDownloadedForInstall() throws Exception {
        DoctorApi.seedDoctor("doc-update", "secret", null);
        DoctorApi.activate("doc-update", day(-30), day(300));
        byte[] apk = "new doctor apk".getBytes(StandardCharsets.UTF_8);
        // Serves these bytes at the path that apk_path points to, so the download returns exactly
        // them.
        DoctorApi.call("putFile", "/download/doctor.apk", apk);
        DoctorApi.call("setConfig", "apk_path", "http://www.medsite.example/download/doctor.apk");
        DoctorApi.call("setConfig", "apk_update_remark", "修复若干问题");
        // The saved file's name includes this version: savePath + "doctor999.apk".
        DoctorApi.call("setConfig", "apk_version", "999");
        DoctorApi.call("setConfig", "article_count", "0");
        logIn("doc-update");
        screens.pass(Duration.ofSeconds(1));
        assertTrue(screens.until(() -> DoctorScreens.texts(DoctorScreens.dialog()).contains("修复若干问题"), 10));
        assertTrue(DoctorScreens.texts(DoctorScreens.dialog()).stream().anyMatch(text -> text.endsWith("最新版本：999")));
        DoctorScreens.tap(DoctorScreens.dialog(), "立即更新");
        // run the main thread here (not through screens, which would take the install screen's intent)
        for (long end = System.currentTimeMillis() + 10_000; !"下载成功".equals(ShadowToast.getTextOfLatestToast())
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            // Each pass runs queued main-thread work so the download's callbacks can post their
            // toast. The loop gives up after 10 s, and in that case the reads below fail.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertArrayEquals(apk, Files.readAllBytes(new File(SystemUpdate.savePath + "doctor999.apk").toPath()));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The archive MIME type shows that the started intent is the package install request for
        // the downloaded file.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void turningTheDeviceLeavesOneTabShown() throws Exception {
        DoctorApi.seedDoctor("doc-turn", "secret", null);
        DoctorApi.activate("doc-turn", day(-30), day(300));
        MainHuActivity main = logIn("doc-turn");
        assertTrue(screens.until(() -> shown(main, Farment1.class), 10));
        main.findViewById(R.id.rb_weizhi).performClick();
        assertTrue(screens.until(() -> shown(main, Farment2.class), 10));

        // Rotation recreates the activity, so reach returns a new instance that is used from here
        // on.
        screens.rotate();
        MainHuActivity turned = screens.reach(MainHuActivity.class);
        // After the turn, the first tab shows, not the news tab selected before it.
        assertTrue(screens.until(() -> shown(turned, Farment1.class), 10));
        // Lets restored and newly added fragments settle before they are counted.
        screens.pass(Duration.ofSeconds(1));
        // Exactly one visible fragment means restored tab fragments are not stacked over the one
        // shown.
        assertEquals(1, turned.getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible).count());
        // Polls for an ad_list request with classid "2" that went out over https.
        assertTrue(screens.until(() -> DoctorApi.requests("ad_list").stream().anyMatch(ad -> "2".equals(ad.get("classid")) && "https".equals(ad.get("_scheme"))), 10));
    }

    /**
     * Assigned by logIn. Each test calls logIn before using screens.
     */
    private ChatScreens screens;

    private MainHuActivity logIn(String account) throws InterruptedException {
        // Opens the login screen, enters the account with the password "secret" that every test
        // seeds, and waits for the main screen.
        screens = DoctorScreens.toLogin();
        DoctorScreens.logIn(screens, account, "secret");
        return screens.reach(MainHuActivity.class);
    }

    /**
     * Returns null when that tab's fragment has not been added yet.
     */
    private static Fragment fragment(MainHuActivity main, Class<? extends Fragment> type) {
        return main.getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    private static boolean shown(MainHuActivity main, Class<? extends Fragment> type) {
        Fragment fragment = fragment(main, type);
        // Null checks come first, so the helper can be polled before the fragment or its view
        // exists.
        return fragment != null && fragment.isVisible() && fragment.getView() != null && fragment.getView().isShown();
    }

    private static String day(int fromToday) {
        // Formats today plus fromToday days as yyyy-MM-dd in the default time zone. For example,
        // -30 gives the date 30 days ago, and 10 the date 10 days ahead.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(fromToday)));
    }
}
