package com.elrivia.testsupport.doctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elrivia.base.better.http.OkConfig;
import com.elrivia.bean.UserBean;
import com.elrivia.comm.App;
import com.elrivia.comm.ConstConfig;
import com.elrivia.database.UserManager;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.ui.LoginActivityV2;
import com.elrivia.ui.R;
import com.elrivia.ui.splash.SplashPageActivity;

import com.google.gson.Gson;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipInputStream;

/**
 * The doctor program driven as a user drives it (screens run by ChatScreens): from its launcher on
 * a new install to the login screen, then the login form; and the dialogs it shows. For the screens
 * behind the login: a doctor signed in as login leaves the device, waiting on the main looper, the
 * texts of views.
 */
public final class DoctorScreens {

    private DoctorScreens() {
    }

    /**
     * Starts the program from its launcher with the doctor API stand-in (which serves the offline
     * data pack) running; the user allows the permissions the login screen asks for and waits until
     * it has downloaded and unpacked the data ("数据更新完毕，请登录").
     */
    public static ChatScreens toLogin() throws InterruptedException {
        DoctorApi.start();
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

    /**
     * The device holds the account as a login leaves it: the offline data pack unpacked (LoginModelV2
     * unpacks it before the first login) with the account saved in it (UserManager.save).
     */
    public static UserBean signIn(UserBean user) {
        unpackDataPack();
        UserManager.INSTANCE.save(user);
        return user;
    }

    /**
     * The stand-in's account signed in as its login leaves the device (UserManager.save of the
     * record Login.php hands out), and the requests set up as the main screen then sets them.
     */
    public static UserBean signIn(String username) {
        unpackDataPack();
        Gson gson = new Gson();
        UserManager.INSTANCE.clear(false);
        UserBean user = gson.fromJson(gson.toJson(DoctorApi.call("accountInfo", username)), UserBean.class);
        UserManager.INSTANCE.save(user);
        mainScreen();
        return user;
    }

    /**
     * A fresh stand-in with the doctor's account (activated for a year by the test's own call),
     * stored as login stores it, the requests set up as the main screen then sets them.
     */
    public static UserBean signIn(String username, String realname) {
        DoctorApi.reset();
        DoctorApi.seedDoctor(username, "pw123456", null);
        DoctorApi.activate(username, "2026-01-01", "2099-12-31");
        DoctorApi.call("setProfile", username, DoctorApi.map("realname", realname));
        unpackDataPack();
        UserBean user = new UserBean();
        user.setId("7");
        user.setUsername(username);
        user.setMm("pw123456");
        user.setRealname(realname);
        user.setSerial_number("robolectric");
        UserManager.INSTANCE.save(user);
        mainScreen();
        return user;
    }

    /**
     * The doctor's database as login finds it: the stand-in's offline data pack unpacked onto the
     * device's storage, unless the device holds a complete one (over 1 MB, as login checks) already.
     */
    public static void unpackDataPack() {
        File database = new File(ConstConfig.DB_FILE, ConstConfig.DB_NAME);
        if (database.length() > 1024 * 1024) return;
        DoctorApi.start();
        database.getParentFile().mkdirs();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream((byte[]) DoctorApi.call("dataPack")))) {
            zip.getNextEntry();
            Files.copy(zip, database.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** As the main screen (MainHuActivity) sets up the shared HTTP client: the account goes along with every request. */
    private static void mainScreen() {
        OkConfig.INSTANCE.setBaseUrl("http://www.query-site.example/api/Query.php?")
                .addCommonParameters(App.createCommonParameters()).init();
    }

    /**
     * Runs the main looper, its clock going on 50 ms a turn (the screens load on threads of their
     * own and show what they load after a short delay), until the condition holds (30 s at most).
     */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(Duration.ofMillis(50), condition);
    }

    /** As {@link #waitFor(BooleanSupplier)}, the clock going on step a turn (Duration.ZERO: it stands, what is due runs). */
    public static void waitFor(Duration step, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out; latest toast: " + ShadowToast.getTextOfLatestToast());
    }

    public static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    public static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    public static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    public static void type(View root, int id, String value) {
        ((TextView) root.findViewById(id)).setText(value);
    }
}
