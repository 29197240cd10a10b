/*
 * Classifies incoming messages against the connection state and converts conversation list items
 * and their time strings to and from the Message model. A listener on the connection status holder
 * records when CONNECTED arrives and resets a first-message marker. isFirstMessageAfterConnection
 * and isMessageSendAfterConnection then read that shared state. The single instance is built
 * eagerly and injects its own dependencies in its constructor, so the app component must be ready
 * before the class is first used.
 */
package com.elrivia.helpers;

import com.elrivia.app.DiComponentManager;
import com.elrivia.app.ImydApp;
import com.elrivia.database.DatabaseHandler;
import com.elrivia.models.ConversationItem;
import com.elrivia.models.User;
import com.elrivia.networking.AuthProxyAdapter;
import com.velsavio.data.DataHolder;
import com.velsavio.domain.funcional.ImydJid;
import com.velsavio.domain.model.Contact;
import com.velsavio.domain.model.Message;
import com.velsavio.domain.model.MessageHelper;
import com.velsavio.domain.model.Sender;
import com.velsavio.domain.repository.Repository;
import com.velsavio.logs.IMLog;
import com.velsavio.xmppclient.ConnectionStatus;
import com.velsavio.xmppclient.DateTimeUtils;

import io.reactivex.Observable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.inject.Inject;
import javax.inject.Named;

public class MessagesHelper {

    private static final String TAG = MessagesHelper.class.getSimpleName();

    /**
     * Created when the class initializes, which runs the constructor and its injection;
     * getInstance only hands this object out.
     */
    private final static MessagesHelper ourInstance = new MessagesHelper();

    @Inject
    protected ImydApp app;
    @Inject
    DatabaseHandler databaseHandler;
    @Inject
    protected AuthProxyAdapter authProxyAdapter;

    @Inject
    @Named("USER")
    DataHolder<User> userDataHolder;

    @Inject
    protected Repository mRepository;

    @Inject
    protected DataHolder<ConnectionStatus> connectionStatusHolder;
    /**
     * Time of the latest CONNECTED event; while it is null, isMessageSendAfterConnection accepts
     * every message.
     */
    private Date connectedDate = null;
    /**
     * Null means connected with no message claimed yet; otherwise it holds the claimed id or the
     * value set on DISCONNECTED.
     */
    private String firstMsgIdAfterConnect = "";

    /**
     * Registration and each later change both go through handleDataChanged; statuses other than
     * CONNECTED and DISCONNECTED leave the state unchanged.
     */
    private final DataHolder.OnDataChangeListener<ConnectionStatus> connectionStatusOnDataChangeListener =
            new DataHolder.OnDataChangeListener<ConnectionStatus>() {
                @Override
                public void onRegistered(ConnectionStatus data, DataHolder sender) {
                    handleDataChanged(data);
                }

                @Override
                public void onDataChanged(final ConnectionStatus connectionStatus, DataHolder sender) {
                    handleDataChanged(connectionStatus);
                }

                private void handleDataChanged(ConnectionStatus connectionStatus) {
                    if (ConnectionStatus.CONNECTED == connectionStatus) {
                        connectedDate = new Date();
                        setFirstMsgIdAfterConnect(null);
                        IMLog.i(TAG, "connectedDate=" + connectedDate);
                    } else if (ConnectionStatus.DISCONNECTED == connectionStatus) {
                        setFirstMsgIdAfterConnect("");
                    }
                }

            };

    private MessagesHelper() {
        // Injection must come first, because connectionStatusHolder stays null until inject fills
        // it.
        DiComponentManager.getInstance().getAppComponent().inject(this);
        connectionStatusHolder.addOnDataChangeListener(connectionStatusOnDataChangeListener);
    }

    /**
     * Returns true for the first message checked after a connect and stores its id; after that it
     * returns true only for that same id. Example: after CONNECTED, ids A then B give true, then
     * false, and checking A again gives true.
     */
    public boolean isFirstMessageAfterConnection(Message message) {
        if (firstMsgIdAfterConnect == null || message.getMessageId().equals(firstMsgIdAfterConnect)) {
            setFirstMsgIdAfterConnect(message.getMessageId());
            return true;
        } else {
            return false;
        }
    }

    private void setFirstMsgIdAfterConnect(String msgId) {
        IMLog.i(TAG, "setFirstMsgIdAfterConnect: msgId=" + msgId);
        firstMsgIdAfterConnect = msgId;
    }

    public boolean isMessageSendAfterConnection(Message message) {
        boolean isAfterConnection;
        // A message with no delay stamp, or any message before the first connect, counts as new.
        // Otherwise the stamp must be strictly later, so a stamp equal to connectedDate returns
        // false.
        if (message.getDelayedExtension() == null || connectedDate == null) {
            isAfterConnection = true;
        } else {
            isAfterConnection = message.getDelayedExtension().getStamp().after(connectedDate);
        }
        return isAfterConnection;
    }

