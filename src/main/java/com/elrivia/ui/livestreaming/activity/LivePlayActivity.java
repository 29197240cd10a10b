/*
 * Runs the screen for one live session: a video player on top with a text overlay, and below it a
 * two-tab pager holding a detail fragment and a chat-room fragment, each paired with its own
 * presenter and model. The session bean arrives through the intent extra that start() sets, and
 * onBindView reads it into fields that onBindEvent and onBindData then use. An integer live state
 * sets the overlay text and is stored in the text view's tag. The overlay click handler reads that
 * tag back to switch tabs, stream, play a downloaded file or start a download. Rotation swaps the
 * layout between stacked and side by side, and lifecycle callbacks pause, resume and release the
 * player depending on its play mode.
 */
package com.elrivia.ui.livestreaming.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elrivia.base.better.BaseActivity;
import com.elrivia.bean.LiveStreamingBean;
import com.elrivia.service.DownloadService;
import com.elrivia.ui.R;
import com.elrivia.ui.knowledge.DownloadResource;
import com.elrivia.ui.livestreaming.fragment.LiveChatRoomFragment;
import com.elrivia.ui.livestreaming.fragment.LiveChatRoomModel;
import com.elrivia.ui.livestreaming.fragment.LiveChatRoomPresenter;
import com.elrivia.ui.livestreaming.fragment.LiveInformationFragment;
import com.elrivia.ui.livestreaming.fragment.LiveInformationModel;
import com.elrivia.ui.livestreaming.fragment.LiveInformationPresenter;
import com.elrivia.ui.new_activity.IjkPlayerVideoActivity;
import com.elrivia.utils.byme.KeyboardUtils;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.byme.SystemBarCompat;
import com.tencent.liteav.play.SuperPlayerGlobalConfig;
import com.tencent.liteav.play.SuperPlayerModel;
import com.tencent.liteav.play.SuperPlayerView;
import com.tencent.rtmp.TXLiveBase;

public class LivePlayActivity extends BaseActivity {

    /**
     * Extra key for the Parcelable LiveStreamingBean. LiveChatRoomFragment.newInstance uses the
     * same literal string for its arguments bundle.
     */
    public static final String KEY_LIVE_INFO = "KEY_LIVE_INFO";
    // 腾讯云播放器 AppID
    private static final int TENCENT_APP_ID = 0;
    private SuperPlayerView mPlayerView;
    /**
     * Covers the player whenever a prompt is shown. It is hidden when a stream starts, or when
     * state 13 is applied without autoplay.
     */
    private View            mPlayerOverlay;
    /**
     * Its tag holds the last state passed to updateLiveState, and the click listener in
     * onBindEvent reads that tag to decide what a tap does.
     */
    private TextView        mTvPlayerMasking;
    private TabLayout       mTabLayout;
    private ViewPager       mViewPager;

    /**
     * Parsed from the intent in onBindView; updateLiveState may set its pay flag.
     */
    private LiveStreamingBean mLiveInfo;
    /**
     * Its orientation is switched between VERTICAL and HORIZONTAL by updateLayoutByOrientation.
     */
    private LinearLayout      mMainPanel;

