/*
 * Settings screen with three toggles for notification alert, vibration and sound. Each is stored
 * as an "ON"/"OFF" string under the key Alert, Vibration or Sound in the private "Notifiy"
 * preferences. onCreate finds the views and opens the preferences through initAllControl before
 * attaching the listeners, and onStart then shows the stored values in the toggles. Each toggle
 * writes its own key when clicked, and the close icon and the back key both leave through
 * gotoScreen.
 */
package com.elrivia.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.elrivia.app.ImydApp;
import com.elrivia.app.ui.settings.MessageRingtonesActivity;
import com.elrivia.app.utils.ConnectionSpinnerHelper;
import com.elrivia.app.utils.abs.AbstractThemeActivity;
import com.elrivia.security.ActivitySafeTakeSnapshotService;

public class NotificationSettingsActivity extends AbstractThemeActivity 
	implements ConnectionSpinnerHelper.ShowConnectingActivity 
{

	ToggleButton Alert;
	 ToggleButton Vibration;
	 ToggleButton SoundAlert;
	
	ImydApp	commanInstance;
	/**
	 * Shared by onStart and every click listener; a single editor instance is reused, so any value
	 * put into it is written by whichever commit runs next.
	 */
	SharedPreferences myPrefs;
	SharedPreferences.Editor prefsEditor;
	 ImageView im;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.notification_method_new);
	  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	  ActivitySafeTakeSnapshotService.Companion.from(this);
	  commanInstance = (ImydApp)getApplicationContext();
	    
	    initAllControl();
	    addListener();
	}

	 @Override
		public void onStart() {
			super.onStart();
		   
		   // The default "flag" marks a key that has never been written.
		   String alert = myPrefs.getString("Alert", "flag");
		   String Sound = myPrefs.getString("Sound", "flag");
		   String Vibrate = myPrefs.getString("Vibration", "flag");
		   
		   // On the first visit, when Alert has no stored value, all three toggles start checked
		   // and ON is put into the editor for each key.
		   if(alert.contains("flag"))
		   {
			   Alert.setChecked(true);
			   SoundAlert.setChecked(true);
			   Vibration.setChecked(true);
			   
			   prefsEditor.putString("Alert", "ON");
			   prefsEditor.putString("Vibration", "ON");
			   prefsEditor.putString("Sound", "ON");
			   
			
		   }
		   // contains is used, so "ON" anywhere in the stored string counts; a stored "OFF" leaves
		   // the toggle in its laid-out state.
		   if(alert.contains("ON"))
		   {
			   Alert.setChecked(true);
			   
			}
		   if(Sound.contains("ON"))
		   {
			   SoundAlert.setChecked(true);
			}
		   if(Vibrate.contains("ON"))
		   {
			   Vibration.setChecked(true);
			}
		   
		  
		   
	   }
	 
	public void initAllControl()
	{
		Alert = (ToggleButton)findViewById(R.id.Alert);
		 Vibration = (ToggleButton)findViewById(R.id.Vibration);
		 SoundAlert = (ToggleButton)findViewById(R.id.SoundAlert);

		 findViewById(R.id.rlmsgRingtone).setVisibility(View.GONE);
		 findViewById(R.id.rlmsgRingtoneBottomDivider).setVisibility(View.GONE);

		 // Must run before onStart reads myPrefs, which holds because onCreate calls this method
		 // first.
		 myPrefs = this.getSharedPreferences("Notifiy", MODE_PRIVATE);
		   prefsEditor = myPrefs.edit();
		   
		   im=(ImageView)findViewById(R.id.im);
	}
	
	 private void openRingtoneScreen(View view) {
		startActivity(new Intent(NotificationSettingsActivity.this, MessageRingtonesActivity.class));
	 }
	
	public void addListener()
	{
		
		 im.setOnClickListener(v -> {

			gotoScreen();
		});
		 
		 Alert.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					 if (Alert.isChecked())
					   {
				           prefsEditor.putString("Alert", "ON");

					   }else{
					       prefsEditor.putString("Alert", "OFF");
					   }
					   // commit writes synchronously, so the choice is saved before the click
					   // handler returns.
					   prefsEditor.commit();
					
				}
			});
			Vibration.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					 if (Vibration.isChecked())
					   {
				           prefsEditor.putString("Vibration", "ON");

					   }else{
					       prefsEditor.putString("Vibration", "OFF");
					   }
					   prefsEditor.commit();
					
					 
				}
			});

			SoundAlert.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					 if (SoundAlert.isChecked())
					   {
				           prefsEditor.putString("Sound", "ON");

					   }else{
					       prefsEditor.putString("Sound", "OFF");
					   }
					   prefsEditor.commit();
					
					 
				}
			});

		 
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	   {
	        //Handle the back button
	        if(keyCode == KeyEvent.KEYCODE_BACK)
	        {
	        	// Leaving the screen is handled by gotoScreen; the method returns false whatever
	        	// the key.
	        	gotoScreen();
	        }
			return false;
	   }

	public void gotoScreen()
	{
		// Physician, Staff and Patient all finish this screen and open SettingActivity; any other
		// role value keeps the user here.
		if(commanInstance.getPatientORPhysician().equals("Physician") ||
				commanInstance.getPatientORPhysician().equals("Staff")){
			
			this.finish();	
			startActivity(new Intent(getApplicationContext(), SettingActivity.class));
		}else if(commanInstance.getPatientORPhysician().equals("Patient")){
			
			this.finish();	
			startActivity(new Intent(getApplicationContext(), SettingActivity.class));
			}	
	
		
	}
	
	
	
}
