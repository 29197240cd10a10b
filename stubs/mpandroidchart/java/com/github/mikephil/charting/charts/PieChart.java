// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting): a pie chart with value labels inside or outside the slices, drawn on a Canvas.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws slices in turn clockwise from the top, each sized by the share of its absolute value, then
 * an optional white hole at half the radius, then the value and entry labels at each slice's
 * middle angle. When values sit outside, the radius shrinks to leave room for the lines and text.
 */
public class PieChart extends Chart<PieData> {
    private boolean drawHole = true;
    private boolean rotationEnabled = true;
    private boolean drawEntryLabels = true;
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isDrawHoleEnabled() {
        return drawHole;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public boolean isRotationEnabled() {
        return rotationEnabled;
    }

    /** Turning the pie by touch (this stand-in keeps the pie still either way). */
    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    /** Whether each slice's entry label is written in it. */
    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    @Override
    protected void notifyDataSetChanged() {
    }

    @Override
    protected void computeRoom(float[] room) {
    }

    @Override
    protected void drawChart(Canvas canvas) {
        PieDataSet set = mData.getDataSet();
        float sum = 0f;
        for (PieEntry entry : set.getEntries()) sum += Math.abs(entry.getY());
        if (sum <= 0f) return;

        boolean outside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        float cx = (mViewPortHandler.contentLeft() + mViewPortHandler.contentRight()) / 2f;
        float cy = (mViewPortHandler.contentTop() + mViewPortHandler.contentBottom()) / 2f;
        float radius = Math.min(mViewPortHandler.contentWidth(), mViewPortHandler.contentHeight()) / 2f;
        if (outside) {
            radius = radius / (1f + set.getValueLinePart1Length() * 0.5f) - set.getValueTextSize();
        }
        if (radius <= 0f) return;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);

        float angle = -90f;
        float[] mids = new float[set.getEntryCount()];
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = Math.abs(set.getEntryForIndex(i).getY()) / sum * 360f;
            slicePaint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, slicePaint);
            mids[i] = angle + sweep / 2f;
            angle += sweep;
        }
        if (drawHole) {
            slicePaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * 0.5f, slicePaint);
        }

        valuePaint.setTextSize(set.getValueTextSize());
        valuePaint.setColor(set.getValueTextColor());
        linePaint.setColor(set.getValueTextColor());
        linePaint.setStrokeWidth(1f);
        Paint.FontMetrics metrics = valuePaint.getFontMetrics();
        float centerShift = -(metrics.ascent + metrics.descent) / 2f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry entry = set.getEntryForIndex(i);
            String value = set.getValueFormatter().getFormattedValue(entry.getY());
            double rad = Math.toRadians(mids[i]);
            float dx = (float) Math.cos(rad);
            float dy = (float) Math.sin(rad);
            if (outside) {
                float x1 = cx + dx * radius, y1 = cy + dy * radius;
                float r2 = radius * (1f + set.getValueLinePart1Length() * 0.5f);
                float x2 = cx + dx * r2, y2 = cy + dy * r2;
                float x3 = x2 + (dx >= 0 ? 1 : -1) * radius * set.getValueLinePart2Length() * 0.5f;
                canvas.drawLine(x1, y1, x2, y2, linePaint);
                canvas.drawLine(x2, y2, x3, y2, linePaint);
                valuePaint.setTextAlign(dx >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                float gap = (dx >= 0 ? 1 : -1) * valuePaint.getTextSize() * 0.2f;
                canvas.drawText(value, x3 + gap, y2 + centerShift, valuePaint);
            } else {
                float r = radius * (drawHole ? 0.75f : 0.6f);
                valuePaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(value, cx + dx * r, cy + dy * r + centerShift, valuePaint);
            }
            // Entry labels here take the value text colour and size, unlike the library, which
            // gives them their own paint, white by default.
            if (drawEntryLabels && entry.getLabel() != null) {
                float r = radius * (drawHole ? 0.75f : 0.6f);
                float labelY = cy + dy * r + centerShift + (outside ? 0f : valuePaint.getTextSize() * 1.1f);
                valuePaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(entry.getLabel(), cx + dx * r, labelY, valuePaint);
            }
        }
    }

    @Override
    protected List<LegendEntry> dataLegendEntries() {
        List<LegendEntry> entries = new ArrayList<>();
        PieDataSet set = mData.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            entries.add(new LegendEntry(set.getEntryForIndex(i).getLabel(), set.getColor(i)));
        }
        return entries;
    }
}
