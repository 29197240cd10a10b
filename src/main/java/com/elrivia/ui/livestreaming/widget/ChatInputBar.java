/*
 * Input row with a message field, a clear icon and a send button, all found among its own inflated
 * children. A text watcher shows the clear icon and enables send only while the field holds text.
 * Taps go through onClick, which either clears the field or hands a non-blank message to the
 * registered listener. clear, showSoftInput and hideSoftInput let the host reset the field and
 * control the keyboard.
 */
package com.elrivia.ui.livestreaming.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elrivia.ui.R;
import com.elrivia.utils.byme.KeyboardUtils;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.view.SimpleTextWatcher;

public class ChatInputBar extends LinearLayout implements View.OnClickListener {
    private EditText mEtMessage;
    private ImageView mBtnClear;
    private Button mBtnSend;

    private OnSendMessageListener mListener;

    public ChatInputBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatInputBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        mEtMessage = (EditText) findViewById(R.id.et_message);
        mBtnClear = (ImageView) findViewById(R.id.btn_clear);
        mBtnSend = (Button) findViewById(com.calvono.publicframework.R.id.btn_send);

        mEtMessage.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                boolean empty = TextUtils.isEmpty(editable);
                mBtnClear.setVisibility(empty ? GONE : VISIBLE);
                mBtnSend.setEnabled(!empty);
            }
        });

        mBtnClear.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnClear) {
            mEtMessage.setText(null);
        } else if (v == mBtnSend) {
            String message = StringUtils.valueOf(mEtMessage.getText());
            // Text made only of whitespace enables send but is not delivered. Sending does not
            // empty the field; that is left to clear().
            if (mListener != null && StringUtils.isNotBlank(message)) {
                mListener.onSendMessage(message);
            }
        }
    }

    public void clear() {
        mEtMessage.setText(null);
        hideSoftInput();
    }

    public void showSoftInput() {
        mEtMessage.requestFocus();
        // Removing any pending request first keeps repeated calls from queuing several keyboard
        // shows, and posting runs the show after the current message on the field's queue.
        mEtMessage.removeCallbacks(mShowSoftInput);
        mEtMessage.post(mShowSoftInput);
    }

    public void hideSoftInput() {
        KeyboardUtils.hideKeyboard(mEtMessage);
    }

    public void setOnSendMessageListener(OnSendMessageListener listener) {
        mListener = listener;
    }

    /**
     * The null check covers a run before initView has assigned the field.
     */
    private final Runnable mShowSoftInput = new Runnable() {
        @Override
        public void run() {
            if (mEtMessage != null) {
                KeyboardUtils.showKeyboard(mEtMessage);
            }
        }
    };

    public interface OnSendMessageListener {
        void onSendMessage(String message);
    }
}
