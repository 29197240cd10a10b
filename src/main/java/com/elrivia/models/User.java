/*
 * Holds a login's username, password, feature switches and current JWT, and decides from the JWT
 * payload whether the token must be refreshed or replaced. needUpdate and needRequestNew both
 * decode the token through JWTUtils, which reads the payload segment into a Token with Gson and
 * caches the last result in static fields shared by every User. Both checks answer true when no
 * token is set or decoding fails.
 */
package com.elrivia.models;

import android.util.Base64;

import com.google.gson.Gson;
import com.velsavio.logs.IMLog;

import java.io.UnsupportedEncodingException;

public class User {

    private String username;

    private String password;

    /**
     * Transient, so Gson serialization of a User leaves the token out while username, password and
     * appFeatures are written.
     */
    private transient String token;

    private AppFeatures appFeatures = new AppFeatures();

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public void setUsernameAndPassword(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public void setTelemed(boolean isAllowed) {
        appFeatures.setTelemed(isAllowed);
    }

    public void setEmrExport(boolean isAllowed){
        appFeatures.setEmrExport(isAllowed);
    }

    public boolean getEmrExport(){
        return appFeatures.getEmrExport();
    }

    public boolean isTelemedAllowed() {
        return appFeatures.getTelemed();
    }

    /**
     * Compares the current time in milliseconds with maxLife directly, without the
     * seconds-to-milliseconds conversion that needUpdate applies to exp.
     */
    public boolean needRequestNew() {
        boolean needNew = true;
        if (token != null) {
            try {
                Token utils = JWTUtils.decoded(token);
                if (utils != null) {
                    needNew = System.currentTimeMillis() >= utils.maxLife;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return needNew;
    }

    /**
     * Example: exp = 100 becomes 100000 ms, so any current time at or past 100000 ms returns true.
     */
    public boolean needUpdate() {
        boolean needUpdate = true;
        if (token != null) {
            try {
                Token utils = JWTUtils.decoded(token);
                if (utils != null) {
                    // exp is in seconds
                    needUpdate = System.currentTimeMillis() >= utils.exp * 1000;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return needUpdate;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    static class JWTUtils {

        private static final String TAG = JWTUtils.class.getSimpleName();

        private static Token previousToken = null;

        private static String previousJwt = null;
        /**
         * Returns the cached Token when given the same string as the last call. Otherwise it
         * splits on dots, decodes the second part as URL-safe Base64 UTF-8 JSON and caches the
         * result. A string without a dot throws ArrayIndexOutOfBoundsException, which the callers
         * catch.
         */
        static Token decoded(String JWTEncoded) throws Exception {
            if (previousJwt != null && JWTEncoded.equals(previousJwt)) {
                return previousToken;
            }
            try {
                String[] split = JWTEncoded.split("\\.");
                previousJwt = JWTEncoded;
                previousToken = new Gson().fromJson(getJson(split[1]), Token.class);
                return previousToken;
            } catch (UnsupportedEncodingException e) {
                IMLog.e(TAG, "decode error: " + e.getMessage(), e);
            }
            return null;
        }

        static String getJson(String strEncoded) throws UnsupportedEncodingException {
            byte[] decodedBytes = Base64.decode(strEncoded, Base64.URL_SAFE);
            return new String(decodedBytes, "UTF-8");
        }
    }

    private class Token {
        final long exp;
        final long maxLife;


        private Token(long exp, long maxLife) {
            this.exp = exp;
            this.maxLife = maxLife;
        }

    }

}
