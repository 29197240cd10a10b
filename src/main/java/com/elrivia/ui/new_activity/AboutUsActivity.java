/*
 * Hosts two fragment pages in a ViewPager tied to a TabLayout that uses custom tab views. titles
 * and fragments are matched by index, so page i shows fragments.get(i) under titles[i]. When a tab
 * is selected, its text is coloured, the pager moves to the index whose title matches the tab
 * text, and the header shows that title; an unselected tab goes back to black. The left header
 * image closes the screen.
 */
package com.elrivia.ui.new_activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elrivia.ui.BaseActivity;
import com.elrivia.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 关于我们列表
 */

public class AboutUsActivity extends BaseActivity {
    private FragmentPagerAdapter fragmentPagerAdapter;

    private List<Fragment> fragments;

    private TabLayout mTabLayout;
    private ViewPager mViewPage;

    /**
     * Both the tab text and the page title for the fragment at the same index; this array needs at
     * least as many entries as fragments.
     */
    private String[] titles ={"最新动态","关于我们"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_about_us);
        setTitle();
        // Shows both names until a tab is selected, at which point changeTabSelect replaces this
        // with that tab's title.
        mTvForTitle.setText("最新动态  关于我们");
        initView();
    }

    protected void initView() {
        Click click = new Click();
        mImgvForLeft.setOnClickListener(click);

         /* 初始化Fragment集合 */
        fragments = new ArrayList<>();
        fragments.add(new NewDynamicFragment());
        fragments.add(new AboutUsFragment());

        mTabLayout = (TabLayout) findViewById(R.id.mTabLayout);
        mViewPage = (ViewPager) findViewById(R.id.mViewPage);

        /* 设置适配器 */
        initVipager();
        // initVipager must run first, since it is what assigns fragmentPagerAdapter.
        mViewPage.setAdapter(fragmentPagerAdapter);

        /* 设置关联 */
        mTabLayout.setupWithViewPager(mViewPage);

        /* 设置缓存 */
        mViewPage.setOffscreenPageLimit(fragments.size());

        /* 设置模式，有两种：一种是填充整个tabLayout的，一种是可以滑动的 */
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);  //自适应铺满   MODE_SCROLLABLE：可以左右滑动

        // Must follow setupWithViewPager, which creates the tabs from the adapter; before that
        // getTabCount is 0 and no custom view would be set.
        setupTabIcons();
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeTabSelect(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeTabNormal(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Finds the page by matching the tab's text against titles: selecting the tab showing
     * titles[1] sets i = 1, moves the pager to page 1 and puts titles[1] in the header.
     */
    private void changeTabSelect(TabLayout.Tab tab) {
        // Relies on the custom view set in setupTabIcons; a tab without one would return null
        // here.
        TextView tabTextView = (TextView) tab.getCustomView().findViewById(R.id.item_viewpager_tab_tv_title);
        tabTextView.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            if (tabTextView.getText().toString().equals(titles[i])) {
                mViewPage.setCurrentItem(i);
                mTvForTitle.setText(titles[i]);
            }
        }
    }

    private void changeTabNormal(TabLayout.Tab tab) {
        TextView tabTextView = (TextView) tab.getCustomView().findViewById(R.id.item_viewpager_tab_tv_title);
        tabTextView.setTextColor(ContextCompat.getColor(this, R.color.black));
    }

    private void setupTabIcons() {
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            tab.setCustomView(getTabView(i));
        }
    }

    public View getTabView(int position) {
        // Inflated without a parent because the TabLayout attaches the view itself when it is set
        // on the tab.
        View v = getLayoutInflater().inflate(R.layout.item_viewpage_tab_noimg, null);
        TextView tv = (TextView) v.findViewById(R.id.item_viewpager_tab_tv_title);
        tv.setText(titles[position]);
        // Tab 0 starts highlighted because the pager opens on page 0; later changes are made by
        // the selection listener.
        if (position == 0) {
            tv.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        } else {
            tv.setTextColor(ContextCompat.getColor(this, R.color.black));
        }
        return v;
    }

    private void initVipager() {
        fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                // Returns the instances built in initView, so each page keeps the same fragment
                // object.
                return fragments.get(position);

            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        };
    }

    private class Click implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            // Only the left header image is handled; clicks from any other view do nothing.
            if(view == mImgvForLeft){
                finish();
            }
        }
    }

}
