/*
 * Static show starts the service with title and message extras. Each start command inflates a
 * fresh confirm_dialog view and adds it through the WindowManager as an overlay, after removing
 * any overlay already shown, so at most one is on screen at a time. Tapping the button or calling
 * the static dismiss stops the service, and onDestroy then removes the window.
 */
package com.elrivia.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.elrivia.ui.R;

/**
 * Shows a reminder (title and message) in a window above other apps, e.g. who is calling, until
 * dismiss is called or its button is tapped.
 */
public class AlertDialogService extends Service {

    /**
     * Extra keys that tie show to onStartCommand; both must use the same strings.
     */
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_MESSAGE = "message";

    private WindowManager mWindowManager;
    /**
     * The overlay currently attached, or null; removeWindow uses it so a view is never removed
     * twice.
     */
    private View mView;

    public static void show(Context context, String title, String message) {
        Intent intent = new Intent(context, AlertDialogService.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.startService(intent);
    }

    public static void dismiss(Context context) {
        context.stopService(new Intent(context, AlertDialogService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent shows nothing, but the service still returns normally.
        if (intent != null) {
            showWindow(intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_MESSAGE));
        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service, so
        // a lost reminder is not shown again.
        return START_NOT_STICKY;
    }

    private void showWindow(String title, String message) {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        }
        // A new message replaces the one on screen.
        removeWindow();
        mView = View.inflate(this, R.layout.confirm_dialog, null);
        ((TextView) mView.findViewById(R.id.noticeTxt)).setText(title + "：" + message);
        Button confirmBtn = mView.findViewById(R.id.confirmBtn);
        confirmBtn.setText("知道了");
        // Stopping the service leads to onDestroy, which removes this overlay.
        confirmBtn.setOnClickListener(v -> stopSelf());

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // From API level O onward, overlay windows use TYPE_APPLICATION_OVERLAY; TYPE_PHONE is
        // used on older levels.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // Not-touch-modal lets touches outside the box reach the apps beneath it. Not-focusable
        // keeps key input with the app underneath, while the button still receives taps.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        mWindowManager.addView(mView, params);
    }

    private void removeWindow() {
        if (mView != null && mWindowManager != null) {
            mWindowManager.removeView(mView);
        }
        // Cleared even when nothing was attached, so the next showWindow starts clean.
        mView = null;
    }

    @Override
    public void onDestroy() {
        removeWindow();
        super.onDestroy();
    }
}
