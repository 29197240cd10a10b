/*
 * Runs a slider puzzle check: a SeekBar moves the puzzle piece in a SwipeCaptchaView, and
 * releasing the bar tests the match. A match returns result code 1001 with "result" set to 1 and
 * closes the screen. A miss resets the puzzle and the bar so the user can try again. The view and
 * its listeners are set up on every resume, and a new puzzle is drawn 500 ms later.
 */
package com.elrivia.ui.new_activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elrivia.ui.BaseActivity;
import com.elrivia.ui.R;
import com.mcxtzhang.captchalib.SwipeCaptchaView;

public class VeriftyActivity extends BaseActivity {

    private SeekBar mSeekBar;
    private SwipeCaptchaView mSwipeCaptchaView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_verifty);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds all views and listeners and reloads the image on each resume; a delayed task
        // then draws a new puzzle and sets the bar back to 0.
        initVerify();
        //实现延时任务
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i("wlb", "点击了刷新");
                mSwipeCaptchaView.createCaptcha();
                mSeekBar.setProgress(0);
            }
        }, 500);
    }

    private void initVerify() {
        ((TextView)findViewById(com.calvono.publicframework.R.id.txt_title)).setText("拖动下方滑块完成拼图");
        ImageView imgLeft=(ImageView)findViewById(com.calvono.publicframework.R.id.img_left);
        imgLeft.setVisibility(View.VISIBLE);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSwipeCaptchaView = (SwipeCaptchaView) findViewById(R.id.swipeCaptchaView);
        mSeekBar = (SeekBar) findViewById(R.id.dragBar);
        mSwipeCaptchaView.setOnCaptchaMatchCallback(new SwipeCaptchaView.OnCaptchaMatchCallback() {
            @Override
            public void matchSuccess(SwipeCaptchaView swipeCaptchaView) {
                // Disables the bar so no further drag can fire another match before the screen
                // closes.
                mSeekBar.setEnabled(false);
                Intent i=new Intent();
                i.putExtra("result",1);
                // Reports success to the caller through result code 1001 with an extra "result" of
                // 1.
                setResult(1001,i);
                finish();
            }

            @Override
            public void matchFailed(SwipeCaptchaView swipeCaptchaView) {
                // Clears the failed attempt and moves the bar back to the start, keeping the bar
                // and the piece in the same place.
                swipeCaptchaView.resetCaptcha();
                mSeekBar.setProgress(0);
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Feeds the bar's progress straight into the puzzle as its swipe value, so
                // progress units must match the puzzle's units.
                mSwipeCaptchaView.setCurrentSwipeValue(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Sets the bar's range to the puzzle's maximum swipe value at the start of each
                // drag, so a full drag moves the piece to the end of its track.
                mSeekBar.setMax(mSwipeCaptchaView.getMaxSwipeValue());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The match is tested only when the user lets go, not during the drag.
                mSwipeCaptchaView.matchCaptcha();
            }
        });


        TextView textView=(TextView) findViewById(R.id.txt_right);
        textView.setVisibility(View.VISIBLE);
        textView.setText("刷新");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("wlb", "点击了刷新");
                // Draws a new puzzle and resets the bar, the same steps the delayed task in
                // onResume runs.
                mSwipeCaptchaView.createCaptcha();
                mSeekBar.setProgress(0);
            }
        });
        // Loads the drawable as a bitmap and hands it to the puzzle view once it is ready, so the
        // puzzle image appears asynchronously.
        Glide.with(this)
                .load(R.drawable.xiaocao)
                .asBitmap() //必须
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        mSwipeCaptchaView.setImageBitmap(bitmap);

                    }
                });

    }

}
