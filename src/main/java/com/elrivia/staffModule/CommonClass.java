/*
 * Bundles injected app services with static text and keyboard helpers and the resend of
 * undelivered broadcast messages. ResendBroadcastMessage takes the first row from the app-wide
 * undelivered cache, reloading the cache from the database when it is empty, and passes it to
 * resendBroadcastMessage. That method builds an XMPP stanza with a cc to the user and a to address
 * for each group member, then sends it. It records "Sent" or "Retrying" and broadcasts a list
 * update. A successful send clears the cache and starts the next task, so messages go out one at a
 * time. Both constructors run init, which fills the injected fields.
 */
package com.elrivia.staffModule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.util.Linkify;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elrivia.app.DiComponentManager;
import com.elrivia.app.ImydApp;
import com.elrivia.app.utils.SharedPreferenceUtils;
import com.elrivia.database.DatabaseHandler;
import com.elrivia.database.DbProvider;
import com.elrivia.helpers.AuthHelper;
import com.elrivia.networking.AuthProxyAdapter;
import com.velsavio.data.DataHolder;
import com.velsavio.domain.funcional.ImydJid;
import com.velsavio.domain.repository.Repository;
import com.velsavio.xmppclient.ConnectionStatus;
import com.velsavio.xmppclient.networking.DefObserver;
import com.velsavio.xmppclient.networking.XmppHelper;
import com.velsavio.xmppclient.networking.model.ResponseResult;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONObject;

public class CommonClass {
    private static final String TAG = CommonClass.class.getSimpleName();
    private ImydApp app;
    SharedPreferences myPrefs;
    String count = "";
    int size = 0;
    /**
     * Set only by the Activity constructor; it stays null when the Context constructor is used.
     */
    Activity activity;

    @Inject
    AuthProxyAdapter authProxyAdapter;
    @Inject
    AuthHelper mAuthHelper;
    @Inject
    DbProvider mDatabase;
    @Inject
    DatabaseHandler mDatabaseHandler;

    public CommonClass(Context ctx) {
        init(ctx);

    }

    private void init(Context ctx) {
        // Fills every @Inject field, including the ones declared after this method.
        DiComponentManager.getInstance().getAppComponent().inject(this);
        app = (ImydApp) ctx.getApplicationContext();
        myPrefs = SharedPreferenceUtils.getDefault(app);
    }

    @Inject
    XmppHelper mXmppHelper;

    @Inject
    Repository mRepository;

    @Inject
    DataHolder<ConnectionStatus> connectionStatusDataHolder;

    /**
     * An Activity is also a Context, so Java picks this more specific constructor for an Activity
     * argument.
     */
    public CommonClass(Activity activity) {
        init(activity);
        this.activity = activity;
    }

    /**
     * The parameters are final because the anonymous stanza and observer capture them.
     */
    private void resendBroadcastMessage(final String subject_id, final String group_id, final String messageSubject, final String messageContent, final String messageID, final String timestamp) {
        try {
            // When disconnected, nothing is sent and no status changes, so the resend chain stops
            // until a new task starts it.
            if (connectionStatusDataHolder.getData().isConnected()) {
                // The XML is built only when toXML runs, so the member list is read from the
                // database at send time.
                Stanza stanza = new Stanza() {
                    @Override
                    public String toString() {
                        return (this.toXML((String) null)).toString();
                    }

                    @Override
                    public CharSequence toXML(String enclosingNamespace) {
                        ImydJid jid = ImydJid.Companion.createJid(app.getUserName());
                        // The sender gets a cc address. Each member then adds a to address inside
                        // the multicast addresses element, so a group of two gives one cc and two
                        // to elements.
                        String address = "<address type='cc' jid='" + jid.getJid() + "'/>";
                        // The body carries the message as JSON, not as plain text.
                        String messageContent_broadcast = getMessageContent_broadcast(messageID, messageContent, timestamp, messageSubject, jid.getJid(), group_id, subject_id);
                        ArrayList<HashMap<String, String>> b_groupsmemberList = mDatabaseHandler.fetchBroadcastGroupMembers(group_id);
                        for (int i = 0; i < b_groupsmemberList.size(); i++) {
                            address = address + "<address type='to' jid='" + b_groupsmemberList.get(i).get("MEMBER_JID") + "'/>";
                        }

                        // Subject and body are user content and must be escaped inside the stanza
                        return "<message id= '" + messageID + "'  to='messaging.example' from='" + jid.getJid() + "'>" +
                                " <properties xmlns='http://www.jivesoftware.com/xmlns/xmpp/properties'>" +
                                "<property><name>message_type</name><value type='string'>Broadcast_Message</value></property>" +
                                " </properties>" +
                                "  <addresses xmlns='http://jabber.org/protocol/address'>" +
                                address +
                                "</addresses>" +
                                "<subject>" + StringUtils.escapeForXml(messageSubject) + "</subject>" +
                                "<body>" +
                                StringUtils.escapeForXml(messageContent_broadcast) +
                                "</body>" +
                                "</message>";
                    }
                };
                app.getXmppService().sendStanza(stanza).subscribe(new DefObserver<ResponseResult<Boolean>>() {
                    @Override
                    public void onNext(ResponseResult<Boolean> booleanResponseResult) {
                        // A failed send is stored as "Retrying" and a successful one as "Sent".
                        // The message ID identifies the row.
                        String status = booleanResponseResult.isFailed() ? "Retrying" : "Sent";
                        mDatabase.updateBroadCastMessageStatus(messageID, status);
                        // Carries the subject id, so listeners for this action can refresh just
                        // that subject.
                        Intent broadcast_messageListUpdate = new Intent("com.elrivia.ui.broadcast_list");
                        broadcast_messageListUpdate.putExtra("subject_id", subject_id);
                        app.sendBroadcast(broadcast_messageListUpdate, null);

                        // Clearing the cache makes the next task reload from the database, so each
                        // successful resend starts the next once its status is stored. The chain
                        // stops when nothing is pending, a send fails or the connection is down.
                        if (!booleanResponseResult.isFailed()) {
                            app.notDeliverListChatForBroadcast.clear();
                            new ResendBroadcastMessage().execute();
                        }
                    }
                });

            }


        } catch (Exception e) {
            // Any failure while building or sending is only printed, which also ends the chain.
            e.printStackTrace();
        }

    }


