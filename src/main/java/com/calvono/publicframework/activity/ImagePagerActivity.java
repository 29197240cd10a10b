/*
 * Pages through a list of image paths taken from the Intent. The start index is the "position"
 * extra when it is 0 or more; otherwise it is the index of the "url" extra in the list, falling
 * back to 0. Each page is an ImageView filled by Glide, with a default image on error, and is
 * removed again on destroy. An indicator shows the current page as n/total.
 */
package com.calvono.publicframework.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvono.publicframework.R;

import java.util.ArrayList;

/**
 * 图片浏览：左右翻看 "imagepath" 中的图片，从 "position" 或 "url" 所在的那张开始；点击图片关闭。
 */
public class ImagePagerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        // A missing list becomes empty, giving no pages and a blank indicator.
        final ArrayList<String> images = getIntent().getStringArrayListExtra("imagepath") != null
                ? getIntent().getStringArrayListExtra("imagepath") : new ArrayList<String>();
        int position = getIntent().getIntExtra("position", -1);
        // Example: images [a, b, c] with url "c" and no position give 2. A url not in the list
        // gives indexOf -1, so 0.
        if (position < 0) position = Math.max(0, images.indexOf(getIntent().getStringExtra("url")));
        final TextView indicator = findViewById(R.id.tv_image_pager_indicator);
        ViewPager pager = findViewById(R.id.vp_image_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so an identity check
                // matches them.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImagePagerActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(ImagePagerActivity.this).load(images.get(position)).error(R.mipmap.defaultimage).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + images.size());
            }
        });
        // An out-of-range position, such as 5 with three images, is ignored and the first page
        // stays.
        if (position < images.size()) pager.setCurrentItem(position);
        // Counts from 1, so the third of five images reads "3/5".
        indicator.setText(images.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + images.size());
    }
}
