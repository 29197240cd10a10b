/*
 * Hosts four fragments behind a four-entry bottom bar and shows one at a time in the R.id.tihuan
 * container. onCreate configures the shared HTTP client with a base address and common parameters.
 * onPostCreate then starts downloading, statistics preparation, messaging login and font
 * preloading, and only afterwards builds the views. switchFragment adds each fragment lazily,
 * tagged with its class name, hides the current one and records the target in currentFragment;
 * restoreFragment uses that tag to pick up instances the fragment manager recreated. Entries two
 * to four need a network connection before they switch.
 */
package com.elrivia.ui.new_activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.base.better.http.OkConfig;
import com.elrivia.comm.App;
import com.elrivia.comm.MyFont;
import com.elrivia.database.UserManager;
import com.elrivia.service.DownloadService;
import com.elrivia.ui.R;
import com.elrivia.ui.homedoctor.newpatientfile.publichealth.StatisticsData;
import com.elrivia.utils.byme.NetWork;
import com.elrivia.utils.byme.ThreadExecutors;
import com.elrivia.utils.network.NetBaseActivity;
import com.elrivia.utils.sys.ToastUtils;

public class MainHuActivity extends NetBaseActivity implements View.OnClickListener {

    private static final String TAG = "MainHuActivity";

    private View rg_group;
    /**
     * Eager instances. initView replaces any of them that the fragment manager already holds under
     * the same class-name tag.
     */
    private Farment1 farment1 = new Farment1();
    private Farment2 farment2 = new Farment2();
    private Farment3 farment3 = new Farment3();
    private Farment4 farment4 = new Farment4();
    /**
     * Starts as a placeholder Fragment that is not added, so the first switchFragment call has
     * something to hide. After that it holds the last fragment passed to switchFragment.
     */
    private Fragment currentFragment = new Fragment();
    private View btnWater;
    private View btnLocation;
    private View btnCar;
    private View btnMy;
    private ImageView footone;
    private ImageView foottwo;
    private ImageView footthree;
    private ImageView footfour;
    private TextView one_text;
    private TextView two_text;
    private TextView three_text;
    private TextView four_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_hu);

        // Runs in onCreate, so the client is configured before anything in onPostCreate starts.
        OkConfig.INSTANCE
                .setBaseUrl("http://www.query-site.example/api/Query.php?")
                .addCommonParameters(App.createCommonParameters())
                .init();

    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // These start before initView, so the bottom bar is wired only after they are launched.
        // Only the font preload is handed to ThreadExecutors; the rest are called on this thread.
        DownloadService.startDownload(this);
        StatisticsData.INSTANCE.prepare();
        UserManager.INSTANCE.loginEaseMob();
        ThreadExecutors.execute(() -> MyFont.getInstance().preload());

        initView();
    }

    private void initView() {
        rg_group = findViewById(R.id.rg_group);
        btnWater = rg_group.findViewById(R.id.rb_shuiyuan);
        btnWater.setOnClickListener(this);
        btnLocation = rg_group.findViewById(R.id.rb_weizhi);
        btnLocation.setOnClickListener(this);
        btnCar = rg_group.findViewById(R.id.rb_car);
        btnCar.setOnClickListener(this);
        btnMy = rg_group.findViewById(R.id.rb_wode);
        btnMy.setOnClickListener(this);
        footone = (ImageView) findViewById(R.id.footone);
        foottwo = (ImageView) findViewById(R.id.foottwo);
        footthree = (ImageView) findViewById(R.id.footthree);
        footfour = (ImageView) findViewById(R.id.footfour);
        one_text = (TextView) findViewById(R.id.text_one);
        two_text = (TextView) findViewById(R.id.text_two);
        three_text = (TextView) findViewById(R.id.text_three);
        four_text = (TextView) findViewById(R.id.text_four);

        // Initial state is the first entry highlighted and farment1 shown; fragments restored by
        // the fragment manager are reused and the others hidden.
        farment1 = restoreFragment(farment1);
        farment2 = restoreFragment(farment2);
        farment3 = restoreFragment(farment3);
        farment4 = restoreFragment(farment4);
        oneLinner();
        // On recreation currentFragment is still the placeholder, so switchFragment does not hide
        // restored fragments two to four. This loop hides every one of them that is added, all
        // before the single commit.
        FragmentTransaction transaction = switchFragment(farment1);
        for (Fragment f : new Fragment[]{farment2, farment3, farment4}) {
            if (f.isAdded()) {
                transaction.hide(f);
            }
        }
        transaction.commit();
    }

    /**
     * Returns the fragment the manager holds under fresh's class name, or fresh itself when none
     * exists. Reusing it matters: adding a fresh copy would put a second fragment of the same
     * class into the container. The cast holds because switchFragment tags each fragment with its
     * own class name, so a restored Farment2 is found under Farment2's name.
     */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T restoreFragment(T fresh) {
        Fragment restored = getSupportFragmentManager().findFragmentByTag(fresh.getClass().getName());
        return restored != null ? (T) restored : fresh;
    }


    @Override
    public void onClick(View v) {
        // Each case commits the switch and then recolors the bar. The network checks return before
        // either step, leaving both the fragment and the highlight unchanged.
        switch (v.getId()) {
            case R.id.rb_shuiyuan:
                Log.d(TAG, "onClick: R.id.rb_shuiyuan ");
                switchFragment(farment1).commit();
                oneLinner();
                break;
            case R.id.rb_weizhi:
                Log.d(TAG, "onClick: R.id.rb_weizhi:");
                if (!NetWork.isAvailable()) {
                    ToastUtils.showToast(this, "请连接网络！");
                    return;
                }
                switchFragment(farment2).commit();
                twoLinner();
                break;
            case R.id.rb_car:
                Log.d(TAG, "onClick: R.id.rb_car:");
                if (!NetWork.isAvailable()) {
                    ToastUtils.showToast(this, "请连接网络！");
                    return;
                }
                switchFragment(farment3).commit();
                threeLinner();
                break;
            case R.id.rb_wode:
                Log.d(TAG, "onClick: R.id.rb_wode");
                if (!NetWork.isAvailable()) {
                    ToastUtils.showToast(this, "请连接网络！");
                    return;
                }
                switchFragment(farment4).commit();
                fourLinner();
                break;
        }
    }

    /**
     * Highlights entry one with #00b192 and its selector icon, and resets the other three to
     * beijing1 and their plain icons. twoLinner to fourLinner repeat this pattern for their own
     * entry.
     */
    private void oneLinner() {
        one_text.setTextColor(Color.parseColor("#00b192"));
        two_text.setTextColor(getResources().getColor(R.color.beijing1));
        three_text.setTextColor(getResources().getColor(R.color.beijing1));
        four_text.setTextColor(getResources().getColor(R.color.beijing1));
        footone.setImageResource(R.drawable.footoneselector);
        foottwo.setImageResource(R.drawable.foottwo);
        footthree.setImageResource(R.drawable.footthree);
        footfour.setImageResource(R.drawable.footfour);
    }

    private void twoLinner() {
        one_text.setTextColor(getResources().getColor(R.color.beijing1));
        two_text.setTextColor(Color.parseColor("#00b192"));
        three_text.setTextColor(getResources().getColor(R.color.beijing1));
        four_text.setTextColor(getResources().getColor(R.color.beijing1));
        footone.setImageResource(R.drawable.footone);
        foottwo.setImageResource(R.drawable.foottwoselector);
        footthree.setImageResource(R.drawable.footthree);
        footfour.setImageResource(R.drawable.footfour);
    }

    private void threeLinner() {
        one_text.setTextColor(getResources().getColor(R.color.beijing1));
        two_text.setTextColor(getResources().getColor(R.color.beijing1));
        three_text.setTextColor(Color.parseColor("#00b192"));
        four_text.setTextColor(getResources().getColor(R.color.beijing1));
        footone.setImageResource(R.drawable.footone);
        foottwo.setImageResource(R.drawable.foottwo);
        footthree.setImageResource(R.drawable.footthreeselector);
        footfour.setImageResource(R.drawable.footfour);
    }

    private void fourLinner() {
        one_text.setTextColor(getResources().getColor(R.color.beijing1));
        two_text.setTextColor(getResources().getColor(R.color.beijing1));
        three_text.setTextColor(getResources().getColor(R.color.beijing1));
        four_text.setTextColor(Color.parseColor("#00b192"));
        footone.setImageResource(R.drawable.footone);
        foottwo.setImageResource(R.drawable.foottwo);
        footthree.setImageResource(R.drawable.footthree);
        footfour.setImageResource(R.drawable.footfourselector);
    }

    /**
     * Returns an uncommitted transaction, so callers must commit it; initView adds hide steps
     * first. A fragment not yet added is put into R.id.tihuan, tagged with its class name for
     * restoreFragment. An added fragment is shown instead. In both cases the current fragment is
     * hidden when non-null. currentFragment moves to the target before commit runs, and picking
     * the fragment already shown hides and shows that same instance.
     */
    private FragmentTransaction switchFragment(Fragment targetFragment) {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!targetFragment.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.tihuan, targetFragment, targetFragment.getClass().getName());
        } else {
            transaction.hide(currentFragment).show(targetFragment);
        }
        currentFragment = targetFragment;
        return transaction;
    }
}
