/*
 * Hosts a RecipeDetailFragment in one of two modes. Detail mode is opened with a record id and
 * edit mode with a target value. A fresh RecipeDetailPresenter is then attached to the fragment.
 * The static detail and edit starters decide the mode by which intent extra they set.
 */
package com.elrivia.ui.consulting.recipe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elrivia.base.better.BaseActivity;
import com.elrivia.ui.R;
import com.elrivia.utils.byme.FragmentUtils;

public class RecipeDetailActivity extends BaseActivity {

    /**
     * Puts only KEY_TARGET_USR in the intent, so onBindView finds no ARG_ID and builds the
     * fragment in edit mode.
     */
    public static void edit(Context context, String targetUrg) {
        if (context == null) return;
        Intent starter = new Intent(context, RecipeDetailActivity.class);
        starter.putExtra("KEY_TARGET_USR", targetUrg);
        context.startActivity(starter);
    }

    public static void detail(Context context, String id) {
        if (context == null) return;
        Intent starter = new Intent(context, RecipeDetailActivity.class);
        starter.putExtra("ARG_ID", id);
        context.startActivity(starter);
    }

    @Override
    protected int layoutID() {
        return R.layout.activity_simple_fragment;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        RecipeDetailFragment fragment = (RecipeDetailFragment) getSupportFragmentManager()
                .findFragmentById(R.id.frame_container);
        if (fragment == null) {
            String id = getIntent().getStringExtra("ARG_ID");
            // ARG_ID takes precedence. KEY_TARGET_USR is read only when there is no id, and it may
            // itself be null when neither starter was used.
            if (id != null) fragment = RecipeDetailFragment.detail(id);
            else {
                String entrance = getIntent().getStringExtra("KEY_TARGET_USR");
                fragment = RecipeDetailFragment.edit(entrance);
            }
            FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.frame_container);
        }
        // This runs on every onBindView, including when a restored fragment was found, so a
        // restored fragment also gets a new presenter.
        new RecipeDetailPresenter(new RecipeDetailModel(), fragment);
    }
}
