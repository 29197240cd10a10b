// Stand-in for JPush's JPushInterface (cn.jpush.android.api): the push service is a cloud sign-in service, so nothing registers and no push arrives.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }
}
