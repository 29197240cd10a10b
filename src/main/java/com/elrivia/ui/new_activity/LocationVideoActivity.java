/*
 * Lists local videos in two tabbed pages for categories 16 and 15, and opens a local search
 * limited to the selected one. Setup runs in a fixed order: fragments, adapter, pager, tab bar,
 * offscreen limit, then the search listener. Helper methods build custom tab views. Others recolor
 * a tab's caption and move the pager to the page whose caption matches that tab's text.
 */
package com.elrivia.ui.new_activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.elrivia.ui.R;
import com.elrivia.ui.knowledge.LocalKnowledgeFragment;
import com.elrivia.ui.medicalknowledge.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地视频列表
 */

public class LocationVideoActivity extends AppCompatActivity {
    private XTabLayout mTabLayout;
    private ViewPager mViewPage;
    /**
     * One caption per page, in fragment order. getPageTitle, getTabView and the tab-matching loops
     * all index it by position.
     */
    private String[] titles = new String[]{"现代医学类", "中医及中西结合类"};
    private List<Fragment>fragments;
    private FragmentPagerAdapter fragmentPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_myproduct);

        initView();
    }

    protected void initView() {

        //获取fragment

        fragments=new ArrayList<>();
        // Page 0 holds category 16 and page 1 holds category 15; the search listener below relies
        // on this order.
        fragments.add(LocalKnowledgeFragment.newInstance(16));
        fragments.add(LocalKnowledgeFragment.newInstance(15));

        //viewpager选项卡
        mTabLayout = (XTabLayout) findViewById(R.id.mTabLayout);
        mViewPage = (ViewPager) findViewById(R.id.mViewPage);
        initVipager();
        mViewPage.setAdapter(fragmentPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPage);
        // Keeps both pages resident, so switching tabs does not recreate them.
        mViewPage.setOffscreenPageLimit(fragments.size());

        //设置点击搜索事件
        TextView search = findViewById(R.id.china_doctor_et_search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 maps to 16 and any other position maps to 15.
                int tab = mTabLayout.getSelectedTabPosition() == 0 ? 16 : 15;

                SearchActivity.startLocal(v.getContext(), tab
                );

            }

        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * 动态的切换tabview
     *
     * @param tab
     */


    private void changeTabSelect(TabLayout.Tab tab) {
        // Colors the tab's caption in the primary color, then moves the pager to the page whose
        // titles entry equals that caption; for example, a tab reading the second title selects
        // page 1. The tab must carry a custom view from getTabView, because the caption is looked
        // up by that layout's id.
        View itemTab = tab.getCustomView();
        final TextView title = (TextView) itemTab
                .findViewById(R.id.item_viewpager_tab_tv_title);
        title.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            if (title.getText().toString().equals(titles[i])) {
                mViewPage.setCurrentItem(i);
            }
        }
    }

    /**
     * 动态的切换tabview
     *
     * @param tab
     */


    private void changeTabNormal(TabLayout.Tab tab) {
        // Mirror of changeTabSelect that paints the caption black. It still sets the pager to the
        // page matching the caption.
        View itemTab = tab.getCustomView();
        final TextView title = (TextView) itemTab
                .findViewById(R.id.item_viewpager_tab_tv_title);
        title.setTextColor(ContextCompat.getColor(this, R.color.black));
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            if (title.getText().toString().equals(titles[i])) {
                mViewPage.setCurrentItem(i);

            }
        }

    }

    /**
     * 为tablayout设置自定义的tabview
     */


    private void setupTabIcons() {
        // Replaces each tab's view with getTabView(i). The tab count must not exceed
        // titles.length, because getTabView indexes that array.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            mTabLayout.getTabAt(i).setCustomView(getTabView(i));
        }
    }


    /**
     * Inflates the tab layout and sets its caption. Position 0 starts highlighted, which matches
     * the pager opening on page 0.
     */
    public View getTabView(int position) {
        View view = getLayoutInflater().inflate(
                R.layout.item_viewpage_tab_noimg, null);
        TextView txt_title = (TextView) view
                .findViewById(R.id.item_viewpager_tab_tv_title);
        txt_title.setText(titles[position]);
        if (position == 0) {
            txt_title.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        } else {
            txt_title.setTextColor(ContextCompat.getColor(this, R.color.black));
        }
        return view;

    }
    //给viewpager设置适配器
private void initVipager(){
    fragmentPagerAdapter=new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public Fragment getItem(int position) {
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




}
