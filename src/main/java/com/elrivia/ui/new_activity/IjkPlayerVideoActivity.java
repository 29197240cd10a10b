/*
 * Plays one video full screen. The path and title arrive as intent extras, the file is decrypted
 * on a background executor before loading, and it is encrypted again on the executor when the
 * activity is destroyed. The playback position is stored in ReadProgressDao on pause and restored
 * after loading when it is positive. The isPlayer flag lets onResume choose between a full reload
 * after onStop released the player and a plain resume after a pause. A sensor listener rotates the
 * activity only while the system auto-rotate setting is on, and an observer registered between
 * onResume and onPause re-checks that setting.
 */
package com.elrivia.ui.new_activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elrivia.data.dao.ReadProgressDao;
import com.elrivia.ui.R;
import com.elrivia.utils.FileCryptoUtils;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.byme.ThreadExecutors;
import com.elrivia.view.video.IjkVideoPlayer;

public class IjkPlayerVideoActivity extends Activity {

    private IjkVideoPlayer mVideoPlayView;
    private MyOrientationListener mOrientationListener;
    private MyRotationObserver mRotationObserver;
    private boolean mAutoRotateOn;
    private String mVideoPath;
    private String mVideoName;
    private boolean isPlayer = true;


    /**
     * Launch helper; it sets the "path" and "name" extras that initData reads.
     */
    public static void start(Context context, String url, String name) {
        Intent intent = new Intent(context, IjkPlayerVideoActivity.class);
        intent.putExtra("path", url);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mVideoPlayView != null) {
            mVideoPlayView.switchScreenOrientation(newConfig.orientation);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_ijkplayer_video);
        initView();
        initData();

