/*
 * Groups the MVP interfaces for the live-streaming screens: one view/presenter pair for a paged
 * session list, one for session details and one for the chat room. Each view is bound to its
 * presenter type through IView. The chat presenter also extends EMMessageListener, so it can be
 * registered with LiveChatRoomModel.addMessageListener to receive incoming messages.
 */
package com.elrivia.ui.livestreaming.fragment;

import android.app.Activity;

import com.elrivia.base.better.FragmentArguments;
import com.elrivia.base.better.ILoadMoreFinisher;
import com.elrivia.base.better.IRefreshFinisher;
import com.elrivia.base.better.mvp.IHelper;
import com.elrivia.base.better.mvp.IPresenter;
import com.elrivia.base.better.mvp.IView;
import com.elrivia.bean.LiveStreamingBean;
import com.elrivia.ui.knowledge.DownloadResource;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface Contract {
    interface View extends IView<Presenter>, IHelper, IRefreshFinisher, ILoadMoreFinisher {
        void setLiveStreamingList(List<LiveStreamingBean> data);

        void addLiveStreamingList(List<LiveStreamingBean> data);
    }

    interface Presenter extends IPresenter {
        /**
         * 加载直播列表
         */
        void loadLiveStreamingList(boolean isPullRefresh, boolean refresh);
    }

    interface LiveInformationView extends IView<LiveInformationPresenter>, IHelper, FragmentArguments {
        void updateLiveState(int state);
        void showInformation(LiveStreamingBean stream);
        Activity getActivity();
        void updateDownload(DownloadResource download);
    }

    interface LiveInformationPresenter extends IPresenter {
        void signUp(int state);
        void startDownload();
    }

    interface LiveRoomView extends IView<LiveRoomPresenter>, IHelper, FragmentArguments {
        Activity getActivity();

        /**
         * In LiveChatRoomFragment, these two methods enable the input button and set its hint
         * text.
         */
        void setChatEnabled(boolean enabled);

        void setChatTooltip(String text);

        void addMessages(List<EMMessage> messages);

        void addMessage(EMMessage message);
    }

    interface LiveRoomPresenter extends IPresenter, EMMessageListener {
        void sendMessage(String text);

        /**
         * LiveChatRoomFragment calls pause from onStop and resume from onResume.
         */
        void pause();

        void resume();
    }
}
