/*
 * Holds integer constants for an incoming-call request code, several notifications and an idle
 * load value. The notification constants all have distinct values, and IDLE_LOAD is -1.
 * Implementing BaseColumns also exposes its _ID and _COUNT names through this class.
 */
package com.elrivia.ui;

import android.provider.BaseColumns;

public final class Constants implements BaseColumns {

	//Incoming call request code
	public static final int INCOMING_CALL_REQUEST_CODE = 1122;
	public static final int PENDING_NOTIFICATION = 2222;
	public static final int HAVE_UNREAD_MESSAGE_NOTIFICATION = 3001;
	public static final int CLOSE_CHAT_NOTIFICATION = 3002;
	public static final int ON_CALL_NOTIFICATION = 3003;
	public static final int ON_FORCE_LOGOUT_NOTIFICATION = 3004;
	public static final int PUSH_NOTIFICATION_SINGLE = 3006;
	public static final int PUSH_NOTIFICATION2 = 3010;

	public static final int PUSH_NOTIFICATION_GROUP = 3011;

	public static final int PUSH_NOTIFICATION_OFFLINE = 3012;

	//Incoming call notification
	public static final int INCOMING_CALL_NOTIFICATION = 3013;

	public static final int IDLE_LOAD = -1;
}
