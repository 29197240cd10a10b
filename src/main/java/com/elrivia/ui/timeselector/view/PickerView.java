package com.elrivia.ui.timeselector.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items: scrolling it selects an item and tells the listener its text.
 */
public class PickerView extends NumberPicker {

    public interface onSelectListener {
        void onSelect(String text);
    }

    private final List<String> data = new ArrayList<>();
    private onSelectListener selectListener;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (selectListener != null && newVal < data.size()) {
                    selectListener.onSelect(data.get(newVal));
                }
            }
        });
    }

    public void setData(List<String> items) {
        data.clear();
        data.addAll(items);
        // The old labels are cleared first, so a longer list never meets a shorter label array.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, data.size() - 1));
        setDisplayedValues(data.isEmpty() ? null : data.toArray(new String[0]));
    }

    public void setSelected(int index) {
        if (index >= 0 && index < data.size()) {
            setValue(index);
        }
    }

    /** A looping wheel turns from the last item on to the first. */
    public void setIsLoop(boolean isLoop) {
        setWrapSelectorWheel(isLoop);
    }

    public void setOnSelectListener(onSelectListener listener) {
        selectListener = listener;
    }
}
