/*
 * Hosts one knowledge group as two tabs in a pager, along with a banner, a download tip bar, a
 * badge menu action and a search entry. The presenter is created and started in onBindData and
 * drives the screen through TabView callbacks such as showFragments, showBanner and
 * showDownloadTip; onResume and update both call its resume. The group type decides which
 * knowledge types the tabs hold: group 11 uses 14 and 13, and group 12 uses 16 and 15. The search
 * entry and the badge action follow the same choice, using the presenter's type and the selected
 * tab.
 */
package com.elrivia.ui.knowledge;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.elrivia.base.better.mvp.BaseMvpFragment;
import com.elrivia.bean.kentity.HomeIconText;
import com.elrivia.data.repository.HomeIconTextRepository;
import com.elrivia.ui.medicalknowledge.search.SearchActivity;
import com.elrivia.ui.new_activity.LocationBookActivity;
import com.elrivia.ui.new_activity.LocationVideoActivity;
import com.elrivia.utils.byme.FragmentUtils;
import com.elrivia.view.BadgeActionProvider;
import com.elrivia.view.BannerImageView;
import com.elrivia.view.TitleBar;
import com.calvono.publicframework.R;

/**
 * 知识Tab
 */
public class KnowledgeTabFragment extends BaseMvpFragment<KnowledgeContract.TabPresenter>
        implements KnowledgeContract.TabView {

    /**
     * Key under which newInstance stores the group type in the fragment's arguments.
     */
    private static final String KEY_KNOWLEDGE_GROUP_TYPE = "KEY_KNOWLEDGE_GROUP_TYPE";

    @SuppressWarnings("WrongConstant")
    public static KnowledgeTabFragment newInstance(@KnowledgeContract.GroupType int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_KNOWLEDGE_GROUP_TYPE, type);
        KnowledgeTabFragment fragment = new KnowledgeTabFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private BannerImageView mBanner;
    private XTabLayout mTabLayout;
    private ViewPager mViewPager;
    private TextView mTvDownloadTip;
    private TextView mTvDownloadCount;
    private TextView mTvDownloadCountDesc;

    private TitleBar mTitleBar;
    private BadgeActionProvider mBadgeProvider;

    @Override
    public int layoutID() {
        return com.elrivia.ui.R.layout.fragment_knowledge_tab;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState) {
        mTitleBar = findViewById(R.id.title_bar);
        // The title is replaced only when the repository has an entry for this id; otherwise the
        // layout's own title stays.
        HomeIconText iconText = HomeIconTextRepository.INSTANCE.getById(28);
        if (iconText != null) {
            mTitleBar.setTitle(iconText.getTitle2());
        }

        // The provider belongs to the downloaded menu item in the title bar. showMenuTitle and
        // showMenuBadge later set its title and badge.
        mBadgeProvider = (BadgeActionProvider) MenuItemCompat.getActionProvider(
                mTitleBar.findMenuItem(com.elrivia.ui.R.id.action_downloaded));
        mBanner = findViewById(com.elrivia.ui.R.id.banner_view);
        mTabLayout = findViewById(R.id.knowledge_tab_layout);
        mViewPager = findViewById(R.id.knowledge_view_pager);
        mTvDownloadTip = findViewById(R.id.download_tv_tip);
        mTvDownloadCount = findViewById(R.id.download_tv_count);
        mTvDownloadCountDesc = findViewById(R.id.download_tv_count_desc);
    }

    @Override
    public void onBindEvent(@Nullable Bundle savedInstanceState) {
        mTitleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.finishActivityOnFragment(KnowledgeTabFragment.this);
            }
        });

        mBadgeProvider.setActionViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Group 11 opens LocationBookActivity; any other group opens
                // LocationVideoActivity.
                Intent new_activity = requirePresenter().getType() == 11 ?
                        new Intent(getContext(), LocationBookActivity.class) :
                        new Intent(getContext(), LocationVideoActivity.class);
                startActivity(new_activity);
            }
        });

        findViewById(R.id.download_tip_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadActivity.start(getContext());
            }
        });

        findViewById(com.elrivia.ui.R.id.edit_search_words).setOnClickListener((view) -> {
            // The search type follows the visible tab with the same mapping as showFragments. For
            // example, group 11 on tab 1 searches type 13, and any other group on tab 0 searches
            // type 16.
            int charge;
            if (requirePresenter().getType() == 11) {
                charge = mTabLayout.getSelectedTabPosition() == 0 ? 14 : 13;
            } else {
                charge = mTabLayout.getSelectedTabPosition() == 0 ? 16 : 15;
            }
            SearchActivity.start(view.getContext(), charge);
        });
    }

    @Override
    public void onBindData(@Nullable Bundle savedInstanceState) {
        // The presenter is constructed before start so that requirePresenter can find it; no
        // reference to it is kept here.
        new TabPresenter(new TabModel(), this);
        requirePresenter().start();
    }

    @Override
    public void onResume() {
        super.onResume();
        requirePresenter().resume();
    }

    @Override
    public void showFragments(@KnowledgeContract.GroupType int type) {
        // Tab 0 always gets the first type of each pair and tab 1 the second, which matches the
        // order of the titles in getPageTitle.
        KnowledgeFragment[] fragments = new KnowledgeFragment[2];
        if (type == 11) {
            fragments[0] = KnowledgeFragment.newInstance(14);
            fragments[1] = KnowledgeFragment.newInstance(13);
        } else if (type == 12) {
            fragments[0] = KnowledgeFragment.newInstance(16);
            fragments[1] = KnowledgeFragment.newInstance(15);
        }

        // The child fragment manager is used because the pages are nested inside this fragment.
        mViewPager.setAdapter(new FragmentsAdapter(getChildFragmentManager(), fragments));
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void showMenuTitle(String title) {
        mBadgeProvider.setTitle(title);
    }

    @Override
    public void showMenuBadge(int badge) {
        mBadgeProvider.showBadge(badge);
    }

    @Override
    public void showBanner(int bannerCode) {
        mBanner.showBanner(bannerCode, com.elrivia.ui.R.drawable.guanggao4);
    }

    @Override
    public void showDownloadTip(CharSequence tip, int size) {
        mTvDownloadTip.setText(tip);
        mTvDownloadCount.setText(String.valueOf(size));
        // The count and its caption show only for a positive size.
        mTvDownloadCount.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        mTvDownloadCountDesc.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void update() {
        // Outside refresh requests reuse the same path as onResume.
        requirePresenter().resume();
    }

    View getDownloadCountView() {
        return mTvDownloadCount;
    }

    private static class FragmentsAdapter extends FragmentPagerAdapter {

        final KnowledgeFragment[] mFragments;

        FragmentsAdapter(FragmentManager fm, KnowledgeFragment[] fragments) {
            super(fm);
            mFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // Each time the pager asks for this position, a new KnowledgePresenter is built and
            // wired to the same fragment instance taken from the array.
            KnowledgeFragment fragment = mFragments[position];
            new KnowledgePresenter(new KnowledgeModel(15), fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // A null array gives an empty pager.
            return mFragments == null ? 0 : mFragments.length;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is titled modern medicine, and every other position is titled Chinese
            // medicine and integrated Chinese-Western medicine.
            return position == 0 ? "现代医学类" : "中医及中西医结合类";
        }
    }
}
