package com.elrivia.ui.consulting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrivia.base.better.http.OkConfig;
import com.elrivia.bean.UserBean;
import com.elrivia.comm.App;
import com.elrivia.comm.ConstConfig;
import com.elrivia.database.UserManager;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.google.gson.Gson;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The doctor accounts of the consultation and alliance tests, and waiting on the screens. */
public final class Doctors {

    private Doctors() {
    }

    /** The device holds the account as a login leaves it (UserManager.save of the record Login.php hands out). */
    public static void signIn(String username) {
        File database = new File(ConstConfig.DB_FILE, "doctor_aide.db");
        if (!database.exists()) {
            // the user table of the offline data pack (LoginModelV2 unpacks it before the first login)
            database.getParentFile().mkdirs();
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(database, null);
            db.execSQL("CREATE TABLE user_info (_id TEXT PRIMARY KEY, _username TEXT, _mm TEXT, _realname TEXT, _sex TEXT,"
                    + " _mobile TEXT, _dwname TEXT, _cs TEXT, _state TEXT, _addtime TEXT, _localName TEXT,"
                    + " _localPartment TEXT, _localHospital TEXT, _localPost TEXT, _localPhoto TEXT, _serial TEXT)");
            db.close();
        }
        Gson gson = new Gson();
        UserManager.INSTANCE.clear(false);
        UserManager.INSTANCE.save(gson.fromJson(gson.toJson(DoctorApi.call("accountInfo", username)), UserBean.class));
        // as the main screen (MainHuActivity) then does: the account goes along with every request
        OkConfig.INSTANCE.setBaseUrl("http://www.query-site.example/api/Query.php?")
                .addCommonParameters(App.createCommonParameters()).init();
    }

    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> records(String table) {
        return (List<Map<String, Object>>) DoctorApi.call("records", table);
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> requests(String action) {
        return (List<Map<String, String>>) DoctorApi.call("requests", action);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /** The first view of the type within root (depth first). */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (!(root instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            T found = find(group.getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The RecyclerView within the view of that id (null while there is none), laid out so its rows exist. */
    public static RecyclerView list(Activity activity, int id) {
        View holder = activity.findViewById(id);
        RecyclerView list = holder == null ? null : find(holder, RecyclerView.class);
        if (list == null || list.getAdapter() == null) return null;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list;
    }

    /** The row at the position of a list laid out by {@link #list}. */
    public static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Presses the positive button of the latest dialog (the screens' "提示" confirmations). */
    public static void confirm() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, its clock along with real time, until the condition holds (the screens
     * load on threads of their own and show what they load after a short delay).
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
