// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting): a vertical axis, on the left or right of the chart.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.Utils;

public class YAxis extends AxisBase {

    public enum AxisDependency {LEFT, RIGHT}

    private final AxisDependency axisDependency;
    private float zeroLineWidth = Utils.convertDpToPixel(1f);

    public YAxis(AxisDependency axisDependency) {
        this.axisDependency = axisDependency;
    }

    public AxisDependency getAxisDependency() {
        return axisDependency;
    }

    /** The width in dp of the line at value 0. */
    public void setZeroLineWidth(float width) {
        zeroLineWidth = Utils.convertDpToPixel(width);
    }

    public float getZeroLineWidth() {
        return zeroLineWidth;
    }
}
