/*
 * Lets a user write a subject and message, send it as one XMPP broadcast to the members of a
 * broadcast group, and see the messages already stored for that subject. onCreate reads the
 * subject and group from the Intent extras and loads the group name. onResume loads the group
 * members. Tapping send checks both fields and asks for confirmation. It then saves or updates the
 * subject, builds and sends one Message addressed to every member, records the message as
 * "Sending", and refreshes the list. The subject_id field is shared state: it stays empty until
 * the first send creates it or an extra supplies it. While the screen is started, a receiver
 * reloads the list whenever a broadcast names the current subject.
 */
package com.elrivia.staffModule;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrivia.app.DiComponentManager;
import com.elrivia.app.ImydApp;
import com.elrivia.app.utils.ConnectionSpinnerHelper;
import com.elrivia.app.utils.DeviceUtils;
import com.elrivia.app.utils.abs.AbstractButterKnifeActivity;
import com.elrivia.database.DatabaseHandler;
import com.elrivia.database.DbProvider;
import com.elrivia.fonts.CustomLayout;
import com.elrivia.security.ActivitySafeTakeSnapshotService;
import com.elrivia.ui.R;
import com.velsavio.domain.funcional.ImydJid;
import com.velsavio.logs.IMLog;
import com.velsavio.xmppclient.DateTimeUtils;
import com.velsavio.xmppclient.networking.model.ResponseResult;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.address.packet.MultipleAddresses;
import org.jivesoftware.smackx.jiveproperties.packet.JivePropertiesExtension;
import org.jxmpp.jid.EntityFullJid;
import org.jxmpp.jid.impl.JidCreate;

public class Broadcast_Chat_Screen extends AbstractButterKnifeActivity implements CustomLayout.Listener, ConnectionSpinnerHelper.ShowConnectingActivity{