        // The listener must exist before refreshAutoRotateOn, which enables or disables it; the
        // observer is registered only later, in onResume.
        mOrientationListener = new MyOrientationListener(this);
        mRotationObserver = new MyRotationObserver(new Handler());
        refreshAutoRotateOn();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Applied again each time the window regains focus, so full screen and the navigation
            // bar toggle are restored on return.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mVideoPlayView.toggleNavigationBar();

        }
    }

    private void initView() {
        mVideoPlayView = (IjkVideoPlayer) findViewById(R.id.video_play_view);
        mVideoPlayView.setOnControllerClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.fullscreen:
                        // The full-screen control mutes the sensor listener so the manual switch
                        // is not undone; the listener acts again only after the device turns more
                        // than 45 degrees from its last stored reading.
                        mOrientationListener.setSkip(true);
                }
            }
        });

    }

    private void initData() {
        mVideoPath = getIntent().getStringExtra("path");
        mVideoName = getIntent().getStringExtra("name");
        // With no name given, the part between the last slash and ".mp4" is used. For
        // "/sdcard/a/lesson1.mp4", index1 is 10 and index2 is 17, giving "lesson1"; without
        // ".mp4", everything after the last slash is taken.
        if (StringUtil.isEmpty(mVideoName) && !StringUtil.isEmpty(mVideoPath)) {

            int index1 = mVideoPath.lastIndexOf("/");
            int index2 = mVideoPath.lastIndexOf(".mp4");

            if (index1 >= 0) {
                index1++;
            } else {
                index1 = 0;
            }
            if (index2 <= 0) {
                index2 = mVideoPath.length();
            }
            mVideoName = mVideoPath.substring(index1, index2);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onStart() {
        super.onStart();
        isPlayer = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRotationObserver.startObserver();
        // After onPause paused a playing video, isPlayer is false and start() resumes it. On first
        // launch, or after onStop released the player, isPlayer is true and the video is decrypted
        // and loaded again.
        if (!mVideoPlayView.isPlaying()) {
            if (isPlayer) {
                playVideo();
            } else {
                mVideoPlayView.start();

            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Saved before pausing and keyed by the current path, which playVideo has replaced with
        // the path returned by decrypt.
        ReadProgressDao.INSTANCE.save(mVideoPath,mVideoPlayView.getCurrentPosition());
        mRotationObserver.stopObserver();
        if (mVideoPlayView.isPlaying()) {
            isPlayer = false;
            mVideoPlayView.pause();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        isPlayer = true;
        // The player is released here, which is why onStop resets isPlayer so that the next
        // onResume reloads.
        mVideoPlayView.saveCurrentPosition(); //保存播放进度
        mVideoPlayView.stop();
        mVideoPlayView.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disabling stops sensor callbacks; re-encryption is handed to the executor rather than
        // run on the main thread.
        mOrientationListener.disable();
        //退出该页面就加密mp4
        ThreadExecutors.execute(()->{
            FileCryptoUtils.encrypt(mVideoPath);
        });
    }

    private void playVideo() {
        ThreadExecutors.execute(() -> {
         try {
             // decrypt returns the path that is played. Storing it in mVideoPath makes onPause,
             // the progress lookup below and onDestroy's encrypt all use that path. Any exception
             // is only printed, and nothing is loaded.
             mVideoPath = FileCryptoUtils.decrypt(mVideoPath);
             mVideoPlayView.setPath(mVideoPath);
             mVideoPlayView.setTitle(mVideoName);
             mVideoPlayView.setEnableMediaCodec(true);
             mVideoPlayView.load();
             long startPosition = ReadProgressDao.INSTANCE.getPosition(mVideoPath);
             // A stored position of 0 or less means playback starts from the beginning.
             if (startPosition>0){
                 mVideoPlayView.setPlayPosition(startPosition);
             }
         }catch (Exception e){
             e.printStackTrace();
         }
        });
    }


    private void refreshAutoRotateOn() {
        // ACCELEROMETER_ROTATION is 1 when auto-rotate is on; a missing setting reads as the
        // default 0, which counts as off.
        mAutoRotateOn = (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1);
        //如果不自动旋转,停止监听设备方向
        if (mAutoRotateOn) {
            mOrientationListener.enable();
        } else {
            mOrientationListener.disable();
        }
    }

    /**
     * 监听屏幕旋转设置开启变化
     */
    private class MyRotationObserver extends ContentObserver {

        ContentResolver mResolver;

        /**
         * The Handler is created on the main thread in onCreate, so onChange runs there.
         */
        public MyRotationObserver(Handler handler) {
            super(handler);
            mResolver = getContentResolver();
        }

        //屏幕旋转设置改变时调用
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            refreshAutoRotateOn();
        }

        /**
         * 开始监听
         */
        public void startObserver() {
            mResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        /**
         * 停止监听
         */
        public void stopObserver() {
            mResolver.unregisterContentObserver(this);
        }
    }

    /**
     * 监听设备方向旋转
     */
    private class MyOrientationListener extends OrientationEventListener {

        private int mLastOrientation;
        /**
         * Starts true, so the listener changes nothing until the first jump of more than 45
         * degrees.
         */
        private boolean isSkip = true;

        public MyOrientationListener(Context context) {
            super(context);
        }

        public void setSkip(boolean skip) {
            this.isSkip = skip;
        }

        /**
         * @param rotation 设备旋转的角度
         */
        @Override
        public void onOrientationChanged(int rotation) {

            // Skipping ends once a reading differs from the stored one by more than 45 degrees.
            // The stored reading moves only on such jumps, or while it is 0, so small wobble never
            // triggers a change. Example: readings 10 then 100 store 10, end skipping on 100,
            // rotate to reverse landscape and store 100.
            if(mLastOrientation!=0 && Math.abs(mLastOrientation-rotation)>45){
                isSkip = false;
            }

            if (!isSkip) {
                setActivityOrientation(rotation);
            }

            if (mLastOrientation ==0 || Math.abs(mLastOrientation-rotation)>45 ) {
                mLastOrientation = rotation;
            }
        }

        /**
         * 设置该Activity的方向
         *
         * @param rotation 设备旋转的角度
         */
        private void setActivityOrientation(int rotation) {
            int screenOrientation = getResources().getConfiguration().orientation;
            int activityOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            // Each 90-degree band maps to one orientation; readings exactly on a boundary (45,
            // 135, 225, 315, 0), or outside 0–359, fall through and change nothing.
            if (rotation > 45 && rotation < 135) {
                activityOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                if (screenOrientation != 8) {
                    setRequestedOrientation(activityOrientation);
                }
            } else if (rotation > 135 && rotation < 225) {
                activityOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                if (screenOrientation != 9) {
                    setRequestedOrientation(activityOrientation);
                }
            } else if (rotation > 225 && rotation < 315) {
                activityOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                if (screenOrientation != 0) {
                    setRequestedOrientation(activityOrientation);
                }
            } else if ((rotation > 315 && rotation < 360) || (rotation > 0 && rotation < 45)) {
                activityOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                if (screenOrientation != 1) {
                    setRequestedOrientation(activityOrientation);
                }
            }
        }
    }

}
