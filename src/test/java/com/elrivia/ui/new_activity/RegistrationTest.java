/*
 * Registers a new doctor through RegistrationFeeActivity. Asking for a code opens the
 * VeriftyActivity slide puzzle. The gap helper finds where the puzzle's gap is drawn, and the drag
 * helper moves the SeekBar thumb by that many pixels. A drag 25 pixels short leaves the puzzle
 * open. The exact drag finishes the puzzle, and its result is handed back by hand, after which one
 * sms record holds the code. After the form is filled and sent, the test checks the reg record,
 * that both calls used https, and the account's empty etime. It then finds the pop-up through
 * shownAccount and follows its button to LoginActivityV2.
 */
package com.elrivia.ui.new_activity;

import static com.elrivia.testsupport.doctor.DoctorApi.records;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.type;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.SeekBar;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.LoginActivityV2;
import com.elrivia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

/** Registration (the login screen's register button): with the code texted once the puzzle's piece is dragged onto its gap, a new account is made, still without a service period, and handed to the login. */
@RunWith(ChatProgramRunner.class)
public class RegistrationTest {

    @Test
    public void textedCodeRegistersAnAccountThatGoesToTheLogin() {
        // Resetting the backend means records("sms") and records("reg") start empty, so index 0
        // below is this test's own record.
        DoctorApi.reset();
        RegistrationFeeActivity screen = Robolectric.buildActivity(RegistrationFeeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegistrationFeeActivity.class)).setup().get();
        type(screen, R.id.registration_name, "周医生");
        type(screen, R.id.registration_phone, "13722223333");
        screen.findViewById(R.id.mTvGetCode).performClick();
        // Tapping for a code opens the puzzle first; no sms record exists until the puzzle is
        // solved.
        Intent puzzle = shadowOf(screen).getNextStartedActivity();
        assertEquals(VeriftyActivity.class.getName(), puzzle.getComponent().getClassName());
        VeriftyActivity verify = Robolectric.buildActivity(VeriftyActivity.class, puzzle).setup().get();
        // Lets a simulated second of main-thread work run before the bar and the captcha view are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SeekBar bar = verify.findViewById(R.id.dragBar);
        View captcha = verify.findViewById(R.id.swipeCaptchaView);
        // A drag 25 pixels short of the gap fails: the puzzle stays open and the bar springs back
        // to 0.
        drag(bar, gap(captcha) - 25);
        assertFalse(verify.isFinishing());
        assertEquals(0, bar.getProgress());
        drag(bar, gap(captcha));
        assertTrue(verify.isFinishing());
        // Robolectric does not deliver activity results on its own, so the puzzle's result code
        // and intent are passed back here; this is what triggers the code being sent.
        shadowOf(screen).receiveResult(puzzle, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        // The button's countdown text ends in 秒 once the code is sent, and the backend then holds
        // exactly one sms record.
        waitFor(() -> text(screen, R.id.mTvGetCode).endsWith("秒") && records("sms").size() == 1);
        type(screen, R.id.registration_code, String.valueOf(records("sms").get(0).get("code")));
        screen.findViewById(R.id.registration_address).performClick();
        // Confirms the address picker with its current selection.
        DoctorScreens.tap(DoctorScreens.dialog(), "确定");
        type(screen, R.id.registration_zhiye, "全科医生");
        type(screen, R.id.registration_danwei, "城南卫生院");

        screen.findViewById(R.id.determine_recharge).performClick();
        waitFor(() -> records("reg").size() == 1 && shownAccount() != null);
        Map<String, Object> reg = records("reg").get(0);
        assertEquals("周医生", reg.get("realname"));
        assertEquals("13722223333", reg.get("mobile"));
        assertEquals("https", DoctorApi.requests("Senddx.php").get(0).get("_scheme"));
        assertEquals("https", DoctorApi.requests("Reg.php").get(0).get("_scheme"));
        Map<?, ?> account = (Map<?, ?>) DoctorApi.call("accountInfo", reg.get("username"));
        // An empty etime means the new account has no service period yet.
        assertEquals("", account.get("etime"));

        View shown = shownAccount();
        assertEquals("医师宝账号：" + reg.get("username"), text(shown, R.id.ysbxh_d));
        shown.findViewById(R.id.ok_ok).performClick();
        Intent login;
        // Skips any other started activities until it reaches LoginActivityV2; if none was
        // started, login ends as null and the assertion below fails.
        do {
            login = shadowOf(screen).getNextStartedActivity();
        } while (login != null && !LoginActivityV2.class.getName().equals(login.getComponent().getClassName()));
        assertEquals(reg.get("username"), login.getStringExtra("ysbxh"));
    }

    /** Where the puzzle's gap shows: the left of the rectangle the view fills first as it draws. */
    private static int gap(View captcha) {
        // Draws the view into a bitmap of its own size; the view must already have a non-zero
        // width and height, since Bitmap.createBitmap rejects zero sizes.
        Canvas canvas = new Canvas(Bitmap.createBitmap(captcha.getWidth(), captcha.getHeight(), Bitmap.Config.ARGB_8888));
        captcha.draw(canvas);
        // Takes the left edge of the first rectangle recorded on the shadow canvas, truncated to
        // an int.
        return (int) shadowOf(canvas).getDrawnRect(0).left;
    }

    /** The user drags the bar's thumb from its start until the piece lies offset pixels on, and lets go. */
    private static void drag(SeekBar bar, int offset) {
        float y = bar.getHeight() / 2f;
        // The touch starts at the left end of the track, halfway down the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), y, 0));
        // Maps a pixel offset onto the track in proportion to the bar's max. For example, with no
        // padding, a width of 600 and a max of 300, an offset of 150 gives x = 300.
        float x = bar.getPaddingLeft() + offset * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / (float) bar.getMax();
        // The move and release events share the same x, timed at 10 and 20 ms after the press.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The pop-up with the new account, once shown. */
    private static View shownAccount() {
        // Checks every root view known to WindowManagerGlobal and returns the first one containing
        // ok_ok, so the result stays null until the pop-up is added.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window.findViewById(R.id.ok_ok) != null) return window;
        }
        return null;
    }
}
