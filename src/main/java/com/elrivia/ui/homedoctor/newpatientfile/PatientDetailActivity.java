/*
 * Hosts one patient's file header above a record list, with both set up from the source code in
 * the launch intent. start packs the source, patient and optional title into the intent. onBind
 * reads them back, onBindView sets the nav texts and title for the source, and addFragment puts a
 * list fragment into list_frame. For source 10 that is the health-exam list; for any other source
 * it is ListOfPatientFragment, which is given a presenter. A bus event on patientFile either
 * refreshes the header or closes the screen.
 */
package com.elrivia.ui.homedoctor.newpatientfile;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.elrivia.base.better.BaseActivity;
import com.elrivia.base.better.kotlin.event.bus.LiveBusKt;
import com.elrivia.bean.kentity.HomeIconText;
import com.elrivia.data.repository.HomeIconTextRepository;
import com.elrivia.ui.homedoctor.PatientFileView;
import com.elrivia.ui.homedoctor.healthexam.AddHealthExamActivity;
import com.elrivia.ui.homedoctor.healthexam.HealthExamListFragment;
import com.elrivia.ui.homedoctor.medicalhistory.MedicalHistoryAdditionActivity;
import com.elrivia.ui.homedoctor.patientfile.newcode.PatientFileDetailActivity;
import com.elrivia.utils.byme.FragmentUtils;
import com.elrivia.view.TitleBar;
import com.calvono.publicframework.R;

import dao.RecordFileBean;
import dao.RecordFileDao;

/**
 * 病历档案、健康档案(体检库)
 */
public class PatientDetailActivity extends BaseActivity implements View.OnClickListener {

    private RecordFileBean mRecordFile;

    private int mFrom;
    private String mTitle;

    private MenuItem mVaryItem;

    public static void start(Context context, @PatientsContract.FromWhere int from, RecordFileBean recordFile) {
        start(context, from, recordFile, null);
    }

