/*
 * Shows a full-screen image fetched from the URL passed in the launching intent. onCreate sets up
 * the layout, loader options and progress dialog, colors the bars from intent flags, and records
 * the display size. It then starts an asynchronous load. The load's listener shows and dismisses
 * the dialog and puts the bitmap, shrunk to the display if needed, into ivContent. The back button
 * closes the activity.
 */
package com.elrivia.ui

import android.app.ProgressDialog
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.elrivia.security.ActivitySafeTakeSnapshotService
import com.elrivia.ui.databinding.ImageViewerActivityBinding
import com.velsavio.extensions.setStatusBarColorRes
import com.velsavio.logs.IMLog
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

class ImageViewerActivity : AppCompatActivity() {
	private val TAG: String = ImageViewerActivity::class.java.simpleName
	private var binding: ImageViewerActivityBinding? = null
	private var position: String? = null
	private var url: String? = null
	private var fullImageUrl: String = ""
	private var imageViewWidth = 0
	private var imageViewHight = 0
	private var options: DisplayImageOptions? = null
	private var imageLoader = ImageLoader.getInstance()
	private var progressDialog: ProgressDialog? = null
	override fun onCreate(savedInstanceState: Bundle?) {
		requestWindowFeature(Window.FEATURE_NO_TITLE)
		super.onCreate(savedInstanceState)
		binding = DataBindingUtil.setContentView(this, R.layout.image_viewer_activity)
		//disable screenshot
		ActivitySafeTakeSnapshotService.from(this)
		imageLoader.init(ImageLoaderConfiguration.createDefault(this))
		// Caching is off both in memory and on disk, so every opening fetches the image again. The
		// launcher icon is configured for the loading, empty-URI and failure states.
		options = DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_launcher)
			.showImageForEmptyUri(R.drawable.ic_launcher)
			.showImageOnFail(R.drawable.ic_launcher)
			.cacheInMemory(false)
			.cacheOnDisk(false)
			.imageScaleType(ImageScaleType.EXACTLY)
			.build()
		// Created before the load starts, so the listener callbacks, which dereference it with !!,
		// find it set.
		progressDialog = ProgressDialog(this)
		binding?.ivContent?.scaleType = ImageView.ScaleType.FIT_CENTER
		// The launching intent must carry an imageUrl extra. Without it this throws before the try
		// block, so the activity crashes instead of showing the toast.
		fullImageUrl = intent.getStringExtra("imageUrl")!!

		// Status bar and toolbar color depend on the kind of chat
		val titleColorResId = if (intent.getBooleanExtra("isBroadcast", false))
			R.color.group_blue
		else if (intent.getBooleanExtra("red_toolbar", false))
			R.color.chat_toolbar_color_red
		else
			R.color.chat_toolbar_color_green
		// isBroadcast takes precedence over red_toolbar, and green is the fallback when neither is
		// true. The same color goes to the status bar and to the toolbar tint.
		setStatusBarColorRes(titleColorResId)
		binding?.toolbar?.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(this, titleColorResId))

		// Get screen dimensions for image scaling
		val size = Point()
		// The bound is the whole display size, not the measured size of ivContent.
		windowManager.defaultDisplay.getSize(size)
		imageViewWidth = size.x
		imageViewHight = size.y

		// Load image with error handling rather than crashing
		try {
			imageLoader.loadImage(fullImageUrl, options, object : ImageLoadingListener {
				override fun onLoadingStarted(imageUri: String, view: View?) {
					progressDialog!!.setMessage("Loading image...")
					progressDialog!!.show()
				}

				override fun onLoadingFailed(imageUri: String, view: View?, failReason: FailReason) {
					progressDialog!!.dismiss()
				}

				override fun onLoadingComplete(imageUri: String, view: View?, loadedImage: Bitmap) {
					IMLog.i(TAG, "Image viewer loaded image (" + fullImageUrl + ") with size (" +
							loadedImage.width + "x" + loadedImage.height + "), image view size (" +
							imageViewWidth + "x" + imageViewHight + ")")
					progressDialog!!.dismiss()
					var finalImage: Bitmap = loadedImage
					// The image is scaled only when it exceeds the screen in both dimensions. It
					// is then resized to fit the screen, keeping its aspect ratio: 4000x3000 on
					// 1080x1920 becomes 1080x810, while 4000x1000 is kept.
					if (loadedImage.width > imageViewWidth && imageViewHight < loadedImage.height) {
						// The smaller of the two ratios is used so that both sides fit, and the
						// scaled sizes are truncated by toInt.
						val scale = minOf(
							imageViewWidth.toFloat() / loadedImage.width,
							imageViewHight.toFloat() / loadedImage.height
						)
						finalImage = Bitmap.createScaledBitmap(
							loadedImage, (loadedImage.width * scale).toInt(),
							(loadedImage.height * scale).toInt(), true
						)
					}
					binding?.ivContent?.setImageBitmap(finalImage)
				}

				override fun onLoadingCancelled(imageUri: String, view: View?) {
					progressDialog!!.dismiss()
				}
			})
		} catch (e: Exception) {
			// Only exceptions thrown while starting the load reach here. Failures reported later
			// go to onLoadingFailed, which only dismisses the dialog.
			e.printStackTrace()
			Toast.makeText(applicationContext, "Unable to load image.", Toast.LENGTH_SHORT).show()
			finish()
		}
		binding?.btBack?.setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View?) {
				finish()
			}
		})
	}
}
