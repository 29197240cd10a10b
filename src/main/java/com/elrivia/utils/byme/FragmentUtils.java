/*
 * One-shot helpers for support-library fragment transactions: add, remove, hide, show, replace and
 * switch. Each helper checks its manager and fragment arguments with ObjectUtils.checkNotNull,
 * begins a fresh transaction, queues its operations, and ends with the commit style named by its
 * suffix. No suffix means commit(), AllowingStateLoss means commitAllowingStateLoss(), Now means
 * commitNow(), and NowAllowingStateLoss means commitNowAllowingStateLoss(). No helper adds to the
 * back stack.
 */
package com.elrivia.utils.byme;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Fragment工具类
 */
public class FragmentUtils {
    public static void addFragment( @NonNull FragmentManager fragmentManager,
                                    @NonNull Fragment fragment,
                                    int contentId) {
        ObjectUtils.checkNotNull(fragmentManager);
        ObjectUtils.checkNotNull(fragment);
        // An already added fragment is skipped, so a second call made after the first add has run
        // queues nothing.
        if (fragment.isAdded()) return;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(contentId, fragment);
        // commit() runs the transaction later on the main thread and fails if the host has already
        // saved its state.
        transaction.commit();
    }

    /**
     * 添加Fragment
     *
     * @param containerViewId Container布局ID
     */

    public static void addFragmentAllowingStateLoss( @NonNull FragmentManager fragmentManager,
                                                     @NonNull Fragment fragment,
                                                     int containerViewId) {
        ObjectUtils.checkNotNull(fragmentManager);
        ObjectUtils.checkNotNull(fragment);
        if (fragment.isAdded()) return;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(containerViewId, fragment);
        // Tolerates being called after state is saved, but the add may then be lost if the
        // activity is later restored from that saved state.
        ft.commitAllowingStateLoss();
    }

    /**
     * 添加Fragment
     *
     * @param containerViewId Container布局ID
     */

    public static void addFragmentNow( @NonNull FragmentManager fragmentManager,
                                       @NonNull Fragment fragment,
                                       int containerViewId) {
        ObjectUtils.checkNotNull(fragmentManager);
        ObjectUtils.checkNotNull(fragment);
        if (fragment.isAdded()) return;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(containerViewId, fragment);
        // commitNow() applies the add before returning, so the fragment is attached as soon as
        // this call ends.
        ft.commitNow();
    }

    // region 移除 显示 隐藏 fragment

