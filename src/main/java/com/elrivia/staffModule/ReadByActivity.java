/*
 * Shows, for one message, each group member with a delivery or read label. refreshList builds
 * membersArray from allmembersArray, copies each member's status_readby from the readByArray entry
 * whose userjid_readby matches, and installs a fresh MemberListAdapter. The adapter turns raw
 * status codes into display labels as it draws each row. A broadcast receiver, registered only
 * between onStart and onStop, reruns refreshList when an intent carrying a group extra arrives.
 */
package com.elrivia.staffModule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elrivia.app.DiComponentManager;
import com.elrivia.app.ImydApp;
import com.elrivia.database.DatabaseHandler;
import com.elrivia.helpers.BitmapConverter;
import com.elrivia.security.ActivitySafeTakeSnapshotService;
import com.elrivia.ui.R;
import com.velsavio.domain.funcional.ImydJid;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

public class ReadByActivity extends AppCompatActivity {

    /**
     * Rows shown by the adapter, rebuilt by refreshList; index i holds the same member as index i
     * of allmembersArray.
     */
    private ArrayList<HashMap<String, String>> membersArray = new ArrayList<>();
    private ArrayList<HashMap<String, String>> readByArray = new ArrayList<>();
    private ArrayList<HashMap<String, String>> allmembersArray = new ArrayList<>();
    private ListView readby_listLV;
    /**
     * Member jids checked when a row has no usable status: listed ones show Push, others show
     * Sent.
     */
    private ArrayList<String> readByReport = new ArrayList<>();
    String groupJid = "";
    String messageId = "";

    @Inject
    DatabaseHandler mDatabaseHandler;

    private ImydApp commaninstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    // Fills the injected fields, mDatabaseHandler among them, before the rest of setup runs.
    DiComponentManager.getInstance().buildScreenComponent().inject(this);
        setContentView(R.layout.readby_members);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ActivitySafeTakeSnapshotService.Companion.from(this);
        readby_listLV = (ListView) findViewById(R.id.readby_listLV);
        commaninstance = (ImydApp) getApplicationContext();
        groupJid = getIntent().getStringExtra("groupid");
        messageId = getIntent().getStringExtra("message_id");
        refreshList();

    }

    private void refreshList() {

        // The copy is shallow: the list is new but the maps are shared, so the put below also
        // writes status_readby into the maps held by allmembersArray.
        membersArray = new ArrayList<>(allmembersArray);

        // Every member is compared with every read-by entry; if several entries match one jid, the
        // last match's status wins.
        for (int i = 0; i < allmembersArray.size(); i++) {
            for (int j = 0; j < readByArray.size(); j++) {
                if (allmembersArray.get(i).get("groupmemberjid").equals(readByArray.get(j).get("userjid_readby"))) {
                    membersArray.get(i).put("status_readby", readByArray.get(j).get("status_readby"));
                }
            }
        }


        // A new adapter on each refresh makes the ListView redraw every row from the current
        // membersArray.
        readby_listLV.setAdapter(new MemberListAdapter());
    }

    /**
     * Because it is registered in onStart and unregistered in onStop, broadcasts sent while the
     * screen is stopped are missed until the next one arrives.
     */
    private BroadcastReceiver DeliverNotify = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("group")) {
                refreshList();
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        registerReceiver(DeliverNotify,
                new IntentFilter("cz.jabbim.android.androidim.DeliverNotify"));

    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(DeliverNotify);
    }

    public void backClick(View v) {
        finish();
    }

    class MemberListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return membersArray.size();
        }

        @Override
        public Object getItem(int position) {
            return membersArray.get(position);

        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null)
                convertView = inflater.inflate(R.layout.members_group_adapter, null);

            TextView patientName = (TextView) convertView.findViewById(R.id.patientName);
            TextView status = (TextView) convertView.findViewById(R.id.ivAdd);
            // A member with no status_readby key yields null here; the equals call below then
            // throws, and the catch picks the label instead.
            String stat_ = membersArray.get(position).get("status_readby");
            String mem_jid = membersArray.get(position).get("groupmemberjid");

            // Example: Sending_Complete_Seen and Seen become Read, and Not Seen and
            // Sending_Complete_delivered become Delivered. Notfication Sent and Pending, matched
            // ignoring case, get that fixed spelling, and other values show unchanged.
            try {
                if (stat_.equals("Not Seen") || stat_.equals("Sending_Complete_delivered")) {
                    stat_ = "Delivered";
                } else if (stat_.equals("Sending_Complete_Seen")) {
                    stat_ = "Read";
                } else if (stat_.equalsIgnoreCase("Notfication Sent")) {
                    stat_ = "Notfication Sent";
                } else if (stat_.equalsIgnoreCase("Pending")) {
                    stat_ = "Pending";
                } else if (stat_.equals("Seen")) {
                    stat_ = "Read";

                }
            } catch (Exception e) {
                if (readByReport.contains(mem_jid)) {
                    stat_ = "Push";
                } else {
                    stat_ = "Sent";
                }
            }

            // The current user's own row is labelled Sender whatever its status, matched against a
            // jid built from the app's user name.
            String senderjid = ImydJid.Companion.createJid(commaninstance.getUserName()).getJid();
            if (mem_jid.equals(senderjid)) {
                stat_ = "Sender";
            }
            status.setVisibility(View.VISIBLE);
            status.setText(stat_);

            ImageView photo = (ImageView) convertView.findViewById(R.id.ivProfylPic);
            String patientname = membersArray.get(position).get("groupmembername");
            String profilpic = membersArray.get(position).get("rosterimage");
            // Profile pictures are stored as Base64 text; null or empty values fall back to the
            // default_pp image.
            if (profilpic != null) {
                if (!profilpic.equals("")) {
                    photo.setImageBitmap(BitmapConverter.Companion.getInstance().convertBase64ToBitmap(profilpic));
                } else {
                    photo.setImageResource(R.drawable.default_pp);
                }
            } else {
                photo.setImageResource(R.drawable.default_pp);
            }

            // With no stored name, the part of the jid before the @ is shown, so abc@xyz appears
            // as abc.
            if (patientname.equals("")) {
                patientName.setText(mem_jid.split("\\@")[0]);
            } else {
                patientName.setText(patientname);
            }
            return convertView;
        }
    }
}
