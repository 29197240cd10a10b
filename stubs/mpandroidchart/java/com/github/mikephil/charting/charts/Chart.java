// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting): base of the chart views (data, legend, description, offsets), drawn on a Canvas.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Base chart view that, on each draw with data, asks the subclass for the room around its content,
 * adds room for the legend and the extra offsets, hands the result to the ViewPortHandler, then
 * draws the chart, the legend and the description in that order. Subclasses supply the data
 * handling, room, drawing and legend items, and a custom legend list replaces the items taken from
 * the data.
 */
public abstract class Chart<T extends ChartData<?>> extends View {
    protected T mData;
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final Legend mLegend = new Legend();
    protected final Description mDescription = new Description();
    protected boolean mTouchEnabled = true;
    private float extraTopOffset;
    private float extraRightOffset;
    private float extraBottomOffset;
    private float extraLeftOffset;
    private final Paint legendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint descriptionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    public T getData() {
        return mData;
    }

    /** Shows new data: the axes and ranges are worked out from it. */
    public void setData(T data) {
        mData = data;
        notifyDataSetChanged();
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /** Extra room (dp) kept free at the top. */
    public void setExtraTopOffset(float offset) {
        extraTopOffset = offset;
    }

    /**
     * Returns the offset in dp as it was set, unlike the library, which keeps and returns it in
     * pixels; each of the four getters here works that way.
     */
    public float getExtraTopOffset() {
        return extraTopOffset;
    }

    public void setExtraRightOffset(float offset) {
        extraRightOffset = offset;
    }

    public float getExtraRightOffset() {
        return extraRightOffset;
    }

    public void setExtraBottomOffset(float offset) {
        extraBottomOffset = offset;
    }

    public float getExtraBottomOffset() {
        return extraBottomOffset;
    }

    public void setExtraLeftOffset(float offset) {
        extraLeftOffset = offset;
    }

    public float getExtraLeftOffset() {
        return extraLeftOffset;
    }

    /** Works out the ranges after the data changed. */
    protected abstract void notifyDataSetChanged();

    /** The room (left, top, right, bottom, in pixels) the chart needs around its content. */
    protected abstract void computeRoom(float[] room);

    protected abstract void drawChart(Canvas canvas);

    /** The legend items that the data gives. */
    protected abstract List<LegendEntry> dataLegendEntries();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches only reach the default View handling, so there is no highlighting, dragging or
        // zooming, unlike the library's chart touch listener.
        return mTouchEnabled && super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without data nothing is drawn, unlike the library, which writes its no-data text in the
        // middle of the view.
        if (mData == null) return;
        List<LegendEntry> legendEntries = legendEntries();
        float[] room = new float[4];
        computeRoom(room);
        addLegendRoom(room, legendEntries);
        mViewPortHandler.setChartDimens(getWidth(), getHeight(),
                room[0] + Utils.convertDpToPixel(extraLeftOffset),
                room[1] + Utils.convertDpToPixel(extraTopOffset),
                room[2] + Utils.convertDpToPixel(extraRightOffset),
                room[3] + Utils.convertDpToPixel(extraBottomOffset));
        drawChart(canvas);
        drawLegend(canvas, legendEntries);
        drawDescription(canvas);
    }

    private List<LegendEntry> legendEntries() {
        List<LegendEntry> custom = mLegend.getCustom();
        return custom != null ? custom : dataLegendEntries();
    }

    private float formSize() {
        return mLegend.getTextSize() * 0.8f;
    }

    private float entryWidth(LegendEntry entry) {
        legendPaint.setTextSize(mLegend.getTextSize());
        return formSize() + mLegend.getXOffset() + legendPaint.measureText(entry.label == null ? "" : entry.label);
    }

    private float legendWidth(List<LegendEntry> entries) {
        float width = 0f;
        for (LegendEntry entry : entries) {
            float w = entryWidth(entry);
            width = mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL ? Math.max(width, w)
                    : width + w + mLegend.getXOffset() * 2;
        }
        return width;
    }

    private float legendHeight(List<LegendEntry> entries) {
        float line = mLegend.getTextSize() * 1.4f;
        return mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL ? line * entries.size() : line;
    }

    private void addLegendRoom(float[] room, List<LegendEntry> entries) {
        if (!mLegend.isEnabled() || entries.isEmpty()) return;
        if (mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL) {
            float w = legendWidth(entries) + mLegend.getXOffset() * 2;
            if (mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) room[2] += w;
            else if (mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT) room[0] += w;
        } else {
            float h = legendHeight(entries) + mLegend.getYOffset() * 2;
            if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM) room[3] += h;
            else if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) room[1] += h;
        }
    }

    private void drawLegend(Canvas canvas, List<LegendEntry> entries) {
        if (!mLegend.isEnabled() || entries.isEmpty()) return;
        legendPaint.setTextSize(mLegend.getTextSize());
        legendPaint.setTypeface(mLegend.getTypeface());
        float width = legendWidth(entries);
        float height = legendHeight(entries);
        float x;
        switch (mLegend.getHorizontalAlignment()) {
            case RIGHT:
                x = getWidth() - mLegend.getXOffset() - width;
                break;
            case CENTER:
                x = (getWidth() - width) / 2f;
                break;
            default:
                x = mLegend.getXOffset();
        }
        float y;
        switch (mLegend.getVerticalAlignment()) {
            case TOP:
                y = mLegend.getYOffset();
                break;
            case CENTER:
                y = (getHeight() - height) / 2f;
                break;
            default:
                y = getHeight() - mLegend.getYOffset() - height;
        }
        float line = mLegend.getTextSize() * 1.4f;
        float form = formSize();
        Paint.FontMetrics metrics = legendPaint.getFontMetrics();
        for (LegendEntry entry : entries) {
            float centerY = y + line / 2f;
            legendPaint.setColor(entry.formColor);
            canvas.drawRect(x, centerY - form / 2f, x + form, centerY + form / 2f, legendPaint);
            legendPaint.setColor(mLegend.getTextColor());
            canvas.drawText(entry.label == null ? "" : entry.label, x + form + mLegend.getXOffset(),
                    centerY - (metrics.ascent + metrics.descent) / 2f, legendPaint);
            if (mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL) {
                y += line;
            } else {
                x += entryWidth(entry) + mLegend.getXOffset() * 2;
            }
        }
    }

    private void drawDescription(Canvas canvas) {
        String text = mDescription.getText();
        if (!mDescription.isEnabled() || text == null || text.isEmpty()) return;
        descriptionPaint.setTextSize(mDescription.getTextSize());
        descriptionPaint.setColor(mDescription.getTextColor());
        descriptionPaint.setTypeface(mDescription.getTypeface());
        MPPointF position = mDescription.getPosition();
        if (position != null) {
            descriptionPaint.setTextAlign(mDescription.getTextAlign());
            canvas.drawText(text, position.x, position.y, descriptionPaint);
        } else {
            descriptionPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(text, getWidth() - mDescription.getXOffset(), getHeight() - mDescription.getYOffset(),
                    descriptionPaint);
        }
    }
}
