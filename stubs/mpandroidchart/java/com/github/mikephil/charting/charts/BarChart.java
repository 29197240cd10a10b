// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting): a bar chart with x and y axes, value labels and a sideways-scrolling visible range.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;

import java.util.ArrayList;
import java.util.List;

public class BarChart extends Chart<BarData> {
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    protected final Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    protected XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);

    // the stand-in has no pinch zoom or vertical drag; the switches are kept as set
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean dragYEnabled = true;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private final float[] visibleYRange = {0f, Float.MAX_VALUE, 0f, Float.MAX_VALUE};
    private float xStart;
    private float lastTouchX;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setDragYEnabled(boolean enabled) {
        dragYEnabled = enabled;
    }

    /** The y range shown at once for the axis: at least minYRange, at most maxYRange. */
    public void setVisibleYRange(float minYRange, float maxYRange, YAxis.AxisDependency axis) {
        int i = axis == YAxis.AxisDependency.LEFT ? 0 : 2;
        visibleYRange[i] = minYRange;
        visibleYRange[i + 1] = maxYRange;
        invalidate();
    }

    /** At most this much of the x range shows at once; the rest is reached by dragging sideways. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange;
        invalidate();
    }

    @Override
    protected void notifyDataSetChanged() {
        if (mData == null || mData.getDataSets().isEmpty()) return;
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (BarDataSet set : mData.getDataSets()) {
            if (set.getEntryCount() == 0) continue;
            xMin = Math.min(xMin, set.getXMin());
            xMax = Math.max(xMax, set.getXMax());
            yMin = Math.min(yMin, set.getYMin());
            yMax = Math.max(yMax, set.getYMax());
        }
        if (xMin > xMax) {
            xMin = 0f;
            xMax = 0f;
            yMin = 0f;
            yMax = 0f;
        }
        float half = mData.getBarWidth() / 2f;
        // Pads x by half a bar, at least 0.5, e.g. bars at 0..9 with width 0.85 give -0.5..9.5;
        // MPAndroidChart pads by half a bar only with fitBars set.
        mXAxis.mAxisMinimum = xMin - Math.max(half, 0.5f);
        mXAxis.mAxisMaximum = xMax + Math.max(half, 0.5f);
        // The y range always takes in 0 with 10% headroom on top only, e.g. data 20..80 gives
        // 0..88; MPAndroidChart pads both ends by its space settings without forcing 0.
        float bottom = Math.min(0f, yMin);
        float top = Math.max(0f, yMax);
        top += (top - bottom) * 0.1f;
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            axis.mAxisMinimum = bottom;
            axis.mAxisMaximum = top > bottom ? top : bottom + 1f;
        }
        xStart = mXAxis.mAxisMinimum;
    }

    private float xWindow() {
        return Math.min(visibleXRangeMaximum, mXAxis.mAxisMaximum - mXAxis.mAxisMinimum);
    }

    private float yWindow(YAxis axis) {
        int i = axis == mAxisLeft ? 0 : 2;
        float range = axis.mAxisMaximum - axis.mAxisMinimum;
        return Math.max(visibleYRange[i], Math.min(visibleYRange[i + 1], range));
    }

    /** The values at which an axis shows labels. */
    private float[] yLabelValues(YAxis axis) {
        int count = axis.getLabelCount();
        float min = axis.mAxisMinimum;
        float max = axis.mAxisMinimum + yWindow(axis);
        // Labels split the window evenly from the minimum; with granularity 1, 0..88 and 6 labels
        // gives step 18 and values 0, 18, 36, 54, 72, where MPAndroidChart rounds the interval to
        // a significant value.
        float step = (max - min) / (count - 1);
        if (!axis.isForceLabelsEnabled() && axis.getGranularity() > 0f) {
            step = (float) Math.ceil(step / axis.getGranularity()) * axis.getGranularity();
            count = (int) Math.floor((max - min) / step) + 1;
        }
        float[] values = new float[count];
        for (int i = 0; i < count; i++) values[i] = min + step * i;
        return values;
    }

    private float yLabelWidth(YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) return 0f;
        axisPaint.setTextSize(axis.getTextSize());
        float width = 0f;
        for (float value : yLabelValues(axis)) {
            width = Math.max(width, axisPaint.measureText(axis.getValueFormatter().getFormattedValue(value)));
        }
        return width + axis.getXOffset() * 2;
    }

    @Override
    protected void computeRoom(float[] room) {
        room[0] = yLabelWidth(mAxisLeft);
        room[2] = yLabelWidth(mAxisRight);
        float label = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled() ? mXAxis.getTextSize() * 1.2f + mXAxis.getYOffset() : 0f;
        XAxis.XAxisPosition position = mXAxis.getPosition();
        boolean top = position == XAxis.XAxisPosition.TOP || position == XAxis.XAxisPosition.BOTH_SIDED;
        boolean bottom = position == XAxis.XAxisPosition.BOTTOM || position == XAxis.XAxisPosition.BOTH_SIDED;
        float valueRoom = 0f;
        for (BarDataSet set : mData.getDataSets()) valueRoom = Math.max(valueRoom, set.getValueTextSize() * 1.2f);
        room[1] = valueRoom + (top ? label : 0f);
        room[3] = bottom ? label : 0f;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        float xEnd = xStart + xWindow();
        // The y window always begins at the axis minimum, so a maxYRange below the full range
        // leaves the top values off the chart.
        mLeftAxisTransformer.setValueRange(xStart, xEnd, mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMinimum + yWindow(mAxisLeft));
        mRightAxisTransformer.setValueRange(xStart, xEnd, mAxisRight.mAxisMinimum, mAxisRight.mAxisMinimum + yWindow(mAxisRight));

        canvas.save();
        canvas.clipRect(mViewPortHandler.contentLeft(), 0, mViewPortHandler.contentRight(), getHeight());
        float half = mData.getBarWidth() / 2f;
        float[] pts = new float[4];
        for (BarDataSet set : mData.getDataSets()) {
            valuePaint.setTextSize(set.getValueTextSize());
            valuePaint.setColor(set.getValueTextColor());
            valuePaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                float base = Math.max(0f, mAxisLeft.mAxisMinimum);
                pts[0] = entry.getX() - half;
                pts[1] = entry.getY();
                pts[2] = entry.getX() + half;
                pts[3] = base;
                // Every set is placed with the left axis, whatever its axis dependency;
                // MPAndroidChart uses each set's own axis.
                mLeftAxisTransformer.pointValuesToPixel(pts);
                barPaint.setColor(set.getColor(i));
                canvas.drawRect(pts[0], Math.min(pts[1], pts[3]), pts[2], Math.max(pts[1], pts[3]), barPaint);
                String value = set.getValueFormatter().getFormattedValue(entry.getY());
                float textY = entry.getY() >= base ? pts[1] - valuePaint.getTextSize() * 0.3f
                        : pts[1] + valuePaint.getTextSize();
                canvas.drawText(value, (pts[0] + pts[2]) / 2f, textY, valuePaint);
            }
        }
        canvas.restore();

        // No grid lines are drawn, though MPAndroidChart draws them by default.
        drawYAxis(canvas, mAxisLeft, mLeftAxisTransformer, mViewPortHandler.contentLeft(), true);
        drawYAxis(canvas, mAxisRight, mRightAxisTransformer, mViewPortHandler.contentRight(), false);
        mXAxisRenderer.renderAxisLine(canvas);
        mXAxisRenderer.renderAxisLabels(canvas);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, Transformer transformer, float x, boolean left) {
        if (!axis.isEnabled()) return;
        axisPaint.setColor(axis.getAxisLineColor());
        axisPaint.setStrokeWidth(axis.getAxisLineWidth());
        canvas.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), axisPaint);
        float[] pt = new float[2];
        if (axis.mAxisMinimum < 0f && axis.mAxisMaximum > 0f) {
            pt[1] = 0f;
            transformer.pointValuesToPixel(pt);
            axisPaint.setStrokeWidth(axis.getZeroLineWidth());
            canvas.drawLine(mViewPortHandler.contentLeft(), pt[1], mViewPortHandler.contentRight(), pt[1], axisPaint);
        }
        if (!axis.isDrawLabelsEnabled()) return;
        axisPaint.setTextSize(axis.getTextSize());
        axisPaint.setColor(axis.getTextColor());
        axisPaint.setTypeface(axis.getTypeface());
        axisPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        Paint.FontMetrics metrics = axisPaint.getFontMetrics();
        for (float value : yLabelValues(axis)) {
            pt[0] = 0f;
            pt[1] = value;
            transformer.pointValuesToPixel(pt);
            float textX = left ? x - axis.getXOffset() : x + axis.getXOffset();
            canvas.drawText(axis.getValueFormatter().getFormattedValue(value), textX,
                    pt[1] - (metrics.ascent + metrics.descent) / 2f, axisPaint);
        }
    }

    @Override
    protected List<LegendEntry> dataLegendEntries() {
        List<LegendEntry> entries = new ArrayList<>();
        for (BarDataSet set : mData.getDataSets()) entries.add(new LegendEntry(set.getLabel(), set.getColor()));
        return entries;
    }

    /** Dragging sideways moves the visible x range when there is more than fits. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) return false;
        float window = xWindow();
        float total = mXAxis.mAxisMaximum - mXAxis.mAxisMinimum;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (total > window && mViewPortHandler.contentWidth() > 0f) {
                    float dx = (event.getX() - lastTouchX) / mViewPortHandler.contentWidth() * window;
                    // Clamped to the axis range, e.g. -0.5..9.5 with window 5 keeps xStart within
                    // -0.5..4.5; no fling follows the drag, unlike MPAndroidChart.
                    xStart = Math.max(mXAxis.mAxisMinimum, Math.min(mXAxis.mAxisMaximum - window, xStart - dx));
                    invalidate();
                }
                lastTouchX = event.getX();
                return true;
            default:
                return true;
        }
    }
}
