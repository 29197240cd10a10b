// Stand-in for the EaseUI module (com.hyphenate.easeui): base of a row of the chat list that a subclass fills from its layout.
package com.hyphenate.easeui.widget.chatrow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;

public abstract class EaseChatRow extends LinearLayout {
    protected final Context context;
    protected final LayoutInflater inflater;
    protected final EMMessage message;
    protected final int position;
    protected final BaseAdapter adapter;
    protected final Activity activity;
    /** Shown while a sent message is on its way. */
    protected ProgressBar progressBar;
    /** Shown when a sent message did not get through. */
    protected View statusView;
    private final TextView userNameView;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        this.activity = context instanceof Activity ? (Activity) context : null;
        setOrientation(VERTICAL);

        userNameView = new TextView(context);
        userNameView.setTextColor(Color.DKGRAY);
        userNameView.setText(message.getStringAttribute("userName", message.getFrom()));
        addView(userNameView);

        onInflateView();

        LinearLayout status = new LinearLayout(context);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        status.addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TextView failed = new TextView(context);
        failed.setText("!");
        failed.setTextColor(Color.RED);
        failed.setVisibility(GONE);
        statusView = failed;
        status.addView(statusView);
        addView(status);

        onFindViewById();
        onSetUpView();
    }

    /** Puts the row's own views into this row. */
    protected abstract void onInflateView();

    protected abstract void onFindViewById();

    /** Shows the message in the row's views. */
    protected abstract void onSetUpView();

    /** The view that stands for the sender (a click on it opens the sender). */
    public View getUserAvatarView() {
        return userNameView;
    }

    /** Redraws the list when the sending of this row's message ends. */
    protected void setMessageSendCallback() {
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                updateList();
            }

            @Override
            public void onError(int code, String error) {
                updateList();
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    private void updateList() {
        post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }
}
