/*
 * Text view in the sans-serif-light family at normal style. Each constructor sets it after the
 * superclass has read the layout attributes, so this face replaces any fontFamily or textStyle
 * given in XML.
 */
package com.elrivia.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text in the app's light face (list rows, message bubbles).
 */
public class My_Action_Light extends AppCompatTextView {

    public My_Action_Light(Context context) {
        super(context);
        applyFont();
    }

    public My_Action_Light(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public My_Action_Light(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    private void applyFont() {
        setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
    }
}
