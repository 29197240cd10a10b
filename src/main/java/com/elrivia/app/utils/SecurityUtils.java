package com.elrivia.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.elrivia.app.AppConstants;
import com.elrivia.app.ImydApp;

/**
 * Password and PIN rules, and the session time that decides when the PIN screen is due again.
 */
public final class SecurityUtils {

    private static final String LAST_SESSION_MILLIS = "last_session_millis";

    /**
     * Marks screens that are shown without asking for the PIN first.
     */
    public interface PinProtectionFreeActivity {
    }

    private SecurityUtils() {
    }

    /**
     * At least 6 characters with an upper case letter, a lower case letter and a digit.
     */
    public static boolean isPwdPassRules(String pwd) {
        return pwd != null && pwd.length() >= 6
                && pwd.matches(".*[A-Z].*") && pwd.matches(".*[a-z].*") && pwd.matches(".*[0-9].*");
    }

    /**
     * Exactly 4 digits.
     */
    public static boolean isPinPassRules(String pin) {
        return pin != null && pin.matches("[0-9]{4}");
    }

    /**
     * Whether a user is signed in.
     */
    public static boolean isAuthorized(ImydApp app) {
        return app.getAppStateDataHolder().getData().isPhpLogged();
    }

    public static boolean needCheckActivityForPin(Activity activity) {
        return !(activity instanceof PinProtectionFreeActivity);
    }

    public static boolean hasLastSession(Context context) {
        return prefs(context).contains(LAST_SESSION_MILLIS);
    }

    public static long getLastSessionMillis(Context context) {
        return prefs(context).getLong(LAST_SESSION_MILLIS, 0L);
    }

    public static void setLastSessionMillis(Context context, long millis) {
        prefs(context).edit().putLong(LAST_SESSION_MILLIS, millis).apply();
    }

    public static void resetLastSession(Context context) {
        prefs(context).edit().remove(LAST_SESSION_MILLIS).apply();
    }

    /**
     * True once more than NO_PIN_SESSION_EXPIRATION_MILLIS have passed since the app went to the
     * background.
     */
    public static boolean isLastSessionExpired(Context context) {
        return hasLastSession(context)
                && getLastSessionMillis(context) + AppConstants.NO_PIN_SESSION_EXPIRATION_MILLIS < System.currentTimeMillis();
    }

    private static SharedPreferences prefs(Context context) {
        return SharedPreferenceUtils.getDefault(context);
    }
}
