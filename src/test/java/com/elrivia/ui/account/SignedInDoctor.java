package com.elrivia.ui.account;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.database.sqlite.SQLiteDatabase;

import com.elrivia.base.better.http.OkConfig;
import com.elrivia.bean.UserBean;
import com.elrivia.comm.App;
import com.elrivia.comm.ConstConfig;
import com.elrivia.database.UserManager;
import com.elrivia.testsupport.doctor.DoctorApi;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Test helper of the doctor's other screens: an account in the doctor API stand-in, signed in as login leaves it. */
public final class SignedInDoctor {

    private SignedInDoctor() {
    }

    /** A fresh stand-in with the doctor's account (activated for a year by the test's own call), stored as login stores it. */
    public static UserBean signIn(String username, String realname) {
        DoctorApi.reset();
        DoctorApi.seedDoctor(username, "pw123456", null);
        DoctorApi.activate(username, "2026-01-01", "2099-12-31");
        DoctorApi.call("setProfile", username, map("realname", realname));
        unpackDataPack();
        UserBean user = new UserBean();
        user.setId("7");
        user.setUsername(username);
        user.setMm("pw123456");
        user.setRealname(realname);
        user.setSerial_number("robolectric");
        UserManager.INSTANCE.save(user);
        // the home screen then gives the shared HTTP client the account's parameters
        OkConfig.INSTANCE.setBaseUrl("http://www.query-site.example/api/Query.php?")
                .addCommonParameters(App.createCommonParameters()).init();
        return user;
    }

    /**
     * The doctor's database as login finds it after unpacking the offline data pack (its user
     * table; the pack's size, over the 1 MB login checks for).
     */
    public static void unpackDataPack() {
        new File(ConstConfig.DB_FILE).mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(ConstConfig.DB_FILE, "doctor_aide.db"), null);
        db.execSQL("CREATE TABLE IF NOT EXISTS user_info (_id TEXT, _username TEXT, _mm TEXT, _realname TEXT, _sex TEXT,"
                + " _mobile TEXT, _dwname TEXT, _cs TEXT, _state TEXT, _addtime TEXT, _localName TEXT, _localPartment TEXT,"
                + " _localHospital TEXT, _localPost TEXT, _localPhoto TEXT, _serial TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS pack_content (data BLOB)");
        db.execSQL("INSERT INTO pack_content VALUES (zeroblob(1200000))");
        db.close();
    }

    public static Map<String, Object> map(String... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put(keysAndValues[i], keysAndValues[i + 1]);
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

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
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
