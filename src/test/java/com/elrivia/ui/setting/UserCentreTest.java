/*
 * Drives the user centre in three tests. It reads the signed-in account and VIP term from
 * asynchronous profile loads, changes the password, and toggles the notice setting. It also shows
 * the overdue label for a term that ended ten days ago. The last test picks a head picture while
 * the centre is recreated and uploads it. Each test signs in its own account first, because the
 * screens read that account's data from the fake backend.
 */
package com.elrivia.ui.setting;

import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elrivia.database.DbOperator;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;
import com.elrivia.ui.account.ModifyLoginPwd;
import com.elrivia.ui.dialog.AnySelectorDialog;
import com.elrivia.ui.LoginActivityV2;
import com.elrivia.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import com.elrivia.testsupport.doctor.DoctorScreens;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/** The user centre: it shows the account and its VIP term, the password is changed there, and the settings keep the notice choice. */
@RunWith(ChatProgramRunner.class)
public class UserCentreTest {

    @Test
    public void userCentreShowsTheAccountChangesThePasswordAndKeepsSettings() {
        DoctorScreens.signIn("doc_set", "吴医生");
        // as the home tab's account icon starts it
        UserInfoActivity centre = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)).setup().get();
        TextView name = centre.findViewById(R.id.mine_name);
        TextView term = centre.findViewById(R.id.term_of_validity);
        // The term is filled by an asynchronous load, so the test polls until the text appears
        // rather than reading it right after setup.
        waitFor(() -> "VIP有效期：2099-12-31".equals(term.getText().toString()));
        assertEquals("账号： doc_set", name.getText().toString());
        // the profile loads send the account and its password: over https only
        waitFor(() -> DoctorApi.requests("Login.php").size() >= 3);
        // Each Login.php request carries the account and password. The assertion message is the
        // request map, so a failure shows what was sent.
        for (Map<String, String> sent : DoctorApi.requests("Login.php")) assertEquals(sent.toString(), "https", sent.get("_scheme"));

        centre.findViewById(R.id.liner_login_pwd).performClick();
        Intent change = shadowOf(centre).getNextStartedActivity();
        assertEquals(ModifyLoginPwd.class.getName(), change.getComponent().getClassName());
        ModifyLoginPwd pwd = Robolectric.buildActivity(ModifyLoginPwd.class, change).setup().get();
        ((EditText) pwd.findViewById(R.id.login_pwd_old)).setText("pw123456");
        ((EditText) pwd.findViewById(R.id.login_pwd_new)).setText("pw654321");
        ((EditText) pwd.findViewById(R.id.login_pwd_new2)).setText("pw654321");
        pwd.findViewById(R.id.login_save).performClick();
        // Saving is asynchronous. The test waits until the password screen starts its next
        // activity before inspecting it.
        waitFor(() -> shadowOf(pwd).peekNextStartedActivity() != null);
        Intent again = shadowOf(pwd).getNextStartedActivity();
        assertEquals(LoginActivityV2.class.getName(), again.getComponent().getClassName());
        // After a password change the user is sent to the login screen flagged as logging back in.
        assertTrue(again.getBooleanExtra("isLogBackIn", false));
        // The locally stored login info keeps the password at index 2, and it must now hold the
        // new one.
        assertEquals("pw654321", DbOperator.getInstance().selectLoginInfo().get(2));
        // The changepwd request's data is a JSON object holding only the new password.
        assertEquals("{\"newpwd\":\"pw654321\"}", DoctorApi.requests("changepwd").get(0).get("data"));

        centre.findViewById(R.id.img_set).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();
        ((CheckBox) settings.findViewById(R.id.act_me_ringo_lite_notice)).performClick();
        assertEquals(View.GONE, settings.findViewById(R.id.act_me_ringo_lite_layout).getVisibility());
        // The default of true means the assertion holds only if the click actually stored false
        // under "is_notice".
        assertFalse((Boolean) PreferencesUtil.get(settings, "is_notice", true));
    }

    @Test
    public void userCentreTellsHowLongTheTermIsOver() {
        DoctorScreens.signIn("doc_over", "冯医生");
        // The term ends ten days before today, so the overdue label must read exactly 10 days.
        DoctorApi.activate("doc_over", "2020-01-01", java.time.LocalDate.now().minusDays(10).toString());
        UserInfoActivity centre = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)).setup().get();
        TextView over = centre.findViewById(R.id.tv_ygq);
        waitFor(() -> over.getVisibility() == View.VISIBLE);
        assertEquals("已过期: 10天", over.getText().toString());
    }

    @Test
    public void aPictureChosenWhileTheCentreIsRecreatedIsCroppedAndUploaded() throws IOException {
        DoctorScreens.signIn("doc_head", "陈医生");
        // The camera permission is granted before the click, so the picture flow runs as for a
        // user who already allowed it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)).setup();
        UserInfoActivity centre = controller.get();
        centre.findViewById(R.id.img_photo).performClick();
        // Idling the main looper lets the selector's fragment transaction run, so the dialog can
        // then be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment selector = (DialogFragment) centre.getSupportFragmentManager()
                .findFragmentByTag(AnySelectorDialog.class.getName());
        RecyclerView items = selector.getDialog().findViewById(R.id.recycler_view);
        // The dialog's list is never laid out in the test. Measuring it at 480 wide and at most
        // 800 high, then laying it out, creates its view holders.
        items.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        items.layout(0, 0, 480, items.getMeasuredHeight());
        // Position 1, the second item, is the one that opens the album with ACTION_PICK.
        items.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(centre).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // the system recreates the user centre while the album is open
        UserInfoActivity again = controller.recreate().get();
        File album = new File(RuntimeEnvironment.getApplication().getFilesDir(), "album.jpg");
        writeJpeg(album);
        // The album result goes to the recreated instance, so the crop step must work from state
        // that survived recreation.
        shadowOf(again).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
        Intent crop = shadowOf(again).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop screen never runs, so the test writes a JPEG at the crop's "output" path for
        // the upload to find.
        writeJpeg(new File(((Uri) crop.getParcelableExtra("output")).getPath()));
        // The crop result carries no data, so the screen must rely on the output path it set
        // before.
        shadowOf(again).receiveResult(crop, Activity.RESULT_OK, null);
        waitFor(() -> !DoctorApi.requests("Uploadimg.php").isEmpty());
    }

    /**
     * Writes an 8 by 8 bitmap as a JPEG at quality 90, a small but valid image file.
     */
    private static void writeJpeg(File file) throws IOException {
        // The parent directory is created first, because the crop output path may point to a
        // folder that does not exist yet.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
