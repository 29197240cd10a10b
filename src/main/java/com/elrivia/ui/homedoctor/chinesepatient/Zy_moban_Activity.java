/*
 * Shows category records as tabs, one per top-level record, plus a search box that filters a flat
 * list of all searchable records by name. onCreate registers with EventBus and builds the views in
 * initView, which ends by starting initData to load the search list on a worker thread. Page
 * changes store the current tab title in SmartDiagnosisManager as the first level. Tapping a
 * search result passes the record's fields to ZyTherapeuticMethodActivity, and a
 * Zy_medical_template_Bean event closes the screen.
 */
package com.elrivia.ui.homedoctor.chinesepatient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elrivia.base.TitleBarHelper;
import com.elrivia.comm.App;
import com.elrivia.ui.R;
import com.elrivia.ui.homedoctor.medicalhistory.SmartDiagnosisManager;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.byme.TabLayoutUtils;
import com.elrivia.utils.byme.ThreadExecutors;
import com.elrivia.utils.search.FindUtil;
import com.elrivia.utils.sys.ToastUtils;
import com.elrivia.view.SimpleTextWatcher;

import dao.Zy_medical_category_Bean;
import dao.Zy_medical_category_Dao;
import dao.Zy_medical_template_Bean;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class Zy_moban_Activity extends AppCompatActivity {

    private ViewPager mViewPager;

    private EditText mSearchEdit;

    private RecyclerView mSearchList;
    private MySearchListAdapter mSearchAdapter;

    /**
     * Written by the initData worker thread and read on the main thread; volatile makes that write
     * visible. It stays null until the load finishes.
     */
    private volatile List<Zy_medical_category_Bean> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_xy_moban);

        // Undone in onDestroy, so the bus keeps no reference to a destroyed activity.
        EventBus.getDefault().register(this);

        initView();
    }

    private void initView() {
        mSearchEdit = findViewById(R.id.search_edit);
        mSearchList = findViewById(R.id.search_list);
        mViewPager = findViewById(R.id.list_frame);

        final TabLayout tabLayout = findViewById(R.id.tab_layout);
        final View clearBtn = findViewById(R.id.clear_btn);

        mSearchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Every edit goes through here, including the setText(null) from the clear button
                // and onBackPressed, so clearing the field also hides the search list.
                onQueryTextChange(String.valueOf(text));

                clearBtn.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            }
        });

        new TitleBarHelper(findViewById(com.calvono.publicframework.R.id.title_bar))
                .setTitle("中医智能辩证论治").setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //中医首页adapter，与ViewPager绑定
        final MyPageAdapter adapter = new MyPageAdapter(getSupportFragmentManager(), this);
        // Tab pages come from the query in MyPageAdapter's constructor, which runs here on the
        // main thread.
        TabLayoutUtils.bindViewPager(tabLayout, mViewPager, adapter);

        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchEdit.setText(null);
            }
        });

        //设置第一个adapter的名称给页面传过去
        if (adapter.getCount() > 0) {
            // The page listener below reacts only to later page changes, so the first tab's title
            // is stored here when at least one tab exists.
            SmartDiagnosisManager.getInstance().setFirstLevel(StringUtils.valueOf(adapter.getPageTitle(0)));
        }
        //若页面切换。
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                SmartDiagnosisManager.getInstance().setFirstLevel(StringUtils.valueOf(adapter.getPageTitle(position)));
            }
        });
        //搜索界面
        mSearchList.setHasFixedSize(true);
        mSearchList.setAdapter(mSearchAdapter = new MySearchListAdapter());
        //点击
        mSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //中医智能诊断页面,点击的具体操作
                Zy_medical_category_Bean item = (Zy_medical_category_Bean) adapter.getItem(position);
                // An empty summary gives only a toast. Otherwise the text fields go into the
                // Intent, and the three health fields are stored on App before the activity
                // starts.
                if (StringUtil.isEmpty(item.getSummary())) {
                    ToastUtils.showToast(Zy_moban_Activity.this, "暂无数据");
                } else {
                    Intent intent = new Intent(Zy_moban_Activity.this, ZyTherapeuticMethodActivity.class);
                    intent.putExtra("title", item.getName());
                    intent.putExtra("id", String.valueOf(item.getId()));
                    intent.putExtra("summary", item.getSummary());
                    intent.putExtra("diagnose_point", item.getDiagnose_point());
                    intent.putExtra("identify_diagnose", item.getIdentify_diagnose());
                    intent.putExtra("cause", item.getCause());
                    App.getInstance().setHealth_analysis(item.getHealth_analysis());
                    App.getInstance().setHealth_guid(item.getHealth_guid());
                    App.getInstance().setHealth_tip(item.getHealth_tip());
                    startActivity(intent);
                }
            }
        });

        //数据加载
        initData();
    }

    private void initData() {
        ThreadExecutors.execute(new Runnable() {
            @Override
            public void run() {
                // A query typed before this finishes leaves the adapter's previous items
                // unchanged.
                mList = Zy_medical_category_Dao.queryLoveSearch(Zy_moban_Activity.this);
            }
        });
    }

    /**
     * Zy_moban_Fragment uses this to tell whether its own position is the visible page.
     */
    public int getCurrentPage() {
        return mViewPager.getCurrentItem();
    }

    /**
     * Matching is a case-sensitive substring test on getName, so "ab" keeps "xaby" and drops "Ab".
     * Non-empty text always shows the list and scrolls it to the top, even while mList is still
     * null. Empty text hides the list but keeps its space (INVISIBLE).
     */
    private void onQueryTextChange(String newText) {
        if (!TextUtils.isEmpty(newText)) {
            if (mList != null) {
                List<Zy_medical_category_Bean> list = new ArrayList<>();
                for (Zy_medical_category_Bean bean : mList) {
                    if (bean.getName().contains(newText)) {
                        list.add(bean);
                    }
                }
                mSearchAdapter.setItems(list, newText);
            }
            mSearchList.setVisibility(View.VISIBLE);
            mSearchList.scrollToPosition(0);
        } else {
            mSearchList.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The event's content is not read. Any Zy_medical_template_Bean posted on the bus closes this
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(Zy_medical_template_Bean event) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // While search results are visible, Back clears the query instead of leaving. The text
        // watcher then hides the list.
        if (mSearchList.isShown()) {
            mSearchEdit.setText(null);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows one page per record with parent id "0", loaded once. getCount treats a null list as
     * zero pages, and the other methods index the list directly.
     */
    private static class MyPageAdapter extends FragmentStatePagerAdapter {
        final List<Zy_medical_category_Bean> list;

        MyPageAdapter(FragmentManager fm, Context context) {
            super(fm);
            list = Zy_medical_category_Dao.queryLoveByID(context, "0");
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return list.get(position).getName();
        }

        @Override
        public Fragment getItem(int position) {
            return Zy_moban_Fragment.newInstance(list.get(position), position);
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }
    }

    private static class MySearchListAdapter extends BaseQuickAdapter<Zy_medical_category_Bean, BaseViewHolder> {
        private String keywords;

        /**
         * keywords is stored with the data so that convert can pass the theme colour, the name and
         * the current query to FindUtil.findSearch.
         */
        void setItems(List<Zy_medical_category_Bean> list, String keywords) {
            this.keywords = keywords;
            setNewData(list);
        }

        MySearchListAdapter() {
            super(R.layout.item_search_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, Zy_medical_category_Bean item) {
            helper.setText(R.id.text, FindUtil.findSearch(

                    ContextCompat.getColor(mContext, R.color.them_color),
                    item.getName(), keywords));
        }
    }
}
