// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting): the data sets a chart shows.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {
    protected final List<T> dataSets;

    @SafeVarargs
    protected ChartData(T... dataSets) {
        this.dataSets = new ArrayList<>(Arrays.asList(dataSets));
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    /** The first data set with that label, or null. */
    public T getDataSetByLabel(String label, boolean ignoreCase) {
        for (T set : dataSets) {
            String own = set.getLabel();
            if (own == null ? label == null : (ignoreCase ? own.equalsIgnoreCase(label) : own.equals(label))) {
                return set;
            }
        }
        return null;
    }
}