    private static final String TAG = Broadcast_Chat_Screen.class.getSimpleName();
    Button bmembers;
    CustomLayout customLayout;
    LinearLayout LinearOptions;
    ImageView send;
    EditText sendText,sendTextSubject;
    ListView listMessages;
    TextView headingName;
    RecentConverstaionAdapter adapter;
    /**
     * Rows from fetchBroadcastGroupMembers; only their MEMBER_JID values are used, each becoming
     * one "to" address when sending.
     */
    ArrayList<HashMap<String, String>>selectedListOfMembers = new ArrayList<>();
    /**
     * Replaced as a whole by updateList; the adapter reads this field on every call, so
     * reassigning it and notifying is enough to refresh the list.
     */
    ArrayList<HashMap<String, String>>messagesList = new ArrayList<>();
    private ImydApp commanInstance;
    /**
     * An empty subject_id means no subject exists yet, so the next send creates one.
     */
    String group_id = "",subject_id = "",subject_name = "",group_name = "";
    @Inject DbProvider mDatabase;
    @Inject DatabaseHandler mDatabaseHandler;
    public Message message;
    private Bitmap current_user_image = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySafeTakeSnapshotService.Companion.from(this);
        // Injection must come before the updateList and getBroadcastInfo calls below, which use
        // the injected database objects.
        DiComponentManager.getInstance()
                .buildScreenComponent()
                .inject(this);
        initialize();
        // Opening on an existing subject fills in and locks the subject field, and loads that
        // subject's stored messages.
        if (getIntent().hasExtra("broadcast_subject_name")) {
            subject_name = getIntent().getStringExtra("broadcast_subject_name");
            subject_id = getIntent().getStringExtra("broadcast_subject_id");
            sendTextSubject.setText(subject_name);
            sendTextSubject.setEnabled(false);
            updateList();
            scrollMyListViewToBottom();
        } else if(getIntent().hasExtra("broadcast_group_name")){
            headingName.setText(getIntent().getStringExtra("broadcast_group_name"));
            group_id = getIntent().getStringExtra("broadcast_group_id");
        }
        // group_id is read again whatever branch ran, and the heading ends up showing the name
        // stored for that id, replacing any text set above.
        group_id = getIntent().getStringExtra("broadcast_group_id");
        group_name = mDatabaseHandler.getBroadcastInfo(group_id, "NAME");
        headingName.setText(group_name);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.broadcast_chat_screen;
    }

    @Override
    protected void onBeforeSetContentView(Bundle savedInstanceState) {
        super.onBeforeSetContentView(savedInstanceState);
        // FLAG_SECURE keeps the window's content out of screenshots and non-secure displays; it is
        // added before the content view is set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    private void initialize(){
        commanInstance = (ImydApp) this.getApplicationContext();
        customLayout = (CustomLayout) findViewById(R.id.parentLayout);
        customLayout.setListener(this);
        LinearOptions = (LinearLayout) findViewById(R.id.LinearOptions);
        send = (ImageView) findViewById(R.id.send);
        sendTextSubject = (EditText) findViewById(R.id.sendTextSubject);
        sendText = (EditText) findViewById(R.id.sendText);
        listMessages = (ListView) findViewById(R.id.listMessages);
        headingName = (TextView) findViewById(R.id.headingName);
        bmembers = (Button) findViewById(R.id.bmembers);

        send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The subject is checked before the message, and only an exactly empty string is
                // rejected, so whitespace-only text passes.
                if(sendTextSubject.getText().toString().equals(""))
                    Toast.makeText(Broadcast_Chat_Screen.this.getApplicationContext(),"Please enter Subject in order to continue",Toast.LENGTH_SHORT).show();
                else if(sendText.getText().toString().equals(""))
                    Toast.makeText(Broadcast_Chat_Screen.this.getApplicationContext(),"Please enter message to broadcast",Toast.LENGTH_SHORT).show();
                else
                    confirmationAlert("Are you sure you want to send this alert ?");
            }
        });
    }

    /**
     * Opens the member list for this group; when that screen raises updateMembers, onResume
     * reloads the members on return.
     */
    public void MemberClick(View view) {
        Intent i=new Intent(this,Broadcast_Message_MemberList.class);
        i.putExtra("group_id",group_id);
        startActivity(i);
    }

    /**
     * The button labelled YES carries the send action and NO only closes the dialog; the dialog
     * cannot be dismissed any other way.
     */
    private void confirmationAlert(String text){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Broadcast_Chat_Screen.this);
        alertDialogBuilder.setTitle("")
                .setMessage(text)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)
                .setNegativeButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // Without a connection, only an alert is shown; nothing is stored
                                // or sent.
                                if(DeviceUtils.isInternetConn(getApplicationContext())) {
                                    try {
                                        String subject = sendTextSubject.getText().toString();
                                        String content = sendText.getText().toString();
                                        // The current time in milliseconds, as text, serves as
                                        // both the stanza id and the stored message id.
                                        String MessageID = System.currentTimeMillis() + "";
                                        String timestamp = DateTimeUtils.getTimestampFromDate();
                                        // On the first send of a new subject, the id is the time
                                        // plus "_" plus the group id; for example, time 12345 and
                                        // group "g1" give "12345_g1". The subject field is then
                                        // locked so later sends reuse this subject. Later sends
                                        // only refresh the stored content and timestamp.
                                        if (subject_id.equals("")) {
                                            subject_id = System.currentTimeMillis() + "_" + group_id;
                                            mDatabase.addBroadCastSubject(subject_id, subject, content, group_id, timestamp);
                                            sendTextSubject.setEnabled(false);
                                        } else {
                                            mDatabase.updateBroadCastSubject(subject_id,subject,content, timestamp);
                                        }
                                        ResponseResult responseResult = commanInstance.getXmppService().getUser();
                                        // On failure the method returns after the subject has
                                        // already been saved, so no message is sent or recorded.
                                        if (responseResult.isFailed()) {
                                            IMLog.e(TAG, "configmationAlert:getUser failed=" + responseResult.getThrowable());
                                            return;
                                        }
                                        EntityFullJid myFullJid = (EntityFullJid) responseResult.getResult();
                                        try {
                                            ImydJid imydJid = ImydJid.Companion.createJid(commanInstance.getUserName());
                                            message = new Message();
                                            message.setStanzaId(MessageID);
                                            message.setTo(JidCreate.bareFrom("chatserver.example"));
                                            message.setFrom(JidCreate.from(imydJid.getJid()));
                                            message.addSubject(null, subject);
                                            // The body text comes from CommonClass, built from the
                                            // id, content, timestamp, subject, sender JID, group
                                            // id and subject id.
                                            message.addBody(null, new CommonClass(getApplicationContext()).getMessageContent_broadcast(MessageID,content, timestamp, subject, imydJid.getJid(), group_id, subject_id));
                                            JivePropertiesExtension jivePropertiesExtension= new JivePropertiesExtension();
                                            // A Jive property tags the stanza as a broadcast
                                            // message.
                                            jivePropertiesExtension.setProperty("message_type", "Broadcast_Message");
                                            message.addExtension(jivePropertiesExtension);
                                            MultipleAddresses multipleAddresses = new MultipleAddresses();
                                            // The sender's own full JID goes in as a cc address,
                                            // and each group member goes in as a to address.
                                            multipleAddresses.addAddress(MultipleAddresses.Type.cc, myFullJid, null, null, false, null);
                                            for(int m=0;m<selectedListOfMembers.size();m++)
                                            {
                                                // A MEMBER_JID may be bare (a member added from the
                                                // search) or carry a resource. One that does not
                                                // parse throws, and the catch below then skips
                                                // storing the message and refreshing the list.
                                                multipleAddresses.addAddress(MultipleAddresses.Type.to, JidCreate.from(selectedListOfMembers.get(m).get("MEMBER_JID")), null, null, false, null);
                                            }
                                            message.addExtension(multipleAddresses);
                                            // subscribe() starts the send without waiting for it
                                            // to finish. The database rows below are written right
                                            // away, with status "Sending", whatever the outcome.
                                            commanInstance.getXmppService().sendStanza(message).subscribe();
                                            mDatabase.updateBroadCastLastMessage(group_id, subject, content, timestamp);
                                            mDatabase.addBroadCastMessage(group_id, subject, subject_id, content, MessageID, timestamp, "Sending");
                                            sendText.setText("");
                                            scrollMyListViewToBottom();
                                            updateList();
                                            // A static flag raised after each send; it stays true
                                            // until other code resets it.
                                            updateOutbox = true;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Toast.makeText(Broadcast_Chat_Screen.this.getApplicationContext(),"Broadcast could not be sent. Please try again",Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }else{
                                    showAlertWithOneBtn("Internet Connection","Network connection not found. Please enable your WIFI or LTE connection to use app.");
                                }
                            }
                        })
                .setPositiveButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Reloads the messages for the current subject_id. The first call creates and attaches the
     * adapter, and later calls only notify it.
     */
    private void updateList()
    {
        messagesList = mDatabaseHandler.fetchBroadcastMessage(subject_id);
        if (adapter == null) {
            adapter = new RecentConverstaionAdapter();
            listMessages.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public void showAlertWithOneBtn(String msgTitlt, String msg)   {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle(msgTitlt);
        // Showing the dialog can throw, for example once the window is no longer valid; the
        // exception is printed rather than crashing the screen.
        try   {
            alertDialog.show();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the options panel between shown and gone.
     */
    public void optionsClick(View view) {
        if(LinearOptions.getVisibility()==View.VISIBLE) {
            LinearOptions.setVisibility(View.GONE);
        } else {
            LinearOptions.setVisibility(View.VISIBLE);
        }
    }

    public void backClick(View view) {
        finish();
    }

    static boolean updateOutbox = false;
    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so the receiver is live only while the
        // screen is started. The two calls must stay paired, because unregistering a receiver that
        // is not registered throws.
        registerReceiver(listUpdate, new IntentFilter("com.elrivia.ui.broadcast_list"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Members are reloaded when the member screen flagged a change or the list is still empty,
        // which covers the first resume. The flag is then cleared so the next resume skips the
        // reload.
        if (Broadcast_Message_MemberList.updateMembers || selectedListOfMembers.size() ==0) {
            selectedListOfMembers = mDatabaseHandler.fetchBroadcastGroupMembers(group_id);
            Broadcast_Message_MemberList.updateMembers = false;
        }
    }

    private BroadcastReceiver listUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // An intent without a subject_id extra yields null here; the resulting exception
                // is caught and printed, and the list is left as it is.
                if (intent.getStringExtra("subject_id").equals(subject_id))
                    updateList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(listUpdate);
    }

    @Override
    public void onSoftKeyboardShown(boolean isShowing) {
        // The connection status view is hidden while the soft keyboard is up and shown again once
        // it closes.
        if (isShowing)
            findViewById(R.id.connectionStatusFragment).setVisibility(View.GONE);
        else
            findViewById(R.id.connectionStatusFragment).setVisibility(View.VISIBLE);
    }

    private void scrollMyListViewToBottom() {
        if (listMessages == null && adapter == null)
            return;
        // Posting defers the selection until the list has laid out its rows. The last position is
        // count minus one; for example, five messages select position 4.
        listMessages.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listMessages.setSelection(adapter.getCount() - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Renders each stored message row from messagesList, reusing a recycled row view when one is
     * passed in.
     */
    class RecentConverstaionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messagesList.size();
        }
        @Override
        public Object getItem(int i) {
            return messagesList.get(i);
        }
        @Override
        public long getItemId(int i) {
            return 0;
        }
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A row is inflated only when no recycled view is given; otherwise its child views are
            // reused and refilled.
            if (view == null) {
                view = inflater.inflate(R.layout.brodcast_file_send, null);
            }
            TextView msg_read_by = (TextView) view.findViewById(R.id.tv_read_by);
            TextView msg_delivered_to = (TextView) view.findViewById(R.id.tv_delivered_to);
            TextView msg_Sender = (TextView) view.findViewById(R.id.tv_Sender);
            TextView msg_TimeDate = (TextView) view.findViewById(R.id.TimeDate);
            TextView msg_text = (TextView) view.findViewById(R.id.tv_msg_text);
            ImageView user_pp = (ImageView) view.findViewById(R.id.myImage);
            try {
                String delivered = messagesList.get(i).get("delivered");
                String seen = messagesList.get(i).get("seen");
                // When both counters are "0", the stored status text is shown and the read line is
                // hidden. Otherwise, delivered "3" and seen "2" show "Read by: 2" and "Delivered
                // to: 5", because the delivered figure adds the seen count.
                if(delivered.equals("0") && seen.equals("0")) {
                    msg_read_by.setVisibility(View.GONE);
                    msg_delivered_to.setText(messagesList.get(i).get("MESSAGE_STATUS"));
                } else {
                    msg_read_by.setVisibility(View.VISIBLE);
                    msg_read_by.setText("Read by: " + seen);
                    msg_delivered_to.setText("Delivered to: " + (Integer.valueOf(delivered) + Integer.valueOf(seen)));
                }
                // The subject is shown in the sender slot of the row.
                msg_Sender.setText(messagesList.get(i).get("MESSAGE_SUBJECT"));
                msg_TimeDate.setText(messagesList.get(i).get("MESSAGE_TIME_STAMP"));
                msg_text.setText(messagesList.get(i).get("MESSAGE_CONTENT"));
                if (current_user_image != null) {
                    user_pp.setImageBitmap(current_user_image);
                } else {
                    user_pp.setImageResource(R.drawable.default_pp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }
}
