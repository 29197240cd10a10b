/*
 * Check box that sets the sans-serif regular typeface in each of its constructors. This runs after
 * the superclass has applied the XML attributes, so the face set here wins over any fontFamily or
 * textStyle given in the layout.
 */
package com.elrivia.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * Check box whose label uses the app's regular face.
 */
public class Check_Box extends AppCompatCheckBox {

    public Check_Box(Context context) {
        super(context);
        applyFont();
    }

    public Check_Box(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public Check_Box(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    private void applyFont() {
        setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
    }
}
