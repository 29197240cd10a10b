/*
 * Shows a patient's medical record details in two swipeable tabs, first-visit and follow-up
 * records, under a toolbar with call, QQ chat and WeChat share buttons. The patient bean and a
 * type string come from the launching intent; the type "mobile" hides all the toolbar actions. The
 * tab strip is filled from the pager adapter and then given custom title views. A selection
 * listener recolours the titles and moves the pager by matching a tab's text against the titles
 * array.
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
import com.elrivia.ui.homedoctor.westertpatient.FuZhengListFrag;
import com.elrivia.ui.homedoctor.westertpatient.LookDiseaseRecordFrag;
import com.elrivia.ui.wxapi.MyWXApi;
import com.elrivia.ui.wxapi.WXShare;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.sys.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class BingliXiangQinActivity extends AppCompatActivity {

    /**
     * The order must match the fragments list, because both the tab titles and the selection
     * lookup in changeTabSelect use these positions.
     */
    private String[] titles = new String[]{"首诊病历", "复诊病历"};
    private List<Fragment> fragments;
    private TabLayout mTabLayout;
    private ViewPager mViewPage;
    private FragmentPagerAdapter fragmentPagerAdapter;
    /**
     * Checked in initView; the value "mobile" hides the four toolbar buttons.
     */
    private String type;
    private PatientFileBean patientBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_about_us);

        Intent intent=getIntent();
        // The intent must carry both extras, because initView dereferences type and the click
        // handlers dereference patientBean.
        patientBean=(PatientFileBean) intent.getSerializableExtra("patientFileBean");
        type=intent.getStringExtra("type");

        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void initView() {
        TextView tvTitle = (TextView) findViewById(com.calvono.publicframework.R.id.txt_title);
        tvTitle.setText("病历详情");

        ImageView btnLeft = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Has no click handler; it is only hidden in "mobile" mode.
        ImageView rightTwo = (ImageView) findViewById(R.id.right_two);

        ImageView rightOne = (ImageView) findViewById(R.id.right_one);
        rightOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拨打电话
                String phone=patientBean.getPhone();
                String mobile=patientBean.getMobile();

                // Dials phone in preference to mobile. For example, with phone empty and mobile
                // set, mobile is dialed; with both set, phone is dialed; with both empty, only a
                // toast appears.
                if (StringUtil.isEmpty(phone)&&StringUtil.isEmpty(mobile)) {
                    ToastUtils.showToast(BingliXiangQinActivity.this,"未填写手机号");
                }else if (StringUtil.isEmpty(phone)){
                    FileHelper.dialPhone(BingliXiangQinActivity.this,BingliXiangQinActivity.this,mobile);
                }else {
                    FileHelper.dialPhone(BingliXiangQinActivity.this,BingliXiangQinActivity.this,phone);
                }
            }
        });

        ImageView rightThree = (ImageView) findViewById(R.id.right_three);
        rightThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到QQ
                //先判断qq是否存在
                if (StringUtil.isEmpty(patientBean.getQq())) {
                    ToastUtils.showToast(BingliXiangQinActivity.this,"未填写QQ号");
                }else {
                    // Opens the QQ chat only when the QQ package is installed, passing the stored
                    // QQ number in the chat URI.
                    if (checkApkExist(BingliXiangQinActivity.this,"com.tencent.mobileqq")) {
                        String url = "mqqwpa://im/chat?chat_type=wpa&uin="+patientBean.getQq()+"&version=1";
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else {
                        Toast.makeText(BingliXiangQinActivity.this,"本机未安装QQ应用", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        ImageView rightFour = (ImageView) findViewById(R.id.right_four);
        rightFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //判断是否安装微信
                if (!MyWXApi.canUseWX()) {
                    ToastUtils.showToast(BingliXiangQinActivity.this,getString(R.string.wx_unuseful));
                }else {
                        WXShare.shareText("你好啊");
                }

            }
        });
        // Hides every toolbar action in "mobile" mode.
        if (type.equals("mobile")) {
            rightOne.setVisibility(View.GONE);
            rightTwo.setVisibility(View.GONE);
            rightThree.setVisibility(View.GONE);
            rightFour.setVisibility(View.GONE);
        }

        fragments = new ArrayList<>();
        fragments.add(new LookDiseaseRecordFrag());
        fragments.add(new FuZhengListFrag());

        mTabLayout = (TabLayout) findViewById(R.id.mTabLayout);
        mViewPage = (ViewPager) findViewById(R.id.mViewPage);

        // The adapter must exist before setAdapter. setupWithViewPager builds the tabs from the
        // adapter's page titles, so setupTabIcons runs afterwards, when getTabCount is already 2.
        initVipager();
        mViewPage.setAdapter(fragmentPagerAdapter);

        mTabLayout.setupWithViewPager(mViewPage);
        // Set to the page count, so both fragments stay alive while the user swipes.
        mViewPage.setOffscreenPageLimit(fragments.size());
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        setupTabIcons();

        // Selection recolours the tab and changeTabSelect moves the pager itself; reselecting a
        // tab does nothing.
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
        // Looks the package up with getApplicationInfo; a missing package throws
        // NameNotFoundException, which maps to false.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager()
                    .getApplicationInfo(packageName,
                            0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Relies on the custom view set by setupTabIcons; a tab without one would have no view to
     * search.
     */
    private void changeTabSelect(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        TextView tv_title = (TextView) view.findViewById(R.id.item_viewpager_tab_tv_title);
        tv_title.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        // Finds the position whose title equals the tab's text and shows that page, so duplicate
        // titles would select the last match.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {

            if (tv_title.getText().toString().equals(titles[i])) {
                mViewPage.setCurrentItem(i);
            }
        }
    }

    private void changeTabNormal(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        TextView tv_title = (TextView) view.findViewById(R.id.item_viewpager_tab_tv_title);
        tv_title.setTextColor(ContextCompat.getColor(this, R.color.black));

    }

    private void setupTabIcons() {
        // Replaces each default tab view with a custom one holding its title.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            mTabLayout.getTabAt(i).setCustomView(getTabView(i));
        }
    }

    public View getTabView(int position) {
        View view = getLayoutInflater().inflate(R.layout.item_viewpage_tab_noimg, null);
        TextView tv_title = (TextView) view.findViewById(R.id.item_viewpager_tab_tv_title);
        tv_title.setText(titles[position]);

        // Tab 0 starts highlighted because the pager opens on the first page.
        if (position == 0) {
            tv_title.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        } else {
            tv_title.setTextColor(ContextCompat.getColor(this, R.color.black));
        }
        return view;
    }

    private void initVipager() {
        // Returns the fragments built in initView instead of creating new ones, and takes page
        // titles from the same titles array.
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
