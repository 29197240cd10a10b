// Stand-in for the EaseUI module (com.hyphenate.easeui): the list of a conversation's messages on the chat screen.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

public class EaseChatMessageList extends LinearLayout {

    public interface MessageListItemClickListener {
        boolean onBubbleClick(EMMessage message);

        void onBubbleLongClick(EMMessage message);

        void onUserAvatarClick(EMMessage message);

        void onUserAvatarLongClick(EMMessage message);
    }

    private static final int TYPE_SENT_TXT = 0;
    private static final int TYPE_RECV_TXT = 1;

    private final ListView listView;
    private final MessageAdapter adapter = new MessageAdapter();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private EMConversation conversation;
    private EaseCustomChatRowProvider provider;
    private MessageListItemClickListener itemClickListener;
    private List<EMMessage> messages = new ArrayList<>();

    public EaseChatMessageList(Context context) {
        super(context);
        setOrientation(VERTICAL);
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) itemClickListener.onBubbleClick(adapter.getItem(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) itemClickListener.onBubbleLongClick(adapter.getItem(position));
                return true;
            }
        });
    }

    public void init(EMConversation conversation, EaseCustomChatRowProvider provider) {
        this.conversation = conversation;
        this.provider = provider;
        listView.setAdapter(adapter);
        refreshSelectLast();
    }

    public void setItemClickListener(MessageListItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public ListView getListView() {
        return listView;
    }

    /** Reads the conversation again and shows what it holds now. */
    public void refresh() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
            return;
        }
        messages = conversation == null ? new ArrayList<EMMessage>() : conversation.getAllMessages();
        adapter.notifyDataSetChanged();
    }

    public void refreshSelectLast() {
        refresh();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter.getCount() > 0) listView.setSelection(adapter.getCount() - 1);
            }
        });
    }

    private final class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2 + (provider == null ? 0 : provider.getCustomChatRowTypeCount());
        }

        @Override
        public int getItemViewType(int position) {
            EMMessage message = getItem(position);
            if (provider != null) {
                int type = provider.getCustomChatRowType(message);
                // custom types count from 1 and come after the two built-in ones
                if (type > 0) return type + 1;
            }
            return message.direct() == EMMessage.Direct.SEND ? TYPE_SENT_TXT : TYPE_RECV_TXT;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = getItem(position);
            if (provider != null && provider.getCustomChatRowType(message) > 0) {
                EaseChatRow row = provider.getCustomChatRow(message, position, this);
                if (row != null) {
                    bindAvatar(row.getUserAvatarView(), message);
                    return row;
                }
            }
            return textRow(message);
        }

        private View textRow(final EMMessage message) {
            Context context = getContext();
            boolean sent = message.direct() == EMMessage.Direct.SEND;
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            row.setGravity(sent ? Gravity.END : Gravity.START);
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad / 2, pad, pad / 2);

            TextView avatar = new TextView(context);
            String sender = message.getStringAttribute("userName", message.getFrom());
            avatar.setText(sender);
            avatar.setTextColor(Color.DKGRAY);
            avatar.setPadding(pad / 2, 0, pad / 2, 0);
            bindAvatar(avatar, message);

            TextView bubble = new TextView(context);
            bubble.setText(message.getBody() instanceof EMTextMessageBody
                    ? ((EMTextMessageBody) message.getBody()).getMessage() : "");
            bubble.setTextColor(Color.BLACK);
            bubble.setBackgroundColor(sent ? Color.rgb(0xc8, 0xe6, 0xc9) : Color.rgb(0xee, 0xee, 0xee));
            bubble.setPadding(pad, pad / 2, pad, pad / 2);

            TextView status = new TextView(context);
            status.setTextColor(Color.RED);
            status.setText(sent && message.status() == EMMessage.Status.FAIL ? "!" : "");

            if (sent) {
                row.addView(status);
                row.addView(bubble);
                row.addView(avatar);
            } else {
                row.addView(avatar);
                row.addView(bubble);
            }
            return row;
        }

        private void bindAvatar(View avatar, final EMMessage message) {
            if (avatar == null) return;
            avatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) itemClickListener.onUserAvatarClick(message);
                }
            });
            avatar.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemClickListener != null) itemClickListener.onUserAvatarLongClick(message);
                    return true;
                }
            });
        }
    }
}
