package com.elrivia.ui.knowledge;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elrivia.testsupport.doctor.DoctorApi;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What the knowledge tests share: waiting on the main looper, records for the doctor API stand-in. */
public final class KnowledgeTests {

    private KnowledgeTests() {
    }

    /** Runs the main looper until the condition holds (10 s at most). */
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

    public static Map<String, Object> map(String... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put(keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> requests(String action) {
        return (List<Map<String, String>>) DoctorApi.call("requests", action);
    }
}
