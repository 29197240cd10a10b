/*
 * Shows one patient's medical history records as tabs in a ViewPager, which may end with an
 * addition tab that holds the record form. The static helpers build launch intents carrying the
 * record id, patient id and either a show type or a target id. The presenter supplies the pages
 * through showPages and later calls updateFragment, addFragment, removeFragment or
 * switchAdditionFragment; each of these edits the adapter's page list and, when that list changes,
 * rebinds the tab layout. The save button is shown only while the addition tab is selected and
 * forwards to the addition fragment, which also gets the first say on back presses. When there is
 * no addition page, the presenter is asked to mark each selected page as read.
 */
package com.elrivia.ui.homedoctor.medicalhistory;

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
import com.elrivia.ui.R;
import com.elrivia.ui.homedoctor.PatientFileView;
import com.elrivia.utils.BadgeStateful;
import com.elrivia.utils.byme.KeyboardUtils;
import com.elrivia.utils.byme.ObjectUtils;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.byme.TabLayoutUtils;

import dao.NiceMedicalHistoryBean;
import dao.RecordFileBean;

import java.util.List;
import java.util.Locale;

public class MedicalHistoryDetailActivity extends BaseMvpActivity<Contract.Presenter> implements Contract.View {
    private Button mBtnSave;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    /**
     * @param id 病历详情id,查看详情必须,添加复诊必须
     * @param targetId 新增，编辑，删除，目标id
     * @param patientId 使用病例详情的网络请求参数
     * */
    public static Intent createIntent(Context context, String id, String targetId, String patientId) {
        // This helper only builds the intent and is the only one that sets a target id; unlike the
        // other helpers it sets no show type.
        Intent intent = new Intent(context, MedicalHistoryDetailActivity.class);
        intent.putExtra("KEY_ID", id);
        intent.putExtra("KEY_TARGET_ID", targetId);
        intent.putExtra("KEY_PATIENT_ID", patientId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * A null context is ignored, and this helper does not set the clear-top flag.
     */
    public static void viewDetail(Context context, String id, String patientId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MedicalHistoryDetailActivity.class);
        intent.putExtra("KEY_ID", id);
        intent.putExtra("KEY_PATIENT_ID", patientId);
        intent.putExtra("KEY_SHOW_TYPE", 1);
        context.startActivity(intent);
    }

    public static void addFurtherVisit(Context context, String id, String patientId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MedicalHistoryDetailActivity.class);
        intent.putExtra("KEY_ID", id);
        intent.putExtra("KEY_PATIENT_ID", patientId);
        intent.putExtra("KEY_SHOW_TYPE", 3);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected int layoutID() {
        return R.layout.activity_medical_history_detail;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        mBtnSave = findViewById(R.id.btn_save);
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
    }

    @Override
    protected void onBindEvent(@Nullable Bundle savedInstanceState) {
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is null until showPages runs, and the addition fragment is null
                // until the pager creates it, so a click can do nothing.
                ViewPagerAdapter adapter = (ViewPagerAdapter) mViewPager.getAdapter();
                MedicalHistoryAdditionFragment additionFragment = adapter == null ? null : adapter.getAdditionFragment();
                if (additionFragment != null) {
                    additionFragment.save(false);
                }
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The keyboard is hidden only once a drag passes 10 pixels, so tiny movements
                // leave it open.
                if (positionOffsetPixels > 10) {
                    KeyboardUtils.hideKeyboard(MedicalHistoryDetailActivity.this);
                }
            }

            @Override
            public void onPageSelected(final int position) {
                ViewPagerAdapter adapter = (ViewPagerAdapter) mViewPager.getAdapter();
                if (adapter == null) {
                    return;
                }
                if (adapter.hasAdditionFragment()) {
                    // The addition page is always appended last, so the save button shows only on
                    // the last index.
                    mBtnSave.setVisibility(position == adapter.getCount() - 1 ? View.VISIBLE : View.GONE);
                } else {
                    requirePresenter().setRead(adapter.getPageItem(position));
                }
            }
        });
    }

    @Override
    protected void onBindData(@Nullable Bundle savedInstanceState) {
        // The presenter is built with this view and not kept in a local; start is reached through
        // requirePresenter.
        new MedicalHistoryDetailPresenter(new MedicalHistoryDetailModel(), this);
        requirePresenter().start();
    }

    @Override
    public void showPages(final List<PageItem> items, int selectedPage, RecordFileBean recordFile) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), items, recordFile);
        TabLayoutUtils.bindViewPager(mTabLayout, mViewPager, adapter, selectedPage);

        PatientFileView patientFileView = findViewById(R.id.pfv_patient_file);
        patientFileView.setVisibility(recordFile == null ? View.GONE : View.VISIBLE);
        patientFileView.setData(recordFile);

        // An out-of-range selection skips the delayed read marking, which runs one second after
        // the pages are bound.
        if (selectedPage >= items.size()) {
            return;
        }
        mViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                requirePresenter().setRead(items.get(selectedPage));
            }
        }, 1000);
    }

    @Override
    public void hideTabBadgeView(PageItem page) {
        ViewPagerAdapter adapter = (ViewPagerAdapter) mViewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        int index = adapter.getItemPosition(page);
        TabLayoutUtils.hideTabBadgeView(mTabLayout, index);
    }

    @Override
    public void updateFragment(NiceMedicalHistoryBean bean) {
        ViewPagerAdapter adapter = (ViewPagerAdapter) mViewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        int position = -1;
        // Only fragments the pager has already created can be found by tag; the first one that
        // returns a position above -1 ends the search.
        for (int i = 0; i < adapter.getCount(); i++) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(getFragmentName(mViewPager, i));
            if (fragment instanceof MedicalHistoryFragment) {
                MedicalHistoryFragment medicalHistoryFragment = (MedicalHistoryFragment) fragment;
                position = medicalHistoryFragment.onUpdateSuccess(bean);
                if (position > -1) {
                    break;
                }
            }
        }
        if (adapter.removeAdditionFragment()) {
            // With no matching fragment, getCount() is passed as the tab to select.
            TabLayoutUtils.setupWithViewPager(mTabLayout, mViewPager, position == -1 ? adapter.getCount() : position);
            mBtnSave.setVisibility(View.GONE);
        }
    }

    @Override
    public void addFragment(NiceMedicalHistoryBean bean) {
        ViewPagerAdapter adapter = (ViewPagerAdapter) mViewPager.getAdapter();
        if (adapter != null) {
            // addFragment returns true whenever the list is non-empty; the existence check and the
            // removal of the addition page run only when it returns false.
            if (adapter.addFragment(bean.getId()) || adapter.isFragmentExists(bean.getId()) && adapter.removeAdditionFragment()) {
                TabLayoutUtils.setupWithViewPager(mTabLayout, mViewPager, adapter.getCount());
                mBtnSave.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void removeFragment(NiceMedicalHistoryBean bean) {
        ViewPagerAdapter adapter = (ViewPagerAdapter) mViewPager.getAdapter();
        if (adapter != null && adapter.removeFragment(bean.getId())) {
            // With 4 pages before removal, 3 remain and index 1 is selected.
            TabLayoutUtils.setupWithViewPager(mTabLayout, mViewPager, adapter.getCount() - 2);
        }
    }

    @Override
    public void switchAdditionFragment(NiceMedicalHistoryBean editableData) {
        ViewPagerAdapter adapter = (ViewPagerAdapter) mViewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        if (adapter.addAdditionFragment()) {
            TabLayoutUtils.setupWithViewPager(mTabLayout, mViewPager, adapter.getCount());
            // 编辑
            if (editableData != null) {
                TabLayoutUtils.setTabText(mTabLayout, adapter.getCount() - 1, "补充复诊");
            }
        } else {
            // The addition page already exists, and ViewPager clamps index getCount() to the last
            // page, which is that addition page.
            mViewPager.setCurrentItem(adapter.getCount());
        }
        // The adapter keeps the data for an addition fragment it has yet to create and also passes
        // it to one that already exists.
        adapter.setEditableData(editableData);
    }

    @Override
    public void onBackPressed() {
        ViewPagerAdapter adapter = (ViewPagerAdapter) mViewPager.getAdapter();
        MedicalHistoryAdditionFragment additionFragment = adapter == null ? null : adapter.getAdditionFragment();
        // finish runs directly instead of the default back handling unless the addition fragment
        // takes the event.
        if (additionFragment != null && additionFragment.onBackPressed()) {
            return;
        }
        finish();
    }

    private static String getFragmentName(ViewPager pager, int position) {
        ViewPagerAdapter adapter = (ViewPagerAdapter) pager.getAdapter();
        // This matches the tag format FragmentPagerAdapter gives its fragments; since the item id
        // is the page's pageId, the lookup follows the page and not its position.
        return "android:switcher:" + pager.getId() + ":" + ObjectUtils.checkNotNull(adapter).getItemId(position);
    }

    /**
     * Owns the mutable page list; mAdditionFragment is set when getItem creates the addition
     * fragment and cleared when the addition page is removed.
     */
    private static class ViewPagerAdapter extends FragmentPagerAdapter implements BadgeStateful {
        private final List<PageItem> mItems;
        private final RecordFileBean mRecordFile;
        private NiceMedicalHistoryBean mEditableData;
        private MedicalHistoryAdditionFragment mAdditionFragment;
        ViewPagerAdapter(FragmentManager fm, List<PageItem> items, RecordFileBean RecordFile) {
            super(fm);
            mItems = ObjectUtils.checkNotNull(items);
            mRecordFile = RecordFile;
        }

        boolean hasAdditionFragment() {
            for (PageItem item : mItems) {
                if (item.isAdditionPage) {
                    return true;
                }
            }
            return false;
        }

        /** 查找fragment */
        boolean isFragmentExists(String id) {
            for (PageItem item : mItems) {
                if (StringUtils.equals(item.id, id)) {
                    return true;
                }
            }
            return false;
        }

        /** 移除fragment */
        boolean removeFragment(String id) {
            boolean succeed = false;
            for (PageItem item : mItems) {
                if (StringUtils.equals(item.id, id)) {
                    // Breaking right after the removal stops the for-each loop from touching its
                    // iterator again, which would throw a ConcurrentModificationException.
                    succeed = mItems.remove(item);
                    break;
                }
            }
            if (succeed) { // 更新TITLE
                // Only the pages between the first and the last are renumbered by index, so with 4
                // pages left, indices 1 and 2 become numbers 1 and 2.
                for (int i = 1; i < mItems.size() - 1; i++) {
                    PageItem item = mItems.get(i);
                    item.title = String.format(Locale.getDefault(), "复诊%d", i);
                }
                notifyDataSetChanged();
            }
            return succeed;
        }

        /** 添加fragment */
        boolean addFragment(String id) {
            if (mItems.size() > 0) {
                // Whatever page is last is dropped, on the assumption that it is the addition
                // page, and any page with the same id is then removed.
                mItems.remove(mItems.size() - 1);
                mAdditionFragment = null;
                for (PageItem item : mItems) {
                    if (StringUtils.equals(item.id, id)) {
                        mItems.remove(item);
                        break;
                    }
                }
                // The new page is numbered by the count after removals; for example, [first, visit
                // 1, addition] becomes [first, visit 1] and the new page gets number 2.
                mItems.add(PageItem.create(id, String.format(Locale.getDefault(), "复诊%d", mItems.size()), 1, false));
                notifyDataSetChanged();
                return true;
            }
            return false;
        }

        boolean removeAdditionFragment() {
            for (PageItem item : mItems) {
                if (item.isAdditionPage) {
                    // Returning right after the removal keeps the loop from going on with an
                    // iterator whose list has changed.
                    mItems.remove(item);
                    mAdditionFragment = null;
                    notifyDataSetChanged();
                    return true;
                }
            }
            return false;
        }

        boolean addAdditionFragment() {
            if (mItems.isEmpty()) {
                return false;
            }
            if (!mItems.get(mItems.size() - 1).isAdditionPage) {
                // The new addition page reuses the first page's id.
                PageItem page = mItems.get(0);
                mItems.add(PageItem.create(page.id));
                notifyDataSetChanged();
                return true;
            }
            return false;
        }

        PageItem getPageItem(int position) {
            if (position < 0 || position >= getCount()) {
                // Out-of-range positions give null, and onPageSelected passes that null on to
                // setRead.
                return null;
            }
            return mItems.get(position);
        }

        int getItemPosition(PageItem item) {
            return mItems.indexOf(item);
        }

        void setEditableData(NiceMedicalHistoryBean editableData) {
            mEditableData = editableData;
            if (mAdditionFragment != null) {
                mAdditionFragment.setEditableData(editableData);
            }
        }

        MedicalHistoryAdditionFragment getAdditionFragment() {
            return mAdditionFragment;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment with the page's tag exists,
            // and each new fragment gets a new presenter.
            PageItem item = mItems.get(position);
            if (item.isAdditionPage) {
                mAdditionFragment = MedicalHistoryAdditionFragment.newInstance(item.id, mRecordFile, mEditableData);
                new MedicalHistoryAdditionPresenter(new MedicalHistoryAdditionModel(), mAdditionFragment);
                return mAdditionFragment;
            } else if (item.type == 4) { // hospital medical history page
                HospitalMedicalHistoryFragment fragment = HospitalMedicalHistoryFragment.newInstance(item.id, mRecordFile);
                new HospitalMedicalHistoryPresenter(new HospitalMedicalHistoryModel(), fragment);
                return fragment;
            } else {
                MedicalHistoryFragment f = MedicalHistoryFragment.newInstance(item.id, mRecordFile, position);
                new MedicalHistoryPresenter(new MedicalHistoryModel(), f);
                return f;
            }
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return mItems.get(position).title;
        }

        @Override
        public long getItemId(int position) {
            return mItems.get(position).pageId;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager drop the addition fragment when notifyDataSetChanged
            // runs, while every other fragment keeps its place.
            return object instanceof MedicalHistoryAdditionFragment ? POSITION_NONE : POSITION_UNCHANGED;
        }

        @Override
        public boolean isBadgeShown(int position) {
            return mItems.get(position).isUnread;
        }
    }
}
