/*
 * Custom layout that shows one patient's file as labelled text lines, with buttons to view
 * details, chat, call and message the patient. setData stores the bound RecordFileBean as the
 * view's own tag, and every button handler reads it back from there, so clicks do nothing until
 * setData has run. The chat account is kept separately, as the chat button's tag. While the view
 * sits in an AppCompatActivity it also follows a live-bus channel named patientFile and refreshes
 * on each posted bean.
 */
package com.elrivia.ui.homedoctor;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrivia.base.better.kotlin.event.bus.LiveBusKt;
import com.elrivia.database.UserManager;
import com.elrivia.ui.R;
import com.elrivia.ui.consulting.im.view.HxChatActivity;
import com.elrivia.ui.homedoctor.patientfile.newcode.PatientFileDetailActivity;
import com.elrivia.ui.new_activity.SexActivity;
import com.elrivia.utils.AppGlobal;
import com.elrivia.utils.TimeUtils;
import com.elrivia.utils.byme.ContextUtils;
import com.elrivia.utils.byme.IntentUtils;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.byme.TextFormatter;

import dao.RecordFileBean;

import org.jetbrains.annotations.Nullable;

public class PatientFileView extends RelativeLayout {

    private TextView mTvName;
    private TextView mTvSex;
    private TextView mTvAge;
    private TextView mTvMarital;
    private TextView mTvBody;
    private TextView mTvBlood;
    private TextView mTvAllergy;
    private TextView mTvFamily;
    private TextView mTvPersonal;
    private TextView mTvDiseases;

