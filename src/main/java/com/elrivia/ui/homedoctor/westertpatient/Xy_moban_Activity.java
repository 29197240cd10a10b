/*
 * Shows the top-level disease template screen. Tabs come from categories whose parent id is "0",
 * each page is a Xy_moban_Fragment, and the selected tab's title is stored as the first level in
 * SmartDiagnosisManager. A search field filters a category list that is loaded on a background
 * executor. Tapping a search result opens Xy_moban_pop_Activity when the category has children,
 * and XyTherapeuticMethodActivity otherwise. Back clears an open search before leaving the screen.
 */
package com.elrivia.ui.homedoctor.westertpatient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elrivia.base.TitleBarHelper;
import com.elrivia.ui.R;
import com.elrivia.ui.homedoctor.medicalhistory.SmartDiagnosisManager;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.byme.TabLayoutUtils;
import com.elrivia.utils.byme.ThreadExecutors;
import com.elrivia.utils.search.FindUtil;
import com.elrivia.view.SimpleTextWatcher;

import dao.Xy_medical_record_category_Bean;
import dao.Xy_medical_record_category_Dao;
import dao.Zy_medical_template_Bean;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class Xy_moban_Activity extends FragmentActivity {

    private ViewPager mViewPager;
    private MySearchListAdapter mSearchAdapter;
    private RecyclerView mSearchList;
    /**
     * Categories the search filters. It is assigned on a background thread, so until that query
     * finishes it is null and typing shows the result list without new items.
     */
    private List<Xy_medical_record_category_Bean> mList;
    private EditText mSearchEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_xy_moban);
        initView();
        EventBus.getDefault().register(this);
    }

    private void initView() {
        mSearchEdit = findViewById(R.id.tv_search);
        mSearchList = findViewById(R.id.search_list);
        mViewPager = findViewById(R.id.list_frame);
        TabLayout tabLayout = findViewById(R.id.tabs);
        View search_clear = findViewById(R.id.search_clear);
        // Every edit refilters and shows the clear button only while there is text.
        mSearchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onQueryTextChange(String.valueOf(s));
                search_clear.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);

            }
        });


        new TitleBarHelper(findViewById(R.id.title_bar)).setTitle("临床疾病智能诊疗").setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The adapter queries the tab categories in its constructor, on the main thread.
        final MyPageAdapter adapter = new MyPageAdapter(getSupportFragmentManager(), this);
        TabLayoutUtils.bindViewPager(tabLayout, mViewPager, adapter);
        search_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchEdit.setText(null);
            }
        });
        // ViewPager does not call onPageSelected for the page shown at start, so the first tab's
        // title is recorded here.
        if (adapter.getCount() > 0) {
            SmartDiagnosisManager.getInstance().setFirstLevel(StringUtils.valueOf(adapter.getPageTitle(0)));
        }
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                SmartDiagnosisManager.getInstance().setFirstLevel(StringUtils.valueOf(adapter.getPageTitle(position)));
            }
        });

        mSearchList.setHasFixedSize(true);
        mSearchList.setAdapter(mSearchAdapter = new MySearchListAdapter());
        mSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Xy_medical_record_category_Bean item = (Xy_medical_record_category_Bean) adapter.getItem(position);
                // Looks up child categories of the tapped item. If there are any, the pop screen
                // gets the title, summary and id; if not, the treatment screen also gets
                // identify_diagnose and prevent.
                List<Xy_medical_record_category_Bean> temlist = Xy_medical_record_category_Dao.queryLoveBYPID(Xy_moban_Activity.this, String.valueOf(item.getId()));
                if (temlist.size() > 0) {
                    String summary = item.getSummary();
                    Intent intent = new Intent(Xy_moban_Activity.this, Xy_moban_pop_Activity.class);
                    intent.putExtra("title", item.getName());
                    intent.putExtra("summary", summary);
                    intent.putExtra("id", String.valueOf(item.getId()));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Xy_moban_Activity.this, XyTherapeuticMethodActivity.class);
                    intent.putExtra("id", String.valueOf(item.getId()));
                    intent.putExtra("title", item.getName());
                    intent.putExtra("summary", item.getSummary());
                    intent.putExtra("identify_diagnose", item.getIdentify_diagnose());
                    intent.putExtra("prevent", item.getPrevent());
                    startActivity(intent);
                }

            }
        });
        initData();
    }

    private void initData() {
        // The search list is loaded off the main thread; onQueryTextChange reads mList on the UI
        // thread once it is set.
        ThreadExecutors.execute(new Runnable() {
            @Override
            public void run() {
                mList = Xy_medical_record_category_Dao.queryLoveSearch(Xy_moban_Activity.this);
            }
        });
    }

    private static class MyPageAdapter extends FragmentStatePagerAdapter {
        final List<Xy_medical_record_category_Bean> list;

        MyPageAdapter(FragmentManager fm, Context context) {

            super(fm);

            // The tab list is read once; page titles and fragments are looked up in it by
            // position.
            list = Xy_medical_record_category_Dao.queryLoveBYPID(context, "0");

        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {

            return list.get(position).getName();

        }

        @Override
        public Fragment getItem(int position) {

            return Xy_moban_Fragment.newInstance(list.get(position), position);

        }

        @Override
        public int getCount() {

            // With no tab categories there are no pages, and initView then skips recording a first
            // level.
            return null == list ? 0 : list.size();

        }

    }

    /**
     * Index of the tab currently shown in the ViewPager.
     */
    public int getCurrentPage() {

        return mViewPager.getCurrentItem();

    }

    private static class MySearchListAdapter extends BaseQuickAdapter<Xy_medical_record_category_Bean, BaseViewHolder> {

        private String keywords;

        MySearchListAdapter() {
            super(R.layout.item_search_list);

        }

        void setItems(List<Xy_medical_record_category_Bean> items, String keywords) {
            // Keywords are stored before setNewData so that rebinding rows uses the new search
            // text.
            this.keywords = keywords;
            setNewData(items);
        }

        @Override
        protected void convert(BaseViewHolder helper, Xy_medical_record_category_Bean item) {
            // The row text is built by FindUtil.findSearch from the theme color, the category name
            // and the current keywords.
            helper.setText(R.id.text, FindUtil.findSearch(ContextCompat.getColor(mContext, R.color.them_color), item.getName(),
                    keywords));

        }
    }

    /**
     * Matches with String.contains, so it is case-sensitive and finds the text anywhere in a name;
     * typing "肺" keeps every category whose name contains that character. Empty text hides the
     * result list.
     */
    private void onQueryTextChange(String newText) {
        if (!TextUtils.isEmpty(newText)) {
            if (mList != null) {
                List<Xy_medical_record_category_Bean> temp = new ArrayList<>();
                for (Xy_medical_record_category_Bean model : mList) {
                    if (model.getName().contains(newText)) {
                        temp.add(model);
                    }
                }
                mSearchAdapter.setItems(temp, newText);
            }
            mSearchList.setVisibility(View.VISIBLE);
            // Each new query scrolls back to the first match.
            mSearchList.scrollToPosition(0);
        } else {
            mSearchList.setVisibility(View.INVISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(Zy_medical_template_Bean bean) {
        if (bean.getChinese_medicine_diagnosis().equals("呵呵呵")) {
            this.finish();
        }
    }


    @Override
    public void onBackPressed() {
        // While results are shown, back only clears the text, and the text watcher then hides the
        // list; a second back leaves the screen.
        if (mSearchList.isShown()) {
            mSearchEdit.setText(null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the finished activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }
}
