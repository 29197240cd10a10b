/*
 * Base Activity that inflates the layout from layoutID() and then runs four empty hooks in a fixed
 * order: onBind, onBindView, onBindEvent, onBindData. When a new Intent arrives for an existing
 * instance, it stores that Intent and reruns only onBindData, with a null Bundle. The toolbar home
 * item always maps to onBackPressed. Toast and progress helpers pass this Activity as the Context.
 * The four refresh and load-more finishers reach the RefreshRecyclerLayout returned by
 * getRefreshRecyclerView(), and do nothing when it returns null.
 */
package com.elrivia.base.better;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.elrivia.base.better.mvp.IHelper;
import com.elrivia.comm.LoadingTip;
import com.elrivia.utils.byme.ThreadExecutors;
import com.elrivia.utils.byme.Toaster;
import com.elrivia.view.RecycleView.RefreshRecyclerLayout;

/**
 * Activity基类
 */
@SuppressWarnings("unused")
public abstract class BaseActivity extends AppCompatActivity implements
        IHelper, IRefreshFinisher, ILoadMoreFinisher {

    /**
     * Must name a valid layout resource; it is read once per onCreate, before any hook runs.
     */
    @LayoutRes
    protected abstract int layoutID();

    /**
     * First hook, called after the content view is set, so views from layoutID() can already be
     * found here.
     */
    protected void onBind(@Nullable Bundle savedInstanceState) {
    }

    protected void onBindView(@Nullable Bundle savedInstanceState) {
    }

    protected void onBindEvent(@Nullable Bundle savedInstanceState) {
    }

    protected void onBindData(@Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must exist before the hooks run, because onBindView and later hooks
        // look up views in it.
        setContentView(layoutID());
        onBind(savedInstanceState);
        onBindView(savedInstanceState);
        onBindEvent(savedInstanceState);
        onBindData(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored Intent so that getIntent() inside onBindData sees the new extras
        // rather than the ones the Activity was first created with.
        setIntent(intent);
        /*刷新Activity*/
        onBindData(null);
    }

    /**
     * Final so the home handling cannot be lost by a subclass; subclasses override
     * onCompatOptionsItemSelected for every other menu item.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return onCompatOptionsItemSelected(item);
    }

    /**
     * Default falls through to AppCompatActivity's handling; return true from an override once an
     * item is consumed.
     */
    public boolean onCompatOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void toast(CharSequence message) {
        Toaster.toast(this, message);
    }

    @Override
    public final void toast(@StringRes int message) {
        Toaster.toast(this, message);
    }

    @Override
    public final void longToast(CharSequence message) {
        Toaster.longToast(this, message);
    }

    @Override
    public final void longToast(int message) {
        Toaster.longToast(this, message);
    }

    @Override
    public final void showProgress() {
        LoadingTip.showProgress(this);
    }

    @Override
    public final void showProgress(CharSequence message) {
        LoadingTip.showProgress(this, message);
    }

    @Override
    public final void showProgress(@StringRes int message) {
        LoadingTip.showProgress(this, message);
    }

    @Override
    public final void dismissProgress() {
        LoadingTip.dismissProgress();
    }

    /**
     * Returns null by default, which makes finishRefresh, refreshFailure, finishLoadMore and
     * loadMoreFailure no-ops; override it to connect them to a real list.
     */
    public RefreshRecyclerLayout getRefreshRecyclerView() {
        return null;
    }

    @Override
    public final void finishRefresh() {
        RefreshRecyclerLayout view = getRefreshRecyclerView();
        if (view != null) {
            view.finishRefresh();
        }
    }

    @Override
    public final void refreshFailure() {
        RefreshRecyclerLayout view = getRefreshRecyclerView();
        if (view != null) {
            view.refreshFailure();
        }
    }

    @Override
    public final void finishLoadMore(boolean hasMoreData) {
        RefreshRecyclerLayout view = getRefreshRecyclerView();
        if (view != null) {
            view.finishLoadMore(hasMoreData);
        }
    }

    @Override
    public final void loadMoreFailure() {
        RefreshRecyclerLayout view = getRefreshRecyclerView();
        if (view != null) {
            view.loadMoreFailure();
        }
    }

    /**
     * Goes through Poster, which drops the runnable without running it once this Activity is
     * finishing.
     */
    public final void uiThread(Runnable runnable) {
        Poster.runOnUiThread(this, runnable);
    }

    public final void thread(Runnable runnable) {
        ThreadExecutors.execute(runnable);
    }

    /**
     * Builds an explicit Intent for the given class with no extras or flags.
     */
    public final void startActivity(Class<? extends Activity> clz) {
        startActivity(new Intent(this, clz));
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public final Context getContext() {
        return this;
    }
}
