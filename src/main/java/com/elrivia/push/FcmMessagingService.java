/*
 * Turns Firebase Cloud Messaging pushes into app actions by reading the "message" text and the
 * JSON "extra" payload. onMessageReceived parses the payload and hands it to handleMessageData.
 * That method returns early unless a login token is stored, then routes by the "action" field:
 * calls go to VideoCallManager, chat, room and broadcast pushes become status bar notifications
 * that rebuild a Home, Inbox, chat back stack, and logout, update, suggestion and invitation
 * pushes go to their own handlers. The @Inject fields are filled in onCreate, and commanInstance
 * is cached in handleMessageData before any handler that reads it runs.
 */
package com.elrivia.push;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.elrivia.app.DiComponentManager;
import com.elrivia.app.ImydApp;
import com.elrivia.app.alarmNotification.NotificationHelper;
import com.elrivia.app.alarmNotification.StatusBarNotificationManager;
import com.elrivia.app.contacts.ContactsManager;
import com.elrivia.app.conversations.ConversationsManager;
import com.elrivia.app.conversations.VideoCallManager;
import com.elrivia.app.ui.chat.BroadcastMessagesChatActivity;
import com.elrivia.app.ui.chat.ChatActivity;
import com.elrivia.app.ui.inbox.InboxActivity;
import com.elrivia.app.utils.SharedPreferenceUtils;
import com.elrivia.app.utils.managers.UnreadMessagesInThreadsUpdateManager;
import com.elrivia.database.DatabaseHandler;
import com.elrivia.database.DbProvider;
import com.elrivia.helpers.FcmReceivedMessagesHelper;
import com.elrivia.helpers.ForceLogoutService;
import com.elrivia.networking.AuthProxyAdapter;
import com.elrivia.staffModule.AlertForSuggestiveActivity;
import com.elrivia.staffModule.HomeActivity;
import com.elrivia.staffModule.OpenFiles;
import com.elrivia.staffModule.PendingRequestsActivity;
import com.elrivia.ui.DialogActivity;
import com.elrivia.ui.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.velsavio.data.DataHolder;
import com.velsavio.domain.funcional.ImydJid;
import com.velsavio.domain.model.Contact;
import com.velsavio.domain.model.Conversation;
import com.velsavio.domain.model.Room;
import com.velsavio.domain.model.Type;
import com.velsavio.domain.model.UnreadMessageCounter;
import com.velsavio.domain.repository.Repository;
import com.velsavio.logs.IMLog;
import com.velsavio.utils.Optional;
import com.velsavio.xmppclient.networking.XmppService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.inject.Inject;
import javax.inject.Named;

import org.json.JSONException;
import org.json.JSONObject;

public class FcmMessagingService extends FirebaseMessagingService {

    /**
     * Application instance taken lazily from getApplicationContext in handleMessageData, separate
     * from the injected app field; forceConnect and the silent_notification branch dereference it,
     * so they must only run after that assignment.
     */
    private    ImydApp commanInstance;

    private static final String TAG = FcmMessagingService.class.getSimpleName();

    @Inject
    protected DataHolder<Conversation> conversationDataHolder;
    @Inject
    protected DatabaseHandler mDatabaseHandler;
    @Inject
    protected DbProvider mDatabase;
    @Inject
    protected ContactsManager contactsManager;
    @Inject
    @Named("UNREAD_MESSAGE_COUNTER")
    protected DataHolder<UnreadMessageCounter> unreadMsgCounterDataHolder;
    @Inject
    protected ImydApp app;
    @Inject
    protected StatusBarNotificationManager statusBarNotificationManager;
    @Inject
    protected ConversationsManager conversationsManager;
    @Inject
    protected AuthProxyAdapter authProxyAdapter;
    @Inject
    protected Repository repository;
    @Inject
    protected XmppService service;
    @Inject
    protected VideoCallManager videoCallManager;
    @Inject
    protected UnreadMessagesInThreadsUpdateManager unreadMessagesInThreadsUpdateManager;



