/*
 * Screen for reviewing and editing a smart-diagnosis result that is passed through the
 * SmartDiagnosisManager singleton instead of intent extras. start stores the template there,
 * onResume copies the manager's values into nine text fields, and updateData copies the fields
 * back. Edits are pushed to the manager before opening the usage-adjustment screen and on pauses
 * that are not finishes, so returning to this screen re-imports them. OK pushes the fields, calls
 * notifyDataChanged and finishes; leaving any other way sends no notification.
 */
package com.elrivia.ui.homedoctor.medicalhistory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elrivia.base.better.BaseActivity;
import com.elrivia.ui.R;
import com.elrivia.ui.homedoctor.chinesepatient.ZyAddsubtractActivity;
import com.elrivia.utils.byme.StringUtils;

import dao.Zy_medical_template_Bean;

/**
 * 智能诊断
 */
public class SmartDiagnosisActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These view references are null until onBindView assigns them; importData and updateData need
     * them to be set.
     */
    private TextView mTvDiagnosisTitle;
    private EditText mEtChineseFourDiagnosis, mEtChineseDiagnosis, mEtWesternDiagnosis, mEtTreatmentMethod, mEtMainParty, mEtChineseMedicine, mEtChinesePatentMedicine, mEtChineseOtherTreatment, mEtWesternTreatment;
    private Button mBtnChangeUsage1, mBtnChangeUsage2, mBtnChangeUsage3;

    /**
     * 开始智能诊断
     *
     * @param data 病历的数据
     */
    public static void start(Context context, Zy_medical_template_Bean data) {
        if (context == null) {
            return;
        }
        // The data must reach the manager before the activity starts, because the new screen reads
        // it only in onResume. importData closes the screen when the manager reports the diagnosis
        // as empty.
        SmartDiagnosisManager.getInstance().setChineseDiagnosisData(data);
        context.startActivity(new Intent(context, SmartDiagnosisActivity.class));
    }

    @Override
    protected int layoutID() {
        return R.layout.activity_smart_diagnosis;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        mTvDiagnosisTitle = (TextView) findViewById(R.id.tv_diagnosis_title);
        mEtChineseFourDiagnosis = (EditText) findViewById(R.id.edit_chinese_four_diagnosis_desc);
        mEtChineseDiagnosis = (EditText) findViewById(R.id.edit_chinese_diagnosis);
        mEtWesternDiagnosis = (EditText) findViewById(R.id.edit_western_diagnosis);
        mEtTreatmentMethod = (EditText) findViewById(R.id.edit_treatment_method);
        mEtMainParty = (EditText) findViewById(R.id.edit_main_party);
        mEtChineseMedicine = (EditText) findViewById(R.id.edit_chinese_medicine_usage_dosage);
        mEtChinesePatentMedicine = (EditText) findViewById(R.id.edit_chinese_patent_medicine_usage_dosage);
        mEtChineseOtherTreatment = (EditText) findViewById(R.id.edit_chinese_other_treatment);
        mEtWesternTreatment = (EditText) findViewById(R.id.edit_western_treatment);

        mBtnChangeUsage1 = (Button) findViewById(R.id.btn_change_chinese_medicine_usage_dosage);
        mBtnChangeUsage2 = (Button) findViewById(R.id.btn_change_chinese_patent_medicine_usage_dosage);
        mBtnChangeUsage3 = (Button) findViewById(R.id.btn_change_chinese_other_treatment);

    }

    @Override
    protected void onBindEvent(@Nullable Bundle savedInstanceState) {
        mBtnChangeUsage1.setOnClickListener(this);
        mBtnChangeUsage2.setOnClickListener(this);
        mBtnChangeUsage3.setOnClickListener(this);

        // exportData runs before finish. Once the activity is finishing, onPause skips updateData,
        // so the fields are written to the manager only once.
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportData();
                finish();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so values the manager holds when the user returns from the
        // adjustment screen replace whatever the fields showed before.
        importData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the edits for onResume's importData; leaving by back still drops them.
        if (!isFinishing()) {
            updateData(SmartDiagnosisManager.getInstance());
        }
    }

    @Override
    public void onClick(View v) {
        // Maps each button to the type code that openChangeUsageDosageActivity expects: herbal
        // medicine is 1, patent medicine is 2 and other therapies are 3. The case order differs
        // from the numbering.
        switch (v.getId()) {
            case R.id.btn_change_chinese_medicine_usage_dosage:
                openChangeUsageDosageActivity(1);
                break;
            case R.id.btn_change_chinese_other_treatment:
                openChangeUsageDosageActivity(3);
                break;
            case R.id.btn_change_chinese_patent_medicine_usage_dosage:
                openChangeUsageDosageActivity(2);
                break;
            default:
                break;
        }
    }

    /**
     * 打开调整用法用量的界面
     *
     * @param pos 调整的类型 1-中药， 2-中成药， 3-中医其他疗法
     */
    private void openChangeUsageDosageActivity(int pos) {
        SmartDiagnosisManager chineseDiagnosisManager = SmartDiagnosisManager.getInstance();
        // With no diagnosis data the click does nothing; importData would already have closed the
        // screen in that state.
        if (chineseDiagnosisManager.isChineseDiagnosisEmpty()) {
            return;
        }

        // Pushes the current text to the manager first, so the extras below and the later
        // re-import in onResume reflect what the user typed.
        updateData(chineseDiagnosisManager);

        Intent intent = new Intent(SmartDiagnosisActivity.this, ZyAddsubtractActivity.class);

        // All three data extras are sent no matter which button was pressed; only "index" tells
        // the next screen which part to adjust.
        intent.putExtra("subtraction", chineseDiagnosisManager.getChineseSubtraction());

        intent.putExtra("medicine", chineseDiagnosisManager.getRawChinesePatentMedicine());
        intent.putExtra("chinese_therapy", chineseDiagnosisManager.getRawChineseOtherTreatment());
        intent.putExtra("index", pos);
        startActivity(intent);
    }

    private void importData() {
        SmartDiagnosisManager chineseDiagnosisManager = SmartDiagnosisManager.getInstance();
        if (chineseDiagnosisManager.isChineseDiagnosisEmpty()) {
            finish();
            return;
        }

        String diagnosisSubject = chineseDiagnosisManager.getDiagnosisSubject();
        if (StringUtils.isNotNullOrBlank(diagnosisSubject)) {
            mTvDiagnosisTitle.setText(diagnosisSubject);
            mTvDiagnosisTitle.setVisibility(View.VISIBLE);
        } else {
            // The title is GONE when blank so it takes no space, while the adjustment buttons
            // below use INVISIBLE and keep their layout slots.
            mTvDiagnosisTitle.setVisibility(View.GONE);
        }
        mEtChineseFourDiagnosis.setText(chineseDiagnosisManager.getChineseFourDiagnosisDesc());
        mEtChineseDiagnosis.setText(chineseDiagnosisManager.getChineseDiagnosis());
        mEtWesternDiagnosis.setText(chineseDiagnosisManager.getChineseWesternDiagnosis());
        mEtTreatmentMethod.setText(chineseDiagnosisManager.getChineseTreatmentMethod());
        mEtMainParty.setText(chineseDiagnosisManager.getChineseMainParty());
        mEtChineseMedicine.setText(chineseDiagnosisManager.getChineseMedicine());
        mEtChinesePatentMedicine.setText(chineseDiagnosisManager.getChinesePatentMedicine());
        mEtChineseOtherTreatment.setText(chineseDiagnosisManager.getChineseOtherTreatment());
        mEtWesternTreatment.setText(chineseDiagnosisManager.getChineseWesternTreatment());

        mBtnChangeUsage1.setVisibility(chineseDiagnosisManager.isChineseMedicineEditable() ? View.VISIBLE : View.INVISIBLE);
        mBtnChangeUsage2.setVisibility(chineseDiagnosisManager.isChinesePatentMedicineEditable() ? View.VISIBLE : View.INVISIBLE);
        mBtnChangeUsage3.setVisibility(chineseDiagnosisManager.isChineseOtherTreatmentEditable() ? View.VISIBLE : View.INVISIBLE);

    }


    /**
     * 导出数据
     */
    private void exportData() {
        SmartDiagnosisManager chineseDiagnosisManager = SmartDiagnosisManager.getInstance();
        updateData(chineseDiagnosisManager);
        // This is the only place in the screen that notifies, so edits reach listeners only
        // through the OK button.
        chineseDiagnosisManager.notifyDataChanged();

    }

    /**
     * Writes all nine fields, including empty strings, in the same order importData reads them, so
     * an import followed by an update without edits leaves the values unchanged.
     */
    private void updateData(SmartDiagnosisManager chineseDiagnosisManager) {
        chineseDiagnosisManager.setChineseFourDiagnosisDesc(mEtChineseFourDiagnosis.getText().toString());
        chineseDiagnosisManager.setChineseDiagnosis(mEtChineseDiagnosis.getText().toString());
        chineseDiagnosisManager.setChineseWesternDiagnosis(mEtWesternDiagnosis.getText().toString());
        chineseDiagnosisManager.setChineseTreatmentMethod(mEtTreatmentMethod.getText().toString());
        chineseDiagnosisManager.setChineseMainParty(mEtMainParty.getText().toString());
        chineseDiagnosisManager.setChineseMedicine(mEtChineseMedicine.getText().toString());
        chineseDiagnosisManager.setChinesePatentMedicine(mEtChinesePatentMedicine.getText().toString());
        chineseDiagnosisManager.setChineseOtherTreatment(mEtChineseOtherTreatment.getText().toString());
        chineseDiagnosisManager.setChineseWesternTreatment(mEtWesternTreatment.getText().toString());
    }

}
