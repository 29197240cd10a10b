// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting): draws the x axis line and its labels.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws the x axis line and labels over the content area, placed by the Transformer's value range.
 */
public class XAxisRenderer {
    protected final ViewPortHandler mViewPortHandler;
    protected final XAxis mXAxis;
    protected final Transformer mTrans;
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mAxisLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mTrans = trans;
    }

    /** The line along the content's bottom (and top, where the labels go on both sides or on top). */
    public void renderAxisLine(Canvas c) {
        // Unlike MPAndroidChart, setDrawAxisLine(false) is not checked, so the line is drawn
        // whenever the axis is enabled.
        if (!mXAxis.isEnabled()) return;
        mAxisLinePaint.setColor(mXAxis.getAxisLineColor());
        mAxisLinePaint.setStrokeWidth(mXAxis.getAxisLineWidth());
        XAxis.XAxisPosition position = mXAxis.getPosition();
        if (position != XAxis.XAxisPosition.TOP && position != XAxis.XAxisPosition.TOP_INSIDE) {
            c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom(),
                    mViewPortHandler.contentRight(), mViewPortHandler.contentBottom(), mAxisLinePaint);
        }
        if (position != XAxis.XAxisPosition.BOTTOM && position != XAxis.XAxisPosition.BOTTOM_INSIDE) {
            c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop(),
                    mViewPortHandler.contentRight(), mViewPortHandler.contentTop(), mAxisLinePaint);
        }
    }

    /** Draws the labels on the side (or sides) the axis position names. */
    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) return;
        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        float yOffset = mXAxis.getYOffset();
        MPPointF anchor = MPPointF.getInstance(0.5f, 0f);
        switch (mXAxis.getPosition()) {
            case TOP:
                anchor.y = 1f;
                drawLabels(c, mViewPortHandler.contentTop() - yOffset, anchor);
                break;
            case TOP_INSIDE:
                anchor.y = 0f;
                drawLabels(c, mViewPortHandler.contentTop() + yOffset, anchor);
                break;
            case BOTTOM:
                anchor.y = 0f;
                drawLabels(c, mViewPortHandler.contentBottom() + yOffset, anchor);
                break;
            case BOTTOM_INSIDE:
                anchor.y = 1f;
                drawLabels(c, mViewPortHandler.contentBottom() - yOffset, anchor);
                break;
            default:
                anchor.y = 1f;
                drawLabels(c, mViewPortHandler.contentTop() - yOffset, anchor);
                anchor.y = 0f;
                drawLabels(c, mViewPortHandler.contentBottom() + yOffset, anchor);
                break;
        }
        MPPointF.recycleInstance(anchor);
    }

    /** Draws a label at each granularity step of the shown range, at the given pixel height. */
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
        // Labels sit on each multiple of the granularity in range, not on MPAndroidChart's
        // computed entries: range 0.5..3.2, granularity 1 gives 1, 2, 3.
        float step = mXAxis.getGranularity() > 0f ? mXAxis.getGranularity() : 1f;
        float first = (float) Math.ceil(mTrans.getXMin() / step) * step;
        float[] point = new float[2];
        for (float x = first; x <= mTrans.getXMax() + 1e-4f; x += step) {
            point[0] = x;
            point[1] = 0f;
            mTrans.pointValuesToPixel(point);
            if (point[0] < mViewPortHandler.contentLeft() - 1f || point[0] > mViewPortHandler.contentRight() + 1f) {
                continue;
            }
            String label = mXAxis.getValueFormatter().getFormattedValue(x);
            // Rotation is always 0, ignoring the axis label angle the library applies.
            drawLabel(c, label, point[0], pos, anchor, 0f);
        }
    }

    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        Utils.drawXAxisValue(c, formattedLabel, x, y, mAxisLabelPaint, anchor, angleDegrees);
    }
}
