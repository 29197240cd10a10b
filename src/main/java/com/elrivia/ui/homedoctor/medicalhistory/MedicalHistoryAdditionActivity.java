/*
 * Hosts the fragment that enters a new medical history for one patient record and connects it to a
 * new presenter and model. start puts the record in the intent, and onBindView reads it back and
 * reuses any fragment already in the container. The activity's save, save-and-sign and clear
 * buttons are routed to the fragment through the AdditionView contract. Back presses go to the
 * fragment first.
 */
package com.elrivia.ui.homedoctor.medicalhistory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.elrivia.base.better.BaseActivity;
import com.elrivia.ui.R;
import com.elrivia.utils.byme.FragmentUtils;

import dao.RecordFileBean;

public class MedicalHistoryAdditionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * A null context returns quietly without starting anything.
     */
    public static void start(Context context, RecordFileBean recordFile) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MedicalHistoryAdditionActivity.class);
        intent.putExtra("KEY_PATIENT", recordFile);
        context.startActivity(intent);
    }

    private Contract.AdditionView mAdditionView;

    @Override
    protected void onBindView(@Nullable Bundle bundle) {
        final Intent intent = getIntent();
        RecordFileBean recordFile = intent.getParcelableExtra("KEY_PATIENT");

        // Reusing an existing fragment, for example after the activity is recreated, keeps a
        // second copy from being added to the container.
        MedicalHistoryAdditionFragment fragment =
                (MedicalHistoryAdditionFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.frame_container);
        if (fragment == null) {
            fragment = MedicalHistoryAdditionFragment.newInstance(recordFile);
            FragmentUtils.addFragment(getSupportFragmentManager(),
                    fragment, R.id.frame_container);
        }

        MedicalHistoryAdditionModel model = new MedicalHistoryAdditionModel();
        mAdditionView = fragment;
        // The presenter is not stored here. A new one is built on every bind, including when the
        // fragment was reused.
        new MedicalHistoryAdditionPresenter(model, fragment);

        findViewById(R.id.btn_register_save).setOnClickListener(this);
        findViewById(R.id.btn_register_save_signing).setOnClickListener(this);
        findViewById(R.id.btn_register_clear).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before onBindView has set the view are ignored.
        if (mAdditionView == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_register_save:
                mAdditionView.save(false);
                break;
            case R.id.btn_register_save_signing:
                mAdditionView.save(true);
                break;
            case R.id.btn_register_clear:
                mAdditionView.clear();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        MedicalHistoryAdditionFragment fragment =
                (MedicalHistoryAdditionFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.frame_container);
        if (fragment != null) {
            // A true return means the fragment consumed the back press. Otherwise the activity
            // finishes.
            if (fragment.onBackPressed()) {
                return;
            }
        }
        finish();
    }

    @Override
    protected int layoutID() {
        return R.layout.activity_medical_history_addition;
    }
}
