/*
 * Requests runtime permissions for an activity or fragment through a Builder: the caller adds
 * permissions, callbacks and a request code, then calls request. Only permissions not yet granted
 * are asked for; when none are missing, the granted callback, if set, runs at once. If the system
 * advises a rationale for any of them and a rationale callback is set, asking waits until the
 * given Rationale is confirmed or cancelled. For a fragment or FragmentActivity, the ask goes
 * through BridegRequest, and its answer is split here into the granted or the refused callback.
 */
package com.elrivia.utils.byme.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.elrivia.base.better.kotlin.app.BridegRequest;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.Pair;

/**
 * Asks for runtime permissions from an activity or fragment and reports the outcome to callbacks.
 * Permissions already granted are reported at once; when the system advises a rationale and one
 * is wanted, the request waits for it.
 */
public final class PermissionsCompat {

    private PermissionsCompat() {
    }

    /**
     * True when any of the permissions is not granted.
     */
    public static boolean checkPermissionsDenied(Context context, String... permissions) {
        // With no permissions given, the loop never runs and the result is false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public static final class Builder {
        private final Activity mActivity;
        private final Fragment mFragment;
        /**
         * Insertion-ordered set: adding the same permission twice asks for it only once, in the
         * order it was first added.
         */
        private final Set<String> mPermissions = new LinkedHashSet<>();
        /**
         * Used when requestCode is never called.
         */
        private int mRequestCode = 1;
        private OnPermissionsGrantedCallback mGranted;
        private OnPermissionsDeniedCallback mDenied;
        private OnRationaleCallback mRationale;

        public Builder(Activity activity) {
            mActivity = activity;
            mFragment = null;
        }

        public Builder(Fragment fragment) {
            // The permission checks in request use this activity even for a fragment; the fragment
            // is kept only to route the ask.
            mActivity = fragment.getActivity();
            mFragment = fragment;
        }

        public Builder addPermissions(String... permissions) {
            for (String permission : permissions) mPermissions.add(permission);
            return this;
        }

        public Builder requestCode(int requestCode) {
            mRequestCode = requestCode;
            return this;
        }

        public Builder onGranted(OnPermissionsGrantedCallback callback) {
            mGranted = callback;
            return this;
        }

        public Builder onDenied(OnPermissionsDeniedCallback callback) {
            mDenied = callback;
            return this;
        }

        public Builder onRationale(OnRationaleCallback callback) {
            mRationale = callback;
            return this;
        }

        /**
         * One object serves as both the granted and the denied callback, replacing any set earlier
         * by onGranted or onDenied.
         */
        public Builder callback(OnPermissionsResultCallback callback) {
            mGranted = callback;
            mDenied = callback;
            return this;
        }

        public void request() {
            // Only missing permissions are kept. With camera granted and storage not, just the two
            // storage permissions are asked for and reported.
            final List<String> denied = new ArrayList<>();
            for (String permission : mPermissions) {
                if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            // Nothing is missing: success is reported with the builder's request code and the
            // system dialog is skipped.
            if (denied.isEmpty()) {
                if (mGranted != null) mGranted.onPermissionsGranted(mRequestCode);
                return;
            }
            boolean showRationale = false;
            // The rationale is wanted if the system advises it for at least one missing
            // permission.
            for (String permission : denied) {
                showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission);
            }
            // Without a rationale callback, the system's advice is ignored and the ask goes ahead.
            if (showRationale && mRationale != null) {
                mRationale.onRationale(new Rationale() {
                    @Override
                    public void confirm() {
                        // denied is final, so the rationale can ask for the same list later,
                        // whenever the user confirms.
                        ask(denied);
                    }

                    @Override
                    public void cancel() {
                        // Cancelling reports every missing permission as refused, without asking
                        // the system.
                        if (mDenied != null) mDenied.onPermissionsDenied(mRequestCode, denied.toArray(new String[0]));
                    }
                });
            } else {
                ask(denied);
            }
        }

        /**
         * Chooses how to ask: through the fragment if the builder was made from one, otherwise
         * through the activity when it is a FragmentActivity.
         */
        private void ask(List<String> permissions) {
            BridegRequest bridge;
            if (mFragment != null) {
                bridge = new BridegRequest(mFragment);
            } else if (mActivity instanceof FragmentActivity) {
                bridge = new BridegRequest((FragmentActivity) mActivity);
            } else {
                // A plain activity answers in its own onRequestPermissionsResult.
                ActivityCompat.requestPermissions(mActivity, permissions.toArray(new String[0]), mRequestCode);
                return;
            }
            bridge.requestPermissions(permissions.toArray(new String[0]), mRequestCode, (requestCode, resultCode, pairs) -> {
                // Each pair holds a permission and its grant result, and any result other than
                // PERMISSION_GRANTED counts as refused. Asking for three permissions with one
                // refused reports just that one to onDenied.
                List<String> refused = new ArrayList<>();
                for (Pair<String, Integer> pair : pairs) {
                    if (pair.getSecond() != PackageManager.PERMISSION_GRANTED) refused.add(pair.getFirst());
                }
                if (refused.isEmpty()) {
                    // requestCode here is the code handed back with the answer, not the one read
                    // from the builder.
                    if (mGranted != null) mGranted.onPermissionsGranted(requestCode);
                } else if (mDenied != null) {
                    mDenied.onPermissionsDenied(requestCode, refused.toArray(new String[0]));
                }
            });
        }
    }
}
