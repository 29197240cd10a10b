/*
 * Collects shared constants: preference keys, intent and argument names, file and folder names,
 * timeouts, notification request codes and message-version numbers. Every field of an interface is
 * implicitly public, static and final, so the explicit modifiers on later fields change nothing.
 */
package com.elrivia.app;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public interface AppConstants {

    /**
     * 3 minutes, which is 180000 ms.
     */
    long UNREAD_SOUND_TIME = TimeUnit.MINUTES.toMillis(3);
    /**
     * 2 minutes, which is 120000 ms.
     */
    long NO_PIN_SESSION_EXPIRATION_MILLIS = TimeUnit.MINUTES.toMillis(2);

    String EMR_INTEGRATION_KEY = "emrIntegration";
    String THREADS_LAST_PAGE_PREF_KEY = "threads_last_page";

    /**
     * This is a compile-time constant, so its value is inlined into the classes that use it, and
     * changing it means recompiling them.
     */
    boolean CHANGE_RINGTONE_ENABLED = false;

    String SHOW_PIN_SHARED_PREF_KEY = "show_pin";
    String IS_PIN_SHOWN_PREF_KEY = "isPinShown";
    String FINGERPRINT_ENABLED_KEY = "fingerprint_enabled";
    String PIN_TIMER_VALUE = "pintimervalue";
    String LAST_APP_SESSION_MILLIS = "lastAppSessionMillis";
    String CONFIGURE_ACCOUNT_KEY = "configure_account";
    String TERMS_ACCEPTED_KEY = "terms_accepted";
    String NEED_SYNC_DATA = "need_sync_data";
    String CONVERSATION_ARG = "conversation";
    String LOGIN_TOKEN_PREF_KEY = "login_token";
    String TELEMED_KEY = "telemed";
    String PATIENT = "Patient";
    String WAS_FIRST_LOGIN = "WAS_FIRST_LOGIN";

    String WEB_USER_AGENT = " IMYD Android; wv";

    String LOG_FILE_NAME = "IMYD Application Log.csv";
    String CAMERA_FILE_NAME = "camera.jpg";
    String CROP_FILE_NAME = "crop.jpg";
    String OFFER_PAYLOAD = "offer_payload";

    /**
     * Pattern letters for date, 24-hour time, and then a numeric zone offset such as +0000.
     */
    String SPRING_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss Z";

    String CALL_ID = "call_id";
    String OUTGOING_CALL_ID = "outgoing_call_id";
    String IS_OUTGOING_ARG = "is_outgoing";
    String DONT_REQUEST_FOCUS_ARG = "dont_request_focus";

    /**
     * The two codes are distinct values, so they never collide with each other.
     */
    int ALARM_NOTIFICATION_CODE = 543;
    int CHECK_OOO_NOTIFICATION_CODE = 544;

    /**
     * 90 seconds is 90000 ms, narrowed to int, and the value fits well within int range.
     */
    int CONNECTION_TIMEOUT = (int) TimeUnit.SECONDS.toMillis(90);
    int CONNECTION_DATA_TIMEOUT = (int) TimeUnit.SECONDS.toMillis(90);

    public static final String NEW_MSG_CHAT_ACTION = "NEW_MSG_CHAT_ACTION";
    public static final String CLOSE_CHAT_ACTION = "CLOSE_CHAT_ACTION";
    public static final String CLOSE_CHAT = "close_chat";
    public static final String CLOSE_CHAT_MSG_TEXT = "~$^^xxx*xxx~$^^";

    public static final String FOLDER_AVATARS = "avatars";
    public static final String FOLDER_ATTACHMENTS = "attachments";
    public static final String FOLDER_CACHE = "cache";

    public static final String FROM_XMPP_SUFFIX = "_[from_xmpp]";

    public static final boolean SHOW_PIN_SCREEN = true;

    public static final boolean DEFAULT_IS_ENABLED_NOTIFICATION_SOUND_FOR_OOO = true;

    public static final int MAX_PARTICIPANT_IN_GROUP_CALL = 4;

    public static final String IS_FORCE_LOGOUT_KEY = "is_force_logout";

    public static final int BROADCAST_MESSAGE_VERSION = 7;
    public static final int GROUP_CALL_HISTORY_MESSAGE_VERSION = 6;
    public static final int CALL_HISTORY_MESSAGE_VERSION = 4;

    int MAX_THREADS_FOR_SEARCH = 200;

    /**
     * An enum nested in an interface is implicitly public and static.
     */
    enum AcceptTermsRequired {NONE, PATIENT, OTHER}

    /**
     * Unlike the int constants, these are boxed Integer values, so they are not compile-time
     * constants and are not inlined into callers.
     */
    public static Integer DEFAULT_PAGE_SIZE = 10;
    public static Integer DEFAULT_UI_PAGE_SIZE = 20;
    public static Integer PREFETCH_DISTANCE = 40;

    long COMPOSING_TIMEOUT = 1;

    /**
     * 25 seconds, which is 25000 ms.
     */
    public static final long CONTACT_OFFLINE_TIMEOUT = TimeUnit.SECONDS.toMillis(25);

    /**
     * 1000 ms, while the unread-notification delay below is 5000 ms.
     */
    public static final long NOTIFICATON_DELAY = TimeUnit.SECONDS.toMillis(1);
    public static final long HAVE_UNREAD_NOTIFICATON_DELAY = TimeUnit.SECONDS.toMillis(5);

    /**
     * Holds versions 3 and 5. For example, contains(5) is true, while the version constants 4, 6
     * and 7 above are not in the set.
     */
    public static final Set<Integer> SKIP_TO_PERSIST_MESSAGE_VERSIONS = new HashSet<>(
            Arrays.asList(3, 5)
    );
}
