package com.elrivia.view.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.elrivia.ui.R;

/**
 * A video player: the video of a local path or address (played by the platform's VideoView), its
 * title on top and a full-screen button, whose clicks also go to the controller listener. Calls
 * from other threads are carried over to the main thread.
 */
public class IjkVideoPlayer extends FrameLayout {

    private final VideoView videoView;
    private final TextView titleView;
    private final TextView fullscreenButton;
    private OnClickListener controllerClickListener;
    private String path;
    private boolean enableMediaCodec;
    private long pendingPosition;
    private long savedPosition;

    public IjkVideoPlayer(Context context) {
        this(context, null);
    }

    public IjkVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        fullscreenButton = new TextView(context);
        fullscreenButton.setId(R.id.fullscreen);
        fullscreenButton.setText("全屏");
        fullscreenButton.setTextColor(Color.WHITE);
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFullscreen();
                if (controllerClickListener != null) controllerClickListener.onClick(v);
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (pendingPosition > 0) {
                    videoView.seekTo((int) pendingPosition);
                    pendingPosition = 0;
                }
            }
        });
    }

    public void setOnControllerClickListener(OnClickListener listener) {
        controllerClickListener = listener;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(final String title) {
        post(new Runnable() {
            @Override
            public void run() {
                titleView.setText(title);
            }
        });
    }

    /**
     * Hardware decoding is chosen by the platform player; the wish is kept.
     */
    public void setEnableMediaCodec(boolean enable) {
        enableMediaCodec = enable;
    }

    /**
     * Opens the path and starts playing, from the saved position if there is one.
     */
    public void load() {
        post(new Runnable() {
            @Override
            public void run() {
                if (path == null) return;
                if (pendingPosition <= 0) pendingPosition = savedPosition;
                videoView.setVideoPath(path);
                videoView.start();
            }
        });
    }

    /**
     * Where playing goes on once the video is open, in milliseconds.
     */
    public void setPlayPosition(final long position) {
        post(new Runnable() {
            @Override
            public void run() {
                if (videoView.isPlaying() || videoView.getDuration() > 0) {
                    videoView.seekTo((int) position);
                } else {
                    pendingPosition = position;
                }
            }
        });
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void start() {
        videoView.start();
    }

    public void pause() {
        videoView.pause();
    }

    public long getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    /**
     * Keeps the current position, where the next load goes on.
     */
    public void saveCurrentPosition() {
        savedPosition = videoView.getCurrentPosition();
    }

    public void stop() {
        videoView.stopPlayback();
    }

    public void release() {
        videoView.suspend();
    }

    /**
     * Lays the controller out for the new orientation: the full-screen button reads as its way
     * back in landscape.
     */
    public void switchScreenOrientation(int orientation) {
        boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        fullscreenButton.setSelected(landscape);
        fullscreenButton.setText(landscape ? "退出全屏" : "全屏");
    }

    /**
     * Hides the navigation bar until the user swipes it back.
     */
    public void toggleNavigationBar() {
        setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    private void toggleFullscreen() {
        if (!(getContext() instanceof Activity)) return;
        Activity activity = (Activity) getContext();
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
