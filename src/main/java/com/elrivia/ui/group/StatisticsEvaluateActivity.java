/*
 * Hosts two statistics fragments in one container and lets the user pick a year and month for
 * them. onCreate reads user_id and group_id from the launching Intent. It packs them, with the
 * current year and 1-based month, into one Bundle that becomes the arguments of whichever fragment
 * gets created. setTabSelection hides every fragment already created, then adds or shows the
 * chosen one; the first tab is shown at start and the radio group switches tabs afterwards. A
 * picked year and month are not handed to the fragments directly but sent as an "add_fee"
 * broadcast kept inside this app's package.
 */
package com.elrivia.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elrivia.ui.BaseActivity;
import com.elrivia.ui.R;
import com.elrivia.ui.picker.DatePicker;

import java.util.Calendar;

/**
 * 评价统计界面
 */

public class StatisticsEvaluateActivity extends BaseActivity{

    private ImageView statistics_finish;
    private String user_id;
    private String group_id;
    private FragmentManager fragmentManager;
    private TechnicalConsultingStatisticsFragment mConsultingFragment;
    private TechnicalGuidanceStatisticsFragment mGuidanceFragment;
    private TextView screen;
    private RadioGroup radioGroup;
    /**
     * Built once in onCreate and given to both fragments, so it always carries the date of the
     * activity's start, not a date picked later.
     */
    private Bundle bundle;
    private String year;
    private String month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_statistics_evaluate);
        Intent intent = getIntent();
        user_id = intent.getStringExtra("user_id");
        group_id = intent.getStringExtra("group_id");
        Log.e("user_id","=="+user_id);
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR)+"";
        // Calendar.MONTH counts from 0, so January gives 0 and is stored as "1"; no zero padding
        // is added here, the consulting fragment pads it itself.
        month = (calendar.get(Calendar.MONTH)+1)+"";
        bundle = new Bundle();
        bundle.putString("year",year);
        bundle.putString("month",month);
        bundle.putString("user_id",user_id);
        bundle.putString("group_id",group_id);
        // initView must run after the Bundle is filled, because setTabSelection(1) inside it
        // creates the first fragment with these arguments.
        initView();
    }

    private void initView() {
        fragmentManager = getSupportFragmentManager();
        // After a recreation the FragmentManager may already hold fragments under these tags;
        // fetching them here lets setTabSelection show them instead of adding second copies.
        mConsultingFragment = (TechnicalConsultingStatisticsFragment) fragmentManager.findFragmentByTag("consulting");
        mGuidanceFragment = (TechnicalGuidanceStatisticsFragment) fragmentManager.findFragmentByTag("guidance");
        // Needs fragmentManager set above, and shows the consulting tab without waiting for a
        // radio check.
        setTabSelection(1);
        Click click = new Click();
        statistics_finish = (ImageView)findViewById(R.id.statistics_finish);
        statistics_finish.setOnClickListener(click);
        screen = (TextView)findViewById(R.id.screen);
        screen.setOnClickListener(click);
        radioGroup = (RadioGroup)findViewById(R.id.statistics_radiogroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // Ids other than the two buttons are ignored, so the visible tab stays as it was.
                switch (i){
                    case R.id.radiobutton1:
                        setTabSelection(1);
                        break;
                    case R.id.radiobutton2:
                        setTabSelection(2);
                        break;
                }
            }
        });
    }

    private class Click implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Views are matched by identity against the fields set in initView, so only those two
            // views trigger anything.
            if(view == statistics_finish){
                StatisticsEvaluateActivity.this.finish();
            }else if(view == screen){
                Calendar cal = Calendar.getInstance();
                final int curYear = cal.get(Calendar.YEAR);
                int curMonth = cal.get(Calendar.MONTH)+1;
                // 1: 年月选择模式
                DatePicker picker = new DatePicker(StatisticsEvaluateActivity.this, 1);
                picker.setCanLoop(false);//禁用循环
                picker.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.BOTTOM);
                // The picker spans the full display width and sits at the bottom center.
                int width = getWindowManager().getDefaultDisplay().getWidth();
                picker.setWidth(width);
                picker.setTopBackgroundColor(getResources().getColor(R.color.them_color));
                picker.setTopHeight(50);
                picker.setTitleText("选择年月");
                picker.setTitleTextColor(getResources().getColor(R.color.white));
                picker.setTitleTextSize(16);
                picker.setCancelTextColor(getResources().getColor(R.color.white));
                picker.setCancelTextSize(16);
                picker.setSubmitTextColor(getResources().getColor(R.color.white));
                picker.setSubmitTextSize(16);
                // The selectable range runs from 2000-1-1 to December 31 of the current year, and
                // the current year and month start selected.
                picker.setRangeStart(2000, 1, 1);//起始日期
                picker.setRangeEnd(curYear,12,31);//截止日期
                picker.setSelectedItem(curYear,curMonth);
                picker.setSelectedTextColor(getResources().getColor(R.color.black));
                picker.setWeightEnable(true);
                picker.setWheelModeEnable(true);
                picker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
                    @Override
                    public void onDatePicked(String year, String month) {
                        // setPackage limits delivery to receivers inside this app; each one
                        // registered for "add_fee" gets the picked year and month plus the ids
                        // from the launching Intent.
                        Intent intent = new Intent("add_fee");
                        intent.setPackage(getPackageName());
                        intent.putExtra("year",year);
                        intent.putExtra("month",month);
                        intent.putExtra("user_id",user_id);
                        intent.putExtra("group_id",group_id);
                        sendBroadcast(intent);
                    }
                });
                picker.show();
            }
        }
    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index
     * 每个tab页对应的下标(1.技术咨询统计 2.技术指导统计)
     */
    public void setTabSelection(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 每次选中之前先清楚掉上次的选中状态
        hideFragments(transaction);
        // Index 1 is the consulting fragment and 2 the guidance fragment; any other index leaves
        // every fragment hidden. A fragment is created and added under its tag only the first
        // time, then reused through show.
        switch (index) {
            case 1:
                if (mConsultingFragment == null) {
                    mConsultingFragment = new TechnicalConsultingStatisticsFragment();
                    mConsultingFragment.setArguments(bundle);
                    transaction.add(R.id.statistics_evaluate_fragment, mConsultingFragment, "consulting");
                } else {
                    transaction.show(mConsultingFragment);
                }
                break;
            case 2:
                if (mGuidanceFragment == null) {
                    mGuidanceFragment = new TechnicalGuidanceStatisticsFragment();
                    mGuidanceFragment.setArguments(bundle);
                    transaction.add(R.id.statistics_evaluate_fragment, mGuidanceFragment, "guidance");
                } else {
                    transaction.show(mGuidanceFragment);
                }
                break;
        }
        // commitAllowingStateLoss does not throw if the activity state was already saved, but such
        // a change can be lost when the state is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction
     * 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Fragments are created lazily, so either reference may still be null here.
        if (mConsultingFragment != null) {
            transaction.hide(mConsultingFragment);
        }
        if (mGuidanceFragment != null) {
            transaction.hide(mGuidanceFragment);
        }
    }
}
