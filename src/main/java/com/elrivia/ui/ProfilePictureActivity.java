/*
 * Lets the user choose a profile picture from the gallery or the camera, crop it to a square and
 * upload it as a small JPEG. A gallery pick is copied into a cache file, and a camera shot is
 * written to one; mFileTemp holds that file and passes it to the crop activity. The crop result is
 * decoded from the same file, shown as a preview and encoded into finalAvtarInByte. The upload
 * button sends those bytes through the service returned by getXmppService and reports the outcome
 * in a dialog. Until a crop succeeds, the preview follows the profile picture observed from the
 * ViewModel.
 */
package com.elrivia.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProviders;

import com.elrivia.app.DiComponentManager;
import com.elrivia.app.ImydApp;
import com.elrivia.app.ui.profilePicture.ProfilePictureViewModel;
import com.elrivia.app.utils.CacheFileHelper;
import com.elrivia.app.utils.ConnectionSpinnerHelper;
import com.elrivia.app.utils.DeviceUtils;
import com.elrivia.app.utils.FileUtils;
import com.elrivia.app.utils.abs.AbstractButterKnifeActivity;
import com.elrivia.database.DatabaseHandler;
import com.elrivia.database.DbProvider;
import com.elrivia.security.ActivitySafeTakeSnapshotService;
import com.elrivia.staffModule.AllPermissionCheckActivity;
import com.velsavio.camera.TakePictureActivity;
import com.velsavio.logs.IMLog;
import com.lib.crop.CropImage;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import javax.inject.Inject;

