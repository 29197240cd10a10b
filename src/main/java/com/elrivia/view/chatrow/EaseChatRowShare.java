/*
 * Renders a chat message whose text body holds a JSON share card, then shows send progress for
 * outgoing messages or sends a read receipt for incoming ones. onInflateView picks the layout by
 * direction, onFindViewById looks up the card views in it, and onSetUpView fills them, so the
 * lookups must run before setup or the card fields are still null. The card fields live here,
 * while message, inflater, progressBar and statusView come from EaseChatRow.
 */
package com.elrivia.view.chatrow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrivia.ui.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ViewConstructor")
public class EaseChatRowShare extends EaseChatRow
{

    public EaseChatRowShare(Context context, EMMessage message, int position, BaseAdapter adapter)
    {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView()
    {
        // Every direction other than RECEIVE gets the sent layout, and each layout must contain
        // the four ids looked up below.
        inflater.inflate(!message.direct().equals(EMMessage.Direct.RECEIVE) ? R.layout.ease_row_sent_share : R.layout
                .ease_row_received_share, this);
    }

    @Override
    protected void onFindViewById()
    {
        mTvTitle = (TextView) findViewById(R.id.tv_share_title);
        mTvMessage = (TextView) findViewById(R.id.tv_share_message);
        mIvImage = (ImageView) findViewById(R.id.iv_share_image);
        mTvFrom = (TextView) findViewById(R.id.tv_share_from);
    }

    @Override
    protected void onSetUpView()
    {
        // Assumes a text body; any other body type makes this cast throw a ClassCastException.
        String txt = ((EMTextMessageBody) message.getBody()).getMessage();
        // Share messages carry a JSON payload in the text body
        if (txt.matches("\\{.+\\}"))
        {
            try
            {
                // optString gives an empty string when a key is absent, so the other fields are
                // still set.
                JSONObject object = new JSONObject(txt);
                mTvTitle.setText(object.optString("title"));
                mTvMessage.setText(object.optString("message"));
                String image_url = object.optString("image_url");
                // The default image shows while the load runs and again if it fails.
                Glide.with(getContext()).load(image_url).placeholder(R.drawable.ease_default_image).error(R.drawable
                        .ease_default_image).into(mIvImage);
            } catch (JSONException e)
            {
                e.printStackTrace();
                mTvTitle.setText("");
                mTvMessage.setText(txt);
                mIvImage.setImageResource(R.drawable.ease_default_image);
            }
        }
        handleTextMessage();
    }

    protected void handleTextMessage()
    {
        if (message.direct() == EMMessage.Direct.SEND)
        {
            setMessageSendCallback();
            switch (message.status())
            {
                // Not yet sent or failed: the spinner is hidden and the status view is shown.
                case CREATE:
                case FAIL:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                case SUCCESS:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.GONE);
                    break;
                case INPROGRESS:
                    progressBar.setVisibility(View.VISIBLE);
                    statusView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } else
        {
            // A read receipt is sent only in one-to-one chats and only while the message is
            // unacked; a failed ack is printed and the row still shows.
            if (!message.isAcked() && message.getChatType() == EMMessage.ChatType.Chat)
            {
                try
                {
                    EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
                } catch (HyphenateException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    private TextView mTvTitle;
    private TextView mTvMessage;
    private ImageView mIvImage;
    private TextView mTvFrom;
}
