// Stand-in for Tencent's SuperPlayerKit (com.tencent.liteav.play.SuperPlayerView): a player view that keeps its play state and mode and shows the cover and title; it decodes and renders no video.
package com.tencent.liteav.play;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Playback here is just the value of playState, which playWithModel and the play button set. The
 * screen is kept on only while that value is PLAYSTATE_PLAYING and onPause has not been called
 * since onResume. Window and full-screen modes only toggle the status bar, and request portrait or
 * landscape when the context is an Activity.
 */
public class SuperPlayerView extends FrameLayout {

    public static final int PLAYMODE_WINDOW = 1;
    public static final int PLAYMODE_FULLSCREEN = 2;
    public static final int PLAYMODE_FLOAT = 3;

    public static final int PLAYSTATE_PLAYING = 1;
    public static final int PLAYSTATE_PAUSE = 2;
    public static final int PLAYSTATE_END = 4;

    public interface OnSuperPlayerViewCallback {
        /** The back button was pressed while the player is in its window. */
        void onSmallWindowBackPressed();
    }

    public static class SimpleOnSuperPlayerViewCallback implements OnSuperPlayerViewCallback {
        @Override
        public void onSmallWindowBackPressed() {
        }
    }

    private final ImageView cover;
    private final TextView title;
    private final Button playButton;
    private OnSuperPlayerViewCallback callback;
    private SuperPlayerModel model;
    private int playMode = PLAYMODE_WINDOW;
    private int playState = PLAYSTATE_END;
    private boolean lifecyclePaused;

    public SuperPlayerView(Context context) {
        this(context, null);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.argb(0x80, 0, 0, 0));
        Button back = new Button(context);
        back.setText("返回");
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playMode == PLAYMODE_FULLSCREEN) {
                    requestPlayMode(PLAYMODE_WINDOW);
                } else if (callback != null) {
                    callback.onSmallWindowBackPressed();
                }
            }
        });
        bar.addView(back);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        bar.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        playButton = new Button(context);
        playButton.setText("播放");
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model == null) return;
                setPlayState(playState == PLAYSTATE_PLAYING ? PLAYSTATE_PAUSE : PLAYSTATE_PLAYING);
            }
        });
        bar.addView(playButton);
        Button full = new Button(context);
        full.setText("全屏");
        full.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPlayMode(playMode == PLAYMODE_FULLSCREEN ? PLAYMODE_WINDOW : PLAYMODE_FULLSCREEN);
            }
        });
        bar.addView(full);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    /** Shows a picture (e.g. the cover) behind the player. */
    public void setBackground(Bitmap bitmap) {
        cover.setImageBitmap(bitmap);
    }

    public void setPlayerViewCallback(OnSuperPlayerViewCallback callback) {
        this.callback = callback;
    }

    /** Starts playing the model's stream. */
    public void playWithModel(SuperPlayerModel model) {
        this.model = model;
        title.setText(model.title);
        setPlayState(PLAYSTATE_PLAYING);
    }

    private void setPlayState(int state) {
        playState = state;
        playButton.setText(state == PLAYSTATE_PLAYING ? "暂停" : "播放");
        setKeepScreenOn(state == PLAYSTATE_PLAYING && !lifecyclePaused);
    }

    public int getPlayState() {
        return playState;
    }

    public int getPlayMode() {
        return playMode;
    }

    /** Switches between window, full screen and (when the settings allow it) floating window. */
    public void requestPlayMode(int mode) {
        if (mode == playMode) return;
        if (mode == PLAYMODE_FLOAT && !SuperPlayerGlobalConfig.getInstance().enableFloatWindow) return;
        // Float mode is only recorded; no floating window opens, unlike SuperPlayerKit.
        playMode = mode;
        Activity activity = getContext() instanceof Activity ? (Activity) getContext() : null;
        if (mode == PLAYMODE_FULLSCREEN) {
            fullScreen(true);
            if (activity != null) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (mode == PLAYMODE_WINDOW) {
            fullScreen(false);
            if (activity != null) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /** Hides or shows the status bar of the player's window. */
    public void fullScreen(boolean isFull) {
        if (!(getContext() instanceof Activity)) return;
        if (isFull) {
            ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** The screen went to the background: playback holds without changing the play state. */
    public void onPause() {
        lifecyclePaused = true;
        setKeepScreenOn(false);
    }

    public void onResume() {
        lifecyclePaused = false;
        setKeepScreenOn(playState == PLAYSTATE_PLAYING);
    }

    /** Stops playing. */
    public void release() {
        // Only the play state changes, unlike SuperPlayerKit, which stops and frees its player.
        if (playState == PLAYSTATE_PLAYING) setPlayState(PLAYSTATE_END);
    }

    /** Forgets the stream and returns to the window. */
    public void resetPlayer() {
        model = null;
        title.setText("");
        setPlayState(PLAYSTATE_END);
        playMode = PLAYMODE_WINDOW;
    }
}
