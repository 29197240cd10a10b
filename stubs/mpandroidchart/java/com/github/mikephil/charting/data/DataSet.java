// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting): a labelled list of entries with its colours and value text.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps a labelled entry list with colours taken in turn by index, and a value text style and
 * formatter. It also works out the x and y minimum and maximum by scanning the entries on each
 * call.
 */
public abstract class DataSet<T extends Entry> {
    private final List<T> entries;
    private final String label;
    private List<Integer> colors = new ArrayList<>(Collections.singletonList(Color.rgb(140, 234, 255)));
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = Utils.convertDpToPixel(17f);
    private ValueFormatter valueFormatter;

    protected DataSet(List<T> entries, String label) {
        this.entries = entries == null ? new ArrayList<T>() : entries;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public List<T> getEntries() {
        return entries;
    }

    public int getEntryCount() {
        return entries.size();
    }

    /** The entry at that index, or null when there is none. */
    public T getEntryForIndex(int index) {
        // An out-of-range index gives null here, unlike the library, which throws.
        return index >= 0 && index < entries.size() ? entries.get(index) : null;
    }

    /** One colour for every entry. */
    public void setColor(int color) {
        colors = new ArrayList<>(Collections.singletonList(color));
    }

    public int getColor() {
        return colors.get(0);
    }

    /** Colours given to the entries in turn. */
    public void setColors(List<Integer> colors) {
        this.colors = new ArrayList<>(colors);
    }

    public List<Integer> getColors() {
        return colors;
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    /** The size in dp; it is kept (and returned) in pixels. */
    public void setValueTextSize(float size) {
        valueTextSize = Utils.convertDpToPixel(size);
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        if (valueFormatter == null) valueFormatter = new ValueFormatter();
        return valueFormatter;
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (T entry : entries) min = Math.min(min, entry.getY());
        // An empty set gives 0 here for all four bounds, unlike the library, which leaves them at
        // the float extremes.
        return entries.isEmpty() ? 0f : min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T entry : entries) max = Math.max(max, entry.getY());
        return entries.isEmpty() ? 0f : max;
    }

    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (T entry : entries) min = Math.min(min, entry.getX());
        return entries.isEmpty() ? 0f : min;
    }

    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (T entry : entries) max = Math.max(max, entry.getX());
        return entries.isEmpty() ? 0f : max;
    }
}
