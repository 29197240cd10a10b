package com.elrivia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static com.elrivia.testsupport.doctor.DoctorApi.requests;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elrivia.database.UserManager;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.new_activity.MainHuActivity;
import com.elrivia.ui.new_activity.RegistrationFeeActivity;
import com.elrivia.ui.splash.SplashPageActivity;
import com.elrivia.utils.byme.Prefs;
import com.elrivia.view.Activation_Activity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** The doctor program's login screen (LoginActivityV2 with LoginModelV2) against the doctor API stand-in. */
@RunWith(ChatProgramRunner.class)
public class DoctorLoginTest {

    /**
     * Runs before each test, so no account, record or request from an earlier test is left over;
     * the isEmpty, size and get(0) checks on requests below count only this test's traffic.
     */
    @Before
    public void setUp() {
        DoctorApi.reset();
    }

    @Test
    public void wrongPasswordShowsTheCodesErrorAndClearsTheForm() throws Exception {
        // The account exists with password "right" and no bound device (null: bound at its first
        // login), so the only thing wrong in the login below is the password.
        DoctorApi.seedDoctor("doc-pw", "right", null);
        ChatScreens screens = DoctorScreens.toLogin();
        DoctorScreens.logIn(screens, "doc-pw", "wrong");
        // DoctorScreens.dialog returns null while nothing shows and texts(null) is empty, so the
        // condition stays false until the error dialog appears.
        assertTrue(screens.until(() -> DoctorScreens.texts(DoctorScreens.dialog()).contains("密码错误，请重新输入"), 10));
        assertTrue(DoctorScreens.texts(DoctorScreens.dialog()).contains("登录失败"));
        DoctorScreens.tap(DoctorScreens.dialog(), "OK");
        // After OK the password field is emptied; the private text helper reads the EditText with
        // that id on the top screen.
        assertEquals("", text(screens, R.id.password));
        assertTrue(screens.top() instanceof LoginActivityV2);
    }

    @Test
    public void anEmptyAccountOrPasswordIsRefusedBeforeAnyRequest() throws Exception {
        // No account is seeded: both refusals come from the form check alone.
        ChatScreens screens = DoctorScreens.toLogin();
        DoctorScreens.logIn(screens, "", "secret");
        assertTrue(screens.until(() -> "请输入账号".equals(ShadowToast.getTextOfLatestToast()), 5));
        DoctorScreens.logIn(screens, "doc-empty", "");
        assertTrue(screens.until(() -> "请输入密码".equals(ShadowToast.getTextOfLatestToast()), 5));
        assertTrue(requests("Login.php").isEmpty());
    }

    @Test
    public void anAccountWithoutServicePeriodGoesToActivation() throws Exception {
        DoctorApi.seedDoctor("doc-new", "secret", null);
        ChatScreens screens = DoctorScreens.toLogin();
        DoctorScreens.logIn(screens, "doc-new", "secret");
        Activation_Activity activation = screens.reach(Activation_Activity.class);
        Map<?, ?> account = (Map<?, ?>) DoctorApi.call("accountInfo", "doc-new");
        assertEquals(String.valueOf(account.get("id")), activation.getIntent().getStringExtra("user_id"));
        assertEquals("https", requests("Download.php").get(0).get("_scheme"));
    }

    @Test
    public void theActivationFormIsFilledInAndSubmittedButOnlyTheBackendActivates() throws Exception {
        DoctorApi.seedDoctor("doc-form", "secret", null);
        // The form is expected to prefill realname from this profile, as the check below shows.
        DoctorApi.call("setProfile", "doc-form", fields("realname", "王医生", "mobile", "13800000000"));
        DoctorApi.call("setConfig", "agreement", "注册协议：请如实填写资料");
        // A single title row, so the popup list opened below has it at position 0.
        DoctorApi.call("insert", "title", fields("name", "主治医师", "number", "C"));
        ChatScreens screens = DoctorScreens.toLogin();
        DoctorScreens.logIn(screens, "doc-form", "secret");
        Activation_Activity form = screens.reach(Activation_Activity.class);
        assertTrue(screens.until(() -> "注册协议：请如实填写资料".equals(DoctorScreens.text(form, R.id.txt_pop)), 10));
        assertEquals("王医生", DoctorScreens.text(form, R.id.registration_name));

        // the titles come from inti_info: the list pops up once they are loaded
        assertTrue(screens.until(() -> form.findViewById(R.id.registration_yishengjibie).performClick()
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 10));
        // The list lives in the popup's content view, not in the activity, so it is found through
        // the application's latest popup window.
        ListView titles = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_doctor);
        titles.performItemClick(null, 0, 0);
        assertEquals("主治医师", DoctorScreens.text(form, R.id.registration_yishengjibie));
        form.findViewById(R.id.registration_zhiye).performClick();
        assertTrue(screens.until(() -> DoctorScreens.texts(DoctorScreens.dialog()).contains("医疗机构医师"), 10));
        DoctorScreens.tap(DoctorScreens.dialog(), "医疗机构医师");
        form.findViewById(R.id.registration_address).performClick();
        // The address dialog is confirmed straight after the click, with no wait, so it must
        // already show when performClick returns.
        DoctorScreens.tap(DoctorScreens.dialog(), "确定");
        ((EditText) form.findViewById(R.id.registration_dizhi)).setText("人民路1号");
        ((EditText) form.findViewById(R.id.registration_danwei)).setText("第一医院");
        form.findViewById(R.id.tijiao).performClick();

