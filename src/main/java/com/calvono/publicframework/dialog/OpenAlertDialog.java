/*
 * Shows a system alert with the given message. Confirming finishes the passed activity, while
 * cancel only closes the alert.
 */
package com.calvono.publicframework.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.calvono.publicframework.R;

public class OpenAlertDialog {
    public static void showCloseDialog(String message, final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(R.mipmap.anim_1);
        builder.setMessage(message);

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Finishes the Activity that was passed in. The activity is captured by the
                // listener, so it must be the screen to close.
                activity.finish();
            }
        });
        // The empty listener still makes the cancel button appear. AlertDialog buttons dismiss the
        // dialog on their own, so the activity stays open.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            // 显示取消按钮
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
