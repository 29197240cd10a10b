/*
 * A white-text badge label. On its first show() it wraps its target view in a FrameLayout put
 * where the target was, and sits in that frame's top-end corner. hide() only makes it GONE, so the
 * wrapper stays in the view hierarchy.
 */
package com.elrivia.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * 贴在目标 View 右上角的角标
 */
public class BadgeView extends AppCompatTextView {

    private final View target;
    private int badgeMargin;
    private boolean attached;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        setTextColor(Color.WHITE);
        setVisibility(View.GONE);
    }

    public void setBadgeMargin(int margin) {
        // The margin is read only when the badge is first attached, so call this before the first
        // show() or it has no effect.
        badgeMargin = margin;
    }

    public void show() {
        // attach does nothing after its first success. If the target has no ViewGroup parent yet,
        // nothing is attached and the next show() tries again.
        attach();
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * 把目标换成一个 FrameLayout（原位置、原大小），目标和角标都放进去
     */
    private void attach() {
        if (attached || target == null) {
            return;
        }
        ViewParent parent = target.getParent();
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) parent;
        int index = group.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        // The target must leave its parent before it goes into the container, since a View can
        // have only one parent. The container takes the target's old index and LayoutParams, so
        // siblings and sizing stay as they were.
        group.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        group.addView(container, index, params);
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        badgeParams.setMargins(badgeMargin, badgeMargin, badgeMargin, badgeMargin);
        container.addView(this, badgeParams);
        attached = true;
    }
}
