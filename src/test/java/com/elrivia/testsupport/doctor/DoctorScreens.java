package com.elrivia.testsupport.doctor;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.ui.LoginActivityV2;
import com.elrivia.ui.R;
import com.elrivia.ui.splash.SplashPageActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The doctor program driven as a user drives it (screens run by ChatScreens): from its launcher on
 * a new install to the login screen, then the login form; and the dialogs it shows.
 */
public final class DoctorScreens {

    private DoctorScreens() {
    }

    /**
     * Starts the program from its launcher with the doctor API stand-in serving the offline data
     * pack; the user allows the permissions the login screen asks for and waits until it has
     * downloaded and unpacked the data ("数据更新完毕，请登录").
     */
    public static ChatScreens toLogin() throws InterruptedException {
        DoctorApi.serveDataPack();
        ChatScreens screens = ChatScreens.launch(SplashPageActivity.class, null);
        screens.reach(LoginActivityV2.class);
        if (!screens.until(() -> texts(dialog()).contains("去授权"), 10)) {
            throw new AssertionError("no permission dialog: " + texts(dialog()));
        }
        tap(dialog(), "去授权");
        if (!screens.until(() -> "数据更新完毕，请登录".equals(ShadowToast.getTextOfLatestToast()), 30)) {
            throw new AssertionError("the data pack was not installed: " + ShadowToast.getTextOfLatestToast());
        }
        return screens;
    }

    /** Fills in the login form of the screen on top and taps 登录. */
    public static void logIn(ChatScreens screens, String account, String password) {
        ((EditText) screens.top().findViewById(R.id.account)).setText(account);
        ((EditText) screens.top().findViewById(R.id.password)).setText(password);
        screens.top().findViewById(R.id.login_button).performClick();
    }

    /** The dialog shown last, if it still shows; else null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts a dialog shows (none for null). */
    public static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        if (dialog != null) {
            for (TextView view : textViews(dialog.getWindow().getDecorView(), new ArrayList<>())) texts.add(view.getText().toString());
        }
        return texts;
    }

    /** Taps the view of a dialog that shows the text. */
    public static void tap(Dialog dialog, String text) {
        for (TextView view : textViews(dialog.getWindow().getDecorView(), new ArrayList<>())) {
            if (view.getText().toString().equals(text)) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" in " + texts(dialog));
    }

    private static List<TextView> textViews(View view, List<TextView> found) {
        if (view.getVisibility() != View.VISIBLE) return found;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) found.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) textViews(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }
}
