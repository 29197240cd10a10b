/*
 * Lists local books in two tabbed pages, one LocalKnowledgeFragment per category, and opens a
 * local search limited to the visible category. initView builds the fragment list, then the
 * adapter through initVipager, then binds the pager and tab bar. The captions, the pages and the
 * search mapping all rely on one order: index 0 is category 14 and index 1 is category 13.
 */
package com.elrivia.ui.new_activity;

import android.os.Bundle;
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
 * 本地书籍
 */

public class LocationBookActivity extends AppCompatActivity{
    private XTabLayout mTabLayout;
    private ViewPager mViewPage;
    /**
     * Tab captions by page index. There must be one entry per fragment, since getPageTitle and
     * getTabView index this array directly.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes the screen; other items get the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    protected void initView() {

        //获取fragment

        fragments=new ArrayList<>();
        // The order here fixes the page order: page 0 shows category 14 and page 1 shows category
        // 13.
        fragments.add(LocalKnowledgeFragment.newInstance(14));
        fragments.add(LocalKnowledgeFragment.newInstance(13));

        //viewpager选项卡
        mTabLayout = (XTabLayout) findViewById(R.id.mTabLayout);
        mViewPage = (ViewPager) findViewById(R.id.mViewPage);
        // Must run before setAdapter, which would otherwise receive a null adapter field.
        initVipager();
        mViewPage.setAdapter(fragmentPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPage);
        // A limit equal to the page count keeps both pages alive while the user swipes.
        mViewPage.setOffscreenPageLimit(fragments.size());

        //设置点击搜索事件
        TextView search = findViewById(R.id.china_doctor_et_search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the selected tab back to its category. Position 0 gives 14, and any other
                // position, including 1, gives 13, matching the order the fragments were added.
                int tab = mTabLayout.getSelectedTabPosition() == 0 ? 14 : 13;

                SearchActivity.startLocal(v.getContext(), tab
                );

            }


        });

    }


    /**
     * Builds a tab view holding the caption for position. Position 0 is drawn in the primary color
     * and all others in black.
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
