/*
 * Plain EditText, not the AppCompat variant, that sets sans-serif at normal style in each
 * constructor. This runs after the XML attributes are read, so this face overrides a layout's
 * typeface settings.
 */
package com.elrivia.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import android.widget.EditText;

/**
 * Input field in the app's regular face.
 */
public class My_EditText extends EditText {

    public My_EditText(Context context) {
        super(context);
        applyFont();
    }

    public My_EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public My_EditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    private void applyFont() {
        setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
    }
}
