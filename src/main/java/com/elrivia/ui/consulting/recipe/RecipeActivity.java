/*
 * Hosts a RecipeFragment in the shared single-fragment layout and is opened through
 * start(Context).
 */
package com.elrivia.ui.consulting.recipe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elrivia.base.better.BaseActivity;
import com.elrivia.ui.R;
import com.elrivia.utils.byme.FragmentUtils;

public class RecipeActivity extends BaseActivity {

    public static void start(Context context) {
        // A null context is ignored silently, so callers need not check it first.
        if (context == null) return;
        Intent starter = new Intent(context, RecipeActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int layoutID() {
        return R.layout.activity_simple_fragment;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        // After a configuration change the fragment manager restores the earlier fragment into
        // frame_container. A new fragment is therefore added only when none is found, which keeps
        // two fragments from being stacked.
        RecipeFragment fragment = (RecipeFragment) getSupportFragmentManager()
                .findFragmentById(R.id.frame_container);
        if (fragment == null) {
            fragment = RecipeFragment.newInstance();
            FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.frame_container);
        }
    }
}
