/*
 * Shows a live session's details and either its sign-up button or its download button, and passes
 * clicks to the presenter. The presenter's start() calls back into showInformation, which binds
 * the fields, wires both buttons and then lays them out through changeUI. Later state changes
 * arrive through updateLiveState, which also informs a hosting LivePlayActivity. The price tag
 * stored on the price view is the value the sign-up click passes to the pay dialog.
 */
package com.elrivia.ui.livestreaming.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrivia.base.better.mvp.BaseMvpFragment;
import com.elrivia.bean.LiveStreamingBean;
import com.elrivia.ui.R;
import com.elrivia.ui.knowledge.DownloadResource;
import com.elrivia.ui.livestreaming.activity.LivePlayActivity;
import com.elrivia.utils.byme.DialogUtils;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.view.ProgressButton;

public class LiveInformationFragment
        extends BaseMvpFragment<Contract.LiveInformationPresenter>
        implements Contract.LiveInformationView, View.OnClickListener {

    /**
     * Both buttons are assigned only in showInformation, so changeUI and updateDownload depend on
     * it having run first.
     */
    private Button mBtnSignUp;
    private ProgressButton mBtnDownload;

    /**
     * The arguments carry the bean under "KEY_LIVE_INFO". LiveInformationPresenter and
     * LiveChatRoomPresenter both read it back under that key in their constructors.
     */
    public static LiveInformationFragment newInstance(LiveStreamingBean liveInfo) {
        Bundle args = new Bundle();
        args.putParcelable("KEY_LIVE_INFO", liveInfo);

        LiveInformationFragment fragment = new LiveInformationFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int layoutID() {
        return R.layout.fragment_live_information;
    }

    @Override
    public void onBindData(@Nullable Bundle savedInstanceState) {
        // Starting the presenter is what triggers showInformation with the bean taken from the
        // arguments.
        requirePresenter().start();
    }

    @Override
    public void showInformation(LiveStreamingBean liveInfo) {
        ((TextView) findViewById(R.id.livestreaming_title)).setText(liveInfo.title);
        ((TextView) findViewById(R.id.livestreaming_anchor)).setText(liveInfo.getLiveHostInfo());
        ((TextView) findViewById(R.id.livestreaming_date)).setText(liveInfo.getLiveDate());
        ((TextView) findViewById(R.id.livestreaming_describe))
                .setText(StringUtils.checkNullOrBlank(liveInfo.abstract1, "暂无介绍"));

        // The playing badge is shown only while isLiving() holds, and is removed from layout
        // otherwise.
        findViewById(R.id.livestreaming_playing_state).setVisibility(
                liveInfo.isLiving() ? View.VISIBLE : View.GONE);

        TextView priceView = ((TextView) findViewById(R.id.livestreaming_price));
        // The view displays getLivePrice, while its tag keeps getPrice. onClick later reads that
        // tag for the pay dialog.
        priceView.setText(liveInfo.getLivePrice());
        priceView.setTag(liveInfo.getPrice());

        mBtnSignUp = ((Button) findViewById(R.id.livestreaming_sign_up));
        mBtnSignUp.setOnClickListener(this);
        mBtnDownload = ((ProgressButton) findViewById(R.id.livestreaming_download));
        mBtnDownload.setOnClickListener(this);

        // Lays out the buttons for the current state, once both have been looked up above.
        changeUI(liveInfo.getLiveState());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.livestreaming_sign_up:
                TextView priceView = ((TextView) findViewById(R.id.livestreaming_price));

                // The Integer confirmed in the dialog goes straight to signUp, where 1 selects
                // WeChat and any other value selects Alipay.
                DialogUtils.showPayDialog(getContext(), "支付报名费", StringUtils.valueOf(priceView
                        .getTag()), new DialogUtils.OnConfirmListener<Integer>() {
                    @Override
                    public void onConfirm(Integer t) {
                        requirePresenter().signUp(t);
                    }
                });

                break;
            case R.id.livestreaming_download:
                requirePresenter().startDownload();
                break;
            default:
                break;
        }
    }

    @Override
    public void updateLiveState(int state) {
        FragmentActivity activity = getActivity();
        // Only a LivePlayActivity host is told about the new state. In any other host, only this
        // fragment's buttons change.
        if (activity instanceof LivePlayActivity) {
            ((LivePlayActivity) activity).updateLiveState(state, true);
        }

        changeUI(state);
    }

    @Override
    public void updateDownload(DownloadResource resource) {
        // Progress is drawn from the resource's maximum and current values as ints.
        mBtnDownload.setProgress(resource.getMaxInt(), resource.getProgressInt());
    }

    private void changeUI(int state) {
        // Resetting first keeps progress from an earlier download from carrying into the new
        // layout.
        mBtnDownload.resetState();

        // States 10 to 14 show the sign-up button with a state-specific label, enabled only for 10
        // and 14. States 15 and 16 show the download button instead, each with its own label. Any
        // other value leaves visibility as it was. Example: 14 falls through to the case for 10
        // and gets the enabled sign-up button.
        switch (state) {
            case 12:
                mBtnSignUp.setVisibility(View.VISIBLE);
                mBtnDownload.setVisibility(View.GONE);
                mBtnSignUp.setText("待直播");
                mBtnSignUp.setEnabled(false);

                break;
            case 13:
                mBtnSignUp.setVisibility(View.VISIBLE);
                mBtnDownload.setVisibility(View.GONE);
                mBtnSignUp.setText("直播中");
                mBtnSignUp.setEnabled(false);

                break;
            case 11:
                mBtnSignUp.setVisibility(View.VISIBLE);
                mBtnDownload.setVisibility(View.GONE);
                mBtnSignUp.setText("已报名");
                mBtnSignUp.setEnabled(false);

                break;
            case 10:
            case 14:
                mBtnSignUp.setVisibility(View.VISIBLE);
                mBtnDownload.setVisibility(View.GONE);
                mBtnSignUp.setText("立即报名");
                mBtnSignUp.setEnabled(true);

                break;
            case 15:
                mBtnSignUp.setVisibility(View.GONE);
                mBtnDownload.setVisibility(View.VISIBLE);
                mBtnDownload.setText("点击下载");

                break;
            case 16:
                mBtnSignUp.setVisibility(View.GONE);
                mBtnDownload.setVisibility(View.VISIBLE);
                mBtnDownload.setText("点击播放");

                break;
            default:
                break;
        }
    }
}
