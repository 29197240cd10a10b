// Stand-in for the support library's MotionLayout (android.support.constraint.motion): hands on to AndroidX ConstraintLayout's MotionLayout.
package android.support.constraint.motion;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Unlike the support library's MotionLayout, which extends that library's ConstraintLayout, this
 * one is an AndroidX MotionLayout, so AndroidX MotionLayout code and attributes apply to it.
 */
public class MotionLayout extends androidx.constraintlayout.motion.widget.MotionLayout {
    public MotionLayout(Context context) {
        super(context);
    }

    public MotionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MotionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Registers a listener of this package's type; the AndroidX layout's events reach it with this view. */
    public void addTransitionListener(final TransitionListener listener) {
        super.addTransitionListener(new androidx.constraintlayout.motion.widget.MotionLayout.TransitionListener() {
            @Override
            public void onTransitionStarted(androidx.constraintlayout.motion.widget.MotionLayout layout, int startId, int endId) {
                listener.onTransitionStarted(MotionLayout.this, startId, endId);
            }

            @Override
            public void onTransitionChange(androidx.constraintlayout.motion.widget.MotionLayout layout, int startId, int endId, float progress) {
                listener.onTransitionChange(MotionLayout.this, startId, endId, progress);
            }

            @Override
            public void onTransitionCompleted(androidx.constraintlayout.motion.widget.MotionLayout layout, int currentId) {
                listener.onTransitionCompleted(MotionLayout.this, currentId);
            }

            @Override
            public void onTransitionTrigger(androidx.constraintlayout.motion.widget.MotionLayout layout, int triggerId, boolean positive, float progress) {
                listener.onTransitionTrigger(MotionLayout.this, triggerId, positive, progress);
            }
        });
    }

    public interface TransitionListener {
        void onTransitionStarted(MotionLayout motionLayout, int startId, int endId);

        void onTransitionChange(MotionLayout motionLayout, int startId, int endId, float progress);

        void onTransitionCompleted(MotionLayout motionLayout, int currentId);

        void onTransitionTrigger(MotionLayout motionLayout, int triggerId, boolean positive, float progress);
    }
}
