// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting): a point, also used as an anchor (fractions of a label's width and height).
package com.github.mikephil.charting.utils;

import java.util.ArrayDeque;

public class MPPointF {
    private static final ArrayDeque<MPPointF> POOL = new ArrayDeque<>();

    public float x;
    public float y;

    private MPPointF() {
    }

    public static synchronized MPPointF getInstance(float x, float y) {
        MPPointF point = POOL.isEmpty() ? new MPPointF() : POOL.pop();
        point.x = x;
        point.y = y;
        return point;
    }

    /** Hands the point back for reuse. */
    public static synchronized void recycleInstance(MPPointF point) {
        if (point != null && POOL.size() < 32) POOL.push(point);
    }
}
