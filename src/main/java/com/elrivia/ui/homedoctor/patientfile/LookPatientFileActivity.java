/*
 * Shows a patient's profile and contact actions, with the Western diagnosis report shown first.
 * The patient arrives as a serialized bean but is replaced by the database copy with the same id
 * when one exists. Contact icons dial a phone number, open a QQ chat or share text to WeChat, each
 * checking first that it has data or an app to use. The two tabs swap a Western report fragment
 * and a Chinese four-diagnosis fragment into one container, each built from the same patient bean.
 */
package com.elrivia.ui.homedoctor.patientfile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrivia.bean.PatientFileBean;
import com.elrivia.comm.FileHelper;
import com.elrivia.comm.FragmentHelper;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.R;
import com.elrivia.ui.homedoctor.chinesepatient.ChineseReportFragment;
import com.elrivia.ui.homedoctor.patientfile.newcode.PatientFileDetailActivity;
import com.elrivia.ui.homedoctor.westertpatient.WesternReportFragment;
import com.elrivia.ui.wxapi.MyWXApi;
import com.elrivia.ui.wxapi.WXShare;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.sys.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Handles the two tab clicks itself. The other views use anonymous listeners.
 */
public class LookPatientFileActivity extends AppCompatActivity implements OnClickListener {

    private Context context;
    private PatientFileBean patientFileBean;

