/*
 * Draws a vertical strip of index letters, maps a touch's Y coordinate to a letter cell, and links
 * that choice to a RecyclerView. onMeasure sets the cell height and content height that
 * drawCharacters and calculateSelection both read. Both use the same startY formula, so drawn
 * cells and hit testing line up. A touch goes from onTouchEvent to calculateSelection, which
 * highlights the cell, shows a bubble, calls the listener and scrolls the list through the
 * adapter's SectionIndexer. attachTo links the other direction: list scrolling calls setSelection,
 * which only highlights, so the two paths do not feed back into each other. Nothing is measured or
 * drawn until hints are set, except in the layout preview.
 */
package com.elrivia.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrivia.ui.R;
import com.calvono.publicframework.tool.DisplayUtil;

public class SideBar extends View {
    // 默认字母索引
    private static final String[] DEFAULT_HINTS = {
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"
    };
    // 保存控件上的字母
    private String[] hints;
    // 每个字母格的高度
    private float cellHeight;
    /**
     * Equals cellHeight times hints.length; it is set in onMeasure and used to centre the letters
     * vertically both when drawing and when mapping touches.
     */
    private float contentHeight; // 所有内容的高度
    // 画笔
    private final Paint textPaint;

    // 记录文本rect
    private final Rect textRect;
    /**
     * Set only by attachTo; calculateSelection reads its adapter and layout manager to scroll, and
     * skips scrolling while this is null.
     */
    private RecyclerView recyclerView; // 关联的RecyclerView

    // 选中的位置
    private int selectedPosition = -1;

    private OnSelectListener selectListener;

    /**
     * Created lazily on the first showBubble call and reused afterwards; it is dismissed on
     * ACTION_UP or ACTION_CANCEL.
     */
    private PopupWindow bubble;

    private final boolean showBubble; // 是否显示选中气泡
    private final int bubbleTextColor; // 气泡文字颜色
    private final int bubbleTextSize; // 气泡文字大小
    private final int bubbleWidth; // 气泡宽度
    private final int bubbleHeight; // 气泡高度
    private final Drawable bubbleBackground; // 气泡背景

    private final int textColor; // 默认字体颜色
    private final int selectedTextColor; // 选中字体颜色
    private final boolean textAutoSize; // 字母大小自适应，控件填满，否则按28格计算
    /**
     * A positive value fixes the cell height from the text size in onMeasure; zero, the default
     * when the attribute is absent, derives both from the view height instead.
     */
    private final int textSize; // 指定字体大小

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Values are read by index into R.styleable.SideBar, so each index passed below must match
        // that styleable's attribute order.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SideBar);

        showBubble = a.getBoolean(9, true);
        bubbleTextColor = a.getColor(2, Color.WHITE);
        bubbleTextSize = a.getDimensionPixelSize(3, DisplayUtil.sp2px(context, 36));
        bubbleWidth = a.getDimensionPixelSize(4, getResources().getDimensionPixelSize(R.dimen.dp_96));
        bubbleHeight = a.getDimensionPixelSize(1, getResources().getDimensionPixelSize(R.dimen.dp_96));

        // A rounded default background is built only when the XML gives none.
        if (a.hasValue(0)) {
            bubbleBackground = a.getDrawable(0);
        } else {
            // 灰色圆角矩形
            final GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(DisplayUtil.dp2px(context, 10));
            drawable.setColor(Color.parseColor("#66000000"));
            bubbleBackground = drawable;
        }


        textColor = a.getColor(7, Color.BLACK);
        selectedTextColor = a.getColor(5, Color.RED);
        textSize = a.getDimensionPixelSize(8, 0);
        textAutoSize = a.getBoolean(6, true);

        // Recycled after the last read; the TypedArray must not be read after this point.
        a.recycle();

        textRect = new Rect();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Outside the editor, hints stay null until setHints or attachTo supplies them.
        if (isInEditMode()) {
            // 预览时设置默认字母为26个字母
            hints = DEFAULT_HINTS;
        }

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // With no hints the view measures 0 by 0, so it takes no space and draws nothing.
        if (hints == null) {
            setMeasuredDimension(0, 0);
            return;
        }

        // Only the horizontal padding so far; the widest glyph is added below to give the measured
        // width.
        final int contentWidth = getPaddingStart() + getPaddingEnd();

        // 填满sidebar 高度
        final int desiredHeight = getSuggestedMinimumHeight();
        final int height = getDefaultSize(desiredHeight, heightMeasureSpec);