    public Observable<List<Message>> loadThreadPage(Message topMessage) {
        // Emits topMessage and runs the order checks against the thread's stored first and last
        // messages as a side step. It then replaces the emission with the page loaded for the
        // message's type and thread name.
        return Observable.fromCallable(() -> topMessage)
                .doOnNext(message -> {
                    Message lastMessageFromDB = getLastMessageFromDB(topMessage.getType(), topMessage.getThreadName());
                    Message firstMessageFromDB = getFirstMessageFromDB(topMessage.getType(), topMessage.getThreadName());
                    if (isMessageInOrder(topMessage, lastMessageFromDB)) {
                        isMessageInOrder(firstMessageFromDB, topMessage);
                    }
                })
                .flatMap(message -> loadPageFromDB(message.getType(), message.getThreadName()));
    }

    private Message getFirstMessageFromDB(String type, String threadName) {
        return null;
    }

    private Message getLastMessageFromDB(String type, String threadName) {
        return null;
    }

    private boolean isMessageInOrder(Message message1, Message message2) {
        return false;
    }

    private Observable<List<Message>> loadPageFromDB(String type, String threadName) {
        return Observable.just(Collections.emptyList());
    }

    private Message conversationItemToMessage(ConversationItem conversationItem) {
        Message m = new Message();
        m.setCurrentUser(isCurrentUser(conversationItem));
        m.setFile(isFile(conversationItem));
        m.setMessageId(conversationItem.getId());
        // The sender is matched by display name; when no contact has that name, the Sender gets an
        // empty username.
        Contact sender = mRepository.getContactByName(conversationItem.getDisplayNameNew());
        m.setSender(new Sender(sender != null ? sender.getUsername() : ""));
        m.setText(conversationItem.getMessageBodyNew());
        m.setToJid(new ImydJid(conversationItem.getName()));
        // Runs after sender, JID and text are set, since calculateThreadName receives the partly
        // filled message.
        m.setThreadName(MessageHelper.Companion.calculateThreadName(m));
        // The item time is first rewritten into the pattern given here, then parsed back into a
        // Date with that same pattern.
        m.setTimestamp(DateTimeUtils.getDateFromRequiredTimestamp(formatConvItemTimeToMessageTime(conversationItem.getTimeToSet()),
                "yyyy-MM-dd HH:mm:ss Z"));
        m.setType(convItemTypeToMessageType(conversationItem.getMessageTypeNew()));
        return m;
    }

    private boolean isCurrentUser(ConversationItem item) {
        // False when the current user has no contact entry; otherwise the contact name must equal
        // the item's display name exactly.
        final Contact contact = mRepository.getContactByUsername(userDataHolder.getData().getUsername());
        return (null != contact) && contact.getName().equals(item.getDisplayNameNew());
    }

    /**
     * Rewrites "yyyy-MM-dd HH:mm:ss Z" text as "EEE MM-dd-yy HH:mm" in UTC. Seconds and the zone
     * are dropped. Unparseable input returns "".
     */
    public String formatMessageTimeToConvItem(String date) {
        // New formatters on each call keep SimpleDateFormat state unshared between callers. The
        // input offset is honoured when parsing, so 12:30:00 +0200 is written as 10:30.
        DateFormat formatFrom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
        DateFormat formatTo = new SimpleDateFormat("EEE MM-dd-yy HH:mm");
        formatTo.setTimeZone(TimeZone.getTimeZone("UTC"));

        String formattedDate = "";
        try {
            formattedDate = formatTo.format(formatFrom.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            IMLog.i(TAG, "formatMessageTimeToConvItem: parsing exception = " + e.getMessage() + ", unformatted date = " + date);
        }
        return formattedDate;
    }

    private String formatConvItemTimeToMessageTime(String date) {
        // The input has no zone, so it is read in the JVM default zone and written in UTC with
        // zero seconds. With the default zone at +0200, 12:30 becomes 10:30:00 +0000.
        DateFormat formatFrom = new SimpleDateFormat("EEE MM-dd-yy HH:mm");
        DateFormat formatTo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
        formatTo.setTimeZone(TimeZone.getTimeZone("UTC"));

        String formattedDate = "";
        try {
            formattedDate = formatTo.format(formatFrom.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            IMLog.e(TAG, "formatConvItemTimeToMessageTime: parsing exception = " + e.getMessage() + ", unformatted date = " + date);
        }
        return formattedDate;
    }

    private String convItemTypeToMessageType(String typeNew) {
        // Only the exact, case-sensitive value chat maps to ONE_TO_ONE; anything else, null
        // included, becomes ROOM.
        return "chat".equals(typeNew) ? "ONE_TO_ONE" : "ROOM";
    }

    private boolean isFile(ConversationItem conv) {
        // Case-insensitive match on either value; a null type yields false.
        return "File".equalsIgnoreCase(conv.getTypeNew()) || "file_other".equalsIgnoreCase(conv.getTypeNew());
    }

    public static MessagesHelper getInstance() {
        return ourInstance;
    }

}