    private TextView text_one;
    private TextView text_two;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.look_patient_file_new);
        context = this;
        // The passed bean is dereferenced for its id before the lookup, so it must be present.
        PatientFileBean bean = (PatientFileBean) getIntent().getSerializableExtra(
                "bean");
        DbOperator dbOperator = DbOperator.getInstance();
        patientFileBean = dbOperator.selectPatient(bean.getJkb_patient_id());

        // If the database has no row for that id, the screen shows the bean exactly as it was
        // passed.
        if (patientFileBean == null) {
            patientFileBean = bean;
        }

        initView();
    }

    @SuppressLint("SimpleDateFormat")
    @SuppressWarnings("deprecation")
    private void initView() {
        text_one = (TextView) findViewById(R.id.text_one);
        text_one.setOnClickListener(this);

        text_two = (TextView) findViewById(R.id.text_two);
        text_two.setOnClickListener(this);

        ImageView medical_info = (ImageView) findViewById(R.id.right_one);
        medical_info.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The names are reversed relative to the getters: linkPhone holds getMobile() and
                // is dialled whenever it is non-empty. mobile holds getContactsMobile() and is
                // used only when linkPhone is empty. If both are empty, a toast shows and nothing
                // is dialled.
                String mobile = patientFileBean.getContactsMobile();
                String linkPhone = patientFileBean.getMobile();

                if (StringUtil.isEmpty(mobile) && StringUtil.isEmpty(linkPhone)) {
                    ToastUtils.showToast(context, "未填写手机号");
                    return;
                }
                if (StringUtil.isEmpty(linkPhone)) {
                    FileHelper.dialPhone(LookPatientFileActivity.this, context, mobile);
                } else {
                    FileHelper.dialPhone(LookPatientFileActivity.this, context, linkPhone);
                }
            }
        });

        ImageView right_three = (ImageView) findViewById(R.id.right_three);
        right_three.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isEmpty(patientFileBean.getQq())) {
                    ToastUtils.showToast(context, "未填写QQ号");
                } else {
                    // The installed-package check comes first, so the deep link is started only
                    // when QQ is present. Otherwise startActivity could find no handler.
                    boolean installedQQ = checkApkExist(context, "com.tencent.mobileqq");

                    if (installedQQ) {
                        String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin="
                                + patientFileBean.getQq() + "&version=1";
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
                    } else {
                        Toast.makeText(context, "本机未安装QQ应用", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        ImageView right_four = (ImageView) findViewById(R.id.right_four);
        right_four.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing stops with a toast when MyWXApi reports WeChat unusable. Otherwise a
                // fixed text is shared.
                if (!MyWXApi.canUseWX()) {
                    ToastUtils.showToast(context, getString(R.string.wx_unuseful));
                    return;
                }

                String signature = "你好啊";
                WXShare.shareText(signature);

            }
        });

        if (patientFileBean != null) {
            TextView title = (TextView) findViewById(com.calvono.publicframework.R.id.txt_title);
            title.setText("客户档案");

            ImageView btn_left = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
            btn_left.setVisibility(View.VISIBLE);
            btn_left.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            TextView text_file = (TextView) findViewById(R.id.text_file);
            text_file.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PatientFileDetailActivity.class);
                    intent.putExtra("patientFileBean", patientFileBean);
                    startActivity(intent);
                }
            });

            /* 健康卡号 */
            TextView tv_jkb_hm = (TextView) findViewById(R.id.tv_jkb_hm);
            tv_jkb_hm.setText(patientFileBean.getJkb_patient_id());

            TextView mPatientName = (TextView) findViewById(com.calvono.publicframework.R.id.name);
            mPatientName.setText(patientFileBean.getPatient_name());

            // 婚姻状况
            TextView marriage = (TextView) findViewById(R.id.marriage);
            String marriage_str = patientFileBean.getMarriage();
            // Only the two exact trimmed values are written. Anything else, including null, leaves
            // the layout's default text.
            if (marriage_str != null && "未婚".equals(marriage_str.trim())) {
                marriage.setText("未婚");
            } else if (marriage_str != null && "已婚".equals(marriage_str.trim())) {
                marriage.setText("已婚");
            }

            TextView sex = (TextView) findViewById(R.id.sex);
            String sex_str = patientFileBean.getSex();

            // Same rule as marriage: only the two recognised trimmed values replace the default
            // text.
            if (sex_str != null && "男".equals(sex_str.trim())) {
                sex.setText("男");
            } else if (sex_str != null && "女".equals(sex_str.trim())) {
                sex.setText("女");
            }

            TextView age = (TextView) findViewById(R.id.age);
            String birthday = patientFileBean.getBirthday();
            // Years only, as in the other profile screen: current year minus the first four
            // birthday characters, regardless of month and day.
            if (!StringUtil.isEmpty(birthday)) {
                int d = Integer.parseInt(birthday.substring(0, 4));
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                Calendar ca = Calendar.getInstance(Locale.CHINA);
                Date date = ca.getTime();
                String now = String.valueOf(format.format(date));
                int y = Integer.parseInt(now.substring(0, 4));
                age.setText((y - d) + "岁");
            }

            TextView constitution = (TextView) findViewById(R.id.constitution);
            constitution.setText(patientFileBean.getConstitution());

            TextView blood_type = (TextView) findViewById(R.id.blood_type);
            blood_type.setText(patientFileBean.getBlood_type());

            TextView allergy = (TextView) findViewById(R.id.allergy);
            String allergy_str = patientFileBean.getAllergy();
            // Unlike the neighbouring fields, a null allergy keeps the layout text. Passing null
            // to setText elsewhere shows an empty field.
            if (allergy_str != null) {
                allergy.setText(allergy_str);
            }

            TextView tv_family_history = (TextView) findViewById(R.id.tv_family_history);
            tv_family_history.setText(patientFileBean.getFamily_history());

            TextView tv_personal_history = (TextView) findViewById(R.id.tv_personal_history);
            tv_personal_history.setText(patientFileBean.getPersonalHistory());

            TextView disease_history = (TextView) findViewById(R.id.disease_history);
            disease_history.setText(patientFileBean.getDiseaseHistory());
        }

        // 西医诊断
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Bundle bundle = new Bundle();

        WesternReportFragment fragment = new WesternReportFragment();
        bundle.putSerializable("bean", patientFileBean);
        fragment.setArguments(bundle);
        FragmentHelper.setFragSwitchAnimation(transaction);
        transaction.replace(R.id.frag_container, fragment).commit();
    }

    /**
     * Returns false for a null or empty name without calling the package manager. Otherwise it
     * reports installed if getApplicationInfo returns, and not installed if it throws
     * NameNotFoundException.
     */
    public boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // Any found entry counts as installed.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(packageName,
                            0);
            return true;
        } catch (NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // Every click starts a fresh transaction and bundle. An id matching neither tab skips the
        // switch, and that transaction is never committed.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Bundle bundle = new Bundle();

        switch (v.getId()) {
            case R.id.text_one:
                // 西医诊断
                text_one.setBackgroundColor(Color.parseColor("#3baeda"));
                text_two.setBackgroundColor(Color.parseColor("#c2c2c2"));

                WesternReportFragment frag1 = new WesternReportFragment();
                bundle.putSerializable("bean", patientFileBean);
                frag1.setArguments(bundle);
                FragmentHelper.setFragSwitchAnimation(transaction);
                transaction.replace(R.id.frag_container, frag1).commit();
                break;
            case R.id.text_two:
                // 中医四诊
                text_one.setBackgroundColor(Color.parseColor("#c2c2c2"));
                text_two.setBackgroundColor(Color.parseColor("#3baeda"));

                ChineseReportFragment frag2 = new ChineseReportFragment();
                bundle.putSerializable("bean", patientFileBean);
                frag2.setArguments(bundle);
                FragmentHelper.setFragSwitchAnimation(transaction);
                transaction.replace(R.id.frag_container, frag2).commit();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes the activity directly and returns false instead of passing the key to
            // the superclass.
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
