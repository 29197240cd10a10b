package com.elrivia.ui.homedoctor.newpatientfile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.elrivia.utils.byme.FragmentUtils;

/**
 * The patient file list of an entrance (PatientsContract.TYPE_): the medical records
 * (TYPE_MEDICAL_HISTORY) or the remote pre-diagnoses (TYPE_PRE_DIAGNOSE), in a PatientFilesFragment.
 */
public class PatientFilesActivity extends AppCompatActivity {

    public static void start(Context context, @PatientsContract.EntranceType String type) {
        Intent intent = new Intent(context, PatientFilesActivity.class);
        intent.putExtra(PatientsContract.KEY_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            String type = getIntent().getStringExtra(PatientsContract.KEY_TYPE);
            int from = PatientsContract.TYPE_PRE_DIAGNOSE.equals(type)
                    ? PatientsContract.FROM_PRE_DIAGNOSE
                    : PatientsContract.FROM_MEDICAL_HISTORY;
            FragmentUtils.addFragment(getSupportFragmentManager(), PatientFilesFragment.newInstance(from), android.R.id.content);
        }
    }
}
