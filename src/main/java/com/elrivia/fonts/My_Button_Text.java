/*
 * Button that each constructor sets to the sans-serif-medium family at normal style. This happens
 * after the superclass has read the layout attributes, so this face replaces any typeface or text
 * style given in XML.
 */
package com.elrivia.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Button in the app's medium face.
 */
public class My_Button_Text extends AppCompatButton {

    public My_Button_Text(Context context) {
        super(context);
        applyFont();
    }

    public My_Button_Text(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public My_Button_Text(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    private void applyFont() {
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}
