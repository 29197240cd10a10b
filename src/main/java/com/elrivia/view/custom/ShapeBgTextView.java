/*
 * A TextView that draws its own rounded, bordered background, with an optional different fill
 * while pressed. Styled attributes are read once in the constructor into public fields. Every
 * layout pass rebuilds the background from those fields through setBgSelector, so changed fields
 * show after the next layout or a direct setBgSelector call. It can also measure itself square and
 * set its radius to half its height.
 */
package com.elrivia.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.elrivia.ui.R;

public class ShapeBgTextView extends AppCompatTextView {
    /**
     * 被点击时的背景颜色
     */
    public int statePressedBackgroundColor;
    /**
     * 背景颜色
     */
    public int backgroundColor;
    /**
     * 圆角半径
     */
    public int cornerRadius;
    /**
     * 边框粗细
     */
    public int strokeWidth;
    /**
     * 边框颜色
     */
    public int strokeColor;
    /**
     * 是否圆角半径为高度的一半
     */
    public boolean isRadiusHalfHeight;
    /**
     * 宽高是否相等
     */
    public boolean isWidthHeightEqual;

    public ShapeBgTextView(Context context) {
        // With no AttributeSet, every field takes the default given in obtainAttributes.
        this(context, null);
    }

    public ShapeBgTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeBgTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        obtainAttributes(attrs);
        initView();
    }

    private void initView() {

    }

    /**
     * 获取布局属性
     *
     * @param attrs
     */
    private void obtainAttributes(AttributeSet attrs) {
        TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, R.styleable.ShapeBgTextView);
        backgroundColor = typedArray.getColor(R.styleable.ShapeBgTextView_stv_backgroundColor, 0);
        // -1 stands for no pressed colour; setBgSelector then adds no pressed entry.
        statePressedBackgroundColor = typedArray.getColor(R.styleable.ShapeBgTextView_stv_statePressedBackgroundColor, -1);
        cornerRadius = typedArray.getDimensionPixelSize(R.styleable.ShapeBgTextView_stv_cornerRadius, 0);
        strokeWidth = typedArray.getDimensionPixelSize(R.styleable.ShapeBgTextView_stv_strokeWidth, 0);
        strokeColor = typedArray.getColor(R.styleable.ShapeBgTextView_stv_strokeColor, 0);
        isRadiusHalfHeight = typedArray.getBoolean(R.styleable.ShapeBgTextView_stv_isRadiusHalfHeight, false);
        isWidthHeightEqual = typedArray.getBoolean(R.styleable.ShapeBgTextView_stv_isWidthHeightEqual, false);
        // Recycling hands the TypedArray back, so all values must be read out before this call.
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Applies only after an earlier layout has given the view a size; the first measure pass
        // uses the parent's specs. Example: a 120x40 view is then measured exactly 120x120.
        if (isWidthHeightEqual && getWidth() > 0 && getHeight() > 0) {
            int max = Math.max(getWidth(), getHeight());
            int measureSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY);
            super.onMeasure(measureSpec, measureSpec);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (isRadiusHalfHeight) {
            // Recomputed on each layout so it tracks the current height, e.g. 45px gives 22px
            // after truncation; this overwrites any stv_cornerRadius value.
            cornerRadius = (int) (getHeight() / 2f);
        }
        setBgSelector();
    }

    protected int dp2px(float dpVal) {
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3dp at density 1.5 is
        // 4.5, plus 0.5 gives 5.
        return (int) (dpVal * getContext().getResources().getDisplayMetrics().density + 0.5f) ;
    }

    /**
     * 设置背景选择器
     */
    public void setBgSelector() {
        // StateListDrawable uses the first entry whose states match, so the not-pressed entry
        // comes first, the pressed one second and the empty catch-all last.
        StateListDrawable bg = new StateListDrawable();
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(backgroundColor);
        normal.setCornerRadius(cornerRadius);
        normal.setStroke(strokeWidth, strokeColor);
        // A negated state id matches when the view is not pressed. Without a pressed entry, the
        // pressed state falls through to the final catch-all entry.
        int notPressedState = -android.R.attr.state_pressed;
        bg.addState(new int[]{notPressedState}, normal);

        if (statePressedBackgroundColor != -1) {
            // The pressed drawable keeps the same radius and border as the normal one; only the
            // fill differs.
            GradientDrawable selected = new GradientDrawable();
            selected.setColor(statePressedBackgroundColor);
            selected.setCornerRadius(cornerRadius);
            selected.setStroke(strokeWidth, strokeColor);
            bg.addState(new int[]{android.R.attr.state_pressed}, selected);
        }
        bg.addState(new int[]{}, normal);
        setBackground(bg);
    }
}