    @Override
    public void onCreate() {
        super.onCreate();
        // Every @Inject field stays null until this call, so it has to run here, before
        // onMessageReceived can be delivered.
        DiComponentManager.getInstance().getAppComponent().inject(this);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {

        String from = message.getFrom();
        // The data payload is a raw Map, so each value is cast to String when read.
        final Map data = message.getData();
        IMLog.i(TAG, "onMessageReceived: from=" + from);
        String msg = (String) data.get("message");

        // A missing or empty text falls back to a default that lacks the trailing " from" marker,
        // so such pushes never take the open-chat shortcut and are routed by their action instead.
        if (TextUtils.isEmpty(msg)) {
            msg = "You have a message waiting on IM Your Doc";
        }
        String finalMsg = msg;
        try {
            // A malformed "extra" makes this throw before any handler runs; the catch below only
            // logs, so the push is dropped without a notification.
            JSONObject dataObject = new JSONObject((String) data.get("extra"));
            handleMessageData(finalMsg, dataObject);

        } catch (Exception e) {
            // Catches anything the handlers throw synchronously, including JSONException from the
            // open-chat shortcut and NumberFormatException from a non-numeric announcement id.
            e.printStackTrace();
            IMLog.e(TAG, "onMessageReceived: failed=" + e.getMessage());
        }

    }


    private void handleMessageData(String msg, JSONObject dataObject) throws JSONException {

        // An empty token, which is also the default when none is stored, means no logged-in user,
        // so every push is ignored, force logout included.
        String authToken = SharedPreferenceUtils.getDefault(FcmMessagingService.this).getString("login_token", "");

        if (authToken.equals(""))
            return;

        if(commanInstance==null)
            commanInstance= (ImydApp) getApplicationContext();

        IMLog.i(TAG, "handleMessageData: received");
        if (msg != null) {
            // Runs for every push that passes the login check, whatever its action; the refresh is
            // subscribed to and not awaited.
            unreadMessagesInThreadsUpdateManager.updateUnreadThreadsFromApiObservable().subscribe();
            // Text carrying this prefix skips the action switch entirely, so its extra must hold
            // "jid" and "id"; a missing field throws outside the inner try and ends in
            // onMessageReceived's catch.
            if (msg.contains("You have a message waiting on IM Your Doc from")) {
                forceConnect();
                handleActionOpenChat(msg, dataObject);
            } else {
                try {
                    // Optional fields become null when absent; a null action leads to the generic
                    // offline notification in the else branch.
                    String action = dataObject.has("action") ? dataObject.getString("action") : null;
                    String userType = null;
                    if(dataObject.has("user_type"))
                        userType = dataObject.getString("user_type");

                    String userName = null;

                    if(dataObject.has("user_name"))
                        userName = dataObject.getString("user_name");

                    IMLog.i(TAG, "handleMessageData: data=" + dataObject.toString() + ", action=" + action+", usertype="+userType+", username="+userName);
                    if (action != null) {

                        switch (action) {
                            case "incoming_call":
                            case "incoming_group_call":
                                // The call handler reads "callId" first, so a push without it
                                // throws before forceConnect is reached.
                                handleIncomingCall(dataObject);
                                forceConnect();
                                break;
                            case "open_room":
                            case "open_chat":
                            case "open_broadcast":

                                // These three actions require "id"; if it is missing the
                                // JSONException is swallowed by the inner catch, so no
                                // notification is built and forceConnect is skipped.
                                String msgId = dataObject.getString("id");
                                // The id is recorded in the shared FcmReceivedMessagesHelper
                                // before the notification is built.
                                FcmReceivedMessagesHelper.Companion.getInstance().addMsgId(msgId);
                                IMLog.i(TAG, "handleMessageData: action:" + action + ", msgId = " + msgId);

                                if (action.equals("open_room")) {
                                    handleActionOpenRoom(msg, dataObject);
                                }else if(action.equals("open_broadcast")){
                                    handleActionOpenBroadcast(msg, dataObject);

                                }else {
                                    handleActionOpenChat(msg, dataObject);
                                }
                                forceConnect();
                                break;
                            case "open_announcement":
                                // The announcement id goes in as the second argument and the push
                                // text as the third, which becomes the notification body.
                                String id = dataObject.getString("ann_id");
                                openAnnounceMentNotification(getApplicationContext(), id, msg);
                                break;
                            case "app_force_logout":
                                IMLog.e("FCM_DEBUG","handleMessageData: force logout: msg="+msg);
                                ForceLogoutService.Companion.execute();
                                break;
                            case "app_force_update":
                                searchAppVersion();
                                break;
                            case "silent_notification":

                                // Once a suggestion is handled the flag on the application
                                // instance is true, and later silent_notification pushes skip this
                                // block while it stays set.
                                if(!commanInstance.isALertShown){
                                    String suggetionId = dataObject.getString("suggestion_id");
                                    Lifecycle lifecycle = ProcessLifecycleOwner.get().getLifecycle();
                                    Lifecycle.State currentState = lifecycle.getCurrentState();
                                    // STARTED or RESUMED means the process has a visible activity,
                                    // so the alert screen is opened directly; otherwise a
                                    // notification carries the suggestion id instead.
                                    if (currentState == Lifecycle.State.RESUMED || currentState == Lifecycle.State.STARTED) {
                                        Intent intent= new Intent(getApplicationContext(), AlertForSuggestiveActivity.class);
                                        intent.putExtra("suggestion_id", suggetionId);
                                        // FLAG_ACTIVITY_NEW_TASK is required to start an activity
                                        // from a service context.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        getApplicationContext().startActivity(intent);
                                    } else {
                                        generateNotificationRequest(getApplicationContext(),suggetionId);
                                    }
                                    commanInstance.isALertShown = true;
                                }
                                break;
                            default:
                                // Unrecognised actions do anything only when user_type is present;
                                // the handler then checks for a pending invitation from user_name,
                                // which may itself be null.
                                if (userType != null)
                                    generateNotificationRequest(getApplicationContext(), msg, action, userType, userName);
                                break;
                        }
                    } else {
                            // With no action at all, only the push text is shown, under the app
                            // name.
                            sendNotificationForOfflineMsgWithPushNotifiy(this.getApplicationContext(), msg);
                    }
                } catch (JSONException e) {
                    // JSONExceptions from the action fields are logged here and not rethrown, so
                    // onMessageReceived never sees them.
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Derives the group flag from the action string. For example, action "incoming_group_call"
     * with callId "c7" calls onFcm("c7", true), while "incoming_call" gives false.
     */
    private void handleIncomingCall(JSONObject dataObject) throws JSONException {
        String callId = dataObject.getString("callId");
        String action = dataObject.getString("action");
        boolean isGroupCall = "incoming_group_call".equals(action);
        videoCallManager.onFcm(callId, isGroupCall);
    }

    /**
     * Looks up the pushed message through findLatestMessagesInRoom using the room name from
     * room_jid, then builds a room notification from its sender and the room title. Both room_jid
     * and id are read before the request, so a missing field throws to the caller.
     */
    private void handleActionOpenRoom(String msg, JSONObject dataObject) throws JSONException {
        String id = dataObject.getString("id");
        ImydJid jid = new ImydJid(dataObject.getString("room_jid"));
        String roomName = jid.getName();
        authProxyAdapter.findLatestMessagesInRoom(roomName, null, 1, null, id, null).subscribe(result -> {
            if (!result.isFailed() && result.getResult().isSuccessful()) {
                    // Every link of the response chain is checked; if the body is empty or the
                    // first item has no sender, nothing is shown and nothing is logged.
                    if (result.getResult().body() != null && result.getResult().body().getContent() != null && result.getResult().body().getContent().size() > 0 && result.getResult().body().getContent().get(0).getSender() != null) {
                        String senderName = result.getResult().body().getContent().get(0).getSender().getUsername();
                        Contact contact = repository.getContactByUsername(senderName);
                        // An unknown sender leaves the name empty, so the body reads ": You have
                        // secure message waiting."; a known sender named Ann Lee gives "Ann Lee:
                        // You have secure message waiting.".
                        String contactName = "";
                        if (contact != null) {
                            contactName = contact.getFirstName() + " " + contact.getLastName();
                        }

                        String roomTitle = "";
                        Room room = repository.getRoomByRoomJid(roomName);
                        if (room != null) {
                            roomTitle = room.getNaturalName();
                        } else {
                            // blockingFirst blocks the subscriber thread until the fetch emits,
                            // and yields false if it completes empty; on success the room is read
                            // again from the repository. The log below fires whenever the room was
                            // absent at first, even if the fetch then found it.
                            Boolean fetchingSuccessful = conversationsManager.fetchRoomDetailAndMembersObservable(jid).blockingFirst(false);
                            if (fetchingSuccessful) {
                                room = repository.getRoomByRoomJid(roomName);
                                if (room != null) {
                                    roomTitle = room.getNaturalName();
                                }
                            }
                            IMLog.e(TAG, "handleActionOpenChat: doesn't have room in DB: jid=" + jid);
                        }

                        PendingIntent openChatPendingIntent = preparePendingIntent(new Conversation(roomTitle, Type.ROOM, jid, null));

                        IMLog.i(TAG, "handleActionOpenRoom: send new room msg notification");
                        // The leading true marks a group notification, as for broadcasts;
                        // one-to-one chats pass false together with the unread single-chat count,
                        // while rooms pass null.
                        statusBarNotificationManager.sendNewMsgNotification(true, roomTitle, contactName + ": You have secure message waiting.", openChatPendingIntent, id, null);
                    }
            } else {
                IMLog.e(TAG, "Can't fetch message from the server", result.getThrowable());
            }

        }, throwable -> {
            IMLog.e(TAG, "Can't fetch message from the server", throwable);
        });
    }

    private void searchAppVersion() {
        // The version string is sent to the server; only a response with status 426 opens the
        // update dialog, and every other status is ignored.
        authProxyAdapter.checkAppVersion(String.valueOf(1077))
                .subscribe(result -> {
                            if (result.isError()) {
                                IMLog.e(TAG, "check version error", result.error());
                            } else {
                                if (result.response().code() == 426) {
                                    DialogActivity.Companion.showAppNeedUpdate(FcmMessagingService.this);
                                }
                            }
                        },
                        e -> {
                            IMLog.e(TAG, "check version error", e);
                        }
                );
    }


    /**
     * The jid and id are read synchronously, so a missing field throws to the caller before any
     * async work starts. The contact lookup runs on the io scheduler and the notification is
     * posted on the main thread, with an empty name when the contact is not in the database.
     */
    private void handleActionOpenChat(String msg, JSONObject dataObject) throws JSONException {
        ImydJid jid = new ImydJid(dataObject.getString("jid"));
        final String username = jid.getName();
        String id = dataObject.getString("id");
        Observable.fromCallable(() -> {
            Contact contact = repository.getContactByUsername(username);
            final String contactName;
            if (contact != null) {
                contactName = contact.getName();
            } else {
                contactName = "";
                IMLog.e(TAG, "handleActionOpenChat: doesn't have contact in DB: jid=" + jid.getJid());
            }
            return contactName;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(contactName -> {
                    PendingIntent openChatPendingIntent = preparePendingIntent(new Conversation(contactName, Type.ONE_TO_ONE, jid, null));
                    IMLog.i(TAG, "handleActionOpenChat: send new private msg notification");
                    statusBarNotificationManager.sendNewMsgNotification(
                            false, msg, "From: " + contactName, openChatPendingIntent, id, unreadMsgCounterDataHolder.getData().getSingleChatMessages());

                }, e -> IMLog.e(TAG, "handleActionOpenChat: error=" + e.getMessage()));
    }


    /**
     * Builds a Home, Inbox, Chat back stack so Back from the chat leads to the inbox. CLEAR_TOP
     * with SINGLE_TOP lets an existing ChatActivity receive the new intent instead of stacking
     * another copy. FLAG_UPDATE_CURRENT replaces extras only for a matching request code, so the
     * random code keeps each notification's conversation separate unless two draws collide.
     */
    private PendingIntent preparePendingIntent(Conversation conversation) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
        stackBuilder.addNextIntentWithParentStack(new Intent(getApplicationContext(), HomeActivity.class));
        stackBuilder.addNextIntentWithParentStack(new Intent(getApplicationContext(), InboxActivity.class));
        Intent intentOpenChat = new Intent(getApplicationContext(), ChatActivity.class);
        intentOpenChat.putExtra("conversation", conversation);
        intentOpenChat.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        stackBuilder.addNextIntent(intentOpenChat);
        Random r = new Random();
        // nextInt() draws the request code from the full int range.
        int requestCode = r.nextInt();
        return stackBuilder.getPendingIntent(requestCode, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    private PendingIntent openPendingRequest() {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
        stackBuilder.addParentStack(PendingRequestsActivity.class);
        Intent intent = new Intent(getApplicationContext(), PendingRequestsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        stackBuilder.addNextIntent(intent);
        int min = 65;
        int max = 79;
        Random r = new Random();
        // nextInt(15) returns 0 to 14, so adding 65 gives request codes 65 through 79 inclusive.
        int requestCode = r.nextInt((max - min) + 1) + min;
        return stackBuilder.getPendingIntent(requestCode, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void forceConnect() {
        IMLog.d(TAG, "forceConnect");
        // Relies on commanInstance, which handleMessageData assigns before any caller reaches
        // this.
        commanInstance.getXmppService().getXmppConnectionWrapper().forceConnect();
    }

    /**
     * Opens the app through the base intent of one of its recent tasks, or an empty Intent when no
     * recent task belongs to this package. The pending intent uses request code 0 and no flags.
     */
    private void sendNotificationForOfflineMsgWithPushNotifiy(Context context, String msg) {
        Intent intent = new Intent();
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Asks for up to 1024 recent tasks with no filter flags.
        List<ActivityManager.RecentTaskInfo> taskInfo = am.getRecentTasks(1024, 0);
        String appName = getPackageName();


        // reuse the base intent of this app's last matching recent task
        if (taskInfo.isEmpty() == false) {
            for (int i = 0; i < taskInfo.size(); i++) {
                ActivityManager.RecentTaskInfo recentTaskInfo = taskInfo.get(i);
                if (recentTaskInfo.baseIntent.getComponent().getPackageName()
                        .equals(appName)) {

                    intent = recentTaskInfo.baseIntent;
                }
            }
        }


        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);


        NotificationHelper.Companion.getInstance().sendNotification(
                FcmMessagingService.this, this.getString(R.string.app_name),
                msg,
                pendingIntent,
                3012, true, null);

    }


    /**
     * Opens HomeActivity with the suggestion id behind its parent stack. Request code 0 with
     * FLAG_CANCEL_CURRENT cancels the earlier pending intent for the same HomeActivity intent, so
     * only the newest suggestion id is delivered.
     */
    private void generateNotificationRequest(Context context,String suggestionId) {

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(HomeActivity.class);
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("suggestion_id",suggestionId);
        stackBuilder.addNextIntent(intent);

        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationHelper.Companion.getInstance().sendNotification(
                FcmMessagingService.this, this.getString(R.string.app_name),
                "We have found healthcare professionals that you might want to communicate with!",
                pendingIntent,
                3311, true, null);


    }


    /**
     * Only username is used; the pending invitation lookup in ContactsManager decides whether
     * anything is shown.
     */
    private void generateNotificationRequest(Context context, String msg, String action, String userType, String username) {

        contactsManager.showPendingInvitationIfHaveFromUser(username);

    }


    /**
     * The msg parameter holds the announcement id: it is passed as the ann_id extra for OpenFiles
     * and parsed as the notification id, so ann_id "42" posts notification 42. A non-numeric id
     * throws NumberFormatException up to onMessageReceived.
     */
    private void openAnnounceMentNotification(Context context, String msg, String remarks) {

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(OpenFiles.class);
        Intent intent = new Intent(context, OpenFiles.class);
        intent.putExtra("ann_id", msg);
        stackBuilder.addNextIntent(intent);

        // FLAG_CANCEL_CURRENT with request code 0 replaces an earlier OpenFiles pending intent, so
        // the newest announcement id wins.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationHelper.Companion.getInstance().sendNotification(
                FcmMessagingService.this, this.getString(R.string.app_name),
                remarks,
                pendingIntent,
                Integer.valueOf(msg).intValue(), true, null);

    }



    /**
     * Loads the broadcast from the repository and, when it is absent, from
     * conversationsManager.loadBroadcast; the emitted value only gates the notification, so no
     * emission means no notification. With no subscribeOn, the repository read runs on the calling
     * thread. The id is read inside the subscriber, so a missing "id" reaches the error consumer
     * and is logged.
     */
    private void handleActionOpenBroadcast(String msg, JSONObject dataObject) throws JSONException {


        Observable.fromCallable(() -> {
            return Optional.ofNullable(repository.getBroadcast());
        }).flatMap(broadcast -> {
            if (!broadcast.isPresent()) {
                return conversationsManager.loadBroadcast();
            }
            return Observable.just(broadcast);
        })
                .subscribe(result -> {

                    String id = dataObject.getString("id");

                    // The conversation carries an empty-name broadcast JID plus the message id, so
                    // the opened screen can find the message.
                    Conversation conversation = new Conversation(FcmMessagingService.this.getString(R.string.broadcast_message),
                            Type.BROADCAST, ImydJid.Companion.createJid("", Type.BROADCAST), id);
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
                    stackBuilder.addNextIntentWithParentStack(new Intent(getApplicationContext(), HomeActivity.class));
                    stackBuilder.addNextIntentWithParentStack(new Intent(getApplicationContext(), InboxActivity.class));
                    Intent intentOpenChat = new Intent(getApplicationContext(), BroadcastMessagesChatActivity.class);
                    intentOpenChat.putExtra("conversation", conversation);
                    intentOpenChat.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    stackBuilder.addNextIntent(intentOpenChat);
                    int min = 65;
                    int max = 79;
                    Random r = new Random();
                    // Same 65 to 79 request code range as openPendingRequest; for example a draw
                    // of 3 gives code 68.
                    int requestCode = r.nextInt((max - min) + 1) + min;
                    PendingIntent pendingIntent = stackBuilder.getPendingIntent(requestCode, PendingIntent.FLAG_UPDATE_CURRENT);
                    IMLog.i(TAG, "handleActionOpenBroadcast: new msg notification");

                    statusBarNotificationManager.sendNewMsgNotification(true, FcmMessagingService.this.getString(R.string.broadcast_message),
                            "You have secure message waiting.", pendingIntent, id, null);
                }, e -> IMLog.e(TAG, "handleActionOpenBroadcast: failed=" + e.getMessage()));

    }


}
