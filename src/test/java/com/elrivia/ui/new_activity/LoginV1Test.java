/*
 * Tests LoginActivity against the fake API, and each test begins with DoctorApi.reset. The first
 * test seeds and activates an account and logs it in once directly so the screen treats it as a
 * returning doctor. It then unpacks the data pack, grants storage permissions, fills in the form,
 * and checks the started home intent, the saved user, and the scheme of the screen's own login
 * request. The second test registers nearly full external storage and expects a warning dialog as
 * soon as the screen starts. The third leaves the data pack out and expects the screen to request
 * Download.php over https.
 */
package com.elrivia.ui.new_activity;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.elrivia.database.UserManager;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.LoginActivity;
import com.elrivia.ui.R;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import com.elrivia.testsupport.doctor.DoctorScreens;

/** The first login screen, which the registration fee screen and an expired session lead back to: it signs the doctor in. */
@RunWith(ChatProgramRunner.class)
public class LoginV1Test {

    @Test
    public void firstLoginScreenSignsTheDoctorIn() throws IOException {
        DoctorApi.reset();
        DoctorApi.seedDoctor("doc_v1", "pw654321", null);
        DoctorApi.activate("doc_v1", "2026-01-01", "2099-12-31");
        DoctorApi.call("setProfile", "doc_v1", map("realname", "冯医生", "mobile", "13900000000"));
        // the doctor has logged in before (a first login would upload the sample records first)
        new OkHttpClient().newCall(new Request.Builder().url("http://www.medical-api.example/api/Login.php")
                .post(new FormBody.Builder().add("username", "doc_v1").add("pwd", "pw654321").build()).build()).execute().close();
        // The data pack and both storage permissions are put in place before the screen is built.
        // The third test shows that without the pack the screen goes to fetch its download address
        // instead.
        DoctorScreens.unpackDataPack();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        // as RegistrationFeeActivity goes back to it
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.et_acount)).setText("doc_v1");
        ((EditText) login.findViewById(R.id.et_password)).setText("pw654321");
        // Submits the form with the account and password typed above.
        login.findViewById(R.id.tv_login).performClick();

        // Polls instead of asserting at once, so the check holds whether the home screen is
        // started within the click or later.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(MainHuActivity.class.getName(), home.getComponent().getClassName());
        // The screen passes type "1" to the home screen, the same extra the other tests use to
        // start it.
        assertEquals("1", home.getStringExtra("type"));
        assertEquals("doc_v1", UserManager.INSTANCE.getUsername());
        assertEquals("冯医生", UserManager.INSTANCE.getUser().getRealname());
        // the screen's login, after the test's own one above
        assertEquals("https", DoctorApi.requests("Login.php").get(1).get("_scheme"));
    }

    @Test
    public void withAFullStorageTheScreenShowsItsWarning() {
        DoctorApi.reset();
        DoctorScreens.unpackDataPack();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // the device's storage is nearly full
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100000 blocks with only 10 free and 10 available for the storage directory,
        // which is 0.01 % free, enough to trigger the warning.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 10, 10);

        // Only setup is needed, because the warning appears while the screen starts, without any
        // login.
        Robolectric.buildActivity(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup();
        assertTrue(DoctorScreens.texts(DoctorScreens.dialog()).contains("手机存储空间不足"));
    }

    @Test
    public void withoutTheDataPackTheScreenAsksForItsAddress() {
        // No unpackDataPack here, which is the condition under test.
        DoctorApi.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        Robolectric.buildActivity(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup();
        // Polls until the screen has made at least one Download.php request.
        waitFor(() -> !DoctorApi.requests("Download.php").isEmpty());
        assertEquals("https", DoctorApi.requests("Download.php").get(0).get("_scheme"));
    }
}
