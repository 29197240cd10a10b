/*
 * Combines a diagnosis form with a launcher for the smart-diagnosis screens. Child views are
 * looked up by id in onFinishInflate, so the inflated XML must contain those ids, and the
 * smart-diagnosis container starts hidden. While attached, the layout observes
 * SmartDiagnosisManager and copies its data into the fields in onChanged. A start button runs
 * updateShowType and then check. The model's result either opens an activity at once or leads
 * through a dialog to a download and then the activity. toDiagnosisSymptomActivity clears the
 * manager before starting that activity.
 */
package com.elrivia.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elrivia.base.better.MineException;
import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.comm.LoadingTip;
import com.elrivia.database.UserManager;
import com.elrivia.ui.R;
import com.elrivia.ui.homedoctor.chinesepatient.Zy_moban_Activity;
import com.elrivia.ui.homedoctor.medicalhistory.SmartDiagnosisManager;
import com.elrivia.ui.homedoctor.medicalhistory.SmartDiagnosisModel;
import com.elrivia.ui.homedoctor.westertpatient.Xy_mobanSymptom_Activity;
import com.elrivia.ui.homedoctor.westertpatient.Xy_moban_Activity;
import com.elrivia.utils.byme.DialogUtils;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.byme.Toaster;
import com.elrivia.view.ripe.DiagnosisInputView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class SmartDiagnosisLayout extends LinearLayout implements View.OnClickListener, SmartDiagnosisManager.DataLazyObserver {
    /**
     * 简单智能诊疗工具
     */
    public static final int TYPE_SIMPLE_DIAGNOSIS = 1;
    /**
     * updateShowType chooses this type for both the first and the second start button.
     */
    public static final int TYPE_WESTERN_DIAGNOSIS = 2;
    /**
     * 中医智能辩证论治数据库
     */
    public static final int TYPE_CHINESE_DIAGNOSIS = 3;

    private View mSmartDiagnosisContainer;
    private View mChineseFourDiagnosisLayout;
    private EditText mEtChineseFourDiagnosis;
    private DiagnosisInputView mEtDiagnosis;
    private EditText mEtTreatment;
    private Button mBtnShowLayout;

    /**
     * 当前模块
     */
    @ShowType
    private int mShowType = TYPE_SIMPLE_DIAGNOSIS;

    /**
     * One model instance serves both the check and the download requests.
     */
    private final SmartDiagnosisModel mModel = new SmartDiagnosisModel();

    public SmartDiagnosisLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns only the four-diagnosis and treatment fields; the diagnosis input is a different
     * view type and comes from getDiagnosisInputView.
     */
    public ArrayList<EditText> getInputViews() {
        ArrayList<EditText> lists = new ArrayList<>();
        lists.add(mEtChineseFourDiagnosis);
        lists.add(mEtTreatment);
        return lists;
    }

    public DiagnosisInputView getDiagnosisInputView() {
        return mEtDiagnosis;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mSmartDiagnosisContainer = findViewById(R.id.layout_smart_diagnosis);
        mChineseFourDiagnosisLayout = findViewById(R.id.layout_chinese_four_diagnosis_desc);
        mEtChineseFourDiagnosis = (EditText) findViewById(R.id.edit_chinese_four_diagnosis_desc);
        mEtDiagnosis = (DiagnosisInputView) findViewById(R.id.edit_diagnosis);
        mEtTreatment = (EditText) findViewById(R.id.edit_treatment);
        mBtnShowLayout = (Button) findViewById(R.id.btn_show_smart_diagnosis);

        // Must run after the lookups above, because it touches the container, the four-diagnosis
        // layout and the show button.
        showSmartDiagnosisView(false);
        setupListeners();
    }

    private void setupListeners() {
        findViewById(R.id.btn_show_smart_diagnosis).setOnClickListener(this);
        findViewById(R.id.btn_smart_diagnosis_start1).setOnClickListener(this);
        findViewById(R.id.btn_smart_diagnosis_start2).setOnClickListener(this);
        findViewById(R.id.btn_smart_diagnosis_start3).setOnClickListener(this);
    }

    public void setChineseFourDiagnosis(String chineseFourDiagnosis) {
        // Non-blank text shows the four-diagnosis section and switches the type to Chinese; blank
        // text hides the section but leaves mShowType unchanged.
        if (StringUtils.isNotNullOrBlank(chineseFourDiagnosis)) {
            mChineseFourDiagnosisLayout.setVisibility(View.VISIBLE);
            mShowType = TYPE_CHINESE_DIAGNOSIS;
        } else {
            mChineseFourDiagnosisLayout.setVisibility(View.GONE);
        }
        mEtChineseFourDiagnosis.setText(chineseFourDiagnosis);
    }

    public void setDiagnosis(String diagnosis) {
        mEtDiagnosis.setDiagnosis(diagnosis);
    }

    public void addDiagnosis(String diagnosis) {
        mEtDiagnosis.addDiagnosis(diagnosis);
    }

    public void setTreatment(String treatment) {
        mEtTreatment.setText(treatment);
    }

    @ShowType
    public int getShowType() {
        return mShowType;
    }

    public String getChineseFourDiagnosis() {
        return mEtChineseFourDiagnosis.getText().toString();
    }

    public String getDiagnosis() {
        return mEtDiagnosis.getDiagnosis();
    }

    public String getTreatment() {
        return mEtTreatment.getText().toString();
    }

    @Override
    public void onChanged() {
        SmartDiagnosisManager manager = SmartDiagnosisManager.getInstance();
        setChineseFourDiagnosis(manager.getChineseFourDiagnosisDesc());
        // The manager's diagnosis goes through addDiagnosis rather than setDiagnosis, while the
        // other two fields are overwritten.
        addDiagnosis(manager.getDiagnosis());
        setTreatment(manager.getTreatment());
    }



    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here pairs with the removal in onDetachedFromWindow, so the manager holds
        // this view only while it is attached.
        SmartDiagnosisManager.getInstance().observe(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SmartDiagnosisManager.getInstance().removeObserver(this);
    }

    @Override
    public void onClick(View v) {
        // The show button only reveals the panel; every other registered button starts a check.
        if (v == mBtnShowLayout) {
            showSmartDiagnosisView(true);
            return;
        }

        // start1, and any id not listed below, leaves diagnosisType at 0.
        int diagnosisType = 0;
        switch (v.getId()) {
            case R.id.btn_smart_diagnosis_start2:
                diagnosisType = 1;
                break;
            case R.id.btn_smart_diagnosis_start3:
                diagnosisType = 2;
                break;
        }
        check(updateShowType(diagnosisType));
    }

    /**
     * 显示/隐藏
     */
    private void showSmartDiagnosisView(boolean show) {
        if (show) {
            mSmartDiagnosisContainer.setVisibility(View.VISIBLE);
            mEtDiagnosis.setDefaultIfNeed();
        } else {
            mSmartDiagnosisContainer.setVisibility(View.GONE);
            mChineseFourDiagnosisLayout.setVisibility(View.GONE);
        }

        // 当前用户是否需要显示智能诊疗按钮
        String username = UserManager.INSTANCE.getUsername();
        // The button is hidden while the panel is open, and also for users whose name starts with
        // "zj" in any letter case.
        mBtnShowLayout.setVisibility(show || StringUtils.startsWithIgnoreCase(username, "zj") ? GONE : VISIBLE);
    }

    private int updateShowType(int diagnosisType) {
        // Maps the button type to the model's check type: 0 gives 1, 1 gives 2, and 2 keeps the
        // initial 3 and selects the Chinese type.
        int checkType = 3;
        switch (diagnosisType) {
            case 1:
                checkType = 2;
                mShowType = TYPE_WESTERN_DIAGNOSIS;
                break;
            case 2:
                mShowType = TYPE_CHINESE_DIAGNOSIS;
                break;
            default:
                checkType = 1;
                mShowType = TYPE_WESTERN_DIAGNOSIS;
                break;
        }
        return checkType;
    }

    private void check(@SmartDiagnosisModel.SmartDiagnosisType int diagnosisType) {
        // Both callbacks dismiss the progress indicator before doing anything else.
        LoadingTip.showProgress(getContext());
        mModel.check(diagnosisType, new BaseModel.Callback<SmartDiagnosisModel.CheckResult>() {
            @Override
            public void onSuccess(@NonNull SmartDiagnosisModel.CheckResult o) {
                LoadingTip.dismissProgress();
                // A downloadType of 10 opens the activity directly, and any other value goes to a
                // dialog; the activity type comes from the result, not from the button pressed.
                if (o.downloadType == 10) {
                    toDiagnosisSymptomActivity(o.diagnosisType);
                } else {
                    showDownloadDialog(o);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                LoadingTip.dismissProgress();
                // Only a MineException's message reaches the user; any other error shows a fixed
                // retry message.
                String msg = throwable instanceof MineException ? throwable.getMessage() : "加载失败，请稍后重试";
                Toaster.toast(getContext(), msg);
            }
        });
    }

    private void showDownloadDialog(SmartDiagnosisModel.CheckResult o) {
        // A downloadType of 12 gets a cancel-or-download dialog; any other value gets a dialog
        // whose negative button still opens the activity without downloading and whose positive
        // button downloads.
        if (o.downloadType != 12) {
            // 需要更新
            String message = o.diagnosisType == 3 ? "中医智能辩证论治数据库有更新" : "临床疾病和临床症状智能诊疗数据库有更新";
            DialogUtils.appAlertDialog(getContext())
                    .setMessage(message)
                    .setNegativeButton("下次更新", (dialog, which) -> {
                        toDiagnosisSymptomActivity(o.diagnosisType);
                    }).setPositiveButton("立即更新", (dialog, which) -> {
                download(o);
            })
                    .show();
        } else {
            // 未下载
            String message = o.diagnosisType == 3 ? "您还未下载中医智能辩证论治数据库" : "您还未下载临床疾病和临床症状智能诊疗数据库";
            DialogUtils.appAlertDialog(getContext())
                    .setMessage(message)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("下载", (dialog, which) -> {
                        download(o);
                    })
                    .show();
        }
    }

    private void download(SmartDiagnosisModel.CheckResult o) {
        // A downloadType of 11 selects the update wording in the progress text and any other value
        // the download wording; a diagnosisType of 3 picks the Chinese database name.
        String message = o.diagnosisType == 3 ?
                (o.downloadType == 11 ? "更新" : "下载") + "中医智能辩证论治数据库..." :
                (o.downloadType == 11 ? "更新" : "下载") + "临床疾病和临床症状智能诊疗数据库...";
        LoadingTip.showProgress(getContext(), message);
        mModel.download(o, new BaseModel.Callback<Integer>() {
            @Override
            public void onSuccess(@NonNull Integer o) {
                LoadingTip.dismissProgress();
                // The integer returned by the model, not the original result, decides which
                // activity opens.
                toDiagnosisSymptomActivity(o);
            }

            @Override
            public void onError(Throwable throwable) {
                LoadingTip.dismissProgress();
                Toaster.toast(getContext(), "下载失败");
            }
        });
    }

    private void toDiagnosisSymptomActivity(@SmartDiagnosisModel.SmartDiagnosisType int diagnosisType) {
        // The manager's data is cleared before the next activity starts.
        SmartDiagnosisManager.getInstance().clear();
        Intent intent;
        // Type 2 opens the symptom screen, 3 the Chinese screen, and any other value, including 1,
        // the default Western screen.
        switch (diagnosisType) {
            case 2:
                intent = new Intent(getContext(), Xy_mobanSymptom_Activity.class);
                break;
            case 3:
                // 中医智能辩证论治数据库
                intent = new Intent(getContext(), Zy_moban_Activity.class);
                break;
            default:
                intent = new Intent(getContext(), Xy_moban_Activity.class);
                break;
        }
        getContext().startActivity(intent);
    }

    /**
     * 当前模块
     */
    @IntDef({TYPE_SIMPLE_DIAGNOSIS, TYPE_WESTERN_DIAGNOSIS, TYPE_CHINESE_DIAGNOSIS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShowType {
    }
}
