/*
 * Reports one item fewer than the list holds, so the last item stays out of the drop-down.
 */
package com.elrivia.ui.new_fragment;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 下拉框的适配器：最后一项是提示语（如"请选择联盟"），选中时显示在框里，但不出现在下拉列表中
 */
public class SpinnerAdapter<T> extends ArrayAdapter<T> {

    public SpinnerAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        // Example: 3 items give 2, while an empty list stays at 0 rather than -1.
        return count > 0 ? count - 1 : count;
    }
}
