/*
 * A TextView subclass that adds no behaviour of its own: each of the three constructors passes
 * straight to TextView, so it draws and acts exactly like one.
 */
package com.calvono.publicframework.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可点击的富文本按钮（对话框、订单详情中的文字按钮）
 */
public class RichTextView extends TextView {

    public RichTextView(Context context) {
        super(context);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
