package com.elrivia.ui.homedoctor.diagnosiscase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.elrivia.base.better.mvp.BaseMvpActivity;
import com.elrivia.utils.BadgeStateful;
import com.elrivia.utils.byme.KeyboardUtils;
import com.elrivia.utils.byme.ObjectUtils;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.byme.TabLayoutUtils;
import com.elrivia.view.TitleBar;
import com.calvono.publicframework.R;

import dao.RecordFileBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Tabbed detail screen with one tab per PageItem. A trailing reply tab may be added, and the Send
 * button forwards to that tab's fragment.
 */
public class DiagnosisCaseDetailActivity extends BaseMvpActivity<DiagnosisCaseContract.DetailPresenter> implements DiagnosisCaseContract.DetailView {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private Button mBtnSend;

    @Override
    public int layoutID() {
        return com.elrivia.ui.R.layout.activity_medical_history_detail;
    }

    /**
     * Sets FLAG_ACTIVITY_CLEAR_TOP and no KEY_SHOW_REPLY_VIEW extra. start sets the extra and no
     * flag.
     */
    public static Intent createIntent(Context context,String id, String targetId, String patientId) {
        final Intent intent = new Intent(context, DiagnosisCaseDetailActivity.class);
        intent.putExtra(DiagnosisCaseContract.KEY_ID, id);
        intent.putExtra(DiagnosisCaseContract.KEY_TARGET_ID, targetId);
        intent.putExtra(DiagnosisCaseContract.KEY_PATIENT_ID, patientId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static void start(Context context, String id, String patientId, boolean showReplay) {
        // A null context is ignored without starting anything.
        if (context == null) {
            return;
        }

        final Intent intent = new Intent(context, DiagnosisCaseDetailActivity.class);
        intent.putExtra(DiagnosisCaseContract.KEY_ID, id);
        intent.putExtra(DiagnosisCaseContract.KEY_PATIENT_ID, patientId);
        intent.putExtra(DiagnosisCaseContract.KEY_SHOW_REPLY_VIEW, showReplay);
        context.startActivity(intent);
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState) {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("预诊单详情");
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
        mBtnSend = findViewById(R.id.btn_send);
    }

    @Override
    protected void onBindEvent(@Nullable Bundle savedInstanceState) {
        this.mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Hides the keyboard once a swipe has moved more than 10 px, so it does not stay
                // open over another page.
                if (positionOffsetPixels > 10) {
                    KeyboardUtils.hideKeyboard(DiagnosisCaseDetailActivity.this);
                }
            }

            @Override
            public void onPageSelected(int position) {
                final ViewPagerAdapter adapter = (ViewPagerAdapter) mViewPager.getAdapter();
                if (adapter == null) {
                    return;
                }

                // With a reply tab present, Send shows only on the last page and selecting a page
                // does not mark it read.
                if (adapter.hasAdditionFragment()) {
                    mBtnSend.setVisibility(position == adapter.getCount() - 1 ? View.VISIBLE : View.GONE);
                } else {
                    requirePresenter().setRead(adapter.getPageItem(position));
                }
            }

        });

        this.mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ViewPagerAdapter adapter = (ViewPagerAdapter) mViewPager.getAdapter();
                if (adapter == null) {
                    return;
                }

