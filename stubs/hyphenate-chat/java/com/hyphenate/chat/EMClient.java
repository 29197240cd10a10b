// Stand-in for the Hyphenate chat SDK (io.hyphenate:hyphenate-chat): the client of this process, logged in to the in-process EMLocalServer.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatRoomManager chatRoomManager = new EMChatRoomManager();
    private volatile String currentUser;
    private Context context;
    private EMOptions options;
    private boolean debugMode;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, EMOptions options) {
        this.context = context == null ? null : context.getApplicationContext();
        this.options = options;
    }

    /**
     * Only stores the flag, whereas the SDK's debug mode turns on its log output.
     */
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /** Logs in to the server; the callback runs on the calling thread. */
    public void login(String username, String password, EMCallBack callback) {
        if (username == null || password == null || username.isEmpty() || password.isEmpty()) {
            callback.onError(EMLocalServer.USER_AUTHENTICATION_FAILED, "Username or password is wrong");
            return;
        }
        if (currentUser != null) {
            callback.onError(EMLocalServer.USER_ALREADY_LOGIN, "User is already login");
            return;
        }
        int result = EMLocalServer.authenticate(username, password);
        if (result == EMLocalServer.USER_NOT_FOUND) {
            callback.onError(result, "User dosn't exist");
        } else if (result != 0) {
            callback.onError(result, "Username or password is wrong");
        } else {
            currentUser = username.toLowerCase();
            callback.onSuccess();
        }
    }

    /** Ends the session; returns 0 as the logout succeeds. */
    public int logout(boolean unbindToken) {
        String user = currentUser;
        currentUser = null;
        if (user != null) chatRoomManager.leaveAll(user);
        return 0;
    }

    void clearSession() {
        currentUser = null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public boolean isConnected() {
        return currentUser != null;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatRoomManager;
    }
}
