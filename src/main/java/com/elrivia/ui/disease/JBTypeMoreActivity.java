/*
 * Opens a screen that hosts a single JBTypeMoreFragment and passes it the province, city and
 * category id given to start.
 */
package com.elrivia.ui.disease;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elrivia.base.better.BaseActivity;
import com.elrivia.ui.R;
import com.elrivia.ui.disease.healthinfomore.JBTypeMoreFragment;
import com.elrivia.utils.byme.FragmentUtils;

public class JBTypeMoreActivity extends BaseActivity {

    /**
     * @param context  上下文
     * @param province 省
     * @param city     市
     * @param category 类型id
     */
    public static void start(Context context, String province, String city, String category) {
        // A null context makes start do nothing instead of throwing.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, JBTypeMoreActivity.class);
        intent.putExtra("province", province);
        intent.putExtra("city", city);
        // The category argument is stored under the key "categoryId", which onBindView reads back.
        intent.putExtra("categoryId", category);
        context.startActivity(intent);
    }

    @Override
    protected int layoutID() {
        return R.layout.activity_simple_fragment;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        // After the activity is recreated, the fragment manager may already hold the fragment in
        // frame_container, so a second copy is added only when none is found.
        JBTypeMoreFragment hpFragment = (JBTypeMoreFragment) getSupportFragmentManager().findFragmentById(R.id.frame_container);
        if (hpFragment == null) {
            Intent intent = getIntent();
            hpFragment = new JBTypeMoreFragment();
            Bundle bundle = new Bundle();
            // Intent extras are copied into the fragment arguments under the same keys, and an
            // extra that was never set becomes null.
            bundle.putString("province", intent.getStringExtra("province"));
            bundle.putString("city", intent.getStringExtra("city"));
            bundle.putString("categoryId", intent.getStringExtra("categoryId"));
            hpFragment.setArguments(bundle);
            FragmentUtils.addFragment(getSupportFragmentManager(), hpFragment, R.id.frame_container);
        }
    }
}
