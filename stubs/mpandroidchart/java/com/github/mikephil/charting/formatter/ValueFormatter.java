// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting): turns an axis or entry value into its label.
package com.github.mikephil.charting.formatter;

public class ValueFormatter {

    /** A whole number without decimals, anything else as it is. */
    public String getFormattedValue(float value) {
        if (value == (long) value) return String.valueOf((long) value);
        return String.valueOf(value);
    }
}
