/*
 * Builds a screen with a banner, a title bar whose back button finishes the host activity, and two
 * tab labels, wenzhang and pingtai, that swap a child fragment into R.id.content. onCreateView
 * shows PingTaiFragment first. Each tab click turns its own label and underline green, makes that
 * label unclickable, resets the other label, and replaces the content with a new fragment
 * instance. The fragment registers with EventBus when its view is created and unregisters when the
 * view is destroyed, so ShowWenZhangBean events reach titleRight only while the view exists.
 */
package com.elrivia.ui.new_fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrivia.bean.ShowWenZhangBean;
import com.elrivia.bean.kentity.HomeIconText;
import com.elrivia.data.repository.HomeIconTextRepository;
import com.elrivia.ui.R;
import com.elrivia.utils.byme.FragmentUtils;
import com.elrivia.view.BannerImageView;
import com.elrivia.view.TitleBar;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

public class JingDianFragment extends Fragment {


    /**
     * Kept so the inflated root can be returned after all child views have been looked up and
     * wired.
     */
    private View view;
    private WenZhangFragment wenZhangFragment;
    private PingTaiFragment pingTaiFragment;
    private TextView wenzhang;
    private TextView pingtai;
    private TextView wenzhang_xian;
    private TextView pingtai_xian;
    private TextView txt_right;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
         view = inflater.inflate(R.layout.activity_jingdian, container, false);
        // Paired with the unregister in onDestroyView; keep the two in matching lifecycle
        // callbacks so each view creation has exactly one registration.
        EventBus.getDefault().register(this);
        ArrayList<Integer> list = new ArrayList<>();


        BannerImageView bannerImageView = (BannerImageView) view.findViewById(R.id.my_banner_view);
        bannerImageView.showBanner("19");

        TitleBar mTitleBar = (TitleBar) view.findViewById(R.id.title_bar);

        mTitleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.finishActivityOnFragment(JingDianFragment.this);
            }
        });

        // The title comes from the repository record with id 28. If no such record exists, the
        // title bar keeps whatever title its layout gives it.
        HomeIconText model = HomeIconTextRepository.INSTANCE.getById(28);
        if (model != null) {
            mTitleBar.setTitle(model.getTitle2());
        }

        wenzhang = (TextView) view.findViewById(R.id.wenzhang);
        pingtai = (TextView) view.findViewById(R.id.pingtai);

        wenzhang_xian = (TextView) view.findViewById(R.id.wenzhang_xian);
        pingtai_xian = (TextView) view.findViewById(R.id.pingtai_xian);


        // Transactions go through the activity's fragment manager rather than
        // getChildFragmentManager.
        FragmentManager manager = getActivity().getSupportFragmentManager();
        final FragmentTransaction transaction = manager.beginTransaction();
        //刚开始就显示平台课程
        pingtai.setClickable(false);
        pingtai.setTextColor(getResources().getColor(R.color.green));
        pingtai_xian.setBackgroundResource(R.color.green);

        wenzhang.setClickable(true);
        wenzhang.setTextColor(getResources().getColor(R.color.black));
        wenzhang_xian.setBackgroundResource(R.color.background_color);

        pingTaiFragment = new PingTaiFragment();
         // commitAllowingStateLoss still commits if the activity has already saved its state, but
         // in that case the replacement can be lost when the state is restored.
         transaction.replace(R.id.content , pingTaiFragment).commitAllowingStateLoss();



        wenzhang.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // A new transaction is started on every click because a committed
                // FragmentTransaction cannot be committed again.
                FragmentManager manager = getActivity().getSupportFragmentManager();
                final FragmentTransaction transaction = manager.beginTransaction();

                wenzhang.setClickable(false);
                wenzhang.setTextColor(getResources().getColor(R.color.green));
                wenzhang_xian.setBackgroundResource(R.color.green);

                pingtai.setClickable(true);
                pingtai.setTextColor(getResources().getColor(R.color.black));
                pingtai_xian.setBackgroundResource(R.color.background_color);
                // A new instance is created on each switch; replace removes the one previously
                // held in R.id.content.
                wenZhangFragment = new WenZhangFragment();
                transaction.replace(R.id.content , wenZhangFragment).commitAllowingStateLoss();
            }
        });


        pingtai.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                FragmentManager manager = getActivity().getSupportFragmentManager();
                final FragmentTransaction transaction = manager.beginTransaction();

                pingtai.setClickable(false);
                pingtai.setTextColor(getResources().getColor(R.color.green));
                pingtai_xian.setBackgroundResource(R.color.green);

                wenzhang.setClickable(true);
                wenzhang.setTextColor(getResources().getColor(R.color.black));
                wenzhang_xian.setBackgroundResource(R.color.background_color);
                pingTaiFragment = new PingTaiFragment();
                transaction.replace(R.id.content , pingTaiFragment).commitAllowingStateLoss();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, EventBus would keep a reference to the fragment after its view is gone.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void titleRight(ShowWenZhangBean showWenZhangBean) {
        // Events are ignored while txt_right is null, which avoids a NullPointerException.
        if (txt_right == null) return;
        // Only a show value of exactly 1 displays the label. Any other value hides it with GONE,
        // so it takes no layout space.
        if (1 == showWenZhangBean.getShow()) {
            txt_right.setText("文章收藏");
            txt_right.setVisibility(View.VISIBLE);
        } else {
            txt_right.setVisibility(View.GONE);
        }
    }


}
