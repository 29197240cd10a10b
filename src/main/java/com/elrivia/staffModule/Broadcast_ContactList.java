/*
 * Shows the user's roster contacts in a searchable list with checkboxes for choosing broadcast
 * recipients. onCreate either builds the list from the physician and patient rows cached on the
 * application object, or, when both are empty, fills them on a background thread through loadUsers
 * and posts the adapter back to the UI thread. Each row is a map with name, rosterjid and
 * rosterimage keys; listOfMembers holds all rows in name order, and searchlist holds the rows that
 * match the search text. The selection is kept apart from the adapters as single-entry maps whose
 * "name" key holds the contact's jid, not its display name. Both the row checkboxes and the
 * select-all box update that selection.
 */
package com.elrivia.staffModule;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrivia.app.DiComponentManager;
import com.elrivia.app.ImydApp;
import com.elrivia.app.utils.ConnectionSpinnerHelper;
import com.elrivia.app.utils.abs.AbstractThemeActivity;
import com.elrivia.database.DatabaseHandler;
import com.elrivia.fonts.CustomLayout;
import com.elrivia.helpers.BitmapConverter;
import com.elrivia.security.ActivitySafeTakeSnapshotService;
import com.elrivia.ui.R;
import com.velsavio.domain.funcional.ImydJid;
import com.velsavio.domain.model.Contact;
import com.velsavio.domain.model.contacts.UserType;
import com.velsavio.domain.repository.Repository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class Broadcast_ContactList extends AbstractThemeActivity implements CustomLayout.Listener, ConnectionSpinnerHelper.ShowConnectingActivity {

    CustomLayout customLayout;

    Bundle bundle;

    EditText etSearch, edBroadcastName;
    ListView listViewContacts;
    private AllUserAdapter adapter;
    private CheckBox selectAllCheckBox;
    private ImydApp commanInstance;
    /**
     * Cleared and refilled rather than replaced, so an adapter already built on this list sees the
     * new rows.
     */
    private ArrayList<HashMap<String, String>> listOfMembers = new ArrayList<>();
    /**
     * Each entry is a map whose only key "name" holds a jid; it is created in onCreate just after
     * initialize() registers the listeners that use it.
     */
    private ArrayList<HashMap<String, String>> selectedListOfMembers;
    /**
     * Rebuilt as a new list on each non-empty search.
     */
    public ArrayList<HashMap<String, String>> searchlist;

    @Inject
    DatabaseHandler mDatabaseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @Inject fields such as mDatabaseHandler before the rest of setup runs.
        DiComponentManager.getInstance().buildScreenComponent().inject(this);

        // FLAG_SECURE keeps this window's content out of screenshots and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        bundle = savedInstanceState;
        setContentView(R.layout.broadcast_contact_list);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ActivitySafeTakeSnapshotService.Companion.from(this);

        initialize();

        selectedListOfMembers = new ArrayList<>();
        // Contacts are loaded from the repository only when both cached lists are empty; otherwise
        // the cached physician and patient rows are merged here on the main thread.
        if (commanInstance.userArrayListPhysician.isEmpty() && commanInstance.userArrayListPatient.isEmpty()) {
            getListUsers();
        } else {


            try {
                final ProgressDialog dialog = ProgressDialog.show(Broadcast_ContactList.this, "",
                        "Please wait...", true);
                dialog.setCancelable(true);
                listOfMembers.clear();
                listOfMembers.addAll(commanInstance.userArrayListPhysician);
                listOfMembers.addAll(commanInstance.userArrayListPatient);

                // Sorts the merged rows case-insensitively by display name, so physicians and
                // patients interleave; for example "bob" sorts before "Carol" whatever their
                // types.
                Collections.sort(listOfMembers, new Comparator<HashMap<String, String>>() {
                    @Override
                    public int compare(HashMap<String, String> first, HashMap<String, String> second) {
                        return first.get("name").compareToIgnoreCase(second.get("name"));
                    }
                });

                adapter = new AllUserAdapter(listOfMembers);
                listViewContacts.setAdapter(adapter);

                dialog.dismiss();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initialize() {

        customLayout = findViewById(R.id.parentLayout);
        customLayout.setListener(this);
        etSearch = (EditText) findViewById(R.id.etSearch);
        selectAllCheckBox = (CheckBox) findViewById(R.id.selectAllcheckBox);
        listViewContacts = (ListView) findViewById(R.id.listViewContacts);
        commanInstance = (ImydApp) getApplicationContext();
        edBroadcastName = (EditText) findViewById(R.id.edBroadcastName);

        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking rebuilds the selection from the full listOfMembers, not only the
                // filtered rows, with one jid entry per contact. notifyDataSetChanged makes
                // getView re-read each row's checked state.
                if (isChecked) {
                    selectedListOfMembers.clear();
                    for (int i = 0; i < listOfMembers.size(); i++) {

                        HashMap<String, String> selectedMember = new HashMap<>();
                        selectedMember.put("name", listOfMembers.get(i).get("rosterjid"));

                        selectedListOfMembers.add(selectedMember);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    selectedListOfMembers.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Matches by case-insensitive substring on the display name; for example "an"
                // matches both "Joan" and "ANNA".
                String text = etSearch.getText().toString().toLowerCase();

                if (!text.equals("")) {

                    searchlist = new ArrayList<>();
                    for (int i = 0; i < listOfMembers.size(); i++) {
                        if (listOfMembers.get(i).get("name").toLowerCase().contains(text)) {

                            searchlist.add(listOfMembers.get(i));
                        }
                    }

                    // A new adapter is set on each keystroke; ticks survive because they live in
                    // selectedListOfMembers, not in the adapter.
                    adapter = new AllUserAdapter(searchlist);
                    listViewContacts.setAdapter(adapter);
                } else {

                    // Empty text puts the full list back.
                    adapter = new AllUserAdapter(listOfMembers);
                    listViewContacts.setAdapter(adapter);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    public void showAlertWithOneBtn(String title, String message) {
        AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(this);


        // Builds a non-cancelable alert whose OK button only closes it; any failure to show it is
        // caught and logged below.
        AlertDialog alertDialog = builder
                .setTitle(title)
                .setMessage(message)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        }).create();

        alertDialog.setTitle(title);


        try {
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void backClick(View v) {
        finish();
    }


    /**
     * Loading, the per-group sorts and the merge all run on the worker thread. Only creating and
     * setting the adapter is posted to the UI thread, because views may only be touched there.
     */
    private void getListUsers() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                listOfMembers.clear();
                loadUsers(commanInstance);
                Collections.sort(commanInstance.userArrayListPhysician, (t1, t2) -> t1.get("name").compareToIgnoreCase(t2.get("name")));
                listOfMembers.addAll(commanInstance.userArrayListPhysician);
                Collections.sort(commanInstance.userArrayListPatient, (t1, t2) -> t1.get("name").compareToIgnoreCase(t2.get("name")));

                listOfMembers.addAll(commanInstance.userArrayListPatient);
                // This last sort orders rows by name across both groups, so the two sorts above
                // only set the order inside the cached app lists.
                Collections.sort(listOfMembers, (t1, t2) -> t1.get("name").compareToIgnoreCase(t2.get("name")));

                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter = new AllUserAdapter(listOfMembers);
                            listViewContacts.setAdapter(adapter);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the app's physician and patient lists with the contacts in the user's roster, as the
     * contact list shows them (patients apart from everyone else), each as {name, rosterjid,
     * rosterimage}. It reads the database, so it must run off the main thread.
     */
    static void loadUsers(ImydApp app) {
        // Each contact's username is looked up in the roster list, and the contact is kept only if
        // it is found there.
        Repository repository = DiComponentManager.getInstance().getAppComponent().provideRepository();
        List<String> roster = repository.getRosterUserNames();
        for (Contact contact : repository.getAllContacts()) {
            // Contacts whose type is not PATIENT are added to the physician list.
            if (roster.contains(contact.getUsername())) {
                HashMap<String, String> user = new HashMap<>();
                user.put("name", contact.getName());
                // The full jid built from the username becomes the key that selection entries and
                // getView compare on.
                user.put("rosterjid", ImydJid.Companion.createJid(contact.getUsername()).getJid());
                // Rows built here carry no picture, so getView shows the default image for them.
                user.put("rosterimage", "");
                (contact.getUserType() == UserType.PATIENT ? app.userArrayListPatient : app.userArrayListPhysician).add(user);
            }
        }
    }


    @Override
    public void onSoftKeyboardShown(boolean isShowing) {
        // Hides the connection status view while the keyboard is up and shows it again once the
        // keyboard closes.
        if (isShowing) {
            findViewById(R.id.connectionStatusFragment).setVisibility(View.GONE);
        } else
            findViewById(R.id.connectionStatusFragment).setVisibility(View.VISIBLE);

    }

    /**
     * Wraps one row list, either listOfMembers or a search result, and keeps the reference, so
     * later changes to that list appear after notifyDataSetChanged.
     */
    class AllUserAdapter extends BaseAdapter {
        private ArrayList<HashMap<String, String>> listOfMembersAdapt = new ArrayList<>();
        CheckBox checkBox;

        public AllUserAdapter(ArrayList<HashMap<String, String>> listOfMembersAdapt) {
            this.listOfMembersAdapt = listOfMembersAdapt;
        }

        @Override
        public int getCount() {

            return listOfMembersAdapt.size();
        }

        @Override
        public Object getItem(int i) {
            return listOfMembersAdapt.get(i);
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            View allUserView;
            LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call instead of reusing convertView, so each call
            // gets its own checkbox and listener.
            allUserView = li.inflate(R.layout.broadcast_contact_list_adapter, null);

            TextView tvName = (TextView) allUserView.findViewById(R.id.tvName);
            ImageView ivProfylPic = (ImageView) allUserView.findViewById(R.id.ivProfylPic);
            // The field is overwritten on each call and ends up holding only the most recently
            // built row's checkbox.
            checkBox = (CheckBox) allUserView.findViewById(R.id.checkBox);

            String imgStr = listOfMembersAdapt.get(pos).get("rosterimage");
            // Remote image URLs are left as they are; only embedded Base64 images are decoded here
            if (imgStr.contains("https://") || imgStr.contains("http://")) {

            } else {
                if (imgStr.equals("")) {
                    ivProfylPic.setImageResource(R.drawable.default_pp);
                } else {
                    ivProfylPic.setImageBitmap(BitmapConverter.Companion.getInstance().convertBase64ToBitmap(imgStr));
                }
            }

            // Builds the same single-key map the listeners store, so contains() matches on map
            // content: a row whose jid is J shows checked when {"name"=J} is in the selection.
            HashMap<String, String> searchhashMap = new HashMap<>();
            searchhashMap.put("name", String.valueOf(listOfMembersAdapt.get(pos).get("rosterjid")));

            if (selectedListOfMembers.contains(searchhashMap)) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }

            // The listener is attached only after setChecked above, so restoring a row's state
            // does not fire it and change the selection.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked) {
                        HashMap<String, String> selectedMember = new HashMap<>();
                        selectedMember.put("name", listOfMembersAdapt.get(pos).get("rosterjid"));

                        // Entries are added without a duplicate check.
                        selectedListOfMembers.add(selectedMember);
                    } else {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("name", listOfMembersAdapt.get(pos).get("rosterjid"));

                        // ArrayList.remove(Object) deletes only the first entry equal to this map.
                        selectedListOfMembers.remove(hashMap);
                    }
                }
            });

            // The display name is trimmed for display only; the search and the sort still see the
            // untrimmed name.
            tvName.setText(listOfMembersAdapt.get(pos).get("name").trim());

            return allUserView;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        public String[] getValues() {
            return null;
        }
    }
}
