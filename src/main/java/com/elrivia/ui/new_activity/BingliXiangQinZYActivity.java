/*
 * Shows one patient's case-record details in two swipeable tabs, each backed by a fragment,
 * beneath a title bar whose icon buttons dial the patient, open a chat app or share text. The
 * patient comes from the serializable "patientFileBean" intent extra read in onCreate, and the
 * button handlers read from it. initView builds the pager adapter, attaches it, links the
 * TabLayout to it and then replaces each tab's view with a custom title view. The tab listener
 * recolours those custom titles and moves the pager to the matching page.
 */
package com.elrivia.ui.new_activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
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
import android.widget.Toast;

import com.elrivia.bean.PatientFileBean;
import com.elrivia.comm.FileHelper;
import com.elrivia.ui.R;
import com.elrivia.ui.homedoctor.chinesepatient.FuZhengListZYFrag;
import com.elrivia.ui.homedoctor.chinesepatient.LookDiseaseRecordZYFrag;
import com.elrivia.ui.wxapi.MyWXApi;
import com.elrivia.ui.wxapi.WXShare;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.sys.ToastUtils;

import dao.Zy_medical_record_Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 病历详情
 **/
public class BingliXiangQinZYActivity extends AppCompatActivity {
    /**
     * Read from the "type" intent extra in onCreate.
     */
    private String type;
    private TabLayout mTabLayout;
    private ViewPager mViewPage;
    private List<Fragment> fragments;
    /**
     * The tab labels, indexed in the same order as the fragments list; getTabView, getPageTitle
     * and changeTabSelect all look up this array by position.
     */
    private String[] titles = new String[]{"首诊病历", "复诊病历"};
    private FragmentPagerAdapter fragmentPagerAdapter;
    private PatientFileBean patientBean;
    private Zy_medical_record_Bean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_about_us);
        Intent i = getIntent();
        // The phone, chat and share handlers all read this bean, so the activity relies on the
        // extra being set.
        patientBean = (PatientFileBean) i.getSerializableExtra("patientFileBean");
        type=i.getStringExtra("type");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    protected void initView() {
        TextView t= (TextView) findViewById(com.calvono.publicframework.R.id.txt_title);
        t.setText("病历详情");
        ImageView img_left= (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView img_right = ((ImageView) findViewById(R.id.right_two));
        // 拨打电话
        img_right = ((ImageView) findViewById(R.id.right_one));
        img_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the phone field first and falls back to the mobile field. A toast is shown
                // only when both are empty.
                String tel = patientBean.getPhone();
                if (StringUtil.isEmpty(tel)&& StringUtil.isEmpty(patientBean.getMobile())) {
                    ToastUtils.showToast(BingliXiangQinZYActivity.this, "未填写手机号");
                }
                else if (StringUtil.isEmpty(tel)) {
                    FileHelper.dialPhone(BingliXiangQinZYActivity.this, BingliXiangQinZYActivity.this,
                            patientBean.getMobile());
                } else {
                    FileHelper.dialPhone(BingliXiangQinZYActivity.this, BingliXiangQinZYActivity.this, patientBean.getPhone());
                }
            }
        });
        // 打开QQ聊天
        img_right = ((ImageView) findViewById(R.id.right_three));
        img_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isEmpty(patientBean.getQq())) {
                    ToastUtils.showToast(BingliXiangQinZYActivity.this, "未填写QQ号");
                } else {

                    // The chat deep link is only fired when the app's package is installed, so the
                    // implicit intent is not started with nothing to handle it.
                    if (checkApkExist(BingliXiangQinZYActivity.this, "com.tencent.mobileqq")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + patientBean.getQq() + "&version=1"));
                        startActivity(intent);

                    } else {
                        Toast.makeText(BingliXiangQinZYActivity.this, "本机未安装QQ应用", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
/**
 * 微信分享
 */
        img_right = ((ImageView) findViewById(R.id.right_four));

        img_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Returns early with a toast when MyWXApi.canUseWX() is false, so
                // WXShare.shareText is never reached in that case.
                if (!MyWXApi.canUseWX()) {
                    ToastUtils.showToast(BingliXiangQinZYActivity.this, getString(R.string.wx_unuseful));
                    return;
                }
                WXShare.shareText("你好啊");


            }
        });


        // Position 0 is the first-visit record fragment and position 1 is the follow-up list,
        // matching the order of titles.
        fragments = new ArrayList<>();
        fragments.add(new LookDiseaseRecordZYFrag());
        fragments.add(new FuZhengListZYFrag());

    mTabLayout = (TabLayout) findViewById(R.id.mTabLayout);
    mViewPage = (ViewPager) findViewById(R.id.mViewPage);
    //设置Title的适配器
    initVipager();
    mViewPage.setAdapter(fragmentPagerAdapter);
    //相互依托
    mTabLayout.setupWithViewPager(mViewPage);
    // With two fragments the limit is 2, so both pages are kept alive and neither is rebuilt when
    // the user swipes between them.
    mViewPage.setOffscreenPageLimit(fragments.size());
    //设置TabLayout的模式
    mTabLayout.setTabMode(TabLayout.MODE_FIXED);
    // After this call every tab has a custom view, which changeTabSelect and changeTabNormal both
    // depend on.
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
     * Returns false for a null or empty name.
     */
    public boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName,
                    0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * 改变tab选中
     */
    private void changeTabSelect(TabLayout.Tab tab){
        // Colours the selected tab's title, then finds its page by matching the title text against
        // titles. For example, if the tab shows titles[1], the loop sets the pager to item 1. The
        // loop assumes there are no more tabs than entries in titles.
        TextView textView = (TextView)tab.getCustomView().findViewById(R.id.item_viewpager_tab_tv_title);
        textView.setTextColor(ContextCompat.getColor(BingliXiangQinZYActivity.this, R.color.colorPrimary));
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            if(textView.getText().toString().equals(titles[i])){
                mViewPage.setCurrentItem(i);
            }
        }

    }

    /**
     * 改变Tab不选中
     */
    private void changeTabNormal(TabLayout.Tab tab){
        // Only resets the colour to black; the pager is moved by changeTabSelect.
        TextView textViewNormal = (TextView)tab.getCustomView().findViewById(R.id.item_viewpager_tab_tv_title);
        textViewNormal.setTextColor(ContextCompat.getColor(BingliXiangQinZYActivity.this, R.color.black));
    }
    /**
     * 设置Tab的样式
     */
    private void setupTabIcons() {
        // Gives each tab its own freshly inflated view from getTabView, so tab 0 starts
        // highlighted and the rest start black.
        for(int i=0;i<mTabLayout.getTabCount();i++){
            mTabLayout.getTabAt(i).setCustomView(getTabView(i));

        }
    }

    /**
     * 自定义Tab的样式
     */
    public View getTabView(int currentPosition) {
        View v = getLayoutInflater().inflate(R.layout.item_viewpage_tab_noimg, null);
        TextView textTitle = (TextView) v.findViewById(R.id.item_viewpager_tab_tv_title);
        textTitle.setText(titles[currentPosition]);
        // Only position 0 starts in the primary colour, because the pager opens on page 0 and no
        // selection callback has fired yet.
        if(currentPosition==0){
            textTitle.setTextColor(ContextCompat.getColor(this,R.color.colorPrimary));
        }else {
            textTitle.setTextColor(ContextCompat.getColor(this,R.color.black));
        }
        return v;
    }

    private void initVipager(){

        // Pages are served straight from the fragments list and titles array, so both must stay
        // the same length.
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
