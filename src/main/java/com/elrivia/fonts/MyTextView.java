/*
 * Text view that switches to the plain sans-serif face at the end of every constructor. Whether it
 * is built from code or from a layout, the typeface chosen here replaces any typeface given in XML
 * attributes.
 */
package com.elrivia.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text in the app's regular face (titles, headings).
 */
public class MyTextView extends AppCompatTextView {

    public MyTextView(Context context) {
        super(context);
        applyFont();
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    private void applyFont() {
        setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
    }
}
