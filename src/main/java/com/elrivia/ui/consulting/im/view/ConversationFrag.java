/*
 * Lists every chat conversation of the logged-in account and reloads them on each resume. Each row
 * shows a display name, the last loaded message's text and an unread badge. Tapping a row opens
 * HxChatActivity with the conversation id, the same display name and a chat type: 2 for groups, 1
 * otherwise. The conversations list is shared with the adapter and is refilled in place.
 */
package com.elrivia.ui.consulting.im.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrivia.adapter.CommonAdapter;
import com.elrivia.holder.ViewHolder;
import com.elrivia.ui.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线记录：当前环信账号的会话列表，点击进入聊天
 */
public class ConversationFrag extends Fragment {
    /**
     * Final and shared with the adapter; refresh only clears and refills it.
     */
    private final List<EMConversation> conversations = new ArrayList<>();
    private CommonAdapter<EMConversation> adapter;
    private TextView emptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation, container, false);
        emptyView = (TextView) view.findViewById(R.id.conversation_empty);
        ListView listView = (ListView) view.findViewById(R.id.conversation_list);
        adapter = new CommonAdapter<EMConversation>(getActivity(), conversations, R.layout.item_conversation) {
            @Override
            public void convert(ViewHolder holder, EMConversation item, int position) {
                holder.setText(R.id.conversation_name, nameOf(item));
                // The last element of the loaded messages is taken as the latest; a conversation
                // with no loaded messages shows an empty line.
                List<EMMessage> messages = item.getAllMessages();
                holder.setText(R.id.conversation_message,
                        messages.isEmpty() ? "" : textOf(messages.get(messages.size() - 1)));
                int unread = item.getUnreadMsgCount();
                holder.setText(R.id.conversation_unread, String.valueOf(unread));
                // The count text is still set, but the badge is hidden when unread is 0.
                holder.setVisibility(R.id.conversation_unread, unread > 0 ? View.VISIBLE : View.GONE);
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EMConversation conversation = conversations.get(position);
                // Every conversation type other than GroupChat maps to 1.
                int chatType = conversation.getType() == EMConversation.EMConversationType.GroupChat ? 2 : 1;
                HxChatActivity.launch(getActivity(), conversation.conversationId(), nameOf(conversation), chatType);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume so unread counts and last messages are current after returning
        // from a chat.
        refresh();
    }

    private void refresh() {
        conversations.clear();
        // Order follows the returned map's value iteration; no sorting is applied.
        conversations.addAll(EMClient.getInstance().chatManager().getAllConversations().values());
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 群聊显示群名，单聊显示对方发来消息里带的姓名，没有时显示环信账号
     */
    private static String nameOf(EMConversation conversation) {
        // Group chats use the locally known group's name; if the group is not found, control falls
        // through to the id.
        if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(conversation.conversationId());
            if (group != null) {
                return group.getGroupName();
            }
        } else {
            // For other chats, the first received message decides the name. Its "userName"
            // attribute is used, or the conversation id if that attribute is missing. With no
            // received message, the id is returned below.
            for (EMMessage message : conversation.getAllMessages()) {
                if (message.direct() == EMMessage.Direct.RECEIVE) {
                    return message.getStringAttribute("userName", conversation.conversationId());
                }
            }
        }
        return conversation.conversationId();
    }

    private static String textOf(EMMessage message) {
        EMMessageBody body = message.getBody();
        // Non-text bodies such as images or voice give an empty preview.
        return body instanceof EMTextMessageBody ? ((EMTextMessageBody) body).getMessage() : "";
    }
}
