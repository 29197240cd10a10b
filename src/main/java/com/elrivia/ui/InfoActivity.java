/*
 * Shows one remote image in a zoomable full-screen view with a close button. onCreate works in a
 * fixed order: it drops the title bar, injects dependencies, sets the layout, configures the
 * shared Universal Image Loader, reads the screen size, and then starts an asynchronous load. The
 * load's listener shows and dismisses a progress dialog and hands the finished bitmap to the
 * SubsamplingScaleImageView. The screen size has to be known before the load starts because the
 * completion callback uses it to shrink large images.
 */
package com.elrivia.ui;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.elrivia.app.DiComponentManager;
import com.elrivia.database.DatabaseHandler;
import com.elrivia.security.ActivitySafeTakeSnapshotService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import javax.inject.Inject;

import org.json.JSONObject;

@Deprecated
public class InfoActivity extends AppCompatActivity{

   
	public ImageView okButton;
	
	/**
	 * Holds the image address; onCreate tries to parse it as a JSON object and replace it with
	 * that object's "url" member.
	 */
	private String fullImageUrl = "";
	SubsamplingScaleImageView image;
	private ProgressDialog progressDialog;
	private DisplayImageOptions options;
	ImageLoader imageLoader = ImageLoader.getInstance();
	
	String url;
	/**
	 * Screen width and height in pixels, filled in onCreate; the load callback uses them as the
	 * upper bound for the displayed bitmap.
	 */
	int imageViewWidth,imageViewHight;
	
	@Inject
	DatabaseHandler mDatabaseHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set, so this call comes
		// ahead of setContentView and even super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		DiComponentManager.getInstance().buildScreenComponent().inject(this);
		setContentView(R.layout.dialog);
		ActivitySafeTakeSnapshotService.Companion.from(this);
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new RoundedBitmapDisplayer(0))
				.build();

        progressDialog = new ProgressDialog(this);
		okButton = (ImageView) findViewById(R.id.Buttonok);
		image=(SubsamplingScaleImageView)findViewById(R.id.msg);
		image.setMaxScale(10f);

		// If the value is not valid JSON or has no "url" member, the exception is only printed and
		// the field keeps its current value.
		try {
			JSONObject attachJson = new JSONObject(fullImageUrl);
			fullImageUrl = attachJson.getString("url");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		int currentapiVersion = Integer.valueOf(Build.VERSION.SDK_INT);
		 		
		// Before API level 13 Display.getSize is not available, so the older getWidth and
		// getHeight calls are used instead; both branches give the default display's size in
		// pixels.
		if (currentapiVersion < Build.VERSION_CODES.HONEYCOMB_MR2){
						Display display = getWindowManager().getDefaultDisplay();
						 imageViewWidth = display.getWidth();
						 imageViewHight = display.getHeight();
					}else{
						Display display = getWindowManager().getDefaultDisplay();
						Point size = new Point();
						display.getSize(size);
						imageViewWidth  = size.x;
						imageViewHight  = size.y;
					}
		
		
		
		try {
			imageLoader.loadImage(fullImageUrl, this.options,
					new ImageLoadingListener() {
						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							progressDialog.setMessage("Loading cancelled");
							progressDialog.dismiss();
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap bitmap) {
							progressDialog.setMessage("Loading completed");
							progressDialog.dismiss();
							
							// Scaling happens only when the bitmap is larger than the screen in
							// both dimensions, and it then goes to exactly the screen size without
							// keeping the aspect ratio. On a 1080x1920 screen a 2000x3000 image
							// becomes 1080x1920, while a 2000x1000 image is left as it is because
							// its height fits.
							if(bitmap.getWidth()>imageViewWidth && imageViewHight < bitmap.getHeight()){
								bitmap = Bitmap.createScaledBitmap(bitmap, imageViewWidth, imageViewHight, true);
							}
							image.setImage(ImageSource.bitmap(bitmap));
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
						 progressDialog.setMessage("Error occured while loading.");
							progressDialog.dismiss();
						}

						@Override
						public void onLoadingStarted(String imageUri,
								View view) {
							progressDialog.setMessage("Loading image...");
							progressDialog.show();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			// If starting the load throws, the user sees a short message and the screen closes.
			Toast.makeText(getApplicationContext(), "Unable to load image.",
					Toast.LENGTH_SHORT).show();
			this.finish();
		}

		// if button is clicked, close the screen
		okButton.setOnClickListener(v -> {
			InfoActivity.this.finish();
		});
	}
	


}
