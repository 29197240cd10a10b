/*
 * Entry animation that scales a row on both axes from a start factor to full size while raising
 * its alpha to 1; the three animators run together through BaseAnimation.start.
 */
package com.elrivia.base.better.kotlin.adapter.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The row grows from scaleFrom to full size while fading in from alphaFrom.
 */
public class ScaleInAnimation extends BaseAnimation {

    private final float mScaleFrom;
    private final float mAlphaFrom;

    /**
     * Defaults start at half size with alpha already 1, so the row scales without fading.
     */
    public ScaleInAnimation() {
        this(0.5f, 1f);
    }

    public ScaleInAnimation(float scaleFrom) {
        this(scaleFrom, 1f);
    }

    public ScaleInAnimation(float scaleFrom, float alphaFrom) {
        mScaleFrom = scaleFrom;
        mAlphaFrom = alphaFrom;
    }

    @Override
    public Animator[] getAnimators(View view) {
        return new Animator[]{
                ObjectAnimator.ofFloat(view, "scaleX", mScaleFrom, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", mScaleFrom, 1f),
                ObjectAnimator.ofFloat(view, "alpha", mAlphaFrom, 1f)
        };
    }
}
