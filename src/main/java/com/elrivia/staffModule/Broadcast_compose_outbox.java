/*
 * Shows a portrait screen with two lists that the user switches between: broadcast groups to
 * compose to, and the outbox of sent broadcast subjects. The window flag blocks screenshots of it.
 * The Broadcast_list task reads both lists from DatabaseHandler on a worker thread. It then
 * replaces the list fields on the UI thread and notifies the adapters. fetch_brodcast_list starts
 * that task on resume, when a "com.elrivia.ui.BroadList" intent arrives, after a swipe delete, and
 * when a segment is tapped while Broadcast_Chat_Screen.updateOutbox is set. Tapping a row opens
 * Broadcast_Chat_Screen with that row's ids as extras. Swiping an outbox row deletes its subject
 * through DbProvider.
 */
package com.elrivia.staffModule;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrivia.app.DiComponentManager;
import com.elrivia.app.utils.ConnectionSpinnerHelper;
import com.elrivia.app.utils.abs.AbstractThemeActivity;
import com.elrivia.database.DatabaseHandler;
import com.elrivia.database.DbProvider;
import com.elrivia.security.ActivitySafeTakeSnapshotService;
import com.elrivia.ui.R;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

public class Broadcast_compose_outbox extends AbstractThemeActivity implements ConnectionSpinnerHelper.ShowConnectingActivity {

    ListView listViewGroups, listViewInbox;
    Button composeBT, outboxBT;
    /**
     * Group rows are maps keyed by column names such as NAME, GROUPID and IS_PATIENT.
     * Broadcast_list replaces the whole list rather than editing it.
     */
    ArrayList<HashMap<String, String>> b_groupsList = new ArrayList<>();
    /**
     * Outbox rows are keyed by SUBJECT_ID, MESSAGE_SUBJECT, GROUPID, MESSAGE_CONTENT and
     * MESSAGE_TIME_STAMP. The swipe handler removes rows by position, while Broadcast_list swaps
     * the whole list.
     */
    ArrayList<HashMap<String, String>> b_groupsList_outbox = new ArrayList<>();
    /**
     * Both adapters stay null until the first Broadcast_list run creates them, so the lists have
     * no adapter before the first load.
     */
    private RecentListOfGroups groupAdapter;
    private RecentConverstaionAdapter adapter;

    /**
     * Used here only to delete an outbox subject after a swipe.
     */
    @Inject
    DbProvider mDatabase;

