/*
 * An EditText whose single input filter refuses any edit that would leave anything other than
 * digits with an optional dot and at most two decimals.
 */
package com.elrivia.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;

/**
 * 金额输入框：只能输入数字，最多两位小数
 */
public class MoneyEditText extends AppCompatEditText {

    public MoneyEditText(Context context) {
        this(context, null);
    }

    public MoneyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // setFilters sets the whole filter array, so after construction this is the only filter in
        // place.
        setFilters(new InputFilter[]{new MoneyFilter()});
    }

    static class MoneyFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Rebuilds the whole text as it would look after the edit: the part before the change,
            // the new characters, then the part after.
            String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());
            // Returning null accepts the edit, while an empty string drops the new characters.
            // "12." and ".5" pass, but "12.345" and "1.2.3" are refused, and no sign is allowed.
            return result.matches("\\d*(\\.\\d{0,2})?") ? null : "";
        }
    }
}
