/*
 * Searches a contact directory and lists the matches. Each edit of the search field passes the
 * text to SearchDirectoryViewModel, and the list it publishes is pushed into SearchListAdapter.
 * Scrolling to the last row asks for more results through onLastReached. Callers build the launch
 * intent with createIntent, and its optional patient flag, search text, practice type and hospital
 * id configure the view model factory. Tapping a row opens ProfileInfoActivity for that contact
 * and closes this screen.
 */
package com.elrivia.staffModule;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.elrivia.app.ui.contacts.SearchDirectoryViewModel;
import com.elrivia.app.ui.contacts.SearchDirectoryViewModelFactory;
import com.elrivia.app.utils.ConnectionSpinnerHelper;
import com.elrivia.app.utils.SharedPreferenceUtils;
import com.elrivia.app.utils.abs.AbstractThemeActivity;
import com.elrivia.fonts.CustomLayout;
import com.elrivia.security.ActivitySafeTakeSnapshotService;
import com.elrivia.ui.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velsavio.domain.model.Contact;
import com.velsavio.domain.model.contacts.UserType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class SearchAllActivity extends AbstractThemeActivity implements CustomLayout.Listener, ConnectionSpinnerHelper.ShowConnectingActivity{

	private  SearchDirectoryViewModel viewModel;

	/**
	 * Shortcut with no practice type or hospital filter.
	 */
	public static Intent createIntent(Context context, Boolean isPatient, String searchText) {
		return createIntent(context, isPatient, searchText, null, null);
	}

	/**
	 * Null arguments are left out of the intent, and onCreate turns missing extras back into null.
	 * Example: createIntent(ctx, true, "card", null, 5L) adds only is_patient, search_text and
	 * hospital_id, so practiceTypeId reaches the factory as null.
	 */
	public static Intent createIntent(Context context, Boolean isPatient, String searchText, Integer practiceTypeId, Long hospitalId) {
		Intent intent = new Intent(context, SearchAllActivity.class);
		intent.putExtra(IS_PATIENT, isPatient);
		if(searchText != null)
			intent.putExtra(SEARCH_TEXT, searchText);

		if(practiceTypeId != null)
			intent.putExtra(PRACTICE_TYPE_ID, practiceTypeId);

		if(hospitalId != null)
			intent.putExtra(HOSPITAL_ID, hospitalId);

		return intent;
	}

	PullToRefreshListView listResults;
	EditText etPhysicianUserName;
	private final ArrayList<HashMap<String, String>> userList = new ArrayList<HashMap<String, String>>();
	private boolean isResumed;
	SearchListAdapter searchAdapter;

	private AsyncTask<String, String, String> searchTask;
	private Timer watcherTimer;
	private ProgressDialog pdDialog;
	SharedPreferences myPrefs;
	SharedPreferences.Editor prefsEditor;
	LinearLayout llListResults;
	ScrollView llRequests;
	CustomLayout customLayout;

	/**
	 * Extra keys shared by createIntent and onCreate.
	 */
	private static String IS_PATIENT = "is_patient";
	private static String SEARCH_TEXT = "search_text";
	private static String PRACTICE_TYPE_ID = "practice_type_id";
	private static String HOSPITAL_ID = "hospital_id";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_physician_new);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		ActivitySafeTakeSnapshotService.Companion.from(this);
		pdDialog = new ProgressDialog(this);
		initialise();
		myPrefs = SharedPreferenceUtils.getDefault(SearchAllActivity.this);
		prefsEditor = myPrefs.edit();
		boolean isPatient = getIntent().getBooleanExtra(IS_PATIENT, false);
		// Each hasExtra check means the -1 defaults are never returned; an absent extra becomes
		// null instead.
		String searchText = getIntent().hasExtra(SEARCH_TEXT) ? getIntent().getStringExtra(SEARCH_TEXT) : null;
		Integer practiceTypeId = getIntent().hasExtra(PRACTICE_TYPE_ID) ? getIntent().getIntExtra(PRACTICE_TYPE_ID, -1) : null;
		Long hospitalId = getIntent().hasExtra(HOSPITAL_ID) ? getIntent().getLongExtra(HOSPITAL_ID, -1L) : null;

		SearchDirectoryViewModelFactory factory = new SearchDirectoryViewModelFactory(isPatient, practiceTypeId, hospitalId);
		viewModel = ViewModelProviders.of(this, factory).get(SearchDirectoryViewModel.class);
		// Setting the text fires the TextWatcher added in initialise, which runs the first search
		// with this text or an empty string. viewModel must already be assigned on the line above,
		// or that callback would hit a null field.
		etPhysicianUserName.setText(searchText == null ? "" : searchText);
		// Lifecycle-bound observer: updates reach the adapter only while this activity is active,
		// and null lists are skipped.
		viewModel.getList().observe(this, list -> {
			if(list != null)
				searchAdapter.setList(list);
		});
		// Paging trigger: the pull-to-refresh list calls this when its last row comes into view.
		listResults.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				viewModel.onLastReached();
			}
		});
	}

	private void initialise() {
		customLayout = (CustomLayout) findViewById(R.id.parentLayout);
		customLayout.setListener(this);

		etPhysicianUserName = (EditText) findViewById(R.id.etPhysicianUserName);
		listResults = (PullToRefreshListView) findViewById(R.id.listResults);
		llListResults = (LinearLayout) findViewById(R.id.llListResults);
		llRequests =(ScrollView) findViewById(R.id.llRequests);

		searchAdapter = new SearchListAdapter(this);
		listResults.setAdapter(searchAdapter);
		// afterTextChanged reads the whole field, not just the edited span, and hands it to the
		// view model on every change.
		etPhysicianUserName.addTextChangedListener(new TextWatcher() {
					// The Timer made here is also kept in watcherTimer so that onDestroy can
					// cancel it.
					private Timer timer = watcherTimer = new Timer();
					private final long DELAY = 1000; // milliseconds

					@Override
					public void onTextChanged(final CharSequence s, int start, int before,
											  int count) { }

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
												  int after) {}

					@Override
					public void afterTextChanged(final Editable s) {
						String attrVal = etPhysicianUserName.getText().toString();
						viewModel.search(attrVal);
					}
				}
		);


	}


	class SearchListAdapter extends BaseAdapter{
		/**
		 * Adapter-owned list of the latest results; setList replaces its contents instead of
		 * holding on to the observed list.
		 */
		private final ArrayList<Contact> contacts = new ArrayList<>();
		LayoutInflater inflater;
		ImageLoader imageLoader ;
		DisplayImageOptions options;

		public SearchListAdapter(Activity context){
			inflater = LayoutInflater.from(SearchAllActivity.this);
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));


		}

		public void setList(List<Contact> list){
			// List equality compares element by element using Contact.equals, so an identical
			// result set causes no redraw.
			if(!contacts.equals(list)) {
				contacts.clear();
				contacts.addAll(list);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return contacts.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the Contact.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.search_all_adapter, null);
			}
			TextView tvName = (TextView)convertView.findViewById(R.id.tvName);
			TextView tvUser = (TextView)convertView.findViewById(R.id.tvUser);
			ImageView imageView = (ImageView)convertView.findViewById(R.id.ivProfylPic);

			options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
					.showImageOnFail(R.drawable.default_pp).displayer(new RoundedBitmapDisplayer(0))
					.build();			

						// The name line reads First Last , Designation when a non-empty
						// designation exists, otherwise just First Last.
						Contact contact = contacts.get(position);
						String designame = null;
						if (contact.getDesignation() != null) {
							designame = contact.getDesignation().getName();
						}
						String firstname = contact.getFirstName();
						String lastname = contact.getLastName();
						if (designame != null && !designame.equals("")) {
							tvName.setText(firstname + " " + lastname + " , " + designame);
						} else {
							tvName.setText(firstname + " " + lastname);
						}

						String jobTitle = null;
						if (contact.getJobTitle() != null) jobTitle = contact.getJobTitle().getName();
						if (jobTitle != null && !contacts.get(position).equals("")) {
							tvUser.setText(jobTitle);
						} else {
							// Clearing the text keeps a recycled row from showing an earlier
							// contact's job title.
							tvUser.setText("");
						}

			// A new listener is set on every bind, so a recycled row opens the contact now at this
			// position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SearchAllActivity.this, ProfileInfoActivity.class);
					intent.putExtra("to_User_name",contact.getUsername());
					// PATIENT maps to Patient, STAFF to Staff, and any other user type, null
					// included, to Physician.
					if(contact.getUserType() == UserType.PATIENT){
						intent.putExtra("TypeSearch","Patient");
					} else if(contact.getUserType() == UserType.STAFF){
						intent.putExtra("TypeSearch","Staff");
					} else intent.putExtra("TypeSearch","Physician");

					startActivity(intent);
					// Finishing removes the search screen from the back stack, so going back from
					// the profile skips it.
					finish();
				}
			});			
			return convertView;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isResumed = false;
		// Any running search task is cancelled and dropped when the screen leaves the foreground.
		if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }		
	}

	@Override
	protected void onResume() {
		super.onResume();
		isResumed = true;

	}

	@Override
	protected void onDestroy() {
		// Cancels the watcher's Timer before the activity is torn down.
		if (watcherTimer != null) {
			watcherTimer.cancel();
			watcherTimer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onSoftKeyboardShown(boolean isShowing) {
		// Hides the connection status view while the soft keyboard is up and shows it again when
		// the keyboard closes.
		findViewById(R.id.connectionStatusFragment).setVisibility(isShowing? View.GONE : View.VISIBLE);
	}
}
