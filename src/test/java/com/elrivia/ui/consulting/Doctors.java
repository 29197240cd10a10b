package com.elrivia.ui.consulting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elrivia.bean.UserBean;
import com.elrivia.comm.ConstConfig;
import com.elrivia.database.UserManager;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.google.gson.Gson;

import java.io.File;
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

    /** Runs the main looper until the condition holds (the screens load on threads of their own). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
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
