/*
 * Wraps the chat SDK for one live session's chat room. init stores the bean and the SDK's room and
 * chat managers, and every later call relies on it. joinChatRoom checks the session, logs in with
 * the current user's stored account when the client has no earlier login, and then joins the room,
 * reporting the outcome through the BaseModel callback helpers. Outgoing text gets the sender's
 * display name and the chat-room type before it is sent. onCleared posts a leaving notice and then
 * leaves the room.
 */
package com.elrivia.ui.livestreaming.fragment;

import android.util.Log;

import com.elrivia.base.DoctorUser;
import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.bean.LiveStreamingBean;
import com.elrivia.database.UserManager;
import com.elrivia.utils.byme.StringUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMChatRoomManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.easeui.ui.EaseChatRoomListener;

public class LiveChatRoomModel extends BaseModel {

    private static final String TAG = LiveChatRoomModel.class.getSimpleName();
    private LiveStreamingBean mLiveInfo;
    private EMChatRoomManager mRoomMgr;
    private EMChatManager     mChatMgr;

    /**
     * Must run before the other methods. The listener methods do nothing when the managers are
     * unset, but joinChatRoom and sendMessage read mLiveInfo directly.
     */
    void init(LiveStreamingBean live) {
        mLiveInfo = live;
        mRoomMgr = EMClient.getInstance().chatroomManager();
        mChatMgr = EMClient.getInstance().chatManager();
    }

    LiveStreamingBean getLiveInfo() {
        return mLiveInfo;
    }

    public void addChatRoomChangeListener(EaseChatRoomListener listener) {
        if (mRoomMgr != null) {
            mRoomMgr.addChatRoomChangeListener(listener);
        }
    }

    public void removeChatRoomChangeListener(EaseChatRoomListener listener) {
        if (mRoomMgr != null) {
            mRoomMgr.removeChatRoomListener(listener);
        }
    }

    public void addMessageListener(EMMessageListener listener) {
        if (mChatMgr != null) {
            mChatMgr.addMessageListener(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        if (mChatMgr != null) {
            mChatMgr.removeMessageListener(listener);
        }
    }

    public void joinChatRoom(final SingleCallback callback) {
        // All three conditions must hold: living, paid and a non-blank room id. Otherwise the
        // method returns without invoking the callback at all.
        if (mLiveInfo.isLiving() && mLiveInfo.isPay() && !StringUtils.isNullOrBlank(mLiveInfo.roomid)) {
            if (EMClient.getInstance().isLoggedInBefore()) {
                jointChatRoomInternal(callback);                // 已经登录
            } else {
                loginBeforeJoinChatRoom(callback);              // 未登录
            }
        }
    }

    /**
     * Without init, it fails through the callback instead of calling the SDK.
     */
    private void jointChatRoomInternal(final SingleCallback callback) {
        if (mRoomMgr == null) {
            doOnError(callback, "not invoke init method");
            return;
        }
        mRoomMgr.joinChatRoom(mLiveInfo.roomid, new EMValueCallBack<EMChatRoom>() {
            @Override
            public void onSuccess(EMChatRoom emChatRoom) {
                Log.i(TAG, "joined chat room: " + emChatRoom.getId());
                doOnSuccess(callback);
            }

            @Override
            public void onError(int i, String s) {
                Log.e(TAG, "join chat room failed: " + i);
                doOnError(callback, s);
            }
        });
    }

    /**
     * A missing user or a blank account or password fails before any network call. A successful
     * login goes straight on to the join, so the callback sees only the final join result or the
     * first error.
     */
    private void loginBeforeJoinChatRoom(final SingleCallback callback) {
        DoctorUser user = DoctorUser.getUser();
        if (user == null) {
            doOnError(callback, "EMClient login failed");
            return;
        }

        final String mUsername = user.getAccount();
        final String mPassword = user.getPws();
        if (StringUtils.isNullOrBlank(mUsername) || StringUtils.isNullOrBlank(mPassword)) {
            doOnError(callback, "username or password is null or empty");
            return;
        }
        // 登录环信账号
        EMClient.getInstance().login(mUsername, mPassword, new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.e(TAG, "登录环信成功！");
                jointChatRoomInternal(callback);
            }

            @Override
            public void onError(int i, String s) {
                Log.e(TAG, "login failed: " + s);
                doOnError(callback, s);
            }

            // Progress updates are ignored.
            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * Returns null and sends nothing when EaseAtMessageHelper finds an @ username in the text.
     * Otherwise it builds a text message addressed to the session's room id.
     */
    public EMMessage sendMessage(String content) {
        if (!EaseAtMessageHelper.get().containsAtUsername(content)) {
            EMMessage message = EMMessage.createTxtSendMessage(content, mLiveInfo.roomid);
            return sendMessage(message);
        }
        return null;
    }

    /**
     * The nickname is the real name if it is non-blank, otherwise the username; ChatListAdapter
     * displays this attribute. The chat type is set to ChatRoom so the room id is used as a room,
     * not a user.
     */
    private EMMessage sendMessage(EMMessage message) {
        if (message == null) return null;
        String realname = UserManager.INSTANCE.getRealname();
        String nickname = StringUtils.isNotNullOrBlank(realname) ? realname : UserManager.INSTANCE.getUsername();
        message.setAttribute("nickname", nickname);
        message.setAttribute("em_ignore_notification", true);
        message.setChatType(EMMessage.ChatType.ChatRoom);
        EMClient.getInstance().chatManager().sendMessage(message);
        return message;
    }

    @Override
    public void onCleared() {
        // The leaving notice is sent while the user is still a member, and only then is the room
        // left.
        super.onCleared();
        sendMessage("离开聊天室");
        if (mRoomMgr != null) {
            mRoomMgr.leaveChatRoom(mLiveInfo.roomid);
        }
    }
}
