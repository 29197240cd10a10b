/*
 * Drives the live chat room panel. The constructor reads the live bean from the view's arguments,
 * hands it to the model and builds a listener scoped to that room. start() then sets a tooltip
 * from the live state, joins the room and attaches the listener. Message listening runs from
 * resume to pause, while the event bus registration and the room listener run from start to
 * destroy, so each pair must stay balanced. A PayResult with code 1 changes the tooltip, marks the
 * bean paid and joins again.
 */
package com.elrivia.ui.livestreaming.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.elrivia.base.better.Poster;
import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.base.better.mvp.BasePresenter;
import com.elrivia.bean.LiveStreamingBean;
import com.elrivia.bean.PayResult;
import com.elrivia.utils.byme.EasyEventBus;
import com.elrivia.utils.byme.ObjectUtils;
import com.elrivia.utils.byme.StringUtils;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.ui.EaseChatRoomListener;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;

public class LiveChatRoomPresenter
        extends BasePresenter<LiveChatRoomModel, Contract.LiveRoomView>
        implements Contract.LiveRoomPresenter {

    private final ChatRoomListener mChatRoomListener;

    public LiveChatRoomPresenter(@NonNull LiveChatRoomModel model, @NonNull Contract.LiveRoomView view) {
        super(model, view);

        // The arguments must exist. The bean is read under "KEY_LIVE_INFO", the same key
        // LiveInformationFragment.newInstance writes.
        Bundle arguments = ObjectUtils.checkNotNull(view.getArguments());
        LiveStreamingBean liveInfo = arguments.getParcelable("KEY_LIVE_INFO");

        model.init(liveInfo);
        // The listener keeps the room id so that callbacks for other rooms are ignored. The bean
        // must be non-null at this point.
        mChatRoomListener = new ChatRoomListener(view, ObjectUtils.checkNotNull(liveInfo).roomid);
    }

    @Override
    public void start() {
        EasyEventBus.register(this);
        int state = requireModel().getLiveInfo().getLiveState();

        // Three cases get a tooltip: above 13, exactly 10, and any other value below 13. A state
        // of exactly 13 leaves the tooltip unchanged. Example: state 12 fails the first two tests
        // and shows the third text.
        if (state > 13) {
            requireView().setChatTooltip("直播已结束~");
        } else if (state == 10) {
            requireView().setChatTooltip("您还未报名~");
        } else if ((state < 13)) {
            requireView().setChatTooltip("直播未开始~");
        }

        // The join is attempted whatever the state. Chat input is enabled only when the join
        // succeeds.
        joinChatRoom();
        requireModel().addChatRoomChangeListener(mChatRoomListener);
    }

    private void joinChatRoom() {
        requireModel().joinChatRoom(new BaseModel.SingleCallback() {
            @Override
            public void onSuccess() {
                // A successful join announces itself through sendMessage, which also echoes the
                // message into the view.
                requireView().setChatEnabled(true);
                LiveChatRoomPresenter.this.sendMessage("加入聊天室");
            }

            @Override
            public void onError(Throwable exception) {
                requireView().toast("加入聊天室失败");
            }
        });
    }

    @Override
    public void sendMessage(String message) {
        EMMessage msg = requireModel().sendMessage(message);

        // The model may return null, and then nothing is added to the view's list.
        if (msg != null) {
            requireView().addMessage(msg);
        }
    }

    @Override
    public void pause() {
        // Mirrors resume in reverse order: the activity is popped from EaseUI and message
        // callbacks stop while paused.
        EaseUI.getInstance().popActivity(requireView().getActivity());
        requireModel().removeMessageListener(this);
    }

    @Override
    public void resume() {
        requireModel().addMessageListener(this);
        EaseUI.getInstance().pushActivity(requireView().getActivity());
    }

    @Override
    public void destroy() {
        EasyEventBus.unregister(this);
        requireModel().removeChatRoomChangeListener(mChatRoomListener);
    }

    @Override
    public void onMessageReceived(final List<EMMessage> messages) {
        // Routes the view update through Poster.post instead of calling the view from the listener
        // callback directly.
        Poster.post(() -> requireView().addMessages(messages));
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {

    }

    @Override
    public void onMessageRead(List<EMMessage> messages) {

    }

    @Override
    public void onMessageDelivered(List<EMMessage> message) {

    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {

    }

    /**
     * Runs on the main thread and acts only on code 1. LiveInformationPresenter also subscribes to
     * the same PayResult event.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onPayEvent(PayResult event) {
        if (event.getCode() == 1) {
            requireView().setChatTooltip("向老师提问~");
            requireModel().getLiveInfo().setPay(true);
            joinChatRoom();
        }
    }

    /**
     * Static, so it holds only the view and the room id rather than the presenter. A callback
     * whose room id differs from mRoomId does nothing.
     */
    private static class ChatRoomListener extends EaseChatRoomListener {
        private final Contract.LiveRoomView mRoomView;
        private final String mRoomId;

        public ChatRoomListener(Contract.LiveRoomView view, String roomId) {
            this.mRoomView = view;
            this.mRoomId = roomId;
        }

        @Override
        public void onChatRoomDestroyed(String roomId, String roomName) {
            if (StringUtils.equals(mRoomId, roomId)) {
                mRoomView.toast("聊天室已被管理员解散");
                mRoomView.setChatEnabled(false);
            }
        }

        @Override
        public void onRemovedFromChatRoom(String roomId, String roomName, String participant) {
            if (StringUtils.equals(mRoomId, roomId)) {
                // Removal disables input without a message, unlike destruction, which also shows a
                // toast.
                mRoomView.setChatEnabled(false);
            }
        }
    }
}
