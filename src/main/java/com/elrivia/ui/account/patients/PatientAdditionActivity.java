/*
 * Screen where a patient is added by typing an account name or phone number. The submit button
 * hands off to the addition presenter, which reads the text back through getInput() and closes
 * this screen on success.
 */
package com.elrivia.ui.account.patients;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.elrivia.base.better.mvp.BaseMvpActivity;
import com.elrivia.ui.R;

public class PatientAdditionActivity extends BaseMvpActivity<Contract.AdditionPresenter> implements Contract.AdditionView {

    /**
     * A null context is ignored rather than throwing.
     */
    public static void start(Context context) {
        if (context == null)
            return;
        context.startActivity(new Intent(context,PatientAdditionActivity.class));
    }

    private EditText mEditText;
    @Override
    protected int layoutID() {
        return R.layout.activity_add_patient;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        mEditText = findViewById(R.id.edit_username_or_phone);

    }

    @Override
    protected void onBindEvent(@Nullable Bundle savedInstanceState) {
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requirePresenter().addPatient();
            }
        });
    }

    /**
     * Builds the presenter over a fresh JKBPatientsModel and this view; the submit button later
     * reaches it through requirePresenter().
     */
    @Override
    protected void onBindData(@Nullable Bundle savedInstanceState) {
        new PatientAdditionPresenter(new JKBPatientsModel(),this);
    }

    /**
     * Returns the raw text untrimmed; blank checks are left to the presenter.
     */
    @Override
    public String getInput() {
        return mEditText.getText().toString();
    }
}
