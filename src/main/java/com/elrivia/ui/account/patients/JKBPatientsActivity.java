/*
 * Hosts JKBPatientsFragment in a single container and picks its mode from the launching intent.
 * Both startForResult variants open send mode for choosing a patient, and start opens detail mode.
 * On every bind a fresh presenter and model are attached to the fragment.
 */
package com.elrivia.ui.account.patients;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.elrivia.base.better.BaseActivity;
import com.elrivia.ui.R;
import com.elrivia.utils.byme.FragmentUtils;

/**
 *简介：统一管理patients
 */
public class JKBPatientsActivity extends BaseActivity {

    /**
     * Extra under which the chosen patient comes back to the caller.
     */
    public static final String KEY_RESULT_DATA = "KEY_RESULT_DATA";
    public static final int REQUEST_SEND = 9;

    /**
     * The result arrives in the fragment's onActivityResult with request code REQUEST_SEND. A null
     * fragment, or one without a context, returns silently.
     */
    public static void startForResult(Fragment fragment) {
        if (fragment == null || fragment.getContext() == null) {
            return;
        }
        Intent intent = new Intent(fragment.requireContext(), JKBPatientsActivity.class);
        intent.putExtra(JKBPatientsFragment.KEY_SHOW_TYPE, JKBPatientsFragment.TYPE_SEND);
        fragment.startActivityForResult(intent, REQUEST_SEND);
    }

    public static void startForResult(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, JKBPatientsActivity.class);
        intent.putExtra(JKBPatientsFragment.KEY_SHOW_TYPE, JKBPatientsFragment.TYPE_SEND);
        activity.startActivityForResult(intent, REQUEST_SEND);
    }

    /**
     * Detail mode expects no result, so a plain startActivity is used.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, JKBPatientsActivity.class);
        intent.putExtra(JKBPatientsFragment.KEY_SHOW_TYPE, JKBPatientsFragment.TYPE_DETAIL);
        context.startActivity(intent);
    }

    @Override
    protected int layoutID() {
        return R.layout.activity_simple_fragment;
    }

    /**
     * Reuses the fragment already in the container after recreation, so none is added twice. A
     * missing show type extra falls back to TYPE_DETAIL.
     */
    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        JKBPatientsFragment fragment = (JKBPatientsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.frame_container);

        if (fragment == null) {
            fragment = JKBPatientsFragment.newInstance(getIntent().getIntExtra(JKBPatientsFragment.KEY_SHOW_TYPE,
                    JKBPatientsFragment.TYPE_DETAIL));
            FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.frame_container);
        }

        // Built on every bind, the presenter wraps whichever fragment instance was found or
        // created.
        new JKBPatientsPresenter(new JKBPatientsModel(), fragment);
    }
}
