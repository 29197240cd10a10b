/*
 * Base for row entry animations: subclasses supply the animators for a view, and start plays them
 * together in one AnimatorSet with a shared duration, 300 ms unless setDuration changes it.
 */
package com.elrivia.base.better.kotlin.adapter.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

/**
 * How a row animates in when it appears.
 */
public abstract class BaseAnimation {

    private long mDuration = 300L;

    public abstract Animator[] getAnimators(View view);

    public BaseAnimation setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    public void start(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(getAnimators(view));
        set.setDuration(mDuration);
        set.start();
    }
}
