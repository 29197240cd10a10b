// Stand-in for the BadgeView library's QBadgeView (q.rorbin.badgeview): a red dot or number drawn over the target's top-right corner.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class QBadgeView extends View implements Badge {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String badgeText;
    private float padding;
    private float gravityOffset;
    private boolean showShadow;
    private View targetView;

    public QBadgeView(Context context) {
        super(context);
        backgroundPaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(px(11, TypedValue.COMPLEX_UNIT_SP));
        shadowPaint.setColor(Color.argb(60, 0, 0, 0));
        padding = px(5, TypedValue.COMPLEX_UNIT_DIP);
        gravityOffset = px(1, TypedValue.COMPLEX_UNIT_DIP);
    }

    private float px(float value, int unit) {
        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }

    /**
     * 大于 0 显示数字（超过 99 显示 99+），0 只显示红点，小于 0 隐藏
     */
    @Override
    public Badge setBadgeNumber(int badgeNum) {
        if (badgeNum < 0) {
            badgeText = null;
        } else if (badgeNum == 0) {
            badgeText = "";
        } else {
            badgeText = badgeNum > 99 ? "99+" : String.valueOf(badgeNum);
        }
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeText(String text) {
        badgeText = text;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        textPaint.setTextSize(isSpValue ? px(size, TypedValue.COMPLEX_UNIT_SP) : size);
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgePadding(float value, boolean isDpValue) {
        padding = isDpValue ? px(value, TypedValue.COMPLEX_UNIT_DIP) : value;
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offset, boolean isDpValue) {
        gravityOffset = isDpValue ? px(offset, TypedValue.COMPLEX_UNIT_DIP) : offset;
        invalidate();
        return this;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
        invalidate();
        return this;
    }

    /**
     * The listener is ignored here, unlike the library's QBadgeView, where a non-null listener
     * makes the badge draggable and is told of its drag states.
     */
    @Override
    public Badge setOnDragStateChangedListener(OnDragStateChangedListener l) {
        // 这里的角标不能拖动，没有拖动状态可报告
        return this;
    }

    /**
     * 把目标放进一个同样大小的 FrameLayout，角标盖在它上面
     */
    @Override
    public Badge bindTarget(View target) {
        if (target == null || target == targetView) {
            return this;
        }
        ViewParent parent = target.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            group.removeView(target);
            FrameLayout container = new FrameLayout(getContext());
            group.addView(container, index, params);
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        targetView = target;
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (badgeText == null) {
            return;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float height = badgeText.isEmpty() ? padding * 2 : textHeight + padding;
        float width = badgeText.isEmpty() ? height : Math.max(height, textPaint.measureText(badgeText) + padding * 2);
        float right = getWidth() - gravityOffset;
        float top = gravityOffset;
        RectF rect = new RectF(right - width, top, right, top + height);
        if (showShadow) {
            canvas.drawRoundRect(new RectF(rect.left, rect.top + 2, rect.right, rect.bottom + 2), height / 2, height / 2, shadowPaint);
        }
        canvas.drawRoundRect(rect, height / 2, height / 2, backgroundPaint);
        if (!badgeText.isEmpty()) {
            canvas.drawText(badgeText, rect.centerX(), rect.centerY() - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }
}
