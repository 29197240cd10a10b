/*
 * Shows a contacts screen with three switchable lists, physicians, patients and group rooms, each
 * filled by a ContactsViewModel observer into its own adapter. onCreate injects dependencies,
 * binds views in initialise and wires listeners in addListener, then builds the adapters and
 * subscribes them to the view model. The two search boxes push trimmed text into the view model's
 * query live data. The switchTo methods set which list container and search box are visible and
 * record the mode, so onSaveInstanceState can restore it after the activity is recreated.
 */
package com.elrivia.staffModule;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elrivia.app.DiComponentManager;
import com.elrivia.app.ImydApp;
import com.elrivia.app.ui.contacts.ContactsViewModel;
import com.elrivia.app.ui.contacts.RoomsAdapter;
import com.elrivia.app.ui.contacts.UsersAdapter;
import com.elrivia.app.ui.createChat.CreateChatActivity;
import com.elrivia.app.utils.ConnectionSpinnerHelper;
import com.elrivia.app.utils.SharedPreferenceUtils;
import com.elrivia.app.utils.abs.AbstractThemeActivity;
import com.elrivia.fonts.CustomLayout;
import com.elrivia.security.ActivitySafeTakeSnapshotService;
import com.elrivia.ui.R;
import com.velsavio.domain.funcional.CharSequenceHighlighter;
import com.velsavio.domain.repository.Repository;

import java.util.Collections;

import javax.inject.Inject;

/**
 * Implements CustomLayout.Listener so the parent layout found in initialise can report keyboard
 * visibility to onSoftKeyboardShown.
 */
