package com.elrivia.app.utils.abs;

import android.os.Bundle;

import androidx.annotation.LayoutRes;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the screens whose views ButterKnife binds: shows getLayoutResId() (after
 * onBeforeSetContentView) and binds it on create, unbinds on destroy.
 */
public abstract class AbstractButterKnifeActivity extends AbstractThemeActivity {

    private Unbinder unbinder;

    @LayoutRes
    protected abstract int getLayoutResId();

    /** Runs before the layout is shown: window features and flags go here. */
    protected void onBeforeSetContentView(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBeforeSetContentView(savedInstanceState);
        setContentView(getLayoutResId());
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