    /**
     * Supplies both the group list and the outbox list.
     */
    @Inject
    DatabaseHandler mDatabaseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before any fetch, because the onResume reload and the swipe handler
        // use the injected database objects.
        DiComponentManager.getInstance().buildScreenComponent().inject(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.broadcast_compose_outbox);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ActivitySafeTakeSnapshotService.Companion.from(this);
        // initialise looks up listViewInbox, so it has to run before the swipe gesture is built
        // around that list.
        initialise();
        ListViewSwipeGesture touchListener = new ListViewSwipeGesture(Broadcast_compose_outbox.this.listViewInbox, swipeListener, this);
        // Dismiss mode makes a completed swipe remove the row and call onDismiss.
        touchListener.SwipeType = ListViewSwipeGesture.Dismiss;
        listViewInbox.setOnTouchListener(touchListener);
    }

    private void initialise() {
        composeBT = (Button) findViewById(R.id.composeBT);
        outboxBT = (Button) findViewById(R.id.outboxBT);
        listViewGroups = (ListView) findViewById(R.id.listViewGroups);
        listViewInbox = (ListView) findViewById(R.id.listViewInbox);

        // The compose segment highlights the left button and shows the group list. It only reloads
        // when the chat screen has raised updateOutbox.
        composeBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                composeBT.setBackgroundResource(R.drawable.broadcast_segment_buttons_left_h);
                outboxBT.setBackgroundResource(R.drawable.broadcast_segment_buttons_right);
                composeBT.setTextColor(getResources().getColor(R.color.offline_blue));
                outboxBT.setTextColor(Color.WHITE);
                listViewInbox.setVisibility(View.GONE);
                listViewGroups.setVisibility(View.VISIBLE);

                // updateOutbox is a static flag shared with Broadcast_Chat_Screen.
                // fetch_brodcast_list clears it, so one raise causes one reload no matter which
                // segment is tapped first.
                if (Broadcast_Chat_Screen.updateOutbox) {
                    fetch_brodcast_list();
                }
            }
        });
        // Mirrors the compose handler, but highlights the right button and shows the outbox list
        // instead.
        outboxBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outboxBT.setBackgroundResource(R.drawable.broadcast_segment_buttons_right_h);
                composeBT.setBackgroundResource(R.drawable.broadcast_segment_buttons_left);
                composeBT.setTextColor(Color.WHITE);
                outboxBT.setTextColor(getResources().getColor(R.color.offline_blue));
                listViewInbox.setVisibility(View.VISIBLE);
                listViewGroups.setVisibility(View.GONE);

                if (Broadcast_Chat_Screen.updateOutbox) {
                    fetch_brodcast_list();
                }
            }
        });

    }

    /**
     * This is a field initializer, so the callbacks exist before onCreate passes them to the
     * gesture.
     */
    ListViewSwipeGesture.TouchCallbacks swipeListener = new ListViewSwipeGesture.TouchCallbacks() {
        @Override
        public void onDismiss(ListView listView, int[] reverseSortedPositions) {
            Toast.makeText(getApplicationContext(), "Deleted Successfully.", Toast.LENGTH_SHORT).show();
            for (int position : reverseSortedPositions) {
                mDatabase.deleteBroadCastOutboxMessages(b_groupsList_outbox.get(position).get("SUBJECT_ID"));
                b_groupsList_outbox.remove(position);
                adapter.notifyDataSetChanged();
                fetch_brodcast_list();
            }
        }

        @Override
        public void OnClickListView(int position) {
            // Passes the subject id, subject name and group id, so the chat screen opens on this
            // existing subject.
            startActivity(new Intent(Broadcast_compose_outbox.this, Broadcast_Chat_Screen.class).putExtra("broadcast_subject_id", b_groupsList_outbox.get(position).get("SUBJECT_ID")).putExtra("broadcast_subject_name", b_groupsList_outbox.get(position).get("MESSAGE_SUBJECT")).putExtra("broadcast_group_id", b_groupsList_outbox.get(position).get("GROUPID")));
        }

        @Override
        public void HalfSwipeListView(int position) {
            Toast.makeText(getApplicationContext(), "Action_1", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void FullSwipeListView(int position) {
            Toast.makeText(getApplicationContext(), "Action_2", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void LoadDataForScroll(int count) {

        }

    };

    //----------------------------code to fetch the List of Broadcast Groups---------------------
    private void fetch_brodcast_list() {
        // Each call starts a new task with its own progress dialog. Clearing updateOutbox here
        // stops segment taps from reloading until the chat screen raises the flag again.
        new Broadcast_list().execute();
        Broadcast_Chat_Screen.updateOutbox = false;

    }

    /**
     * The View parameter matches the signature Android needs for click handlers named in a
     * layout's onClick attribute. backClick below uses it for the same reason.
     */
    public void addMembers(View v) {
        startActivity(new Intent(this, Broadcast_ContactList.class));
    }

    public void backClick(View v) {
        finish();
    }

    /**
     * Reads the b_groupsList field on every call. That is how the list Broadcast_list assigns is
     * picked up after notifyDataSetChanged.
     */
    class RecentListOfGroups extends BaseAdapter {

        @Override
        public int getCount() {
            return b_groupsList.size();
        }

        @Override
        public Object getItem(int position) {
            return b_groupsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; this screen never uses row ids.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each call inflates a new row; convertView is not reused.
            View view = inflater.inflate(R.layout.broadcast_compose_adapter, null);
            TextView tvName = (TextView) view.findViewById(R.id.tvName);
            ImageView ivProfylPic = (ImageView) view.findViewById(R.id.ivProfylPic);
            tvName.setText(b_groupsList.get(position).get("NAME"));
            // Both "true" and "1" mark a patient group, which gets the red group icon. Any other
            // value keeps the layout's default image.
            if (b_groupsList.get(position).get("IS_PATIENT").equals("true") || b_groupsList.get(position).get("IS_PATIENT").equals("1")) {
                ivProfylPic.setImageResource(R.drawable.red_group_profile);
            }
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the chat screen with only a group id and name and no subject id, which
                    // starts a new broadcast to that group.
                    startActivity(new Intent(Broadcast_compose_outbox.this, Broadcast_Chat_Screen.class).putExtra("broadcast_group_id", b_groupsList.get(position).get("GROUPID")).putExtra("broadcast_group_name", b_groupsList.get(position).get("NAME")));
                }
            });

            return view;
        }

    }

    /**
     * Works the same way as RecentListOfGroups, but over b_groupsList_outbox.
     */
    class RecentConverstaionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return b_groupsList_outbox.size();
        }

        @Override
        public Object getItem(int position) {
            return b_groupsList_outbox.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.test_layout, null);
            TextView tvName = (TextView) view.findViewById(R.id.tvName);
            RelativeLayout rlChatCount = (RelativeLayout) view.findViewById(R.id.rlChatCount);
            // Outbox rows hide the unread-count badge that the shared row layout contains.
            rlChatCount.setVisibility(View.GONE);
            TextView tvMessage = (TextView) view.findViewById(R.id.tvMessage);
            TextView tvDate = (TextView) view.findViewById(R.id.tvDate);

            // If reading the row fails, the error is printed and the row is returned with whatever
            // text was set before the failure.
            try {
                String outbox_date = b_groupsList_outbox.get(position).get("MESSAGE_TIME_STAMP");
                // The timestamp is shown exactly as stored, with no formatting.
                tvDate.setText(outbox_date);
                tvMessage.setText(b_groupsList_outbox.get(position).get("MESSAGE_CONTENT"));
                tvName.setText(b_groupsList_outbox.get(position).get("MESSAGE_SUBJECT"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

    }

    public class Broadcast_list extends AsyncTask<String, String, String> {
        /**
         * The dialog created here is replaced in onPreExecute by the one ProgressDialog.show
         * returns, and that one is dismissed afterwards.
         */
        ProgressDialog pdDialog = new ProgressDialog(Broadcast_compose_outbox.this);

        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is indeterminate and stays up until onPostExecute dismisses it.
            pdDialog = ProgressDialog.show(Broadcast_compose_outbox.this, "", "Please wait...", true);
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // Both lists are read on the worker thread. The fields are reassigned on the UI
                // thread just before the adapters are notified.
                final ArrayList<HashMap<String, String>> groups = mDatabaseHandler.fetchBroadcastGroups();
                // Both lists are read before any UI work is posted, so a failure in either read
                // leaves both lists unchanged.
                final ArrayList<HashMap<String, String>> outbox = mDatabaseHandler.fetchBroadcastGroups_outbox();

                // The first run creates the adapter and attaches it on the UI thread. Later runs
                // only swap the data and notify.
                if (groupAdapter == null) {
                    groupAdapter = new RecentListOfGroups();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // The field is assigned inside the UI runnable, so the adapter never
                            // sees the list change between a count and a row lookup.
                            b_groupsList = groups;
                            listViewGroups.setAdapter(groupAdapter);
                            groupAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            b_groupsList = groups;
                            groupAdapter.notifyDataSetChanged();
                        }

                    });
                }

                if (adapter == null) {
                    adapter = new RecentConverstaionAdapter();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            b_groupsList_outbox = outbox;
                            listViewInbox.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            b_groupsList_outbox = outbox;
                            adapter.notifyDataSetChanged();
                        }

                    });
                }
            } catch (Exception e) {
                // A failed read is only printed. The task still returns normally, so onPostExecute
                // still dismisses the dialog.
                e.printStackTrace();
            }
            // The result string carries no meaning; onPostExecute ignores it.
            return "";
        }

        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            pdDialog.dismiss();
        }

    }

    /**
     * Reloads the lists whenever a "com.elrivia.ui.BroadList" intent arrives.
     */
    private BroadcastReceiver listUpdate = new BroadcastReceiver() {
        // onReceive runs on the main thread, so starting the AsyncTask here is allowed.
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                fetch_brodcast_list();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Registering in onStart and unregistering in onStop pairs the two calls. Reload intents are
     * handled only while the screen is started.
     */
    public void onStart() {
        super.onStart();
        registerReceiver(listUpdate, new IntentFilter("com.elrivia.ui.BroadList"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the lists after returning from the chat or contact
        // screens. It also performs the first load.
        fetch_brodcast_list();
    }

    public void onStop() {
        super.onStop();
        unregisterReceiver(listUpdate);
    }

    /**
     * Shows an alert that cannot be dismissed by tapping outside or pressing back; only OK closes
     * it.
     */
    public void showAlertWithOneBtn(String title, String msg) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(msg)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        final AlertDialog alert = builder.create();
        alert.setTitle(title);
        try {
            // If showing fails, for example because the window is no longer valid, the error is
            // only printed.
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
