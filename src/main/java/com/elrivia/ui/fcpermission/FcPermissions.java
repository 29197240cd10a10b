/*
 * Asks for runtime permissions for a FragmentActivity and reports the result through its
 * FcPermissionsCallbacks methods. requestPermissions answers at once when everything is already
 * granted. Otherwise it may show the rationale dialog, then sends the system request through a
 * headless PermissionsFragment, whose onRequestPermissionsResult splits the results and calls back
 * into the activity. After a denial, checkDeniedPermissionsNeverAskAgain can point the user to the
 * app's settings page.
 */
package com.elrivia.ui.fcpermission;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.elrivia.ui.fcpermission.impl.FcPermissionsCallbacks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限：已有全部权限时直接回调 onPermissionsGranted，否则向系统申请，结果回调给界面
 */
public class FcPermissions {
    /**
     * Tag under which the single PermissionsFragment is found or added, so repeated requests reuse
     * it.
     */
    private static final String TAG = "FcPermissions";

    /**
     * @param host 实现了 FcPermissionsCallbacks 的界面
     */
    public static void requestPermissions(final FragmentActivity host, String rationale, final int requestCode,
                                          final String... perms) {
        // The host must implement FcPermissionsCallbacks, since it is cast to it here and in the
        // dialog callbacks; with no perms at all, the granted callback runs with an empty list.
        if (hasPermissions(host, perms)) {
            ((FcPermissionsCallbacks) host).onPermissionsGranted(requestCode, Arrays.asList(perms));
            return;
        }
        boolean showRationale = false;
        // The rationale is shown if any permission needs it; once the flag is true, the || skips
        // the remaining system queries.
        for (String perm : perms) {
            showRationale = showRationale || ActivityCompat.shouldShowRequestPermissionRationale(host, perm);
        }
        if (showRationale) {
            // Cancel reports every requested permission as denied without asking the system.
            new AlertDialog.Builder(host)
                    .setMessage(rationale)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestFragment(host).requestPermissions(perms, requestCode);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((FcPermissionsCallbacks) host).onPermissionsDenied(requestCode, Arrays.asList(perms));
                        }
                    })
                    .show();
        } else {
            requestFragment(host).requestPermissions(perms, requestCode);
        }
    }

    public static boolean hasPermissions(FragmentActivity context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 有权限被勾选了"不再询问"时，提示到系统设置中打开
     *
     * @return 是否弹出了提示
     */
    public static boolean checkDeniedPermissionsNeverAskAgain(final FragmentActivity host, String rationale,
                                                              int positiveButton, int negativeButton,
                                                              List<String> deniedPerms) {
        // Only the first denied permission the system would not explain again opens a dialog, so
        // at most one dialog is shown per call; after a denial, a false rationale answer is taken
        // to mean never ask again.
        for (String perm : deniedPerms) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(host, perm)) {
                new AlertDialog.Builder(host)
                        .setMessage(rationale)
                        .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens this app's details page in system settings.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", host.getPackageName(), null));
                                host.startActivity(intent);
                            }
                        })
                        .setNegativeButton(negativeButton, null)
                        .show();
                return true;
            }
        }
        return false;
    }

    /**
     * commitNow attaches the fragment at once so requestPermissions can be called on it straight
     * away; later calls find the same instance by TAG.
     */
    private static PermissionsFragment requestFragment(FragmentActivity host) {
        FragmentManager fm = host.getSupportFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    /**
     * 代界面申请权限并把结果分为已授予和被拒绝两部分回调
     */
    public static class PermissionsFragment extends Fragment {

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            // grantResults matches permissions index by index.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                }
            }
            FcPermissionsCallbacks callbacks = (FcPermissionsCallbacks) getActivity();
            // A detached fragment has no activity, and the result is then dropped with no
            // callback.
            if (callbacks == null) {
                return;
            }
            // A mixed result reports only the denied list.
            if (denied.isEmpty()) {
                callbacks.onPermissionsGranted(requestCode, granted);
            } else {
                callbacks.onPermissionsDenied(requestCode, denied);
            }
        }
    }
}
