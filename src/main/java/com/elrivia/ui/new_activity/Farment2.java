/*
 * Shows a news screen split into tabs. When the view is created it asks the server for the tab
 * list, then binds a pager adapter to the TabLayout that builds one NewsFragment per tab. A
 * progress indicator is shown before the request and dismissed on both success and error.
 * TabsModel turns a response that is not ok into a MineException that carries the server message,
 * so the error toast shows that message and falls back to a generic text for any other failure.
 */
package com.elrivia.ui.new_activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrivia.base.better.MineException;
import com.elrivia.base.better.OldResponse;
import com.elrivia.base.better.http.core.OkGenericCallback;
import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.comm.LoadingTip;
import com.elrivia.ui.R;
import com.elrivia.ui.timeselector.Utils.ScreenUtil;
import com.elrivia.utils.byme.TabLayoutUtils;
import com.calvono.publicframework.tool.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 最新动态
 */
public class Farment2 extends Fragment {

    /**
     * One model per fragment instance, created with the fragment, so each request goes through the
     * same BaseModel.
     */
    private final TabsModel mModel = new TabsModel();

    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.act_new_dynamic, container, false);
        initiaView(rootView);
        return rootView;
    }

    protected void initiaView(View contentView) {
        TextView titleTextView = contentView.findViewById(com.calvono.publicframework.R.id.txt_title);
        titleTextView.setText("最新动态");

        // Both views must be found before loadTabs runs, because the success callback writes into
        // mTabLayout and mViewPager.
        mViewPager = contentView.findViewById(R.id.vp_news);
        mTabLayout = contentView.findViewById(R.id.tab_layout);

        loadTabs();
    }

    private void loadTabs() {
        LoadingTip.showProgress(requireContext());
        mModel.loadTabs(new BaseModel.Callback<List<TabsModel.Tab>>() {
            @Override
            public void onSuccess(@NonNull List<TabsModel.Tab> t) {
                // Tablets allow one more fixed tab than phones. For example, 5 tabs stay fixed on
                // a tablet but scroll on a phone, where the limit is 4.
                if (ScreenUtil.isPad(requireContext())) {
                    mTabLayout.setTabMode(t.size() <= 5 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
                } else {
                    mTabLayout.setTabMode(t.size() <= 4 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
                }
                // The child fragment manager is used because the pages are nested inside this
                // fragment.
                TabLayoutUtils.bindViewPager(mTabLayout, mViewPager, new NewsFragmentAdapter(getChildFragmentManager(), t));
                LoadingTip.dismissProgress();
            }

            @Override
            public void onError(Throwable e) {
                LoadingTip.dismissProgress();
                // Only MineException messages come from the server. Any other exception shows the
                // generic failure text.
                ToastUtil.showShort(requireContext(), e instanceof MineException ? e.getMessage() : "加载失败");
            }
        });
    }

    private static class TabsModel extends BaseModel {
        void loadTabs(Callback<List<Tab>> callback) {
            newPost().addFormParameter("action", "news_menu")
                    .enqueue(new OkGenericCallback<OldResponse<List<Tab>>>() {
                        @Override
                        public void onSuccess(@NonNull OldResponse<List<Tab>> t) {
                            // A response that is not ok goes to the error path with the server
                            // message instead of passing empty data to onSuccess.
                            if (t.isOk()) {
                                doOnSuccess(callback, t.getData());
                                return;
                            }
                            doOnError(callback, new MineException(t.getMsg()));
                        }

                        @Override
                        public void onError(Throwable e) {
                            doOnError(callback, e);
                        }
                    });
        }

        /**
         * Each tab's id is passed to NewsFragment to choose its content, and its title labels the
         * tab.
         */
        private static class Tab {

            String id;
            String title;
        }
    }

    private static class NewsFragmentAdapter extends FragmentStatePagerAdapter {

        /**
         * The adapter keeps its own list, filled once in the constructor, so the page count is
         * fixed by the list it was built with.
         */
        private final List<TabsModel.Tab> mList = new ArrayList<>();

        NewsFragmentAdapter(FragmentManager fm, List<TabsModel.Tab> t) {
            super(fm);
            mList.addAll(t);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentStatePagerAdapter may destroy pages and ask for them again, so each call
            // builds a fresh fragment from the tab id.
            return NewsFragment.newInstance(mList.get(position).id);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        @Nullable
        public CharSequence getPageTitle(int position) {
            return mList.get(position).title;
        }
    }
}
