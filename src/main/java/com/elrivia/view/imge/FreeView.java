/*
 * Moves the view by the finger's movement on screen and clamps its position so it stays inside its
 * parent. Other touch actions get the ImageView's usual handling.
 */
package com.elrivia.view.imge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * An image the user drags freely over its parent, kept within the parent's bounds.
 */
public class FreeView extends ImageView {

    private float lastX;
    private float lastY;

    public FreeView(Context context) {
        this(context, null);
    }

    public FreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-based, so they don't shift as the view moves under
                // the finger. Returning true on DOWN is what lets the MOVE events arrive.
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastX;
                float dy = event.getRawY() - lastY;
                // Updating the last point on each move makes dx and dy the step since the previous
                // event, not the total since DOWN.
                lastX = event.getRawX();
                lastY = event.getRawY();
                View parent = (View) getParent();
                float x = getX() + dx;
                float y = getY() + dy;
                if (parent != null) {
                    // With a parent 500 wide and a view 100 wide, x is held between 0 and 400. If
                    // the view is wider than its parent, min gives a negative value and max pulls
                    // it back to 0.
                    x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
                    y = Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
                }
                setX(x);
                setY(y);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
