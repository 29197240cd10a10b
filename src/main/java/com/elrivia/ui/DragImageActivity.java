/*
 * Full-screen image viewer. It reads an image path from the intent extra whose key is the
 * R.string.uri resource text, and loads it with Glide into a PhotoView, showing loading_photo if
 * the load fails. It then attaches a PhotoViewAttacher for pinch zoom.
 */
package com.elrivia.ui;

import android.os.Bundle;

import com.bumptech.glide.Glide;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class DragImageActivity extends BaseActivity {
	private PhotoView dragImageView;
	private String picPath;
	private int state_height;// 状态栏高度
	private int window_height;
	private int window_width;

	private PhotoViewAttacher mAttacher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drag_image_activity);
		this.getWindowManager();
		dragImageView = (PhotoView) findViewById(R.id.div_main);
		// The sender must put the path under the same string-resource key, or the lookup yields
		// null.
		picPath = getIntent()
				.getStringExtra(getResources().getString(R.string.uri));
		Glide.with(this).load(picPath)
				.error(R.drawable.loading_photo).into(dragImageView);

		mAttacher = new PhotoViewAttacher(dragImageView);
		// A minimum scale of 0.5 lets the user shrink the picture to half its fitted size.
		mAttacher.setMinScale(0.5f);
	}


}
