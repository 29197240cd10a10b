/*
 * Shows buy orders and sell orders in two tabs over a ViewPager. The pages are built once and
 * served by position from `fragments`. Each tab uses a custom view holding only its title.
 * Selecting a tab colors that title colorPrimary and turns the pager to the page whose title
 * matches. Unselecting a tab turns its title black.
 */
package com.elrivia.ui.new_activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.ui.R;
import com.elrivia.ui.new_fragment.BuyProductFragment;
import com.elrivia.ui.new_fragment.SellProductFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的产品
 */
public class MyProductActivity extends AppCompatActivity {

    private TabLayout mTabLayout;
    private ViewPager mViewPage;
    private List<Fragment> fragments;
    /**
     * The order must match the order of `fragments`: page titles, tab texts and changeTabSelect's
     * matching all use the same index.
     */
    private String[] titles = new String[]{"购买订单", "出售订单"};
    private FragmentPagerAdapter fragmentPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_myproduct);
        initView();
    }

    protected void initView() {
        TextView title = (TextView) findViewById(com.calvono.publicframework.R.id.txt_title);
        title.setText("订单详情");

        ImageView back = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fragments = new ArrayList<>();
        fragments.add(new BuyProductFragment());
        fragments.add(new SellProductFragment());
        mTabLayout = (TabLayout) findViewById(R.id.mTabLayout);
        mViewPage = (ViewPager) findViewById(R.id.mViewPage);
        // The adapter must exist before setAdapter on the next line.
        initVipager();
        mViewPage.setAdapter(fragmentPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPage);
        // With a limit of 2, both pages stay alive while the user switches between them.
        mViewPage.setOffscreenPageLimit(fragments.size());
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Must come after setupWithViewPager, which creates the tabs that receive these custom
        // views. The tab listener below relies on getCustomView returning them.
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
     * Colors the title and then finds the page by comparing the title text with `titles`; for
     * example, "出售订单" matches titles[1], so the pager moves to page 1.
     */
    private void changeTabSelect(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        TextView tv_title = (TextView) view.findViewById(R.id.item_viewpager_tab_tv_title);
        tv_title.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            if (tv_title.getText().toString().equals(titles[i])) {
                mViewPage.setCurrentItem(i);
            }
        }
    }

    private void changeTabNormal(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        TextView tv_title = (TextView) view.findViewById(R.id.item_viewpager_tab_tv_title);
        tv_title.setTextColor(ContextCompat.getColor(this, R.color.black));
    }

    private void setupTabIcons() {
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            mTabLayout.getTabAt(i).setCustomView(getTabView(i));
        }
    }

    public View getTabView(int currentPosition) {
        View v = getLayoutInflater().inflate(R.layout.item_viewpage_tab_noimg, null);
        TextView tv = (TextView) v.findViewById(R.id.item_viewpager_tab_tv_title);
        tv.setText(titles[currentPosition]);
        // Position 0 starts out colored as selected because the pager opens on page 0.
        if (currentPosition == 0) {
            tv.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        } else {
            tv.setTextColor(ContextCompat.getColor(this, R.color.black));
        }
        return v;
    }

    private void initVipager() {
        // Returns the instances already built in `fragments`, so each position always maps to the
        // same fragment object.
        fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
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
