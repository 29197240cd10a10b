/*
 * Base Fragment that inflates layoutID() and, in onViewCreated, runs onBind, onBindView,
 * onBindEvent and onBindData in that order. It then queues onPostBindData on the view so that it
 * runs on a later main-loop turn. Visibility reaches the three user-visibility hooks from two
 * paths: show/hide transactions through onHiddenChanged, and pager-style hints through
 * setUserVisibleHint. Both paths share one isFirstVisible flag, so onFirstVisibleToUser fires once
 * per instance, whichever path reports visibility first. The other helpers match BaseActivity:
 * toasts, progress, view lookup through ObjectUtils.checkNotNull, and refresh and load-more
 * finishers that are inert while getRefreshRecyclerView() returns null.
 */
package com.elrivia.base.better;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrivia.base.better.mvp.IHelper;
import com.elrivia.comm.LoadingTip;
import com.elrivia.utils.byme.ObjectUtils;
import com.elrivia.utils.byme.ThreadExecutors;
import com.elrivia.utils.byme.Toaster;
import com.elrivia.view.RecycleView.RefreshRecyclerLayout;

import java.util.ArrayList;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment implements
        IHelper, IRefreshFinisher, ILoadMoreFinisher {

    @LayoutRes
    public abstract int layoutID();

    /**
     * attachToRoot is false because the FragmentManager adds the returned view to the container
     * itself.
     */
    @Override
    public final View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(layoutID(), container, false);
    }

    /**
     * Final so the hook order cannot be bypassed; all hooks receive the same savedInstanceState,
     * which is null on a fresh creation.
     */
    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        onBind(savedInstanceState);
        onBindView(savedInstanceState);
        onBindEvent(savedInstanceState);
        onBindData(savedInstanceState);
        // view.post defers the call until the current lifecycle step has returned, so
        // onPostBindData runs after every bind hook and on the main thread.
        view.post(() -> onPostBindData(savedInstanceState));
    }

    public void onBind(@Nullable Bundle savedInstanceState) {
    }

    public void onBindView(@Nullable Bundle savedInstanceState) {
    }

    public void onBindEvent(@Nullable Bundle savedInstanceState) {
    }

    public void onBindData(@Nullable Bundle savedInstanceState) {
    }

    public void onPostBindData(@Nullable Bundle savedInstanceState) {
    }

    /**
     * Shared by onHiddenChanged and setUserVisibleHint and never reset, so recreating the view
     * does not make onFirstVisibleToUser fire again for the same instance.
     */
    private boolean isFirstVisible = true;

    /**
     * For hide/show transactions. When the fragment is shown, onVisibleToUser runs before
     * onFirstVisibleToUser; when it is hidden, only onInvisibleToUser runs.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onInvisibleToUser();
            return;
        }
        onVisibleToUser();
        if (isFirstVisible) {
            onFirstVisibleToUser();
            isFirstVisible = false;
        }
    }

    /**
     * Pager adapters may call this before the view is created, so code in these hooks that touches
     * views should check getView() first. The hook order matches onHiddenChanged.
     */
    @Override
    @CallSuper
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onVisibleToUser();
            if (isFirstVisible) {
                onFirstVisibleToUser();
                isFirstVisible = false;
            }
        } else {
            onInvisibleToUser();
        }
    }

    public void onFirstVisibleToUser() {
    }

    public void onVisibleToUser() {
    }

    public void onInvisibleToUser() {
    }

    @SuppressWarnings("unchecked")
    public final <T extends View> T findViewById(@IdRes int id) {
        return (T) ObjectUtils.checkNotNull(getView()).findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public final <T extends View> T findViewWithTag(Object tag) {
        return (T) ObjectUtils.checkNotNull(getView()).findViewWithTag(tag);
    }

    public final void findViewsWithText(
            ArrayList<View> outViews, CharSequence searched, int flags) {
        ObjectUtils.checkNotNull(getView()).findViewsWithText(outViews, searched, flags);
    }

    /**
     * Delegates to Fragment.isVisible(): true only while the fragment is added, not hidden, and
     * its view is attached and visible.
     */
    public final boolean isActive() {
        return isVisible();
    }

    /**
     * Same lookup as findViewById, but returns the root view itself.
     */
    @NonNull
    public final View requireView() {
        return ObjectUtils.checkNotNull(getView());
    }

    /**
     * Passes getContext() straight to Toaster with no null check.
     */
    @Override
    public final void toast(CharSequence message) {
        Toaster.toast(getContext(), message);
    }

    @Override
    public final void toast(@StringRes int message) {
        Toaster.toast(getContext(), message);
    }

    @Override
    public final void longToast(CharSequence message) {
        Toaster.longToast(getContext(), message);
    }

    @Override
    public final void longToast(int message) {
        Toaster.longToast(getContext(), message);
    }

    @Override
    public final void showProgress(CharSequence message) {
        LoadingTip.showProgress(getContext(), message);
    }

    @Override
    public final void showProgress(@StringRes int message) {
        LoadingTip.showProgress(getContext(), message);
    }

    @Override
    public final void showProgress() {
        LoadingTip.showProgress(getContext());
    }

    @Override
    public final void dismissProgress() {
        LoadingTip.dismissProgress();
    }

    /**
     * Poster skips the runnable once this fragment is detached or its Activity is finishing.
     */
    public final void uiThread(Runnable runnable) {
        Poster.runOnUiThread(this, runnable);
    }

    public final void thread(Runnable runnable) {
        ThreadExecutors.execute(runnable);
    }

    /**
     * Builds the Intent from getContext(), so it is meant for use while the fragment is attached.
     */
    public final void startActivity(Class<? extends Activity> clz) {
        startActivity(new Intent(getContext(), clz));
    }

    /**
     * Null by default, so the four finisher methods below do nothing until a subclass returns its
     * list layout.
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
}
