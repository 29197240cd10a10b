package com.elrivia.ui.homedoctor;

import static com.elrivia.testsupport.doctor.DoctorScreens.type;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.database.sqlite.SQLiteDatabase;


import android.support.v7.widget.RecyclerView;

import com.elrivia.bean.UserBean;
import com.elrivia.ui.R;
import com.elrivia.view.RecycleView.RefreshRecyclerLayout;
import org.robolectric.android.controller.ActivityController;
import com.elrivia.database.UserManager;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.testsupport.doctor.DoctorScreens;
import com.elrivia.ui.new_activity.MainHuActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Map;
import java.util.function.Consumer;

/** What the records tests share: a signed-in (or logged-in) doctor, the hub, its download. */
public final class RecordsTests {

    public static final String PASSWORD = "pw-123";

    private RecordsTests() {
    }

    /**
     * A doctor account on the stand-in, signed in on the device as the login stores it
     * (UserManager.save); not activated and no member until the test says so.
     */
    public static String signIn() {
        DoctorApi.reset();
        String username = ChatServers.uniqueName("rec");
        DoctorApi.seedDoctor(username, PASSWORD, null);
        DoctorScreens.signIn(new UserBean("7", username, PASSWORD, "王医生", "男", "13800000000", "社区医院", "",
                "1", "2024-01-01", "王医生", "社区医院", "全科", "医师", "", "SN-1"));
        return username;
    }

    /** The service period and membership that upload and download ask for (get_status). */
    public static void activateAndJoin(String username) {
        DoctorApi.activate(username, "2024-01-01", "2099-12-31");
        DoctorApi.call("grantMembership", username);
    }

    /** The doctor's default signature, as the signature screen stores it. */
    public static void signature() {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sign.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(8, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        dao.DianZiBean_Dao.insertLove(new dao.DianZiBean1(null, file.getAbsolutePath(), "", 1, 1), RuntimeEnvironment.getApplication());
    }

    /**
     * From the launcher: the doctor's account on the stand-in, given its service period and
     * membership by the test's own calls, logs in; the screens stand on the main screen.
     */
    public static ChatScreens logIn(String username) throws InterruptedException {
        return logIn(username, db -> { });
    }

    /** As {@link #logIn(String)}, the data pack holding what content writes into it as well. */
    public static ChatScreens logIn(String username, Consumer<SQLiteDatabase> content) throws InterruptedException {
        DoctorApi.reset();
        DoctorApi.seedDoctor(username, PASSWORD, null);
        activateAndJoin(username);
        DoctorApi.call("fillDataPack", content);
        ChatScreens screens = DoctorScreens.toLogin();
        DoctorScreens.logIn(screens, username, PASSWORD);
        screens.reach(MainHuActivity.class);
        return screens;
    }

    /** As {@link #logIn}, then the main screen's fourth tab opens the records hub. */
    public static ChatScreens logInToHub(String username) throws InterruptedException {
        return logInToHub(username, db -> { });
    }

    /** As {@link #logInToHub(String)}, the data pack holding what content writes into it as well. */
    public static ChatScreens logInToHub(String username, Consumer<SQLiteDatabase> content) throws InterruptedException {
        ChatScreens screens = logIn(username, content);
        MainHuActivity main = (MainHuActivity) screens.top();
        main.findViewById(R.id.rb_wode).performClick();
        if (!screens.until(() -> main.findViewById(R.id.open_home_doctor) != null && main.findViewById(R.id.open_home_doctor).isShown(), 10)) {
            throw new AssertionError("the fourth tab shows no way into the hub");
        }
        main.findViewById(R.id.open_home_doctor).performClick();
        screens.reach(NewHomeDoctorActivity.class);
        return screens;
    }

    /** The records hub as Farment4 starts it (key 12: electronic records). */
    public static ActivityController<NewHomeDoctorActivity> hub() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewHomeDoctorActivity.class).putExtra("key", "12");
        ActivityController<NewHomeDoctorActivity> hub = Robolectric.buildActivity(NewHomeDoctorActivity.class, intent).setup();
        idle();
        return hub;
    }

    /**
     * The list's download: the account check (get_status), the password popup, the files and
     * records coming down; then the doctor comes back to the hub, whose list reads them.
     */
    public static RecyclerView download(ActivityController<NewHomeDoctorActivity> controller) {
        return download(controller.get(), () -> controller.pause().resume());
    }

    /** As above for the hub on top of the screens. */
    public static RecyclerView download(ChatScreens screens) {
        return download((NewHomeDoctorActivity) screens.top(), () -> {
            screens.leave();
            screens.comeBack();
        });
    }

    private static RecyclerView download(NewHomeDoctorActivity hub, Runnable comeBack) {
        hub.findViewById(R.id.downloadBtn).performClick();
        waitFor(Duration.ZERO, () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pwd) != null);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        type(popup, R.id.pwd, PASSWORD);
        popup.findViewById(R.id.common_dialog_ok).performClick();
        waitFor(Duration.ZERO, () -> "档案病历下载完成".equals(ShadowToast.getTextOfLatestToast()));
        comeBack.run();
        RefreshRecyclerLayout list = hub.getDangan().getView().findViewById(R.id.mRecyclerView);
        waitFor(Duration.ZERO, () -> list.getAdapter().getItemCount() > 0 && layOut(hub) && list.getTargetView().getChildCount() > 0);
        return list.getTargetView();
    }

    /** The row of a patient-file list (laid out) that shows the name; null if none does. */
    public static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View shown = list.getChildAt(i).findViewById(R.id.name);
            if (shown instanceof TextView && name.equals(((TextView) shown).getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    /** The stand-in's patient file of that name (next to the sample file the first login uploads). */
    public static Map<String, Object> file(String name) {
        for (Map<String, Object> file : DoctorApi.records("patient")) {
            if (name.equals(file.get("patient_name"))) return file;
        }
        return null;
    }

    /** A layout pass of the screen (a phone's size), so that lists bind their rows. */
    public static boolean layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return true;
    }

    public static boolean layOut(android.app.Dialog dialog) {
        View root = dialog.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return true;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
