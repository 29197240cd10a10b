/*
 * Shows one live session's chat as a scrolling list of text rows and lets the user send text
 * through an input dialog; all chat traffic goes through the presenter. The input button starts
 * disabled and is enabled only when the presenter calls setChatEnabled. Messages arrive through
 * addMessage and addMessages, each of which scrolls to the newest row. The presenter is started in
 * onBindData, resumed in onResume and paused in onStop.
 */
package com.elrivia.ui.livestreaming.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrivia.base.better.adapter.BaseRecyclerAdapter;
import com.elrivia.base.better.adapter.BaseViewHolder;
import com.elrivia.base.better.mvp.BaseMvpFragment;
import com.elrivia.bean.LiveStreamingBean;
import com.elrivia.ui.R;
import com.elrivia.ui.dialog.ChatInputDialog;
import com.elrivia.ui.livestreaming.widget.ChatInputBar;
import com.calvono.publicframework.tool.DisplayUtil;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.List;

public class LiveChatRoomFragment extends BaseMvpFragment<Contract.LiveRoomPresenter>
        implements Contract.LiveRoomView, ChatInputBar.OnSendMessageListener {

    /**
     * The bean is stored under the same key string as LivePlayActivity.KEY_LIVE_INFO.
     */
    public static LiveChatRoomFragment newInstance(LiveStreamingBean live) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_LIVE_INFO", live);
        LiveChatRoomFragment fragment = new LiveChatRoomFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private RecyclerView mChatListView;
    private TextView mBtnChatInput;
    private ChatListAdapter mChatListAdapter;

    @Override
    public int layoutID() {
        return R.layout.fragment_live_chat_room;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState) {
        mChatListView = (RecyclerView) findViewById(R.id.recycler_chat_list_view);
        mBtnChatInput = (TextView) findViewById(R.id.btn_input);
        // Stays disabled until the presenter calls setChatEnabled(true).
        mBtnChatInput.setEnabled(false);
        // The adapter is kept in a field so that addMessage and addMessages can append to it.
        mChatListView.setAdapter(mChatListAdapter = new ChatListAdapter(requireContext()));
    }

    @Override
    public void onBindEvent(@Nullable Bundle savedInstanceState) {
        mBtnChatInput.setOnClickListener(v -> showChatInputDialog());
    }

    @Override
    public void onBindData(@Nullable Bundle savedInstanceState) {
        requirePresenter().start();
    }

    /**
     * Input from a ChatInputBar attached directly to this fragment follows the same path as input
     * from the dialog.
     */
    @Override
    public void onSendMessage(String value) {
        requirePresenter().sendMessage(value);
    }

    @Override
    public void addMessages(List<EMMessage> messages) {
        mChatListAdapter.addItems(messages);
        // Scrolls to the last index after appending, so the newest message is visible.
        mChatListView.scrollToPosition(mChatListAdapter.getItemCount() - 1);
    }

    @Override
    public void addMessage(EMMessage message) {
        mChatListAdapter.addItem(message);
        mChatListView.scrollToPosition(mChatListAdapter.getItemCount() - 1);
    }

    @Override
    public void setChatEnabled(boolean enabled) {
        mBtnChatInput.setEnabled(enabled);
    }

    @Override
    public void setChatTooltip(String text) {
        mBtnChatInput.setHint(text);
    }

    @Override
    public void onResume() {
        super.onResume();
        requirePresenter().resume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paused in onStop, not onPause, so the presenter keeps running while the fragment is
        // still visible behind something else.
        requirePresenter().pause();
    }

    /**
     * A new dialog is shown on every tap, and its listener forwards text to the same presenter
     * sendMessage as onSendMessage does.
     */
    private void showChatInputDialog() {
        ChatInputDialog dialog = ChatInputDialog.show(this);
        dialog.setOnSendMessageListener(new ChatInputBar.OnSendMessageListener() {
            @Override
            public void onSendMessage(String value) {
                requirePresenter().sendMessage(value);
            }
        });
    }

    /**
     * Rows are plain AppCompatTextViews created in code, with no layout file; the 5dp padding is
     * converted to pixels once, in the constructor.
     */
    private static class ChatListAdapter extends BaseRecyclerAdapter<EMMessage> {

        final int mPadding;

        ChatListAdapter(Context context) {
            super(context);
            mPadding = DisplayUtil.dp2px(context, 5);
        }

        @Override
        public View onCreateItemView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
            AppCompatTextView view = new AppCompatTextView(getContext());
            view.setTextColor(ContextCompat.getColor(getContext(), R.color.title_font_color));
            view.setTextSize(16);
            view.setPadding(mPadding, mPadding, mPadding, mPadding);
            return view;
        }

        /**
         * Payloads are ignored, so every bind rebuilds the full text.
         */
        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, @NonNull EMMessage item, @NonNull List<Object> payloads) {
            ((AppCompatTextView) holder.itemView).setText(createMessageText(item));
        }

        /**
         * Takes the "nickname" attribute, which LiveChatRoomModel.sendMessage sets, and falls back
         * to the sender's user name. Only the nickname is coloured, followed by three spaces and
         * the body text. Example: nickname "Ann" and body "hi" give "Ann   hi" with only "Ann"
         * coloured.
         */
        private CharSequence createMessageText(EMMessage message) {
            String nickname = message.getStringAttribute("nickname", message.getUserName());
            SpannableStringBuilder spannableString = new SpannableStringBuilder(nickname);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to the text appended after
            // the nickname.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffff870f")), 0, spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The cast assumes a text body, which is the kind of message
            // LiveChatRoomModel.sendMessage creates.
            EMTextMessageBody body = (EMTextMessageBody) message.getBody();
            spannableString.append("   ").append(body.getMessage());
            return spannableString;
        }
    }
}
