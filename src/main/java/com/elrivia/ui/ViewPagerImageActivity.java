/*
 * Shows a list of image paths or URLs as full-screen, zoomable pages that open at a chosen index.
 * start packs the list and index into Intent extras, and onCreate reads them back under the same
 * keys. onCreate then builds a PagerAdapter that creates one PhotoView per page and loads it with
 * Glide. A page listener keeps the "current/total" label in step with swipes. Tapping the back
 * icon or any image closes the screen.
 */
package com.elrivia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrivia.view.Photoview.PhotoView;
import com.calvono.publicframework.tool.ToastUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * vierpager展示大图片
 */

public class ViewPagerImageActivity extends Activity {

	private static final String TAG = "ViewPagerImageActivity";
	ImageView appraiseBack;
	TextView photosNum;
	ImageView[] mImageViews;
	ViewPager viewPager;
	private ArrayList<String> listPhotos;//显示图片的集合
	private PagerAdapter adapter;
	private int selectPosition;//当前位置
	/**
	 * Returns silently when context is null. The list is copied into an ArrayList because
	 * putStringArrayListExtra only accepts that type.
	 */
	public static void start(final Context context, final List<String> listPhotos,final int position){
		if (context==null) {
			return;
		}
		Intent intent=new Intent(context, ViewPagerImageActivity.class);
		intent.putStringArrayListExtra("list", new ArrayList<String>(listPhotos));
		intent.putExtra("position", position);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager_layout);
		photosNum = (TextView) findViewById(R.id.photos_num);
		appraiseBack = (ImageView) findViewById(R.id.appraise_back);
		appraiseBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent=getIntent();
		if(intent!=null){
			listPhotos = intent.getStringArrayListExtra("list");
			// Falls back to the first page when the position extra is absent.
			selectPosition = intent.getIntExtra("position",0);
			Log.i("wlb", "---listPhotos---" + listPhotos.size());
			Log.i("wlb", "-----selectPosition------" + selectPosition);
			for (int i = 0; i < listPhotos.size(); i++) {
				Log.i("wlb", "---listPhotos---" + listPhotos.get(i));
			}
			// One slot per photo, indexed by page position, so destroyItem can find the view that
			// instantiateItem added.
			mImageViews = new ImageView[listPhotos.size()];
			viewPager = (ViewPager) findViewById(R.id.img_viewpager);
			//切换图片页数显示
			photosNum.setText((selectPosition + 1) + "/" + listPhotos.size());
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int position) {
					Log.i("wlb","-----selectPosition------"+selectPosition);
					// Tracks the page the user settles on so the label follows each swipe.
					selectPosition = position;
					Log.i("wlb","-----position------"+position);
					Log.i("wlb","-----selectPosition------"+selectPosition);
					photosNum.setText((selectPosition + 1) + "/" + listPhotos.size());
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
			adapter = new PagerAdapter() {
				@Override
				public int getCount() {
					return listPhotos.size();
				}

				@Override
				public boolean isViewFromObject(View view, Object object) {
					// Each page's key object is the view itself, because instantiateItem returns
					// the PhotoView, so an identity comparison is enough.
					return (view == object);
				}

				@Override
				public Object instantiateItem(ViewGroup container, final int position) {
					PhotoView iv=new PhotoView(ViewPagerImageActivity.this);
					iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
					iv.enable();
					// Storing the view before adding it lets destroyItem remove it later; a page
					// created again overwrites its slot.
					mImageViews[position] = iv;
					Log.i("wlb","-----selectPosition------"+selectPosition);
					Log.i("wlb","-----listPhotos.get(position)------"+listPhotos.get(position));
					// Any exception thrown while starting the load is ignored, and the page is
					// still added, without an image.
					try {
						Glide.with(ViewPagerImageActivity.this).load(listPhotos.get(position)).into(iv);
					} catch (Exception e) {

					}
					container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
					return iv ;
				}

				@Override
				public void destroyItem(ViewGroup container, int position, Object object) {
					// Removes the view recorded for this position rather than the object argument;
					// both refer to the same PhotoView.
					container.removeView(mImageViews[position]);
				}
			};
			viewPager.setAdapter(adapter);
			setDefaultItem(selectPosition);
		}else{
			ToastUtil.showShort(this,"图片己损坏");
		}
	}


	/**
	 * 设置viewPager当前展示页
	 */
	private void setDefaultItem(int selectPosition){
		try {
			//java的反射机制，把viewpager中的变量mCurItem直接设置为 selectPosition
			Class clazz = Class.forName("android.support.v4.view.ViewPager");
			Field field = clazz.getDeclaredField("mCurItem");
			field.setAccessible(true);
			field.setInt(viewPager, selectPosition);
		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
		viewPager.setCurrentItem(selectPosition);
	}

}
