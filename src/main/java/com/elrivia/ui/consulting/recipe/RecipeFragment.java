/*
 * Hosts the prescription records screen: a two-page ViewPager of record lists, sent and received,
 * switched by a radio group, with a badge over each tab showing a pending count. The counts arrive
 * as android.os.Message events on EventBus, posted by RecipeRecordsPresenter after each list load.
 * Each event has what set to MSG_UPDATE_SEND_COUNT or MSG_UPDATE_RECEIVE_COUNT and carries the
 * count in arg1. The fragment subscribes in onBindData and unsubscribes in onDestroy.
 */
package com.elrivia.ui.consulting.recipe;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elrivia.base.better.BaseFragment;
import com.elrivia.ui.R;
import com.elrivia.view.HeadLayoutTitleView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class RecipeFragment extends BaseFragment {

    private ViewPager mViewPager;
    private TextView mSendRemindTv, mReceiveRemindTv;

    public static RecipeFragment newInstance() {
        Bundle args = new Bundle();
        RecipeFragment fragment = new RecipeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState) {
        HeadLayoutTitleView top = findViewById(R.id.headTitle);
        top.setTitle("处方记录");
        // Only the left-side callback of this listener acts, finishing the host activity; the
        // right-side one is empty.
        top.setImageRightOnClickListener(new HeadLayoutTitleView.OnViewClickListener() {
            @Override
            public void setImgLeftOnClickListener(@Nullable View v) {
                requireActivity().finish();
            }

            @Override
            public void setImgRightOnClickListener(@Nullable View v) {
            }
        });

        mViewPager = findViewById(R.id.vp_main);
        mViewPager.setVisibility(View.VISIBLE);
        mViewPager.setAdapter(new RecipeChildFragmentAdapter(getChildFragmentManager()));

        RadioGroup rg = findViewById(R.id.rg_nav);
        // Checking a tab moves the pager to the matching page, and other ids are ignored.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_send:
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.rb_receive:
                        mViewPager.setCurrentItem(1);
                        break;
                    default:
                        break;
                }
            }
        });

        mSendRemindTv = findViewById(R.id.tv_send_remind);
        mReceiveRemindTv = findViewById(R.id.tv_receive_remind);
    }

    /**
     * This depends on onBindView having set mViewPager; before that it throws a
     * NullPointerException.
     */
    public int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }

    @Override
    public void onBindData(@Nullable Bundle savedInstanceState) {
        // This registration pairs with the unregister in onDestroy, without which the bus would
        // keep a reference to the destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Events are delivered on the main thread, so the badge views can be changed directly. A count
     * of zero or less hides the badge, while arg1 = 3 shows "3".
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE_SEND_COUNT:
                if (msg.arg1 > 0) {
                    mSendRemindTv.setVisibility(View.VISIBLE);
                    mSendRemindTv.setText(String.valueOf(msg.arg1));
                } else {
                    mSendRemindTv.setVisibility(View.GONE);
                }
                break;
            case MSG_UPDATE_RECEIVE_COUNT:
                if (msg.arg1 > 0) {
                    mReceiveRemindTv.setVisibility(View.VISIBLE);
                    mReceiveRemindTv.setText(String.valueOf(msg.arg1));
                } else {
                    mReceiveRemindTv.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int layoutID() {
        return R.layout.fragment_recipe;
    }

    private static class RecipeChildFragmentAdapter extends FragmentPagerAdapter {

        /**
         * Both pages are created once in the constructor, and getItem returns those same instances
         * for the adapter's lifetime.
         */
        private final Fragment[] mFragments;

        RecipeChildFragmentAdapter(FragmentManager fm) {
            super(fm);
            mFragments = new Fragment[2];
            //1：我发的处方记录；2：我收的处方记录
            mFragments[0] = RecipeChildFragment.newInstance(1);
            mFragments[1] = RecipeChildFragment.newInstance(2);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments[position];
        }

        @Override
        public int getCount() {
            return mFragments.length;
        }
    }

    /**
     * These are the values the records presenter writes into Message.what: 99 for the sent-records
     * badge and 100 for the received-records badge.
     */
    public static final int MSG_UPDATE_SEND_COUNT = 99, MSG_UPDATE_RECEIVE_COUNT = 100;
}
