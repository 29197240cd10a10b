/*
 * Text view that ends each of its three constructors by setting bold sans-serif. applyFont runs
 * after the superclass has read the XML attributes, so this face overrides any typeface or text
 * style from the layout.
 */
package com.elrivia.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text in the app's bold face (labels).
 */
public class MyTextView_bold extends AppCompatTextView {

    public MyTextView_bold(Context context) {
        super(context);
        applyFont();
    }

    public MyTextView_bold(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public MyTextView_bold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    private void applyFont() {
        setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
    }
}
