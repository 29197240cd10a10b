// Stand-in for com.dinuscxj.ellipsize.EllipsizeTextView: a TextView that, past its line limit, cuts the text and shows a given ellipsis text instead.
package com.dinuscxj.ellipsize;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

public class EllipsizeTextView extends TextView {
    private CharSequence ellipsizeText;
    private int ellipsizeIndex;
    private CharSequence fullText;
    private boolean applying;

    public EllipsizeTextView(Context context) {
        super(context);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When the text needs more than maxLines lines it is cut and ellipsizeText shown in its place;
     * ellipsizeIndex is how many characters of the text's end stay after the ellipsis.
     */
    public void setEllipsizeText(CharSequence ellipsizeText, int ellipsizeIndex) {
        this.ellipsizeText = ellipsizeText;
        this.ellipsizeIndex = ellipsizeIndex;
        requestLayout();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!applying) {
            fullText = text;
        }
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxLines = getMaxLines();
        int width = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (ellipsizeText != null && fullText != null && maxLines > 0 && maxLines < Integer.MAX_VALUE && width > 0) {
            CharSequence shown = fullText;
            if (lineCount(fullText, width) > maxLines) {
                int tail = Math.max(0, Math.min(ellipsizeIndex, fullText.length()));
                int low = 0, high = fullText.length() - tail;
                while (low < high) {
                    int mid = (low + high + 1) / 2;
                    if (lineCount(cut(mid, tail), width) <= maxLines) low = mid;
                    else high = mid - 1;
                }
                shown = cut(low, tail);
            }
            if (!shown.equals(getText())) {
                applying = true;
                setText(shown);
                applying = false;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private CharSequence cut(int headLength, int tail) {
        SpannableStringBuilder builder = new SpannableStringBuilder(fullText, 0, headLength);
        builder.append(ellipsizeText);
        builder.append(fullText, fullText.length() - tail, fullText.length());
        return builder;
    }

    private int lineCount(CharSequence text, int width) {
        StaticLayout layout = new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        return layout.getLineCount();
    }
}