    /**
     * Builds a JSON object with eight keys, and type is always "headline". Because JSONObject.put
     * removes a key when given null, any null argument is simply left out of the JSON.
     */
    public String getMessageContent_broadcast(String messageID, String content, String timestamp, String subject, String from, String group_id, String subject_id) {
        JSONObject json = new JSONObject();
        try {
            json.put("messageID", messageID);
            json.put("content", content);
            json.put("subject", subject);
            json.put("group_id", group_id);
            json.put("subject_id", subject_id);
            json.put("timestamp", timestamp);
            json.put("type", "headline");
            json.put("from", from);

        } catch (Exception e) {

            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Uses TelephonyManager.getDeviceId. If that throws, for example a SecurityException without
     * the phone permission, it falls back to ANDROID_ID. A null returned without an exception is
     * passed through.
     */
    public String getIMEI() {
        String deviceUniqueIdentifier = "";
        try {
            TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            deviceUniqueIdentifier = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            deviceUniqueIdentifier = Settings.Secure.getString(app.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return deviceUniqueIdentifier;
    }

    /**
     * Joins random parts of 8, 4, 4 and 12 characters with hyphens, giving 31 characters in all.
     */
    public static String getMessagePacketID() {
        StringBuilder sb = new StringBuilder();
        sb.append(StringUtils.randomString(8));
        sb.append("-");
        sb.append(StringUtils.randomString(4));
        sb.append("-");
        sb.append(StringUtils.randomString(4));
        sb.append("-");
        sb.append(StringUtils.randomString(12));
        return sb.toString();
    }

    /**
     * Does nothing when no view has focus, since there is then no window token to hide from.
     */
    public static void hideSoftKeyboard(Activity activity) {
        if (activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static void setLinkText(TextView tv, String text) {
        tv.setText(text);
        // Linkify.ALL turns recognised web addresses, email addresses and phone numbers into
        // links.
        Linkify.addLinks(tv, Linkify.ALL);
    }

    /**
     * Returns trimmed text, so input made only of whitespace becomes an empty string.
     */
    public static String getText(EditText editText) {
        return editText.getText().toString().trim();
    }

    public static String getText(TextView textView) {
        return textView.getText().toString().trim();
    }

    /**
     * Each run sends at most one message, taken from the front of the cache. The success callback
     * starts the next run.
     */
    public class ResendBroadcastMessage extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // The cache is reloaded only when empty. A non-empty cache is reused until a
            // successful send clears it.
            if (app.notDeliverListChatForBroadcast.size() == 0) {
                app.notDeliverListChatForBroadcast = mDatabaseHandler.fetchNotDeliveredBroadcast();
            }
            if (app.notDeliverListChatForBroadcast.size() > 0) {
                String subject_id = app.notDeliverListChatForBroadcast.get(0).get("SUBJECT_ID");
                String group_id = app.notDeliverListChatForBroadcast.get(0).get("GROUPID");
                String messageSubject = app.notDeliverListChatForBroadcast.get(0).get("MESSAGE_SUBJECT");
                String messageContent = app.notDeliverListChatForBroadcast.get(0).get("MESSAGE_CONTENT");
                String messageID = app.notDeliverListChatForBroadcast.get(0).get("MESSAGE_ID");
                String timestamp = app.notDeliverListChatForBroadcast.get(0).get("MESSAGE_TIME_STAMP");
                // Called on the worker thread; the send result arrives later through the
                // subscription, not from this call.
                resendBroadcastMessage(subject_id, group_id, messageSubject, messageContent, messageID, timestamp);
            }
            return "";
        }

        @Override
        protected void onPostExecute(String unused) {

        }

    }

}
