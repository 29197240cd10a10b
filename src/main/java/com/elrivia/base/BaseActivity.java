package com.elrivia.base;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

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

    /** Closes the soft keyboard that view brought up. */
    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Ends the layout's refresh and load-more; callable from any thread. */
    protected void finishRefreshAndLoadMore(final SmartRefreshLayout layout) {
        layout.post(new Runnable() {
            @Override
            public void run() {
                layout.finishRefresh();
                layout.finishLoadMore();
            }
        });
    }
}