                // Stays null until the pager has asked getItem for the reply page.
                DiagnosisCaseReplyFragment fragment = adapter.getAdditionFragment();
                if (fragment != null) {
                    fragment.send();
                }

            }
        });
    }

    @Override
    protected void onBindData(@Nullable Bundle savedInstanceState) {
        // The presenter is built with this view and not kept here. The requirePresenter call that
        // follows relies on it being attached by that construction.
        new DiagnosisCaseDetailPresenter(new DiagnosisCaseDetailModel(), this);
        requirePresenter().start();
    }

    @Override
    public void showPages(final List<PageItem> pageItems, final int selectPage,RecordFileBean recordFileBean) {
        final ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), pageItems,recordFileBean);
        TabLayoutUtils.bindViewPager(mTabLayout, mViewPager, adapter, selectPage);

        // A selectPage at or past the end, including any value for an empty list, skips the
        // delayed read marking.
        if (selectPage >= pageItems.size()) {
            return;
        }

        mViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Past the check above, selectPage is below size, so the list is not empty here.
                PageItem pageItem = pageItems.isEmpty() ? null : pageItems.get(selectPage);
                requirePresenter().setRead(pageItem);
            }
        }, 1000);

    }

    @Override
    public void hideTabBadgeView(PageItem pageItem) {
        ViewPagerAdapter adapter = (ViewPagerAdapter) mViewPager.getAdapter();
        if (adapter == null) {
            return;
        }

        // indexOf gives -1 if the item is no longer in the list, and that -1 is passed on
        // unchanged.
        int index = adapter.getItemPosition(pageItem);
        TabLayoutUtils.hideTabBadgeView(mTabLayout, index);
    }

    @Override
    public void addFragment(String content) {
        final ViewPagerAdapter adapter = (ViewPagerAdapter) mViewPager.getAdapter();
        if (adapter == null) {
            return;
        }

        // Tabs are rebuilt only when the list actually changed. Send is hidden because the reply
        // tab was replaced by a reply page.
        if (adapter.addFragment(content)) {
            TabLayoutUtils.setupWithViewPager(mTabLayout, mViewPager, adapter.getCount());
            mBtnSend.setVisibility(View.GONE);
        }
    }

    @Override
    public void switchAdditionFragment() {
        final ViewPagerAdapter adapter = (ViewPagerAdapter) mViewPager.getAdapter();
        if (adapter == null) {
            return;
        }

        // Tabs are re-bound only when a reply tab was appended. The pager moves to the end either
        // way.
        if (adapter.addAdditionFragment()) {
            TabLayoutUtils.setupWithViewPager(mTabLayout, mViewPager);
        }

        // getCount() is one past the last index. ViewPager clamps it, so this selects the last
        // tab.
        mViewPager.setCurrentItem(adapter.getCount());
    }

    /**
     * Pages come from mItems. POSITION_NONE makes every notifyDataSetChanged re-place all pages,
     * and getItemId keys cached fragments by pageId instead of position.
     */
    private static class ViewPagerAdapter extends FragmentPagerAdapter implements BadgeStateful {

        private final List<PageItem> mItems = new ArrayList<>();
        private final RecordFileBean mRecordFile;
        private DiagnosisCaseReplyFragment mAdditionFragment;

        ViewPagerAdapter(FragmentManager fm, List<PageItem> items,RecordFileBean recordFile) {
            super(fm);
            // Both arguments must be non-null. The items are added into a separate list, so later
            // edits change only mItems.
            mItems.addAll(ObjectUtils.checkNotNull(items));
            mRecordFile = ObjectUtils.checkNotNull(recordFile);
        }

        PageItem getPageItem(int position) {
            return mItems.get(position);
        }

        int getItemPosition(PageItem pageItem) {
            return mItems.indexOf(pageItem);
        }

        boolean hasAdditionFragment() {
            for (PageItem pageItem : mItems) {
                if (pageItem.isAdditionPage) {
                    return true;
                }
            }

            return false;
        }

        /**
         * 将回复的Fragment添加到{@link #mItems}中，方法规则如下：
         * <p>
         * 移除{@link #mItems}的最后一个。
         * <p>
         * 如果先前有相同的回复（通过id指定），则移除它。
         * <p>
         * 添加Item标题编号为 [回复%d]：%d的值为[已有回复的数量 + 1]。
         *
         * @return True，已经添加，否则，未添加
         */
        boolean addFragment(String content) {
            // Example: [A, 回复1 (showType 2), reply tab] with a new id becomes [A, 回复1, 回复2]. An
            // empty list returns false with nothing changed.
            if (mItems.size() <= 0) {
                return false;
            }

            int lastIndex = mItems.size() - 1;
            mItems.remove(lastIndex);

            // Only the first item whose id equals content is removed. The break also ends
            // iteration right after the removal, before the iterator is used again.
            for (PageItem item : mItems) {
                if (StringUtils.equals(item.id, content)) {
                    mItems.remove(item);
                    break;
                }
            }

            // Counted after the removals, so re-adding an existing reply keeps its number. With
            // [A, 回复1] replacing 回复1's id, count is 0 and the title is 回复1.
            int count = 0;
            for (PageItem item : mItems) {
                if (item.showType == 2) {
                    count++;
                }
            }

            mItems.add(
                    PageItem.createReply(
                            content,
                            String.format(Locale.getDefault(), "回复%d", count + 1),
                            false
                    )
            );

            notifyDataSetChanged();
            return true;
        }

        boolean addAdditionFragment() {
            if (mItems.isEmpty()){
                return false;
            }

            // Appends only when the last page is not already a reply page, so there is at most one
            // trailing reply tab. It reuses the first page's id.
            if (!mItems.get(mItems.size() - 1).isAdditionPage) {
                PageItem pageItem = mItems.get(0);
                mItems.add(PageItem.create(pageItem.id));
                notifyDataSetChanged();
                return true;
            }

            return false;
        }

        public DiagnosisCaseReplyFragment getAdditionFragment() {
            return mAdditionFragment;
        }

        @Override
        public Fragment getItem(int position) {
            // Runs only when the pager creates a page. The reply fragment made here is the one
            // getAdditionFragment returns, with its presenter wired in the same step.
            PageItem item = mItems.get(position);
            if (item.isAdditionPage) {
                mAdditionFragment = DiagnosisCaseReplyFragment.newInstance(item.id);
                new DiagnosisCaseReplyPresenter(new DiagnosisCaseReplyModel(), mAdditionFragment);
                return mAdditionFragment;
            }

            DiagnosisCaseFragment fragment = DiagnosisCaseFragment.newInstance(item.id,mRecordFile);
            new DiagnosisCasePresenter(new DiagnosisCaseModel(), fragment);
            return fragment;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return mItems.get(position).title;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public long getItemId(int position) {
            return mItems.get(position).pageId;
        }

        /**
         * Read by the tab badge code through BadgeStateful. An unread page shows a badge.
         */
        @Override
        public boolean isBadgeShown(int position) {
            return mItems.get(position).isUnread;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }

}
