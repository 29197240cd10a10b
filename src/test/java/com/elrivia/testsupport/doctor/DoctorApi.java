package com.elrivia.testsupport.doctor;

import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The doctor API stand-in (stubs/doctor-api) for tests: one server per JVM on 127.0.0.1:80/443,
 * reached through the system class loader, so every Robolectric sandbox talks to the same one.
 * The run points the app's *.example hosts at it (-Djdk.net.hosts.file) and trusts its
 * certificate (-Djavax.net.ssl.trustStore).
 */
public final class DoctorApi {

    private static final String SERVER = "com.elrivia.standin.doctorapi.DoctorApiServer";

    private DoctorApi() {
    }

    /** Starts the stand-in unless it runs already. */
    public static void start() {
        call("start");
    }

    /** Starts the stand-in and forgets what earlier tests stored there. */
    public static void reset() {
        start();
        call("reset");
    }

    /**
     * Adds a doctor account as the backend would hold it after sign-up: not activated and no
     * member. serialNumber is the bound device (null: bound at its first login).
     */
    public static void seedDoctor(String username, String password, String serialNumber) {
        start();
        call("seedAccount", username, password, serialNumber);
    }

    /** Gives the account its service period (yyyy-MM-dd), as the test's own activation. */
    public static void activate(String username, String stime, String etime) {
        call("activateAccount", username, stime, etime);
    }

    /**
     * Serves the offline data pack that LoginModelV2 downloads (Download.php) and unpacks onto the
     * external storage: DoctorAideImg/DataBase/doctor_aide.db with the user table DbOperator keeps
     * the login in and the patient-file table (its columns up to _updata_time, which DbOperator
     * reads by position; login adds the later ones), over the 1 MB the model takes for a complete
     * database.
     */
    public static void serveDataPack() {
        serveDataPack(db -> { });
    }

    /** As {@link #serveDataPack()}, the pack's database holding what content writes into it as well. */
    public static void serveDataPack(Consumer<SQLiteDatabase> content) {
        try {
            File file = File.createTempFile("doctor_aide", ".db");
            file.delete();
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
            db.execSQL("CREATE TABLE user_info (_id TEXT PRIMARY KEY, _username TEXT, _mm TEXT, _realname TEXT, _sex TEXT,"
                    + " _mobile TEXT, _dwname TEXT, _cs TEXT, _state TEXT, _addtime TEXT, _localName TEXT,"
                    + " _localPartment TEXT, _localHospital TEXT, _localPost TEXT, _localPhoto TEXT, _serial TEXT)");
            db.execSQL("CREATE TABLE patient_file (_id INTEGER PRIMARY KEY, _name TEXT, _sex TEXT, _birth_day TEXT,"
                    + " _end_day TEXT, _address TEXT, _phone TEXT, _mobile TEXT, _email TEXT, _body TEXT, _blood_type TEXT,"
                    + " _family_hitory TEXT, _personal_hitory TEXT, _disease_history TEXT, _cid INTEGER, _operation TEXT,"
                    + " _marriage TEXT, _contacts TEXT, _contacts_mobile TEXT, _allergy TEXT, _id_card TEXT, number VARCHAR(255),"
                    + " _weixin_number, _qq_number, _updata_time)");
            db.execSQL("CREATE TABLE other (_id INTEGER PRIMARY KEY, _data BLOB)");
            db.execSQL("INSERT INTO other (_data) VALUES (zeroblob(1200000))");
            content.accept(db);
            db.close();
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                out.putNextEntry(new ZipEntry("DoctorAideImg/DataBase/doctor_aide.db"));
                out.write(Files.readAllBytes(file.toPath()));
                out.closeEntry();
            }
            file.delete();
            start();
            call("putDataPack", "/download/doctor_aide.zip", zip.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A record or profile for the stand-in's API (setProfile, insert ...): keys and values in turn. */
    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        return map;
    }

    /** Copies of the records the stand-in holds in the table, in the order they were stored. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> records(String table) {
        return (List<Map<String, Object>>) call("records", table);
    }

    /** The parameters of each request so far whose action (or script, e.g. "Login.php") is the given one. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> requests(String action) {
        return (List<Map<String, String>>) call("requests", action);
    }

    /**
     * Any other method of the stand-in's Java API (DoctorApiServer: setProfile, grantMembership,
     * grantGroupAuthority, markPaid, setConfig, insert, records, requests, putFile, file, putDataPack, accountInfo).
     */
    public static Object call(String method, Object... args) {
        try {
            Class<?> server = ClassLoader.getSystemClassLoader().loadClass(SERVER);
            for (Method m : server.getMethods()) {
                if (m.getName().equals(method) && m.getParameterCount() == args.length) return m.invoke(null, args);
            }
            throw new IllegalArgumentException("DoctorApiServer has no method " + method + " with " + args.length + " arguments");
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