public class ProfilePictureActivity extends AbstractButterKnifeActivity
	implements ConnectionSpinnerHelper.ShowConnectingActivity 
{
	 ImageView full_img, upload, ivCamera, im;
	 Button btn_select_gallery, btn_take_camera;
	 /**
	  * JPEG bytes of the last cropped image at 150x150, which the upload button sends.
	  */
	 byte[] finalAvtarInByte;
	 ProgressDialog pdDialog, dialog;
	 String absPath = "default";
	 
	 /**
	  * Each step uses its own request code so onActivityResult can route the result.
	  */
	 public static final int REQUEST_CODE_GALLERY = 0x5;
	 public static final int REQUEST_CODE_TAKE_PICTURE = 0x6;
	 public static final int REQUEST_CODE_CROP_IMAGE = 0x7;
	 File mFileTemp;
	 Bitmap finalImg;
	 boolean fromSel = false;
	 /**
	  * Set once a crop result is shown, so later ViewModel updates no longer replace the preview.
	  */
	 private boolean isSelected = false;

	private ProfilePictureViewModel viewModel;

	@Inject
	DbProvider mDatabase;
	@Inject
	DatabaseHandler mDatabaseHandler;
	ImydApp commanInstance;
	
	 
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivitySafeTakeSnapshotService.Companion.from(this);
		DiComponentManager.getInstance().buildScreenComponent().inject(this);
		commanInstance = (ImydApp)getApplicationContext();
		
		// Views have to be looked up before the observer and listeners below touch them.
		initAllControl();
		viewModel = ViewModelProviders.of(this).get(ProfilePictureViewModel.class);
		viewModel.observeProfilePicture(this, newFileName -> {
			if (isSelected) {
				return;
			}
			// An empty file name shows the bundled default picture; any other value is parsed as a
			// URI.
			if (TextUtils.isEmpty(newFileName)) {
				full_img.setImageResource(R.drawable.profile); // Set this to default image
			} else {
				full_img.setImageURI(Uri.parse(newFileName));
			}
		});
		addAllListener();

		if (mFileTemp != null) {
			try {

				BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
				bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
				finalImg = BitmapFactory.decodeFile(mFileTemp.getPath(),
						bitmapOptions);
				full_img.setImageBitmap(finalImg);
				upload.setVisibility(View.VISIBLE);
				finalImg = Bitmap.createScaledBitmap(finalImg, 150, 150, true);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				finalImg.compress(Bitmap.CompressFormat.JPEG, 80, stream);
				finalAvtarInByte = stream.toByteArray();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		//Handle the back button
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			gotoScreen();
		}
		return false;
	}

	public void addAllListener(){
		im.setOnClickListener(v -> {
			gotoScreen();
		});

		btn_select_gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Without gallery permission the permission screen opens instead, and this click
				// does not retry the pick.
				if (DeviceUtils.hasFeaturePermissions(ProfilePictureActivity.this, DeviceUtils.FeaturePermissions.GALLERY)) {
					Intent it = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					it.setType("image/*");
					startActivityForResult(it, REQUEST_CODE_GALLERY);
				} else {
					startActivity(AllPermissionCheckActivity.createIntent(ProfilePictureActivity.this, null,
							DeviceUtils.FeaturePermissions.GALLERY));
				}

			}
		});// Select image from gallery

		btn_take_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DeviceUtils.hasFeaturePermissions(ProfilePictureActivity.this, DeviceUtils.FeaturePermissions.CAMERA)) {
					openCamera();
				} else {
					startActivity(AllPermissionCheckActivity.createIntent(ProfilePictureActivity.this, null,
							DeviceUtils.FeaturePermissions.CAMERA));
				}
			}
		});

		upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				pdDialog = new ProgressDialog(ProfilePictureActivity.this);

				// The dialog blocks input while uploadAvatar runs; the result is observed on the
				// main thread because the handler touches dialogs and the ViewModel.
				pdDialog = ProgressDialog.show(ProfilePictureActivity.this, "",
						"Please wait...", true);

				 ((ImydApp)getApplication()).getXmppService().uploadAvatar(finalAvtarInByte)
						 .observeOn(AndroidSchedulers.mainThread())
						 .subscribe((result) -> {
							 if (pdDialog.isShowing()) {
								 pdDialog.dismiss();
							 }

							 // Only a result that has not failed and whose value is true counts as
							 // success; the app-wide profile is then refreshed through the
							 // ViewModel.
							 if (!result.isFailed() && result.getResult()) {
								 viewModel.updateProfileInApp();
								 showAlert("Upload Image", "Image uploaded successfully");
							 } else {
								 showAlert("Error", "Image cannot be uploaded, please try again.");
							 }
							 return;
						 });

			}
		});
		full_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An external viewer opens only once absPath no longer contains its initial
				// "default" marker.
				if(!absPath.contains("default")){
					Intent lIntent = new Intent();
					lIntent.setAction(Intent.ACTION_VIEW);
					lIntent.setDataAndType(Uri.parse("file:///"+absPath), "image/*");
					startActivity(lIntent);
				}

			}
		});
	}

	/**
	 * open camera for take photo
	 */

	private void openCamera() {
		IMLog.i(tag, "openCamera");

		mFileTemp = CacheFileHelper.INSTANCE.getCameraFile(this);

		// Any earlier capture at the same path is removed before the camera writes to it.
		mFileTemp.delete();

		Intent takePictureFromCameraIntent = TakePictureActivity.Companion.createIntent(this, mFileTemp.getAbsolutePath());

		startActivityForResult(takePictureFromCameraIntent, REQUEST_CODE_TAKE_PICTURE);
	}


	public void initAllControl(){
		full_img = (ImageView) findViewById(R.id.full_img);
		btn_select_gallery = (Button) findViewById(R.id.btn_gallery);
		btn_take_camera = (Button) findViewById(R.id.btn_camera);
		upload = (ImageView) findViewById(R.id.upload);
		ivCamera = (ImageView) findViewById(R.id.ivCamera);
		im=(ImageView)findViewById(R.id.im);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	protected void showAlert(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setCancelable(false)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				// Pressing OK also hides the upload button, after success and failure alike, until
				// a new crop shows it again.
				upload.setVisibility(View.GONE);
			}
		});
		AlertDialog alert = builder.create();
		alert.setTitle(title);
		try {
			alert.show();
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void gotoScreen()
	{
		// Physician, Staff and Patient each finish this screen and open SettingActivity; any other
		// role value does nothing.
		if(commanInstance.getPatientORPhysician().equals("Physician") ||
				commanInstance.getPatientORPhysician().equals("Staff")){
			
			this.finish();	
			startActivity(new Intent(getApplicationContext(), SettingActivity.class));
		}else if(commanInstance.getPatientORPhysician().equals("Patient")){
			
			this.finish();	
			startActivity(new Intent(getApplicationContext(), SettingActivity.class));
			}	
	
		
	}
	@Override
	public void onStop() {
		super.onStop();
		fromSel = false;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.profile_picture_new;
	}


	private void startCropImage() {
		Intent intent = new Intent(this, CropImage.class);
		// After the gallery or camera step mFileTemp already names the source file, so the crop
		// activity gets that path; a fresh crop file is used only when there is none.
		if (mFileTemp == null) {
			mFileTemp = CacheFileHelper.INSTANCE.getCropFile(this);
			mFileTemp.delete();
		}
		intent.putExtra("image-path", mFileTemp.getPath());
		intent.putExtra("scale", true);

		// Equal aspect values request a square crop, which matches the 150x150 output made later.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent returnedIntent) {
		// Cancelled or failed results return early, which also skips super.onActivityResult.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
			case REQUEST_CODE_GALLERY:
				try {
					InputStream inputStream = null;
					String filePath = FileUtils.getFilePath(getApplicationContext(), returnedIntent.getData());
					// The extension keeps the source type: "/sdcard/DCIM/a.png" gives ".png" and
					// the cache file "IYD.png". A path without a dot makes substring(-1) throw,
					// and the catch absorbs it, so no crop starts.
					String fileExtension = filePath.substring(filePath.lastIndexOf("."));
					mFileTemp = CacheFileHelper.INSTANCE.getFile(this, "IYD" + fileExtension);
					mFileTemp.delete();
					inputStream = getContentResolver().openInputStream(returnedIntent.getData());
					FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
					// The picked content is copied so that the crop step gets a plain file path
					// rather than a content URI.
					FileUtils.copyStream(inputStream, fileOutputStream);
					fileOutputStream.close();
					inputStream.close();

					startCropImage();

				} catch (Exception e) {

					e.printStackTrace();

				}
				break;


			case REQUEST_CODE_TAKE_PICTURE:
				startCropImage();
				break;
			case REQUEST_CODE_CROP_IMAGE:

				// A crop result without an image-path extra is ignored.
				String path = returnedIntent.getStringExtra("image-path");
				if (path == null) {

					return;
				}
				try {
					BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
					bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
					if (mFileTemp == null) {
						mFileTemp = new File(Environment.getExternalStorageDirectory(), "profile_pic.jpg");
					}

					// The bitmap is read from mFileTemp, not from the returned path; when
					// mFileTemp is null, a fixed file on external storage is used.
					finalImg = BitmapFactory.decodeFile(mFileTemp.getPath(),
							bitmapOptions);

					full_img.setImageBitmap(finalImg);
					isSelected = true;
					upload.setVisibility(View.VISIBLE);
					// The preview keeps full resolution, while the upload copy is scaled to
					// 150x150 and JPEG-compressed at quality 80.
					finalImg = Bitmap.createScaledBitmap(finalImg, 150, 150, true);
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					finalImg.compress(Bitmap.CompressFormat.JPEG, 80, stream);
					finalAvtarInByte = stream.toByteArray();
					fromSel = true;
				} catch (Exception e) {
					upload.setVisibility(View.GONE);
					e.printStackTrace();
				}
		}

		super.onActivityResult(requestCode, resultCode, returnedIntent);
	}





}
