package com.elrivia.base;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

/**
 * Base of the older screens: once the screen sets its layout, initView, initData, setListener
 * and setData run in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initView();
        initData();
        setListener();
        setData();
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void setListener();

    protected abstract void setData();

    /** Click handler of the title bar's back button. */
    public void back(View view) {
        finish();
    }

    protected void showToast(CharSequence message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