    /**
     * A null context makes this a no-op.
     */
    public static void start(Context context, @PatientsContract.FromWhere int from, RecordFileBean recordFile, String title) {
        if (context == null)
            return;

        Intent intent = new Intent(context, PatientDetailActivity.class);
        intent.putExtra("KEY_PATIENT", recordFile);
        intent.putExtra("KEY_FROM", from);
        intent.putExtra("title", title);
        // a receiver (AnswerPhoneReceiver, when a patient's call is answered) starts it in a task of its own
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Nullable
    public MenuItem getMenuItem() {
        return mVaryItem;
    }

    @Override
    protected int layoutID() {
        return com.elrivia.ui.R.layout.activity_patient_detail;
    }

    @Override
    protected void onBind(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A missing KEY_FROM falls back to 6, which onBindView handles the same way as 2.
        mFrom = intent.getIntExtra("KEY_FROM", 6);
        mRecordFile = intent.getParcelableExtra("KEY_PATIENT");
        mTitle = intent.getStringExtra("title");
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        showPatientFile(mRecordFile);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TextView textViewNav = findViewById(com.elrivia.ui.R.id.tv_nav_title);
        TextView textViewAdd = findViewById(com.elrivia.ui.R.id.tv_btn_text);
        // The title comes from the passed title first, then the stored icon's second title, then a
        // fixed text; source 10 skips the icon lookup. Sources 2 and 6 also hide the vary nav
        // item. Any other value leaves the texts as the layout defines them but still gets
        // ListOfPatientFragment.
        switch (mFrom) {
            case 1: {
                textViewNav.setText("病历库");
                textViewAdd.setText("新添电子病历");
                HomeIconText icon = HomeIconTextRepository.INSTANCE.getById(29);
                if (mTitle != null) {
                    titleBar.setTitle(mTitle);
                }
                else if (icon != null) {
                    titleBar.setTitle(icon.getTitle2());
                }
                else {
                    titleBar.setTitle("电子病历 智能诊疗");
                }
                break;
            }
            case 10: {
                textViewNav.setText("体检库");
                textViewAdd.setText("新添体检资料");
                if (mTitle != null) {
                    titleBar.setTitle(mTitle);
                }
                else {
                    titleBar.setTitle("健康体检 健康管理");
                }
                break;
            }
            case 2:
            case 6: {
                findViewById(com.elrivia.ui.R.id.ll_nav_vary).setVisibility(View.GONE);
                textViewNav.setText("病历库");
                textViewAdd.setText("新添远程预诊");
                HomeIconText icon = HomeIconTextRepository.INSTANCE.getById(30);
                if (mTitle != null) {
                    titleBar.setTitle(mTitle);
                }
                else if (icon != null) {
                    titleBar.setTitle(icon.getTitle2());
                }
                else {
                    titleBar.setTitle("远程预诊 远程复诊");
                }
                break;
            }
        }

        addFragment();
    }

    /**
     * Looking in list_frame first reuses a fragment the manager restored after recreation, so only
     * one list fragment is added.
     */
    private void addFragment() {
        if (mFrom == 10) {
            // 体检库
            HealthExamListFragment fragment = (HealthExamListFragment) getSupportFragmentManager()
                    .findFragmentById(com.elrivia.ui.R.id.list_frame);
            if (fragment == null) {
                fragment = HealthExamListFragment.newInstance(mRecordFile);
                FragmentUtils.addFragment(getSupportFragmentManager(), fragment, com.elrivia.ui.R.id.list_frame);
            }
        }
        else {
            ListOfPatientFragment fragment = (ListOfPatientFragment) getSupportFragmentManager()
                    .findFragmentById(com.elrivia.ui.R.id.list_frame);
            if (fragment == null) {
                fragment = ListOfPatientFragment.newInstance(mFrom, mRecordFile);
                FragmentUtils.addFragment(getSupportFragmentManager(), fragment, com.elrivia.ui.R.id.list_frame);
            }
            // A presenter is built for the fragment on every call, whether the fragment was just
            // added or found in the container.
            new ListOfPatientPresenter(new ListOfPatientModel(), fragment);
        }
    }

    @Override
    protected void onBindEvent(@Nullable Bundle savedInstanceState) {
        findViewById(com.elrivia.ui.R.id.btn_view_patient_file).setOnClickListener(this);
        findViewById(com.elrivia.ui.R.id.ll_nav_vary).setOnClickListener(this);

        // A null record posted on this bus closes the screen. A non-null record replaces
        // mRecordFile through showPatientFile, so later clicks pass the new record.
        LiveBusKt.liveBus("patientFile", RecordFileBean.class).observe(this, new Observer<RecordFileBean>() {
            @Override
            public void onChanged(@Nullable RecordFileBean recordFileBean) {
                if (recordFileBean == null) {
                    finish();
                }
                else {
                    showPatientFile(recordFileBean);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case com.elrivia.ui.R.id.btn_view_patient_file: {
                Intent intent = new Intent(this, PatientFileDetailActivity.class);
                intent.putExtra("patientFileBean", mRecordFile);
                startActivity(intent);
                break;
            }
            case com.elrivia.ui.R.id.ll_nav_vary: {
                // Source 1 opens the record-add screen. Source 10 opens the exam-add screen only
                // when list_frame holds the exam fragment. Any other source sends an implicit
                // intent limited to this app's package, with the record as the "bean" extra.
                if (mFrom == 1) {
                    MedicalHistoryAdditionActivity.start(this, mRecordFile);
                }
                else if (mFrom == 10) {
                    if (getSupportFragmentManager().findFragmentById(com.elrivia.ui.R.id.list_frame)
                            instanceof HealthExamListFragment) {
                        Intent intent = new Intent(this, AddHealthExamActivity.class);
                        intent.putExtra("record_file", mRecordFile);
                        startActivity(intent);
                    }
                }
                else {
                    Intent intent = new Intent("my_action1");
                    intent.addCategory("my_category1");
                    intent.setPackage(getPackageName());
                    intent.putExtra("bean",mRecordFile);
                    startActivity(intent);
                }
                break;
            }
            default:
                break;
        }
    }

    private void showPatientFile(RecordFileBean recordFile) {
        // Null input leaves both the field and the header view as they were.
        if (recordFile == null)
            return;

        mRecordFile = recordFile;
        PatientFileView patientFile = findViewById(com.elrivia.ui.R.id.layout_patient);
        patientFile.setData(recordFile);
    }

    private void updateRecordFile() {
        if (mRecordFile == null)
            return;

        try {
            RecordFileBean recordFile = RecordFileDao.queryById(mRecordFile.getId());
            if (recordFile != null) {
                mRecordFile = recordFile;
                showPatientFile(recordFile);
            }
        }
        catch (Exception e) {
            // 查询失败时保留当前档案
        }
    }
}