    /**
     * 移除Fragment
     *
     * @param fragments 要移除的fragment
     */
    public static void removeFragment( @NonNull FragmentManager fragmentManager,
                                       @NonNull Fragment... fragments) {
        ObjectUtils.checkNotNull(fragmentManager);
        ObjectUtils.checkNotNull(fragments);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment f : fragments) {
            // Fragments that are not added are skipped; an empty array commits an empty
            // transaction, and a null element throws at isAdded().
            if (f.isAdded()) {
                transaction.remove(f);
            }
        }
        transaction.commit();
    }

    public static void removeFragmentNow( @NonNull FragmentManager fragmentManager,
                                          @NonNull Fragment... fragments) {
        ObjectUtils.checkNotNull(fragmentManager);
        ObjectUtils.checkNotNull(fragments);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment f : fragments) {
            if (f.isAdded()) {
                transaction.remove(f);
            }
        }
        // This is the synchronous form of removeFragment: the fragments are already removed when
        // it returns.
        transaction.commitNow();
    }

    /**
     * 隐藏 fragment
     *
     * @param fragments 要隐藏的fragment
     */
    public static void hideFragment( @NonNull FragmentManager fragmentManager,
                                     @NonNull Fragment... fragments) {
        ObjectUtils.checkNotNull(fragmentManager);
        ObjectUtils.checkNotNull(fragments);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment f : fragments) {
            if (f.isAdded()) {
                // hide only changes visibility, so the fragment stays added and keeps its state
                // for a later showFragment.
                transaction.hide(f);
            }
        }
        transaction.commit();
    }

    public static void hideFragmentNow( @NonNull FragmentManager fragmentManager,
                                        @NonNull Fragment... fragments) {
        ObjectUtils.checkNotNull(fragmentManager);
        ObjectUtils.checkNotNull(fragments);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment f : fragments) {
            if (f.isAdded()) {
                transaction.hide(f);
            }
        }
        // Visibility changes here apply before the method returns, instead of on a later pass of
        // the main thread.
        transaction.commitNow();
    }

    /**
     * 显示fragment
     *
     * @param fragments 要显示的fragment
     */
    public static void showFragment( @NonNull FragmentManager fragmentManager,
                                     @NonNull Fragment... fragments) {
        ObjectUtils.checkNotNull(fragmentManager);
        ObjectUtils.checkNotNull(fragments);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment f : fragments) {
            // A fragment that was never added is ignored here; switchFragment or addFragment is
            // needed to bring it in.
            if (f.isAdded()) {
                transaction.show(f);
            }
        }
        transaction.commit();
    }

    public static void showFragmentNow( @NonNull FragmentManager fragmentManager,
                                        @NonNull Fragment... fragments) {
        ObjectUtils.checkNotNull(fragmentManager);
        ObjectUtils.checkNotNull(fragments);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment f : fragments) {
            if (f.isAdded()) {
                transaction.show(f);
            }
        }
        // Applied immediately, so the shown fragments are visible when this returns.
        transaction.commitNow();
    }


    /**
     * 添加Fragment
     *
     * @param containerViewId Container布局ID
     */

    public static void addFragmentNowAllowingStateLoss( @NonNull FragmentManager fragmentManager,
                                                        @NonNull Fragment fragment,
                                                        int containerViewId) {
        ObjectUtils.checkNotNull(fragmentManager);
        ObjectUtils.checkNotNull(fragment);
        // No isAdded check here, so the caller must pass a fragment that is not already added.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(containerViewId, fragment);
        // Runs at once and ignores saved state, combining the Now and AllowingStateLoss
        // behaviours.
        ft.commitNowAllowingStateLoss();
    }

    /**
     * 替换Fragment
     *
     * @param containerViewId Container布局ID
     */

    public static void replaceFragment( @NonNull FragmentManager fragmentManager,
                                        @NonNull Fragment fragment,
                                        int containerViewId) {
        ObjectUtils.checkNotNull(fragmentManager);
        ObjectUtils.checkNotNull(fragment);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // replace removes every fragment currently in containerViewId and then adds this one;
        // because nothing goes on the back stack, Back cannot bring the removed fragments back.
        ft.replace(containerViewId, fragment);
        ft.commit();
    }


    /**
     * 替换Fragment
     *
     * @param containerViewId Container布局ID
     */

    public static void replaceFragmentAllowingStateLoss( @NonNull FragmentManager fragmentManager,
                                                         @NonNull Fragment fragment,
                                                         int containerViewId) {
        ObjectUtils.checkNotNull(fragmentManager);
        ObjectUtils.checkNotNull(fragment);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(containerViewId, fragment);
        // Same replace as above, tolerated after state is saved, at the risk of being lost on
        // restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * 替换Fragment
     *
     * @param containerViewId Container布局ID
     */

    public static void replaceFragmentNow( @NonNull FragmentManager fragmentManager,
                                           @NonNull Fragment fragment,
                                           int containerViewId) {
        ObjectUtils.checkNotNull(fragmentManager);
        ObjectUtils.checkNotNull(fragment);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(containerViewId, fragment);
        // Applied before returning, so the container holds only the new fragment once this call
        // ends.
        ft.commitNow();
    }


    /**
     * 替换Fragment
     *
     * @param containerViewId Container布局ID
     */

    public static void replaceFragmentNowAllowingStateLoss( @NonNull FragmentManager fragmentManager,
                                                            @NonNull Fragment fragment,
                                                            int containerViewId) {
        ObjectUtils.checkNotNull(fragmentManager);
        ObjectUtils.checkNotNull(fragment);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(containerViewId, fragment);
        // Immediate replace that also ignores saved state.
        ft.commitNowAllowingStateLoss();
    }

    /**
     * 切换 fragment
     *
     * @param containerViewId 容器将要加载fragment的id
     */
    public static void switchFragment( @NonNull FragmentManager fragmentManager,
                                       @Nullable Fragment fragmentHide,
                                       @NonNull Fragment fragmentShow, int containerViewId) {
        ObjectUtils.checkNotNull(fragmentManager);
        ObjectUtils.checkNotNull(fragmentShow);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A fragmentHide that is null or not yet added queues no hide.
        if (fragmentHide != null && fragmentHide.isAdded()) {
            transaction.hide(fragmentHide);
        }
        // Example: tab A is shown and tab B was never added. switchFragment(fm, A, B, id) hides A
        // and adds B. Switching back with (B, A) hides B and shows A, so neither tab is created
        // again.
        if (fragmentShow.isAdded()) {
            transaction.show(fragmentShow);
        } else {
            transaction.add(containerViewId, fragmentShow);
        }
        // The hide and the show or add are in one transaction, so both apply together.
        transaction.commit();
    }

    /**
     * 切换 fragment
     *
     * @param containerViewId 容器将要加载fragment的id
     */
    public static void switchFragmentAllowingStateLoss( @NonNull FragmentManager fragmentManager,
                                                        @Nullable Fragment fragmentHide,
                                                        @NonNull Fragment fragmentShow, int containerViewId) {
        ObjectUtils.checkNotNull(fragmentManager);
        ObjectUtils.checkNotNull(fragmentShow);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragmentHide != null && fragmentHide.isAdded()) {
            transaction.hide(fragmentHide);
        }
        if (fragmentShow.isAdded()) {
            transaction.show(fragmentShow);
        } else {
            transaction.add(containerViewId, fragmentShow);
        }
        // Same switch as above, but it can be committed after state is saved, at the risk of
        // losing it on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 切换 fragment
     *
     * @param containerViewId 容器将要加载fragment的id
     */
    public static void switchFragmentNow( @NonNull FragmentManager fragmentManager,
                                          @Nullable Fragment fragmentHide,
                                          @NonNull Fragment fragmentShow, int containerViewId) {
        ObjectUtils.checkNotNull(fragmentManager);
        ObjectUtils.checkNotNull(fragmentShow);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragmentHide != null && fragmentHide.isAdded()) {
            transaction.hide(fragmentHide);
        }
        if (fragmentShow.isAdded()) {
            transaction.show(fragmentShow);
        } else {
            transaction.add(containerViewId, fragmentShow);
        }
        // Runs the switch before returning, so the caller can rely on the new visibility right
        // away.
        transaction.commitNow();
    }

    /**
     * 切换 fragment
     *
     * @param containerViewId 容器将要加载fragment的id
     */
    public static void switchFragmentNowAllowingStateLoss( @NonNull FragmentManager fragmentManager,
                                                           @Nullable Fragment fragmentHide,
                                                           @NonNull Fragment fragmentShow, int containerViewId) {
        ObjectUtils.checkNotNull(fragmentManager);
        ObjectUtils.checkNotNull(fragmentShow);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragmentHide != null && fragmentHide.isAdded()) {
            transaction.hide(fragmentHide);
        }
        if (fragmentShow.isAdded()) {
            transaction.show(fragmentShow);
        } else {
            transaction.add(containerViewId, fragmentShow);
        }
        // Runs the switch at once and ignores saved state.
        transaction.commitNowAllowingStateLoss();
    }

    // endregion

    /**
     * 结束掉 Fragment 依赖的Activity
     */
    public static void finishActivityOnFragment(Fragment fragment) {
        // getActivity() is null once the fragment is detached, and in that case nothing happens.
        Activity activity = fragment.getActivity();
        // The isFinishing guard skips finish() for an activity that is already finishing.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }


}