    /**
     * The order of the steps matters, because setupViews must bind the views before setExpand
     * touches the four history lines. The expand attribute is read at index 0 of the
     * PatientFileView styleable and defaults to true, which shows all lines.
     */
    public PatientFileView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.view_patient_file, this);

        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PatientFileView);
        final boolean expand = ta.getBoolean(0, true);
        ta.recycle();

        setupViews();

        setExpand(expand);
    }

    private void setupViews() {
        mTvName = super.findViewById(R.id.tv_name);
        mTvSex = super.findViewById(R.id.tv_sex);
        mTvAge = super.findViewById(R.id.tv_age);
        mTvMarital = super.findViewById(R.id.tv_marital_status);
        mTvBody = super.findViewById(R.id.tv_body);
        mTvBlood = super.findViewById(R.id.tv_blood);
        mTvAllergy = super.findViewById(R.id.tv_guominshi);
        mTvFamily = super.findViewById(R.id.tv_jiazushi);
        mTvPersonal = super.findViewById(R.id.tv_gerenshi);
        mTvDiseases = super.findViewById(R.id.tv_jibingshi);

        // Opens the detail screen with the bound bean as the patientFileBean extra.
        super.findViewById(R.id.btn_view_patient_file).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordFileBean bean = (RecordFileBean) getTag();
                if (bean == null) {
                    return;
                }
                Intent intent = new Intent(v.getContext(), PatientFileDetailActivity.class);
                intent.putExtra("patientFileBean", bean);
                v.getContext().startActivity(intent);
            }
        });
        super.findViewById(R.id.btn_chat).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                RecordFileBean bean = (RecordFileBean) getTag();
                if (bean == null) {
                    return;
                }
                // The account comes from the chat button's tag, set in setData. When it is null or
                // blank after StringUtils.valueOf, the user goes to startProductActivity instead
                // of a chat.
                final String account = StringUtils.valueOf(v.getTag());
                final RecordFileBean fileBean = bean;

                final Context context = v.getContext();
                if (context == null) {
                    return;
                }
                if (StringUtils.isNullOrBlank(account)) {
                    startProductActivity();
                    return;
                }
                // Login is asynchronous. context, account and fileBean are captured as finals, so
                // the callback uses these values even if the view's tag changes in the meantime.
                UserManager.INSTANCE.loginEaseMob(new UserManager.EaseMobLoginCallback() {
                    @Override
                    public void onResult(@Nullable String error) {
                        if (error == null) {
                            Toast.makeText(context, "环信登录失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        HxChatActivity.launch(context, account, fileBean.getPatient_name(), 1);
                    }
                });
            }
        });
        super.findViewById(R.id.btn_call).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordFileBean bean = (RecordFileBean) getTag();
                if (bean == null) {
                    return;
                }
                // Dials whatever mobile the bean holds; setData only greys the button when the
                // number is blank and leaves this listener active.
                IntentUtils.openDial(v.getContext(), bean.getMobile());
            }
        });
        super.findViewById(R.id.btn_wechat).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordFileBean bean = (RecordFileBean) getTag();
                if (bean == null) {
                    return;
                }
                AppGlobal.openWeChat(v.getContext());
            }
        });
        super.findViewById(R.id.btn_qq_chat).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordFileBean bean = (RecordFileBean) getTag();
                if (bean == null) {
                    return;
                }
                AppGlobal.openQQ(v.getContext(), bean.getQq());
            }
        });

        // The observer is tied to the resolved activity's lifecycle, so it stops when that
        // activity is destroyed; if the context is not an AppCompatActivity, no subscription is
        // made.
        AppCompatActivity activity = ContextUtils.getCompatActivity(super.getContext());
        if (activity != null) {
            LiveBusKt.liveBus("patientFile", RecordFileBean.class)
                    .observe(activity, new Observer<RecordFileBean>() {
                        @Override
                        public void onChanged(@android.support.annotation.Nullable RecordFileBean recordFileBean) {
                            // A null posted on the patientFile channel closes the hosting
                            // activity; any other bean rebinds this view through setData.
                            if (recordFileBean == null) {
                                activity.finish();
                                return;
                            }
                            setData(recordFileBean);
                        }
                    });
        }
    }

    /**
     * Only the allergy, family, personal and disease lines are toggled, and GONE also removes the
     * space they take in the layout.
     */
    public void setExpand(boolean expand) {
        if (expand) {
            mTvAllergy.setVisibility(VISIBLE);
            mTvFamily.setVisibility(VISIBLE);
            mTvPersonal.setVisibility(VISIBLE);
            mTvDiseases.setVisibility(VISIBLE);
        } else {
            mTvAllergy.setVisibility(GONE);
            mTvFamily.setVisibility(GONE);
            mTvPersonal.setVisibility(GONE);
            mTvDiseases.setVisibility(GONE);
        }
    }

    /**
     * A null bean is ignored, leaving the previous tag and texts in place.
     */
    public void setData(RecordFileBean bean) {
        if (bean == null) {
            return;
        }
        setTag(bean);
        setFormatText(mTvName, "姓名", bean.getPatient_name());
        // A blank sex falls back to 男. That default is not the 未填 placeholder, so it keeps the
        // dark text colour.
        setFormatText(mTvSex, "性别", StringUtils.checkBlank(bean.getSex(), "男"));
        setFormatText(mTvAge, "年龄", TimeUtils.getAge(bean.getBirthday()));
        // Marriage codes map "0" to 未知 and "1" to 已婚; any other value, including null, maps to 未婚.
        setFormatText(mTvMarital, "婚否", "0".equals(bean.getMarriage()) ? "未知" : "1".equals(bean.getMarriage()) ? "已婚" : "未婚");
        setFormatText(mTvBody, "体质", StringUtils.checkNullOrBlank(bean.getConstitution(), "未填"));
        setFormatText(mTvBlood, "血型", StringUtils.checkNullOrBlank(bean.getBlood_type(), "未填"));
        setFormatText(mTvAllergy, "过敏史", StringUtils.checkNullOrBlank(bean.getDrug_allergy_history(), "未填"));
        setFormatText(mTvFamily, "家族史", StringUtils.checkNullOrBlank(bean.getFamily_history(), "未填"));
        setFormatText(mTvPersonal, "个人史", StringUtils.checkNullOrBlank(bean.getPersonal_history(), "未填"));
        setFormatText(mTvDiseases, "疾病史", StringUtils.checkNullOrBlank(bean.getDisease_history(), "未填"));

        final Button chatButton = super.findViewById(R.id.btn_chat);
        final String hx_account = bean.getHx_account();
        // A blank account clears the button tag that the chat handler reads. Only the background
        // changes to the disabled shape, and the button stays clickable.
        if (StringUtils.isNullOrBlank(hx_account)) {
            chatButton.setTag(null);
            chatButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.button_shape_disabled));
        } else {
            chatButton.setTag(hx_account);
            chatButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.button_green));
        }

        final Button callButton = super.findViewById(R.id.btn_call);
        if (StringUtils.isNullOrBlank(bean.getMobile())) {
            callButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.button_shape_disabled));
        } else {
            callButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.button_green));
        }
    }

    /**
     * Text equal to the 未填 placeholder is drawn grey (#808080) and anything else dark (#333333); a
     * missing TextView is skipped.
     */
    private void setFormatText(TextView textView, String title, String text) {
        if (textView != null) {
            final int colorTitle = Color.parseColor("#333333");
            final int colorExpectNull = Color.parseColor("#808080");
            textView.setText(TextFormatter.formatText(title, text,
                    "未填".equals(text) ? colorExpectNull : colorTitle));
        }
    }

    /**
     * Opens SexActivity with the logged-in user's name and password from UserManager plus two
     * fixed id extras.
     */
    private void startProductActivity() {
        //传递参数
        Bundle b = new Bundle();
        b.putString("account_txt", UserManager.INSTANCE.getUsername());
        b.putString("pwd", UserManager.INSTANCE.getPassword());
        Intent intent = new Intent(getContext(), SexActivity.class);

        intent.putExtra("product_id", "1556586650");
        intent.putExtra("goods_id", "1556864590");
        intent.putExtras(b);

        getContext().startActivity(intent);
    }
}
