package com.elrivia.app.utils;

import android.util.Patterns;

/**
 * Checks of typed e-mail addresses and phone numbers.
 */
public final class RegExUtils {

    private RegExUtils() {
    }

    public static boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * A phone number of up to 15 digits, written with the usual separators.
     */
    public static boolean isPhoneValid(String phone) {
        if (phone == null || !Patterns.PHONE.matcher(phone.trim()).matches()) {
            return false;
        }
        int digits = phone.replaceAll("[^0-9]", "").length();
        return digits > 0 && digits <= 15;
    }
}