        // Worked example: a textSize of 36 gives cellHeight round(48.0) = 48.
        if (textSize > 0) {
            textPaint.setTextSize(textSize);
            // 设置了字体大小 直接根据字体大小计算格高
            cellHeight = Math.round(textSize * 4 / 3.0f);
        } else {
            // 未指定字体大小，根据可用高度和字母个数计算
            cellHeight = (height - getPaddingTop() - getPaddingBottom()) * 1.0f / (textAutoSize ? hints.length : 28);
            // Example: 560 px of height with no padding and textAutoSize false divides by 28,
            // giving 20 px cells and a text size of 15; with textAutoSize true and 27 hints the
            // cell is about 20.74 px and the text size is 16.
            int autoSize = Math.round(cellHeight * 3 / 4.0f);
            textPaint.setTextSize(autoSize);
        }

        // 计算内容宽度，取最宽的字母
        int maxTextSize = 0;
        // Bounds are measured with the paint size just set, so the width follows the chosen text
        // size.
        for (String hint : hints) {
            textPaint.getTextBounds(hint, 0, hint.length(), textRect);
            if (textRect.width() > maxTextSize) {
                maxTextSize = textRect.width();
            }
        }

        final int measureHeight = getDefaultSize(desiredHeight, heightMeasureSpec);
        // 计算显示文字的宽度
        final int measureContentWidth = maxTextSize + contentWidth; // 实际的容器内容宽度
        // When textSize is fixed this can exceed the measured height; drawCharacters then stops at
        // endY.
        contentHeight = cellHeight * hints.length; // 内容高度
        setMeasuredDimension(measureContentWidth, measureHeight);
    }

    private void drawCharacters(Canvas canvas) {
        if (hints == null) return;
        float left, baseLine;

        int width = getMeasuredWidth();
        float height = getMeasuredHeight();
        // Content is centred vertically but never starts above the top padding; calculateSelection
        // repeats this formula so taps land on the drawn cells.
        float startY = Math.max((height - contentHeight) / 2.0f, getPaddingTop()); // 起始位置
        float endY = height - Math.max((height - contentHeight) / 2.0f, getPaddingBottom()); // 结束位置

        for (int i = 0, len = hints.length; i < len; ++i) {
            String hint = hints[i];
            textPaint.getTextBounds(hint, 0, hint.length(), textRect);

            // Only the cell matching selectedPosition gets the selected colour; -1 highlights
            // none.
            textPaint.setColor(i == selectedPosition ? selectedTextColor : textColor);
            // Centres each glyph horizontally by its own bounds width.
            left = (width - textRect.width()) / 2.0f;
            // 文字顶上留白为 (cellHeight - textRect.height()) / 2.0f
            baseLine = (i * cellHeight) + startY + (cellHeight + textRect.height()) / 2.0f;

            // Later baselines are only lower, so once one passes endY the remaining letters are
            // all skipped.
            if (baseLine > endY) break; // 不能超过高度

            canvas.drawText(hint, left, baseLine, textPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCharacters(canvas);
    }


    // 根据事件坐标选择列表
    private void calculateSelection(float eventY) {
        if (hints == null) return;

        int height = getMeasuredHeight();
        float startY = Math.max((height - contentHeight) / 2.0f, getPaddingTop()); // 起始y坐标

        // Example: startY 10, cellHeight 20 and eventY 55 give floor(45 / 20) = 2, the third hint;
        // touches above startY give negative positions and are dropped.
        final int position = (int) Math.floor((eventY - startY) / cellHeight);
        if (position < 0 || position >= hints.length) return; // 判断位置，防止数组越界

        if (selectedPosition == position) return; // 没有选中变化 不进行操作

        // 字母，回调监听，界面气泡显示选中的字母
        final String selectedDirt = hints[position];
        // State changes before the bubble, listener and scroll run, so these side effects happen
        // once per new cell while dragging, not on every move event.
        selectedPosition = position;
        // update view
        invalidate();
        if (showBubble) showBubble(selectedDirt);
        // callback
        if (selectListener != null) selectListener.onSelect(selectedDirt);

        // scroll recycler
        SectionIndexer sectionIndexer = null;
        // Scrolling needs an attached RecyclerView whose adapter implements this class's
        // SectionIndexer; otherwise only the highlight, bubble and listener happen.
        if (recyclerView != null && recyclerView.getAdapter() instanceof SectionIndexer) {
            sectionIndexer = (SectionIndexer) recyclerView.getAdapter();
        }
        if (sectionIndexer == null) return;
        // 滚动RecyclerView
        final int positionForSection = sectionIndexer.getPositionForSection(position);
        // Adapter positions outside the item range are ignored.
        if (positionForSection < 0 || positionForSection >= recyclerView.getAdapter().getItemCount())
            return;

        // Posted so the scroll runs after the current touch event has been handled.
        post(() -> scrollToTop(positionForSection));
    }

    private void scrollToTop(int positionForSection) {
        LinearLayoutManager llm = null;
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            llm = (LinearLayoutManager) recyclerView.getLayoutManager();
        }
        if (llm == null) return;

        // An offset of 0 places the section's first item at the top edge of the list.
        llm.scrollToPositionWithOffset(positionForSection, 0);
    }

    // 显示选中字母的气泡，手指抬起或取消触摸时关闭
    private void showBubble(String dirt) {
        if (dirt == null) return;

        final TextView view;
        // The popup and its text view are built once from the XML bubble settings; later calls
        // only change the text.
        if (bubble == null) {
            view = new AppCompatTextView(getContext());
            view.setTextColor(bubbleTextColor);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, bubbleTextSize);
            view.setGravity(Gravity.CENTER);

            bubble = new PopupWindow(view);
            bubble.setBackgroundDrawable(bubbleBackground);
            bubble.setWidth(bubbleWidth);
            bubble.setHeight(bubbleHeight);

            // Not focusable, so the popup does not take focus from the window while the finger
            // drags on the bar.
            bubble.setFocusable(false);
            bubble.setOutsideTouchable(true);

            bubble.setAnimationStyle(R.style.jz_popup_toast_anim);
        } else {
            view = (TextView) bubble.getContentView();
        }

        // update text
        view.setText(dirt);

        // 显示气泡
        bubble.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // DOWN and MOVE return true so the view keeps receiving the rest of the gesture; UP and
        // CANCEL only dismiss the bubble and leave the last selection highlighted.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                calculateSelection(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (bubble != null && bubble.isShowing()) bubble.dismiss();
                break;
            case MotionEvent.ACTION_DOWN:
                calculateSelection(event.getY());
                return true;
        }
        return super.onTouchEvent(event);
    }


    /**
     * Highlights a cell without calling the listener, showing the bubble or scrolling; the scroll
     * listener in attachTo uses this.
     */
    public void setSelection(int position) {
        if (hints == null) return;
        if (selectedPosition == position) return;
        // Out-of-range values are clamped: -3 becomes 0, and 40 with 27 hints becomes 26.
        if (position < 0) {
            position = 0;
        } else if (position >= hints.length) {
            position = hints.length - 1;
        }

        selectedPosition = position;

        invalidate();
    }

    // 设置显示的字母，相对应selectedDirt
    public void setHints(String[] hints) {
        // Null or empty arrays are ignored, and the previous hints stay.
        if (hints == null || hints.length == 0) return;

        this.hints = hints;
        requestLayout(); // 字母数量变化 重新测量
        invalidate();
    }

    public void attachTo(RecyclerView recyclerView) {
        if (recyclerView == null) return;
        // Maps the first visible item's section back to a letter and highlights it through
        // setSelection.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                if (hints == null) return;
                RecyclerView.Adapter adapter = rv.getAdapter();
                RecyclerView.LayoutManager lm = rv.getLayoutManager();

                SectionIndexer sectionIndexer = null;
                LinearLayoutManager llm = null;

                if (adapter instanceof SectionIndexer) sectionIndexer = (SectionIndexer) adapter;
                if (lm instanceof LinearLayoutManager) llm = (LinearLayoutManager) lm;
                if (llm == null || sectionIndexer == null) return;

                // update selection
                final int firstTopOffset = llm.findFirstVisibleItemPosition();
                int sectionPosition = sectionIndexer.getSectionForPosition(firstTopOffset);
                // Sections outside the current hints are skipped rather than clamped.
                if (sectionPosition < 0 || sectionPosition >= hints.length) return;

                setSelection(sectionPosition);
            }
        });

        // set hints if the adapter type is SectionIndexer
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Hints come from the adapter only if, at the time attachTo runs, it is already set and
        // implements SectionIndexer; otherwise setHints must be called separately.
        if (adapter instanceof SectionIndexer) {
            setHints(((SectionIndexer) adapter).getSections());
        }
        // update inner recyclerView
        this.recyclerView = recyclerView;
    }

    /**
     * 设置选中回调接口
     */
    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    /**
     * 选中回调接口
     */
    public interface OnSelectListener {
        /**
         * 选中回调方法
         *
         * @param dirt 你选中的字母
         */
        void onSelect(@NonNull String dirt);
    }

    /**
     * Contract for the attached adapter: a section index is an index into the array from
     * getSections, getPositionForSection returns an adapter position, and getSectionForPosition
     * does the reverse. Callers ignore results outside the valid range.
     */
    public interface SectionIndexer {
        @NonNull
        String[] getSections();

        int getPositionForSection(int sectionIndex);

        int getSectionForPosition(int position);
    }

}
