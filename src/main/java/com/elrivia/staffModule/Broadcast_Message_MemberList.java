/*
 * Lets staff view, add and remove the members of one broadcast group, whose id arrives as the
 * "group_id" intent extra. The current members come from the local database and fill the upper
 * list. Typing in the search box filters the app's cached physician and patient lists into a
 * second list, and tapping a result sends an add request to the server; a success is then copied
 * into the list and the database. Removal goes through a confirmation dialog and changes only the
 * local database and list. Both add and remove set the static updateMembers flag.
 */
package com.elrivia.staffModule;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.elrivia.app.DiComponentManager;
import com.elrivia.app.ImydApp;
import com.elrivia.app.utils.SharedPreferenceUtils;
import com.elrivia.database.DatabaseHandler;
import com.elrivia.database.DbProvider;
import com.elrivia.security.ActivitySafeTakeSnapshotService;
import android.util.Base64;
import com.elrivia.ui.R;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for managing the members of a broadcast list
 **/
public class Broadcast_Message_MemberList extends AppCompatActivity {

    /**
     * memberList shows the current members; contactsList shows search results and is hidden while
     * the search box is empty.
     */
    ListView memberList, contactsList;
    private EditText multiAutoCompleteTextView_add;
    /**
     * Rows from the database, each keyed by "MEMBER_JID" (plus "GROUPID" for rows added here);
     * both adapters and the add and remove paths read and change this one list, and
     * Members_adapter draws it by index.
     */
    private ArrayList<HashMap<String, String>> memberArrayList;
    private Members_adapter members_adapter;
    String groupId = "";
    private ImydApp commanInstance;
    protected CustomerAdapter customerAdapter;
    /**
     * Bitmaps by member JID for the member rows; a JID with no entry keeps the layout's default
     * picture.
     */
    private HashMap<String, Bitmap> imageHash = new HashMap<>();
    /**
     * Search source: the app's physician maps, then its patient maps, appended once on the UI
     * thread after loading.
     */
    private ArrayList<HashMap<String, String>> items = new ArrayList<>();
    /**
     * Current search matches; replaced by a new list on every keystroke and after each pick.
     */
    private ArrayList<HashMap<String, String>> filteredArray = new ArrayList<>();
    /**
     * Static, so it outlives this screen instance; set true after each add or remove.
     */
    static boolean updateMembers = false;
    private RequestQueue requestQueue;
    /**
     * Put on every request from this screen so that onDestroy can cancel them together.
     */
    private final static String VOLLEY_TAG = "broadcast_tag";
    @Inject
    DbProvider mDatabase;
    @Inject
    DatabaseHandler mDatabaseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initialize, which reads mDatabaseHandler; groupId is also read
        // before initialize, since the member query uses it.
        DiComponentManager.getInstance().buildScreenComponent().inject(this);
        requestQueue = Volley.newRequestQueue(this);
        // Blocks screenshots and the recent-apps preview of this screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.broadcast_message_member_list);
        ActivitySafeTakeSnapshotService.Companion.from(this);
        groupId = getIntent().getStringExtra("group_id");
        initialize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending add requests are cancelled so their callbacks don't touch the list, database and
        // dialog after the screen is gone; the queue is then stopped, since it was created for
        // this activity alone.
        requestQueue.cancelAll(VOLLEY_TAG);
        requestQueue.stop();
    }

    /**
     * Method for initializing views..
     */
    private void initialize() {
        memberList = (ListView) findViewById(R.id.membersLV);
        contactsList = (ListView) findViewById(R.id.contactsLV);
        multiAutoCompleteTextView_add = findViewById(R.id.multiAutoCompleteTextView_add);
        commanInstance = (ImydApp) getApplicationContext();

        // Loaded synchronously on the main thread before the adapter is attached, so the first
        // draw already has the members.
        memberArrayList = mDatabaseHandler.fetchBroadcastGroupMembers(groupId);
        members_adapter = new Members_adapter();
        memberList.setAdapter(members_adapter);

        // The search offers the app's physician and patient lists; when nothing has filled them
        // yet they are loaded off the main thread, as Broadcast_ContactList loads them.
        new Thread(() -> {
            if (commanInstance.userArrayListPhysician.isEmpty() && commanInstance.userArrayListPatient.isEmpty()) {
                Broadcast_ContactList.loadUsers(commanInstance);
            }
            // items is only touched on the UI thread, where the text watcher also reads it, so a
            // search never sees a half-filled list; until this runs, searches match nothing.
            runOnUiThread(() -> {
                items.addAll(commanInstance.userArrayListPhysician);
                items.addAll(commanInstance.userArrayListPatient);
            });
        }).start();

        multiAutoCompleteTextView_add.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Rebuilt from scratch on each change, with the trimmed, lower-cased text matched
                // as a substring. Person maps (with "name") match on name or rosterjid, and group
                // maps (with "groupid") match on groupname. For example "mi" matches the name
                // "Jamie"; maps with neither key are skipped.
                filteredArray = new ArrayList<HashMap<String, String>>();
                if (s.toString().length() > 0) {
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).containsKey("name")) {
                            if (items.get(i).get("name").toLowerCase().contains(s.toString().trim().toLowerCase()) || items.get(i).get("rosterjid").toLowerCase().contains(s.toString().trim().toLowerCase())) {
                                filteredArray.add(items.get(i));
                            }
                        } else if (items.get(i).containsKey("groupid")) {
                            if (items.get(i).get("groupname").toLowerCase().contains(s.toString().trim().toLowerCase()) || items.get(i).get("groupname").toLowerCase().contains(s.toString().trim().toLowerCase())) {
                                filteredArray.add(items.get(i));
                            }
                        }

                    }

                    // Results show only while there is text; emptying the box hides the list and
                    // binds an empty adapter.
                    contactsList.setVisibility(View.VISIBLE);
                } else {
                    contactsList.setVisibility(View.GONE);
                }
                // A new adapter is built per keystroke, so CustomerAdapter's own filter state
                // starts fresh each time.
                customerAdapter = new CustomerAdapter(getApplicationContext(), R.layout.userlist_items, filteredArray);
                contactsList.setAdapter(customerAdapter);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Method for backClick
     */
    public void backClick(View v) {
        finish();
    }

    /**
     * Method for done click
     */
    public void doneClick(View v) {
        finish();
    }

    /**
     * Class for customer adapter
     */
    public class CustomerAdapter extends ArrayAdapter<HashMap<String, String>> {
        private int viewResourceId;
        /**
         * Shadows the activity's items: inside this adapter, items means the list passed in, which
         * getView, getCount and the filter read and publishResults replaces.
         */
        ArrayList<HashMap<String, String>> items = new ArrayList<>();

        public CustomerAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String, String>> items) {
            super(context, textViewResourceId, items);
            this.items = items;
            this.viewResourceId = textViewResourceId;

        }

        /**
         * Inflates a new row on each call without reusing convertView. A row is labeled by name,
         * or by groupname when there is no name key, and pictured with rosterimage or else
         * groupimage.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            int pos = position;
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = vi.inflate(viewResourceId, null);
            TextView nameTV = (TextView) v.findViewById(R.id.user_nameTV);
            ImageView profilePic = (ImageView) v.findViewById(R.id.user_profile_pic);

            nameTV.setText(items.get(pos).containsKey("name") ? items.get(pos).get("name") : items.get(pos).get("groupname"));

            String img = items.get(pos).containsKey("rosterimage") ? items.get(pos).get("rosterimage") : items.get(pos).get("groupimage");
            // The image string is Base64-decoded and scaled to 56x56; any failure, such as a
            // missing string or undecodable bytes, is caught and the row keeps the layout's
            // picture.
            try {
                byte[] imageAsBytes = Base64.decode(img, 1);
                Bitmap bmp = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
                Bitmap bitmap = Bitmap.createScaledBitmap(bmp, 56, 56, true);
                if (bitmap != null) {
                    profilePic.setImageBitmap(bitmap);
                } else {
                    profilePic.setImageResource(R.drawable.default_pp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // pos is fixed when the row is built, so the click acts on the entry that was shown at
            // that position.
            v.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    boolean mem_updated = false;
                    // The chosen entry's rosterjid is compared with each member's MEMBER_JID; a
                    // match shows a toast and stops the add.
                    for (int i = 0; i < memberArrayList.size(); i++) {
                        if (memberArrayList.get(i).containsKey("MEMBER_JID")) {
                            if (memberArrayList.get(i).get("MEMBER_JID").equals(items.get(pos).get("rosterjid"))) {
                                mem_updated = true;
                                Toast.makeText(Broadcast_Message_MemberList.this, "Already added.", Toast.LENGTH_SHORT).show();
                                break;
                            }
                        } else {
                            if (memberArrayList.get(i).get("MEMBER_JID").equals(items.get(pos).get("rosterjid"))) {
                                mem_updated = true;
                                Toast.makeText(Broadcast_Message_MemberList.this, "Already added.", Toast.LENGTH_SHORT).show();
                                break;
                            }
                        }
                    }

                    // Only a new JID goes to the server; the local list changes later, in
                    // addMember's success callback.
                    if (!mem_updated) {
                        addMember(items.get(pos).get("rosterjid"));
                    }

                    // Whether or not anything was added, the results are cleared and hidden and
                    // the text emptied; setText("") also fires onTextChanged with empty text.
                    filteredArray = new ArrayList<HashMap<String, String>>();
                    customerAdapter = new CustomerAdapter(getApplicationContext(), R.layout.userlist_items, filteredArray);
                    contactsList.setAdapter(customerAdapter);
                    contactsList.setVisibility(View.GONE);
                    multiAutoCompleteTextView_add.setText("");
                }
            });
            return v;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Created on the first getFilter call and reused after that.
         */
        private CustomerAdapter.ArrayFilter mFilter;

        @Override
        public Filter getFilter() {
            if (mFilter == null) {
                mFilter = new CustomerAdapter.ArrayFilter();
            }
            return mFilter;

        }

        /**
         * Snapshot of items taken at the first filtering; later filters always start from it, not
         * from the narrowed items.
         */
        private ArrayList<HashMap<String, String>> mOriginalValues;

        private class ArrayFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();

                if (mOriginalValues == null) {
                    mOriginalValues = new ArrayList<HashMap<String, String>>(items);
                }

                if (prefix == null || prefix.length() == 0) {
                    ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>(
                            mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                } else {
                    String prefixString = prefix.toString().toLowerCase();

                    ArrayList<HashMap<String, String>> values = mOriginalValues;
                    int count = values.size();

                    ArrayList<HashMap<String, String>> newValues = new ArrayList<HashMap<String, String>>(
                            count);

                    for (int i = 0; i < count; i++) {
                        String item = values.get(i).containsKey("name") ? values.get(i).get("name") : values.get(i).get("groupname");
                        String matchValue = values.get(i).containsKey("rosterjid") ? values.get(i).get("rosterjid") : values.get(i).get("groupid");

                        if (item.toLowerCase().contains(prefixString)
                                || matchValue.toLowerCase().contains(prefixString)) {
                            newValues.add(values.get(i));

                        }
                    }
                    results.values = newValues;
                    results.count = newValues.size();
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence prefix,
                                          FilterResults results) {
                // Null results become an empty list; a non-empty result redraws the list, and an
                // empty one invalidates the list view.
                if (results.values != null) {
                    items = (ArrayList<HashMap<String, String>>) results.values;
                } else {
                    items = new ArrayList<>();
                }
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }

            }
        }
    }

    /**
     * Class for members adapter
     */
    class Members_adapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts memberArrayList directly, so changes to it show after notifyDataSetChanged.
            return memberArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return memberArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.broadcast_members_adapter, null);
            TextView nameTV = (TextView) v.findViewById(R.id.user_nameTV);
            ImageView profileIM = (ImageView) v.findViewById(R.id.user_profile_pic);
            final ImageButton deleteBT = (ImageButton) v.findViewById(R.id.deleteBT);
            // Rows show only the part of the JID before '@', e.g. "alice@host" shows "alice"; the
            // try catches failures such as a missing MEMBER_JID.
            final String memberJid = memberArrayList.get(position).get("MEMBER_JID");
            try {
                nameTV.setText(memberJid.split("\\@")[0]);
                if (imageHash.containsKey(memberJid)) {
                    Bitmap bitmap = imageHash.get(memberJid);
                    if (bitmap != null) {
                        profileIM.setImageBitmap(bitmap);
                    } else {
                        profileIM.setImageResource(R.drawable.chat_profile_default);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            deleteBT.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // position is captured when the row is built and is later used to remove that
                    // index from memberArrayList.
                    deleteAlert(memberJid, position);
                }
            });
            return v;
        }

    }

    /**
     * Method for adding member
     */
    private void addMember(String memberJid) {

        // Posts an add_member request. An "err-code" of "1" in the response means success, and
        // only then is the JID added to memberArrayList, written to the database and shown. Any
        // other code, an unparseable response or a network error shows "Could not add user." and
        // leaves local state unchanged.
        ProgressDialog dialog = new ProgressDialog(this);
        StringRequest request = new StringRequest(Request.Method.POST, Constants_url.URL + "service.php", response -> {

            try {
                JSONObject jobj = new JSONObject(response);
                String err_code = jobj.getString("err-code");

                if (err_code.equals("1")) {
                    Toast.makeText(getApplicationContext(), "User added successfully.", Toast.LENGTH_SHORT).show();
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("MEMBER_JID", memberJid);
                    hashMap.put("GROUPID", groupId);
                    memberArrayList.add(hashMap);
                    mDatabase.updateBroadCastMembers(groupId, memberJid);
                    members_adapter.notifyDataSetChanged();
                    updateMembers = true;
                } else {
                    Toast.makeText(getApplicationContext(), "Could not add user.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.dismiss();
        }, error -> {
            error.printStackTrace();
            Toast.makeText(getApplicationContext(), "Could not add user.", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public byte[] getBody() {
                // Volley calls this when sending, so the login token is read from the default
                // preferences at that moment; a missing token is sent as an empty string.
                JSONObject jsonBody = new JSONObject();

                try {
                    jsonBody.put("method", "add_member");
                    jsonBody.put("group_id", groupId);
                    jsonBody.put("member_jid", memberJid);
                    jsonBody.put("login_token", SharedPreferenceUtils.getDefault(getApplicationContext()).getString("login_token", ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return jsonBody.toString().getBytes();
            }
        };
        // The tag lets onDestroy cancel this request if the screen closes first.
        request.setTag(VOLLEY_TAG);
        requestQueue.add(request);
    }


    /**
     * Alert method for deleting members
     */
    private void deleteAlert(final String memberJid, final int pos) {

        // Removal asks for confirmation and then changes only the local database and list; no
        // server request is made here.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setMessage("Are you sure want to remove " + memberJid.split("\\@")[0] + " from broadcast list.")
                .setCancelable(false)
                .setPositiveButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                    // The "Yes" label sits on the negative button, so this listener performs the
                    // removal, while the positive "No" button just cancels.
                    public void onClick(DialogInterface dialog, int id) {
                        Toast.makeText(getApplicationContext(), "User Removed Succesfully", Toast.LENGTH_SHORT).show();
                        mDatabase.deleteBroadCastMember(groupId, memberJid);
                        // Removes by the index captured when the row was built; the database row
                        // is removed by group and JID.
                        memberArrayList.remove(pos);
                        members_adapter.notifyDataSetChanged();
                        imageHash.remove(memberJid);
                        updateMembers = true;
                    }
                });

        AlertDialog alert = alertDialog.create();
        alert.setTitle("Alert");
        // Any exception from show() is printed, and nothing is removed.
        try {
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
