/*
 * Lists a user's contact invitations in two views, pending and declined, and opens a profile
 * screen when an entry is tapped. onCreate injects contactsManager first, wires the controls, and
 * then pending_request_Api fetches both lists together and fills the two ArrayLists. The pending
 * and decline buttons act as tabs: each builds a new SearchListAdapter over its list and shows it.
 * A row tap reads pendingBT's selected state to tell the profile screen which list the entry came
 * from.
 */
package com.elrivia.staffModule;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elrivia.app.DiComponentManager;
import com.elrivia.app.ImydApp;
import com.elrivia.app.contacts.ContactsManager;
import com.elrivia.app.utils.DeviceUtils;
import com.elrivia.app.utils.SharedPreferenceUtils;
import com.elrivia.security.ActivitySafeTakeSnapshotService;
import com.elrivia.ui.R;
import com.elrivia.ui.SettingActivity;
import com.velsavio.domain.model.Contact;
import com.velsavio.domain.model.ContactInvitation;
import com.velsavio.logs.IMLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

import javax.inject.Inject;

public class PendingRequestsActivity extends AppCompatActivity {
	/**
	 * Holds the runtime class's simple name for log lines.
	 */
	private final String TAG = getClass().getSimpleName();

	SharedPreferences myPrefs;
	SharedPreferences.Editor prefsEditor;
	ImageView im;
	private ListView listView;
	ImydApp commanInstance;
	private Button pendingBT, declineBT;
	public SearchListAdapter searchAdapter;
	/**
	 * Filled only by the fetch result; adapters copy these lists instead of reading them live.
	 */
	public ArrayList<ContactInvitation> userArraylist = new ArrayList<ContactInvitation>();
	public ArrayList<ContactInvitation> decline_userArraylist = new ArrayList<ContactInvitation>();
	/**
	 * Set to the tapped contact's username just before the profile screen opens.
	 */
	String from_user="";

	/**
	 * Written by PendingRequestsActivity_MembersInjector; it stays null until the inject call in
	 * onCreate.
	 */
	@Inject
	ContactsManager contactsManager;

	@Override
	public void onBackPressed() {
		// Opens the settings screen; super then finishes this one.
		startActivity(new Intent(PendingRequestsActivity.this,SettingActivity.class));
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before pending_request_Api, which calls contactsManager.
		DiComponentManager.getInstance().buildScreenComponent().inject(this);
		setContentView(R.layout.pendingrequest_new);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		ActivitySafeTakeSnapshotService.Companion.from(this);

		myPrefs = SharedPreferenceUtils.getDefault(this);
		prefsEditor = myPrefs.edit();

		initAllControl();
		pending_request_Api();
	}


