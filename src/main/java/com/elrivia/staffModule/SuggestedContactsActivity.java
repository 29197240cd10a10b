/*
 * Lists suggested contacts with a checkbox on each row and tracks which usernames the user ticks
 * or unticks. Selections live in selectedListOfUsers and rejectedListOfUsers as one-key maps
 * holding only the username, so a fresh map with the same username finds a stored entry.
 * DoneSelecting checks for a selection and a network connection, and shows an alert that ends the
 * screen when a selection exists but there is no connection. Both back paths finish the screen and
 * reset the accepted and ignored strings. Tapping a row opens ProfileInfoActivity for that user.
 */
package com.elrivia.staffModule;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrivia.app.ImydApp;
import com.elrivia.app.utils.ConnectionSpinnerHelper;
import com.elrivia.app.utils.DeviceUtils;
import com.elrivia.app.utils.abs.AbstractThemeActivity;
import com.elrivia.security.ActivitySafeTakeSnapshotService;
import com.elrivia.ui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;

public class SuggestedContactsActivity extends AbstractThemeActivity implements ConnectionSpinnerHelper.ShowConnectingActivity {
    AllUserAdapter adapter;
    
    /**
     * Reset to empty by ignoreCode on every back and done path.
     */
    String ignored_users = "";
    String accepted_users = "";
    ArrayList<HashMap<String, String>> listOfUsers = new ArrayList<>();
    ArrayList<HashMap<String, String>> selectedListOfUsers = new ArrayList<>();
    ArrayList<HashMap<String, String>> rejectedListOfUsers = new ArrayList<>();
    ListView list_contacts;
    ImydApp commanInstance;
    /**
     * Set to true when the screen is left by back or Done is pressed with nothing selected. Set to
     * false when Done is pressed with a selection and a connection.
     */
    boolean fromBackClick = false;
    String suggestion_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggested_contacts);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		ActivitySafeTakeSnapshotService.Companion.from(this);
        initialise();
        suggestion_id = getIntent().getStringExtra("suggestion_id");
	}

	private void initialise() {
		list_contacts = (ListView) findViewById(R.id.list_contacts);
        commanInstance = (ImydApp) getApplicationContext();
	}

	public void BackClick(View v){
		// finish() does not return early, so the flag and the reset below still run before the
		// activity is destroyed.
		finish();
        fromBackClick = true;
        ignoreCode();
	}
	
	@Override
	public void onBackPressed() {
		// The default back handling finishes the activity; the same reset as in BackClick follows.
		super.onBackPressed();
        fromBackClick = true;
        ignoreCode();
	}
    
    private void ignoreCode() {
        ignored_users = "";
        accepted_users = "";
    }
    
    class AllUserAdapter extends BaseAdapter{
    	ArrayList<HashMap<String, String>> userArray = new ArrayList<HashMap<String,String>>();
    	ImageLoader imageLoader;
    	DisplayImageOptions options;
    	CheckBox checkBox;
    	/**
    	 * Keeps the caller's list itself, not a copy, so changes made to that list show on the
    	 * next redraw.
    	 */
    	public AllUserAdapter(ArrayList<HashMap<String, String>> arrayData) {
			userArray = arrayData;
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		@Override
		public int getCount() {
			return userArray.size();
		}

		@Override
		public Object getItem(int position) {
			return userArray.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater layoutInflater = (LayoutInflater)
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if(convertView == null){
				convertView = layoutInflater.inflate(R.layout.suggest_contacts_adapter, null);
			}
			
			ImageView ivProfylPic = (ImageView)convertView.findViewById(R.id.ivProfylPic);
			TextView tvName = (TextView)convertView.findViewById(R.id.tvName);
			TextView tvMember = (TextView)convertView.findViewById(R.id.tvMember);
            TextView tvJobTitle = (TextView)convertView.findViewById(R.id.tvJobTitle);
            checkBox = (CheckBox)convertView.findViewById(R.id.checkBox);

			
			tvName.setText(userArray.get(position).get("first_name")+" "+userArray.get(position).get("last_name"));
			tvMember.setText(userArray.get(position).get("user_type"));

            String jobstatus = userArray.get(position).get("designation");

            // A designation that is missing, empty or the literal text null hides the job title
            // line.
            if(jobstatus!=null && !jobstatus.equals("") && !jobstatus.equals("null")){
                tvJobTitle.setText(userArray.get(position).get("designation"));
                tvJobTitle.setVisibility(View.VISIBLE);
            }else{
                tvJobTitle.setVisibility(View.GONE);
            }
			
			options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
					.showImageOnFail(R.drawable.default_pp).displayer(new RoundedBitmapDisplayer(0))
					.build();
			// Imageloader to load image in background
			imageLoader.displayImage(userArray.get(position).get("profile_pic").toString(), ivProfylPic, options);


            // Probe map shaped like the stored entries; HashMap equality compares contents, so
            // contains matches any stored entry with the same username.
            HashMap rowEntry = new HashMap<>();
              rowEntry.put("username", String.valueOf(userArray.get(position).get("username")));
             // The listener is removed before setChecked so that restoring a recycled row's state
             // does not fire the previous row's listener and change the lists.
             checkBox.setOnCheckedChangeListener(null);
             if(selectedListOfUsers.contains(rowEntry)){
                 checkBox.setChecked(true);
             }else{
                 checkBox.setChecked(false);
             }

            
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking moves the username into selectedListOfUsers and out of
                    // rejectedListOfUsers, and unchecking does the reverse; remove drops only one
                    // matching entry.
                    if(isChecked){
                          HashMap entry = new HashMap<>();
                          entry.put("username", userArray.get(position).get("username"));
                          selectedListOfUsers.add(entry);
                          rejectedListOfUsers.remove(entry);
                    }else{
                        HashMap entry = new HashMap<>();
                        entry.put("username", userArray.get(position).get("username"));
                        selectedListOfUsers.remove(entry);
                        rejectedListOfUsers .add(entry);
                    }
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
            	@Override
            	public void onClick(View v) {
            		try {

                        // TypeSearch carries the raw user_type value shown in the row, and
                        // NewSearch is set to No.
                        Intent intent = new Intent(SuggestedContactsActivity.this, ProfileInfoActivity.class);
                        intent.putExtra("TypeSearch", userArray.get(position).get("user_type"));
                        intent.putExtra("NewSearch", "No");
                        intent.putExtra("image_url",userArray.get(position).get("profile_pic"));
                        intent.putExtra("to_User_name",userArray.get(position).get("username"));
                        startActivity(intent);

					} catch (Exception e) {
						// Any failure building or starting the intent is printed and the tap is
						// ignored.
						e.printStackTrace();
					}
				}
			});
			return convertView;
		}
    	
    }
    
    public void showAlertWithOneBtn(String title, String message) {
		// Shows a non-cancelable alert whose only button closes the dialog and finishes the
		// activity.
		AlertDialog.Builder alert_box = new AlertDialog.Builder(this);
        alert_box
		.setTitle(title)
		.setMessage(message)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setCancelable(false)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
                    finish();
				}
			});
		AlertDialog dialog = alert_box.create();
		dialog.setTitle(title);
		// A failure to show the dialog is printed instead of thrown.
		try {
            dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    public void DoneSelecting(View v){
        // With at least one selection and a connection, the strings are reset and fromBackClick is
        // cleared. With a selection but no connection, the alert ends the screen on OK. With
        // nothing selected, fromBackClick is set and the strings are reset as on back, but the
        // screen stays open.
        if (selectedListOfUsers.size()!=0) {
            if (DeviceUtils.isInternetConn(getApplicationContext())) {
                ignored_users = "";
                accepted_users = "";
                fromBackClick = false;
                ignoreCode();
            } else {
                showAlertWithOneBtn("Internet Connection",
                        "Network connection not found. Please enable your WIFI or LTE connection to use app.");
            }
        }else{
            fromBackClick = true;
            ignoreCode();
        }
	}



}
