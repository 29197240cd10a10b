package com.elrivia.networking;

/**
 * The user's security settings as the profile/security API reads and changes them; a field left
 * null is not changed.
 */
public class CoUserSecurityCriteria {
    private String password;
    private String pin;
    private Boolean privacyEnabled;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public Boolean getPrivacyEnabled() {
        return privacyEnabled;
    }

    public void setPrivacyEnabled(Boolean privacyEnabled) {
        this.privacyEnabled = privacyEnabled;
    }
}
