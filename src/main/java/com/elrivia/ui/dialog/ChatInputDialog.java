/*
 * Shows a chat input bar in a white, undimmed window at the bottom of the screen and asks for the
 * soft keyboard. When the bar sends a message, the dialog passes it to the listener, if one is
 * set, and closes. Each show call creates a new instance under the tag "chatInput" without looking
 * for an existing one.
 */
package com.elrivia.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.elrivia.base.better.BaseDialogFragment;
import com.elrivia.ui.R;
import com.elrivia.ui.livestreaming.widget.ChatInputBar;

public class ChatInputDialog extends BaseDialogFragment {

    private ChatInputBar mInputBar;
    private ChatInputBar.OnSendMessageListener mListener;

    public static ChatInputDialog show(FragmentActivity activity) {
        ChatInputDialog dialog = new ChatInputDialog();
        dialog.show(activity.getSupportFragmentManager(), "chatInput");
        return dialog;
    }

    public static ChatInputDialog show(Fragment fragment) {
        ChatInputDialog dialog = new ChatInputDialog();
        dialog.show(fragment.getChildFragmentManager(), "chatInput");
        return dialog;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState) {
        mInputBar = (ChatInputBar) findViewById(R.id.chat_input_bar);
    }

    @Override
    public void onBindEvent(@Nullable Bundle savedInstanceState) {
        // Dismisses after every send, even when no listener is set.
        mInputBar.setOnSendMessageListener(message -> {
            if (mListener != null) {
                mListener.onSendMessage(message);
            }
            dismiss();
        });
    }

    @Override
    public int layoutID() {
        return R.layout.ease_ui_chat_input_bar;
    }

    @Override
    public void onAttach(@NonNull Window window) {
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        // A dim amount of 0 leaves the content behind the dialog undarkened.
        window.setDimAmount(0);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Requests the soft keyboard whenever the window gains focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public void setOnSendMessageListener(ChatInputBar.OnSendMessageListener l) {
        mListener = l;
    }
}
