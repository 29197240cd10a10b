// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting): the text drawn on a chart to say what it shows.
package com.github.mikephil.charting.components;

import android.graphics.Paint;

import com.github.mikephil.charting.utils.MPPointF;

public class Description extends ComponentBase {
    private String text = "";
    private MPPointF position;
    private Paint.Align textAlign = Paint.Align.RIGHT;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** Where the text is drawn, in pixels; without it, at the bottom right corner. */
    public void setPosition(float x, float y) {
        if (position == null) {
            position = MPPointF.getInstance(x, y);
        } else {
            position.x = x;
            position.y = y;
        }
    }

    public MPPointF getPosition() {
        return position;
    }

    public Paint.Align getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(Paint.Align align) {
        textAlign = align;
    }
}