    /**
     * Returns silently on a null context. The bean travels as a Parcelable extra and is read back
     * with getParcelableExtra.
     */
    public static void start(Context context, LiveStreamingBean liveStreamingBean) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, LivePlayActivity.class);
        intent.putExtra(KEY_LIVE_INFO, liveStreamingBean);
        context.startActivity(intent);
    }

    @Override
    protected int layoutID() {
        return R.layout.activity_live_play;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        SystemBarCompat.translucentStatusBar(this);

        mMainPanel = (LinearLayout) findViewById(R.id.layout_main_panel);
        mPlayerView = (SuperPlayerView) findViewById(R.id.super_vod_player_view);
        mPlayerOverlay = findViewById(R.id.layout_vod_player_view_overlay);
        mTvPlayerMasking = (TextView) findViewById(R.id.tv_mask);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);

        // Both tabs receive this same bean. autoPlay is false here, so state 13 only hides the
        // overlay at this point; playback itself starts later in onBindData.
        mLiveInfo = getIntent().getParcelableExtra(KEY_LIVE_INFO);
        mViewPager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), mLiveInfo));
        mTabLayout.setupWithViewPager(mViewPager);
        updateLiveState(mLiveInfo.getLiveState(), false);

        // The cover image loads asynchronously, and the player background is set only once the
        // bitmap has arrived.
        Glide.with(this).load(mLiveInfo.getPicture()).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                mPlayerView.setBackground(resource);
            }
        });
    }

    /**
     * 更新直播状态
     */
    public void updateLiveState(int state, boolean autoPlay) {
        mTvPlayerMasking.setTag(state);
        switch (state) {
            case 10:
                mTvPlayerMasking.setText("报名后观看直播");
                mPlayerOverlay.setVisibility(View.VISIBLE);
                break;
            case 11:
            case 12:
                mTvPlayerMasking.setText("等待直播");
                mPlayerOverlay.setVisibility(View.VISIBLE);
                // States 11 and 12 share this branch. The paid flag is one of the checks in
                // LiveChatRoomModel.joinChatRoom.
                mLiveInfo.setPay(true);
                break;
            case 13:
                if (autoPlay) {
                    playVideo(false);
                } else {
                    mPlayerOverlay.setVisibility(View.GONE);
                }
                break;
            case 14:
                mTvPlayerMasking.setText("报名后观看回放");
                mPlayerOverlay.setVisibility(View.VISIBLE);
                break;
            case 15:
                mTvPlayerMasking.setText("下载回放");
                mPlayerOverlay.setVisibility(View.VISIBLE);
                break;
            case 16:
                mTvPlayerMasking.setText("观看回放");
                mPlayerOverlay.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 适配横屏和竖屏
        updateLayoutByOrientation(newConfig.orientation);
    }

    /** 根据屏幕方向更新播放器布局 */
    private void updateLayoutByOrientation(int orientation) {
        LinearLayout.LayoutParams lpPlayerView = (LinearLayout.LayoutParams) mPlayerView.getLayoutParams();
        LinearLayout.LayoutParams lpViewPager = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {         // 竖屏
            mTabLayout.setVisibility(View.VISIBLE);
            mMainPanel.setOrientation(LinearLayout.VERTICAL);            // 竖向布局, VideoView 在上, ViewPager 在下
            lpViewPager.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lpPlayerView.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lpViewPager.height = 0;                                     // 由 weight 来决定 VideoView 和 ViewPager 的高度
            lpPlayerView.height = 0;
            lpPlayerView.weight = 1;
            lpViewPager.weight = 1.56f;
        } else {                                                        // 横屏
            mTabLayout.setVisibility(View.GONE);
            mMainPanel.setOrientation(LinearLayout.HORIZONTAL);
            lpViewPager.width = 0;                                      // 由 weight 来决定 VideoView 和 ViewPager 的宽度
            lpPlayerView.width = 0;
            lpViewPager.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lpPlayerView.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lpPlayerView.weight = 5;
            lpViewPager.weight = 4 * 0.5f;
            mViewPager.setCurrentItem(1);
        }
        // The params were changed in place; setting them back makes each view request a new
        // layout.
        mPlayerView.setLayoutParams(lpPlayerView);
        mViewPager.setLayoutParams(lpViewPager);
    }

    @Override
    protected void onBindEvent(@Nullable Bundle savedInstanceState) {
        // A back press from the small window goes through onBackPressed, so it follows the same
        // play-mode rule as the hardware back key.
        mPlayerView.setPlayerViewCallback(new SuperPlayerView.SimpleOnSuperPlayerViewCallback() {
            @Override
            public void onSmallWindowBackPressed() {
                LivePlayActivity.this.onBackPressed();
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page 0 is the detail tab; moving there from the chat tab hides any open
                // keyboard.
                if (position == 0) {
                    KeyboardUtils.hideKeyboard(LivePlayActivity.this);
                }
            }
        });
        mTvPlayerMasking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is an Integer boxed by setTag, so it is turned into text and parsed
                // back. 10 selects the first tab, 13 streams live, 16 plays the downloaded file,
                // and 15 starts DownloadService for this session; any other value does nothing.
                int tag = StringUtils.parseInt(StringUtils.valueOf(v.getTag()));
                if (tag == 10) {
                    mViewPager.setCurrentItem(0);
                } else if (tag == 13) {
                    playVideo(false);
                } else if (tag == 16) {
                    playVideo(true);
                } else if (tag == 15) {
                    DownloadService.startDownload(LivePlayActivity.this, DownloadResource.fromLive(mLiveInfo));
                }
            }
        });
    }

    /**
     * Both fragments are built eagerly in the constructor. Index 0 is the detail fragment and
     * index 1 the chat room; mTitles uses the same indexes, and the page listener and the
     * landscape layout depend on this order.
     */
    private static class TabFragmentAdapter extends FragmentPagerAdapter {

        private final String[]   mTitles    = {"详情", "聊天室"};
        private final Fragment[] mFragments = new Fragment[2];

        TabFragmentAdapter(FragmentManager fm, LiveStreamingBean live) {
            super(fm);
            LiveInformationFragment informationFragment = LiveInformationFragment.newInstance(live);
            // The presenter object is not stored here. The chat fragment later reaches its own
            // presenter only through requirePresenter().
            new LiveInformationPresenter(new LiveInformationModel(), informationFragment);
            mFragments[0] = informationFragment;

            LiveChatRoomFragment chatRoomFragment = LiveChatRoomFragment.newInstance(live);
            new LiveChatRoomPresenter(new LiveChatRoomModel(), chatRoomFragment);
            mFragments[1] = chatRoomFragment;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments[position];
        }

        @Override
        public int getCount() {
            return mFragments.length;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }

    @Override
    protected void onBindData(@Nullable Bundle savedInstanceState) {
        initSuperVodGlobalSetting();

        // The global player settings are applied before any playback. Only state 13 starts
        // automatically, and playVideo still checks isLiving and the URL.
        if (mLiveInfo != null && mLiveInfo.getLiveState() == 13) {
            // 正在直播时默认播放视频
            playVideo(false);
        }
    }

    /**
     * Writes to the shared config instance returned by getInstance(), not to this screen's player
     * view.
     */
    private void initSuperVodGlobalSetting() {
        TXLiveBase.setAppID(Integer.toString(TENCENT_APP_ID));
        SuperPlayerGlobalConfig prefs = SuperPlayerGlobalConfig.getInstance();
        prefs.enableFloatWindow = false;        // 是否开启悬浮窗播放
        prefs.maxCacheItem = 5;                 // 最大缓存数
        prefs.enableHWAcceleration = true;      // 启用硬件加速
        prefs.enablePlayShift = false;          // 启用时移功能
        prefs.renderMode = 1;                   // 渲染模式
    }

    /**
     * With true, it opens the downloaded file in IjkPlayerVideoActivity when the path is non-blank
     * and leaves the embedded player untouched. With false, it streams getPlayUrl() in the
     * embedded player only when the bean is living and the URL is non-blank, then hides the
     * overlay. A failed check returns without any visible change.
     */
    private void playVideo(boolean playDownloadFile) {
        if (mLiveInfo == null) {
            return;
        }

        if (playDownloadFile) { // 播放本地视频
            String downloadPath = mLiveInfo.getDownloadPath();
            if (StringUtils.isNotNullOrBlank(downloadPath)) {
                IjkPlayerVideoActivity.start(this, downloadPath, mLiveInfo.title);
            }
            return;
        }

        if (!mLiveInfo.isLiving()) { // 不是正在直播
            return;
        }

        if (StringUtils.isNotNullOrBlank(mLiveInfo.getPlayUrl())) {
            SuperPlayerModel model = new SuperPlayerModel();
            model.title = mLiveInfo.title;          // 视频标题
            model.url = mLiveInfo.getPlayUrl();     // 视频 URL
            model.appId = TENCENT_APP_ID;
            mPlayerView.playWithModel(model);
            mPlayerOverlay.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player is resumed only when its play state is 1, and play mode 3 is then dropped
        // back to 1. Separately, play mode 2 re-enters full screen after every resume.
        if (mPlayerView.getPlayState() == 1) {
            mPlayerView.onResume();
            if (mPlayerView.getPlayMode() == 3) {
                mPlayerView.requestPlayMode(1);
            }
        }

        if (mPlayerView.getPlayMode() == 2){
            mPlayerView.fullScreen(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // In play mode 3 the player is not paused, so it keeps running while the activity is in
        // the background.
        if (mPlayerView.getPlayMode() != 3) {
            mPlayerView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is always released, but resetPlayer is skipped in play mode 3.
        mPlayerView.release();
        if (mPlayerView.getPlayMode() != 3) {
            mPlayerView.resetPlayer();
        }
    }

    @Override
    public void onBackPressed() {
        // In play mode 2 the press only requests mode 1 and is consumed; otherwise the activity
        // handles it normally.
        if (mPlayerView.getPlayMode() == 2) {
            mPlayerView.requestPlayMode(1);
            return;
        }
        super.onBackPressed();
    }

}
