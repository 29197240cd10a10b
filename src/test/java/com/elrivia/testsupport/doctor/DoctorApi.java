package com.elrivia.testsupport.doctor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
     * grantGroupAuthority, markPaid, setConfig, insert, records, requests, putFile, file, dataPack, fillDataPack, accountInfo).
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
