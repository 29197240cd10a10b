/*
 * Base DialogFragment that inflates layoutID() and, once the view exists, calls onBindView,
 * onBindEvent and onBindData in that order; unlike the other base classes it has no onBind hook.
 * On every onStart it hands the dialog's Window to the onAttach(Window) hook, so subclasses can
 * size or style it after the dialog is shown. The view lookups go through ObjectUtils.checkNotNull
 * on getView(). The toast methods return silently when the fragment has no Context. The progress
 * methods pass getContext() on unchanged.
 */
package com.elrivia.base.better;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.elrivia.base.better.mvp.IHelper;
import com.elrivia.comm.LoadingTip;
import com.elrivia.utils.byme.ObjectUtils;
import com.elrivia.utils.byme.ThreadExecutors;
import com.elrivia.utils.byme.Toaster;

import java.util.ArrayList;

@SuppressWarnings("unused")
public abstract class BaseDialogFragment extends DialogFragment implements IHelper {

    @LayoutRes
    public abstract int layoutID();

    /**
     * Inflates with attachToRoot false, because the dialog or container adds the returned view
     * itself.
     */
    @Override
    public final View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(layoutID(), container, false);
    }

    /**
     * Runs the hooks after inflation, so findViewById below works inside them; final, so
     * subclasses use the hooks instead.
     */
    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        onBindView(savedInstanceState);
        onBindEvent(savedInstanceState);
        onBindData(savedInstanceState);
    }

    public void onBindView(@Nullable Bundle bundle) {
    }

    public void onBindEvent(@Nullable Bundle bundle) {
    }

    public void onBindData(@Nullable Bundle bundle) {
    }

    /**
     * The dialog is shown during super.onStart(), so its Window is ready only after that call;
     * this repeats each time the fragment starts again, for example after returning from the
     * background.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog() is null when the fragment is not shown as a dialog, in which case the hook
        // is skipped.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        onAttach(dialog.getWindow());
    }

    /**
     * An overload taking a Window, separate from Fragment.onAttach(Context).
     */
    public void onAttach(@NonNull Window window) {
    }

    /**
     * T is inferred from the caller's assignment, so a mismatched view type only fails with
     * ClassCastException at the call site; getView() is null before onCreateView and after
     * onDestroyView.
     */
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
     * getContext() is null while the fragment is detached, and the toast is skipped in that case.
     */
    @Override
    public final void toast(CharSequence message) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Toaster.toast(context, message);
    }

    @Override
    public final void toast(@StringRes int message) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Toaster.toast(context, message);
    }

    @Override
    public void longToast(CharSequence message) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Toaster.longToast(context, message);
    }

    @Override
    public void longToast(int message) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Toaster.longToast(context, message);
    }

    /**
     * Unlike the toasts, passes getContext() to LoadingTip even when it is null.
     */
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
     * Poster skips the runnable when this fragment is detached or its Activity is finishing.
     */
    public final void uiThread(Runnable runnable) {
        Poster.runOnUiThread(this, runnable);
    }

    public final void thread(Runnable runnable) {
        ThreadExecutors.execute(runnable);
    }
}