	@Override
	public void onStart() {
		super.onStart();
		// Clears the notification with id 2222 each time the screen becomes visible.
		NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(2222);
	}
	public void initAllControl() {
		im = (ImageView) findViewById(R.id.im);
		listView = (ListView) findViewById(R.id.PhyAccSettingList);
		pendingBT = (Button) findViewById(R.id.pendingBT);
		declineBT = (Button) findViewById(R.id.declineBT);

		commanInstance = (ImydApp) getApplicationContext();

		// Pending starts selected, so a row tapped before any button press is reported as pending.
		pendingBT.setSelected(true);
		im.setOnClickListener(view -> finish());

		pendingBT.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pendingBT.setSelected(true);
				declineBT.setSelected(false);
				// A new adapter is built on each press because SearchListAdapter copies its list
				// at construction, so changes to userArraylist would not show otherwise.
				searchAdapter = new SearchListAdapter(userArraylist);

				pendingBT.setBackgroundResource(R.drawable.pending_btn_h);
				pendingBT.setTextColor(Color.WHITE);

				declineBT.setBackgroundResource(R.drawable.declined_btn);
				declineBT.setTextColor(Color.BLACK);

				listView.setAdapter(searchAdapter);
			}
		});

		declineBT.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				declineBT.setSelected(true);
				pendingBT.setSelected(false);

				pendingBT.setBackgroundResource(R.drawable.pending_btn);
				pendingBT.setTextColor(Color.BLACK);

				declineBT.setBackgroundResource(R.drawable.declined_btn_h);
				declineBT.setTextColor(Color.WHITE);

				searchAdapter = new SearchListAdapter(decline_userArraylist);
				listView.setAdapter(searchAdapter);
			}
		});
	}

	/********** Method for creating Alert with OK button and with out callback listener **********************/

	public void showAlertWithOneBtn(String title, String message) {

		// Builds a dialog that cannot be cancelled by back or outside taps, whose one button just
		// closes it; a failure in show is printed instead of crashing the screen.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PendingRequestsActivity.this);

		alertDialogBuilder
				.setTitle(title)
				.setMessage(message)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {

								dialog.cancel();
								return;
							}
						});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.setTitle(title);
		// show alert
		try {
			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Without a connection only an alert appears and no adapter is set. Otherwise zip waits for
	 * one result from each update call and pairs them, pending first and declined second; if
	 * either call fails, the error handler runs. Results are handled on the main thread because
	 * they touch views.
	 */
	private void pending_request_Api() {

		if (DeviceUtils.isInternetConn(this)) {
			final ProgressDialog dialog = ProgressDialog.show(this, "", "Please wait...", true);
			Observable.zip(contactsManager.updatePendingInvitations(), contactsManager.updateDeclinedInvitations(), Pair::new)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(pair -> {
						dialog.dismiss();

						// The usernames are gathered only for the log line below.
						ArrayList<String> pendingUsernames = new ArrayList<>(pair.first.size());
						ArrayList<String> declinedUsernames = new ArrayList<>(pair.second.size());
						for (ContactInvitation ci : pair.first) {
							pendingUsernames.add(ci.getContact().getUsername());
						}
						for (ContactInvitation ci : pair.second) {
							declinedUsernames.add(ci.getContact().getUsername());
						}

						IMLog.i(TAG, "updatePendingInvitations: pending=" + pendingUsernames + ", declined=" + declinedUsernames);
						// Clearing before addAll keeps a repeated fetch from doubling the entries.
						userArraylist.clear();
						userArraylist.addAll(pair.first);
						decline_userArraylist.clear();
						decline_userArraylist.addAll(pair.second);

						// Runs the pending handler, which selects pending and builds its adapter,
						// so the pending list shows even if declined was chosen earlier.
						pendingBT.performClick();
						// The "Request" title means closing this notice leaves the screen open.
						if (userArraylist.isEmpty()) {
							showAlert("Request", " No Pending requests.", "Ok");
						}
					}, throwable -> {
						// The dialog is closed on failure as well, so the spinner does not stay
						// up.
						dialog.dismiss();

						IMLog.e(TAG, "updatePendingInvitations: failed=" + throwable.getMessage(), throwable);
						showAlertWithOneBtn("Request", "Unable to load requests. Please try again later.");
					});
		} else {
			showAlertWithOneBtn("Internet Connection","Network connection not found. Please enable your WIFI or LTE connection to use app.");
		}
	}
	class SearchListAdapter extends BaseAdapter {
		/**
		 * The adapter owns its copy, so the source list can change without affecting rows already
		 * shown.
		 */
		private ArrayList<ContactInvitation> list = new ArrayList<>();

		SearchListAdapter(ArrayList<ContactInvitation> list) {
			this.list.addAll(list);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call; convertView is not reused.
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.patient_list_design, null);

			TextView nameTV = (TextView) convertView.findViewById(R.id.DoctorName);
			Contact c = list.get(position).getContact();
			// A null contact throws here instead of showing a blank row.
			if (c == null) {
				throw new RuntimeException("getView: contact is null");
			}
			nameTV.setText(c.getName());

			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					try {
						from_user=c.getUsername();

						Intent intent = new Intent(PendingRequestsActivity.this,Pending_Request_Profile.class);
						intent.putExtra("to_User_name", from_user);
						intent.putExtra("User_type", c.getUserType());
						intent.putExtra("flagged","false");
						// Whichever tab was pressed last decides whether the profile is told
						// "Pending" or "Decline".
						if(pendingBT.isSelected())
							intent.putExtra("from_req","Pending");
						else
							intent.putExtra("from_req","Decline");

						startActivity(intent);
						// This screen is removed from the back stack once the profile screen
						// starts.
						finish();

					}
					catch(Exception e){
						e.printStackTrace();
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Only a title equal to "Success" finishes the activity when the button is pressed; any other
	 * title just closes the dialog. title is final because the listener reads it later.
	 */
	protected void showAlert(final String title, String message, String buttonText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.cancel();

						if (title.equals("Success")) {

							finish();
						}
					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.setTitle(title);
		// show alert
		try {
			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