        screens.reach(MainHuActivity.class);
        // The form goes out as JSON in the "data" parameter; the four fields are joined into one
        // string so a single assertion covers prefilled name, typed unit, dialog choice and typed
        // address.
        JSONObject sent = new JSONObject(requests("perfectinformation").get(0).get("data"));
        assertEquals("王医生|第一医院|医疗机构医师|人民路1号", sent.getString("realname") + "|" + sent.getString("dwname")
                + "|" + sent.getString("zhiye") + "|" + sent.getString("address"));
        // Submitting the form does not set a service period: etime stays empty until the backend
        // activates the account.
        assertEquals("", ((Map<?, ?>) DoctorApi.call("accountInfo", "doc-form")).get("etime"));
        // the main screen asks for the service period: still none, so it offers the form again
        screens.pass(Duration.ofSeconds(1));
        assertTrue(screens.until(() -> DoctorScreens.texts(DoctorScreens.dialog()).contains("账号未激活，请先完善资料"), 10));
    }

    @Test
    public void aTabletWhoseAccountIsNowBoundToAnotherDeviceIsRefusedAndForgetsTheAccount() throws Exception {
        // With no bound device the first login below binds this tablet and saves the account on
        // it.
        DoctorApi.seedDoctor("doc-moved", "secret", null);
        DoctorApi.activate("doc-moved", "2026-01-01", "2099-12-31");
        ChatScreens first = DoctorScreens.toLogin();
        DoctorScreens.logIn(first, "doc-moved", "secret");
        first.reach(MainHuActivity.class);
        assertEquals("doc-moved", UserManager.INSTANCE.getUser().getUsername());

        // the backend moves the account to another tablet; the splash's request is refused, so it
        // hands on to the login screen, which offers the saved account
        DoctorApi.seedDoctor("doc-moved", "secret", "ANOTHER-TABLET");
        DoctorApi.activate("doc-moved", "2026-01-01", "2099-12-31");
        ChatScreens screens = ChatScreens.launch(SplashPageActivity.class, null);
        screens.reach(LoginActivityV2.class);
        // The login screen fills in the saved account, so the test waits for the saved password
        // instead of typing one.
        assertTrue(screens.until(() -> "secret".equals(text(screens, R.id.password)), 10));
        screens.top().findViewById(R.id.login_button).performClick();
        assertTrue(screens.until(() -> DoctorScreens.texts(DoctorScreens.dialog()).contains("该设备与账号绑定设备不符，请联系安泰客服"), 10));
        // The saved account is already gone when the refusal shows, before the user taps OK.
        assertNull(UserManager.INSTANCE.getUser());
        DoctorScreens.tap(DoctorScreens.dialog(), "OK");
        assertEquals("", text(screens, R.id.account));
        assertEquals("", text(screens, R.id.password));
        // Both fields are emptied and the account field is editable again, ready for another
        // account.
        assertTrue(screens.top().findViewById(R.id.account).isEnabled());
    }

    @Test
    public void withoutNetworkTheSavedAccountLogsInOnTheTablet() throws Exception {
        DoctorApi.seedDoctor("doc-offline", "secret", null);
        DoctorApi.activate("doc-offline", "2026-01-01", "2099-12-31");
        ChatScreens first = DoctorScreens.toLogin();
        DoctorScreens.logIn(first, "doc-offline", "secret");
        first.reach(MainHuActivity.class);

        // Without an active network the saved account must log in on the device alone.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ChatScreens screens = ChatScreens.launch(SplashPageActivity.class, null);
        // The network is cleared on both sides of the launch, so the login that follows finds none
        // either way.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // the splash has its ads (Robolectric still lets requests reach the stand-in) before the user taps 登录
        assertTrue(screens.until(() -> Prefs.INSTANCE.getString("splash_page_image", null, null) != null, 10));
        screens.top().findViewById(R.id.tv_login).performClick();
        screens.reach(LoginActivityV2.class);
        // The saved account is put in the form; the password is then typed by the user.
        assertTrue(screens.until(() -> "doc-offline".equals(text(screens, R.id.account)), 10));
        DoctorScreens.logIn(screens, "doc-offline", "wrong");
        // Offline, a wrong password is refused with the same dialog as the online check.
        assertTrue(screens.until(() -> DoctorScreens.texts(DoctorScreens.dialog()).contains("密码错误，请重新输入"), 10));
        DoctorScreens.tap(DoctorScreens.dialog(), "OK");
        DoctorScreens.logIn(screens, "doc-offline", "secret");
        screens.reach(MainHuActivity.class);
        // The single Login.php is the first, online login; neither offline attempt sent one.
        assertEquals(1, requests("Login.php").size());
    }

    @Test
    public void theRegisterButtonShowsWhenTheServerOpensSignUpAndLeadsToIt() throws Exception {
        DoctorApi.call("setConfig", "zc", 1);
        ChatScreens screens = DoctorScreens.toLogin();
        View register = screens.top().findViewById(R.id.register_button);
        assertTrue(screens.until(register::isShown, 10));
        register.performClick();
        screens.reach(RegistrationFeeActivity.class);
    }

    /**
     * Keys and values alternate, so the count must be even; unlike DoctorApi.map the values stay
     * Strings.
     */
    private static Map<String, String> fields(String... keysAndValues) {
        Map<String, String> fields = new java.util.LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) fields.put(keysAndValues[i], keysAndValues[i + 1]);
        return fields;
    }

    /**
     * Casts to EditText, so the id must name an EditText on the top screen.
     */
    private static String text(ChatScreens screens, int id) {
        return ((EditText) screens.top().findViewById(id)).getText().toString();
    }
}
