package com.elrivia.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;

/**
 * Flies a round picture from startView to endView over the window (as when a book goes into the
 * download list), telling listener when the flight begins and ends.
 */
public class AnimManager {

    public enum AnimModule {
        BIG_CIRCLE
    }

    public interface AnimListener {
        void setAnimBegin(AnimManager animManager);

        void setAnimEnd(AnimManager animManager);
    }

    private final Builder mBuilder;

    private AnimManager(Builder builder) {
        mBuilder = builder;
    }

    public void startAnim() {
        final Activity activity = mBuilder.activity;
        if (activity == null || mBuilder.startView == null || mBuilder.endView == null) return;
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int[] decorAt = new int[2];
        int[] startAt = new int[2];
        int[] endAt = new int[2];
        decor.getLocationInWindow(decorAt);
        mBuilder.startView.getLocationInWindow(startAt);
        mBuilder.endView.getLocationInWindow(endAt);
        // The big circle is as large as the smaller side of the start view.
        final int size = Math.max(1, Math.min(mBuilder.startView.getWidth(), mBuilder.startView.getHeight()));
        final float fromX = startAt[0] - decorAt[0] + (mBuilder.startView.getWidth() - size) / 2f;
        final float fromY = startAt[1] - decorAt[1] + (mBuilder.startView.getHeight() - size) / 2f;
        final float toX = endAt[0] - decorAt[0] + (mBuilder.endView.getWidth() - size) / 2f;
        final float toY = endAt[1] - decorAt[1] + (mBuilder.endView.getHeight() - size) / 2f;

        final CircleImageView flyer = new CircleImageView(activity);
        decor.addView(flyer, new FrameLayout.LayoutParams(size, size));
        flyer.setX(fromX);
        flyer.setY(fromY);
        if (mBuilder.imageUrl != null) {
            Glide.with(activity).load(mBuilder.imageUrl).dontAnimate().into(flyer);
        }

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(mBuilder.time);
        animator.addUpdateListener(animation -> {
            float t = (float) animation.getAnimatedValue();
            // An arc: x moves evenly, y goes up first (a quadratic curve through a point above).
            float topY = Math.min(fromY, toY) - size;
            float y = (1 - t) * (1 - t) * fromY + 2 * t * (1 - t) * topY + t * t * toY;
            flyer.setX(fromX + (toX - fromX) * t);
            flyer.setY(y);
            float scale = 1f - 0.7f * t;
            flyer.setScaleX(scale);
            flyer.setScaleY(scale);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mBuilder.listener != null) mBuilder.listener.setAnimBegin(AnimManager.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                decor.removeView(flyer);
                if (mBuilder.listener != null) mBuilder.listener.setAnimEnd(AnimManager.this);
            }
        });
        animator.start();
    }

    public static class Builder {
        private Activity activity;
        private View startView;
        private View endView;
        private AnimModule animModule = AnimModule.BIG_CIRCLE;
        private String imageUrl;
        private long time = 1000;
        private AnimListener listener;

        public Builder with(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder startView(View startView) {
            this.startView = startView;
            return this;
        }

        public Builder endView(View endView) {
            this.endView = endView;
            return this;
        }

        public Builder animModule(AnimModule animModule) {
            this.animModule = animModule;
            return this;
        }

        public Builder imageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder time(long time) {
            this.time = time;
            return this;
        }

        public Builder listener(AnimListener listener) {
            this.listener = listener;
            return this;
        }

        public AnimManager build() {
            return new AnimManager(this);
        }
    }
}