public class ContactsActivity extends AbstractThemeActivity
        implements CustomLayout.Listener,
        ConnectionSpinnerHelper.ShowConnectingActivity
{
    /**
     * Bundle key under which the current view mode is saved and later restored.
     */
    private static final String ACTIVITY_VIEW_MODE = "ACTIVITY_VIEW_MODE";
    private final boolean DEBUG = false;
    private RecyclerView patientList, groupList, physicianList;
    /**
     * Application context cast to ImydApp, read for getPatientORPhysician in onCreate and
     * switchToPatientView.
     */
    private ImydApp commanInstance;
    private ImageView imBack, ivPatientList, ivPhysicianList, ivGroupList, ivSearchNew;

    private RelativeLayout relativeSearch1, relativeListGroup, relativeSearch;

    private EditText etSearch, etSearch1;

    private ContactsViewModel viewModel;

    private SwipeRefreshLayout swipeRefreshPatient, swipeRefreshPhysician;

    /**
     * These fields are protected rather than private because ContactsActivity_MembersInjector, in
     * the same package, assigns them directly.
     */
    @Inject
    protected CharSequenceHighlighter charSequenceHighlighter;

    @Inject
    protected Repository repository;
    @Inject
    protected ImydApp app;

    /**
     * Starts as PHYSICIAN without calling switchToPhysicianView, so on a fresh launch the visible
     * list comes from the layout; only the switchTo methods change this value.
     */
    private ActivityViewMode activityViewMode = ActivityViewMode.PHYSICIAN;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Injection must come first, because app and charSequenceHighlighter are read further down
        // in this method.
        DiComponentManager
        .getInstance()
        .buildScreenComponent()
        .inject(this);

        setContentView(R.layout.activity_contacts);
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ActivitySafeTakeSnapshotService.Companion.from(this);


        commanInstance = (ImydApp) getApplicationContext();

        // Obtained before initialise and addListener, whose refresh and text listeners call into
        // viewModel.
        viewModel = ViewModelProviders.of(this).get(ContactsViewModel.class);

        // initialise must run before addListener, because the listeners attach to views that
        // initialise looks up.
        initialise();

        addListener();

        boolean isPatient = app.isPatient();
        // The first callback opens a physician profile for the tapped row. The second opens the
        // search page in physician mode, reading etSearch at tap time rather than now.
        UsersAdapter physicianAdapter = new UsersAdapter(groupDetail ->
        {
            Intent intent = new Intent(ContactsActivity.this, ProfileInfoActivity.class);
            intent.putExtra("TypeSearch", "Physician");
            intent.putExtra("NewSearch", "No");
            intent.putExtra("to_User_name", groupDetail.getUsername().toString());
            startActivity(intent);
        }, unit -> openSearchPage(false,
                etSearch.getText().toString().trim()), isPatient);
        UsersAdapter pataientAdapter = new UsersAdapter(groupDetail ->
        {
            Intent intent = new Intent(ContactsActivity.this, ProfileInfoActivity.class);
            intent.putExtra("TypeSearch", "Patient");
            intent.putExtra("NewSearch", "No");
            intent.putExtra("to_User_name", groupDetail.getUsername().toString());
            startActivity(intent);
        }, unit -> openSearchPage(true,
                etSearch.getText().toString().trim()), isPatient);
        // The flag is true unless the user type equals exactly "Patient"; this is case-sensitive,
        // unlike the equalsIgnoreCase checks in switchToPatientView.
        RoomsAdapter groupAdapter = new RoomsAdapter(o ->
        {
            Intent intent = new Intent(ContactsActivity.this, GroupListProfile.class);
            intent.putExtra("jid", o.getJid().toString());
            startActivity(intent);
        }, !commanInstance.getPatientORPhysician().equals("Patient"));
        

        physicianList.setAdapter(physicianAdapter);
        // One decoration instance is shared by all three lists.
        DividerItemDecoration dividerItemDecoration =
        new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        physicianList.addItemDecoration(dividerItemDecoration);

        patientList.setAdapter(pataientAdapter);
        patientList.addItemDecoration(dividerItemDecoration);
        groupList.setAdapter(groupAdapter);
        groupList.addItemDecoration(dividerItemDecoration);

        // Both spinners are cleared together because both swipe layouts trigger the same
        // refreshContacts call. They are cleared only when the event yields content.
        viewModel.getRefreshCompleted().observe(this, event ->
        {
            if (event != null && event.getContentIfNotHandled() != null) {
                swipeRefreshPhysician.setRefreshing(false);
                swipeRefreshPatient.setRefreshing(false);
            }
        });

        // A null list is swapped for an empty one, so the adapters never receive null.
        viewModel.observePhysicians(this, physicians -> physicianAdapter
        .updateItems(physicians == null ? Collections.emptyList() : physicians), charSequenceHighlighter);

        viewModel.observePatients(this, patients -> pataientAdapter
        .updateItems(patients == null ? Collections.emptyList() : patients), charSequenceHighlighter);

        viewModel.observeRooms(this, rooms -> groupAdapter
        .updateItems(rooms == null ? Collections.emptyList() : rooms), charSequenceHighlighter);

        // The mode is restored only when the key exists and holds a non-null mode; otherwise the
        // layout's initial visibility stands. PHYSICIAN and any unmatched value both lead to the
        // physician view.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(ACTIVITY_VIEW_MODE)) {
                ActivityViewMode mode = (ActivityViewMode) savedInstanceState.getSerializable(ACTIVITY_VIEW_MODE);
                if (mode != null) {
                    switch (mode) {
                        case GROUP:
                            switchToGroupView();
                            break;
                        case PATIENT:
                            switchToPatientView();
                            break;
                        case PHYSICIAN:
                        default:
                            switchToPhysicianView();
                            break;
                    }
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The enum is stored as a Serializable, which is why onCreate casts getSerializable back
        // to ActivityViewMode.
        outState.putSerializable(ACTIVITY_VIEW_MODE, activityViewMode);
    }

    private void addListener()
    {
        // etSearch1 is the group-view search box and drives only the room query.
        etSearch1.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                String query = s.toString().trim();
                viewModel.getRoomQueryLiveData().setValue(query);
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        // etSearch serves both the patient and physician views, so each edit updates both queries
        // at once. setText("") in the switchTo methods also fires this watcher and resets both
        // queries to "".
        etSearch.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                String query = s.toString().trim();
                viewModel.getPatientQueryLiveData().setValue(query);
                viewModel.getPhysicianQueryLiveData().setValue(query);
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // ignore
            }
        });

        imBack.setOnClickListener(v -> finish());

        ivGroupList.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The visibility guard makes re-tapping the active tab a no-op, so it doesn't
                // clear the search text.
                if (relativeListGroup.getVisibility() == View.GONE) {
                    switchToGroupView();
                }
            }
        });

        ivPhysicianList.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (swipeRefreshPhysician.getVisibility() == View.GONE) {
                    switchToPhysicianView();

                }
            }
        });

        ivPatientList.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (swipeRefreshPatient.getVisibility() == View.GONE) {
                    switchToPatientView();
                }

            }
        });

        ivSearchNew.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // In group view both swipe layouts are hidden, so this click does nothing.
                if (swipeRefreshPatient.getVisibility() == View.VISIBLE) {
                    openSearchPage(true, "");
                }
                else if (swipeRefreshPhysician.getVisibility() == View.VISIBLE) {
                    openSearchPage(false, "");
                }

            }
        });
    }

    /**
     * The patient icon gets board_over and the others get their _on drawables, matching how the
     * other switch methods mark the selected tab.
     */
    private void switchToPatientView()
    {
        activityViewMode = ActivityViewMode.PATIENT;
        ivPhysicianList.setImageResource(R.drawable.doc_on);
        ivPatientList.setImageResource(R.drawable.board_over);
        ivGroupList.setImageResource(R.drawable.group_on);
        relativeSearch.setVisibility(View.VISIBLE);
        relativeSearch1.setVisibility(View.GONE);
        relativeListGroup.setVisibility(View.GONE);
        swipeRefreshPatient.setVisibility(View.VISIBLE);
        swipeRefreshPhysician.setVisibility(View.GONE);
        etSearch.setHint("Search Patient..");
        // Clearing the text fires the etSearch watcher, which pushes an empty query to both the
        // patient and physician live data.
        etSearch.setText("");

        if (commanInstance.getPatientORPhysician().equalsIgnoreCase("Physician")) {
            ivSearchNew.setVisibility(View.GONE);
        }
        else if (commanInstance.getPatientORPhysician().equalsIgnoreCase("Staff")) {
            ivSearchNew.setVisibility(View.GONE);
        }
        else {
            ivSearchNew.setVisibility(View.GONE);
        }
    }

    private void switchToPhysicianView()
    {
        activityViewMode = ActivityViewMode.PHYSICIAN;
        ivPhysicianList.setImageResource(R.drawable.doc_over);
        ivPatientList.setImageResource(R.drawable.board_on);
        ivGroupList.setImageResource(R.drawable.group_on);
        relativeSearch.setVisibility(View.VISIBLE);
        relativeSearch1.setVisibility(View.GONE);
        relativeListGroup.setVisibility(View.GONE);
        swipeRefreshPatient.setVisibility(View.GONE);
        swipeRefreshPhysician.setVisibility(View.VISIBLE);
        etSearch.setHint("Search IMYD Contacts..");
        etSearch.setText("");
        ivSearchNew.setVisibility(View.GONE);
    }

    /**
     * Unlike the other two switches, this leaves etSearch1's text and ivSearchNew's visibility
     * untouched.
     */
    private void switchToGroupView()
    {
        activityViewMode = ActivityViewMode.GROUP;
        ivPhysicianList.setImageResource(R.drawable.doc_on);
        ivPatientList.setImageResource(R.drawable.board_on);
        ivGroupList.setImageResource(R.drawable.group_over);
        relativeSearch.setVisibility(View.GONE);
        relativeSearch1.setVisibility(View.VISIBLE);
        relativeListGroup.setVisibility(View.VISIBLE);
        swipeRefreshPatient.setVisibility(View.GONE);
        swipeRefreshPhysician.setVisibility(View.GONE);
    }

    /**
     * Hands the query to SearchAllActivity, then empties etSearch if the query was non-empty; that
     * clearing also resets both list queries through the watcher. For example, "smith" is sent and
     * the box becomes "". The empty query from ivSearchNew leaves the box alone.
     */
    private void openSearchPage(Boolean isPatientMode, String queryFromHere)
    {
        Intent intent = SearchAllActivity.createIntent(ContactsActivity.this, isPatientMode, queryFromHere);
        startActivity(intent);

        if (!queryFromHere.equals("")) {
            etSearch.setText("");
        }
    }

    /**
     * The public (View) signature is the form an XML onClick attribute requires.
     */
    public void newConversationFloat(View v)
    {
        startActivity(new Intent(ContactsActivity.this, CreateChatActivity.class));
    }

    private void initialise()
    {
        relativeSearch1 = findViewById(R.id.relativeSearch1);
        relativeSearch = findViewById(R.id.relativeSearch);
        groupList = findViewById(R.id.groupList);
        ivGroupList = findViewById(R.id.ivGroupList);
        ((CustomLayout) findViewById(R.id.parentLayout)).setListener(this);
        imBack = findViewById(R.id.im);
        ivPhysicianList = findViewById(R.id.ivPhysicianList);
        ivPatientList = findViewById(R.id.ivPatientList);
        ivSearchNew = findViewById(R.id.ivSearchNew);
        etSearch = findViewById(R.id.etSearch);
        etSearch1 = findViewById(R.id.etSearch1);

        swipeRefreshPatient = findViewById(R.id.swipeRefreshPatient);
        // Both swipe layouts trigger the same refreshContacts, and the refreshCompleted observer
        // in onCreate stops both spinners.
        swipeRefreshPatient.setOnRefreshListener(() -> viewModel.refreshContacts());

        swipeRefreshPhysician = findViewById(R.id.swipeRefreshPhysician);
        swipeRefreshPhysician.setOnRefreshListener(() -> viewModel.refreshContacts());

        relativeListGroup = findViewById(R.id.relativeListGroup);
        patientList = findViewById(R.id.patientList);
        physicianList = findViewById(R.id.physicianList);


        SharedPreferences shaPref = SharedPreferenceUtils.getDefault(this);
        // pLogin defaults to 0 when absent; only the value 2 hides the patient tab icon.
        int iLogin = shaPref.getInt("pLogin", 0);
        if (iLogin == 2) {
            ivPatientList.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the connection status view while the soft keyboard is up and shows it again when the
     * keyboard closes.
     */
    @Override
    public void onSoftKeyboardShown(boolean isShowing)
    {
        if (isShowing) {
            findViewById(R.id.connectionStatusFragment).setVisibility(View.GONE);
        }
        else {
            findViewById(R.id.connectionStatusFragment).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The three modes match the three switchTo methods and are what onSaveInstanceState stores.
     */
    private enum ActivityViewMode
    {
        GROUP,
        PATIENT,
        PHYSICIAN
    }

    ;

}
