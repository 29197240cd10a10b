/*
 * Holds the server hosts as mutable statics that default to the production values. The static
 * block runs once, when the class loads, and moves all five hosts to their QA variants when
 * BUILD_MODE reads QA.
 */
package com.elrivia.staffModule;

public class Constants_url {

    /* Server URLS */

    public final static int PIN_REQUEST_CODE = 112233;

    @Deprecated
    public static String API_S_HOST = "https://s.medchat.example/auth-stateless-web/";
    public static String BUILD_MODE = "Production";
    public static String SPRING_API_HOST = "https://s.medchat.example/";
    public static String URL = "https://api.medchat.example/";
    public static String XMPP_SERVER_URL = "xmpp.medchat.example";
    public static String WEB_URL = "https://medchat.example/";


    static {
        // This is compared only at class load, so reassigning BUILD_MODE afterwards leaves the
        // hosts as they are.
        if (BUILD_MODE.equals("QA")) {
            XMPP_SERVER_URL = "xmpp-qa.medchat.example";

            URL = "https://api-qa.medchat.example/";
            API_S_HOST = "https://s-qa.medchat.example/auth-stateless-web/";
            SPRING_API_HOST = "https://s-qa.medchat.example/";
            WEB_URL = "https://www-qa.medchat.example/";
        }
    }

}
