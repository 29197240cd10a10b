/*
 * Shows the user's points balance and three record tabs. Each tab is a MyIntegralFragment, tagged
 * "cz", "zs" or "xf", that receives a "type" argument of 6, 1 or 2 and lives in `fl_myIntegral`.
 * showFragment opens one transaction, hides every fragment created so far, adds the chosen one on
 * its first use, shows it and recolors the three tab labels. The balance first comes from the
 * "points" extra and is replaced in onResume with the value fetched by IntegralHelper. For a
 * username starting with "zj", ignoring case, the screen opens on tab 0 and shows a recharge
 * button; for any other username it opens on tab 1.
 */
package com.elrivia.ui.new_activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elrivia.base.better.http.core.OkSimpleCallback;
import com.elrivia.database.UserManager;
import com.elrivia.ui.R;
import com.elrivia.ui.new_fragment.MyIntegralFragment;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.byme.IntegralHelper;
import com.elrivia.utils.byme.StringUtils;

public class MyIntegralActivity extends FragmentActivity {
    private TextView tvIntegrals;
    private FrameLayout flMyIntegral;
    private TextView tvCzjl;
    private TextView tvZsjl;
    private TextView tvXfjl;
    /**
     * Each of these stays null until its tab is first shown, or until it is found by tag after the
     * activity is recreated.
     */
    MyIntegralFragment czMyIntegralFragment;
    MyIntegralFragment zsMyIntegralFragment;
    MyIntegralFragment xfMyIntegralFragment;
    private TextView txt_title;
    /**
     * Shared by showFragment and hideFragment; hideFragment queues its hides on whatever
     * transaction showFragment has just begun.
     */
    private FragmentTransaction transaction;

    private void findViews() {
        tvIntegrals = (TextView) findViewById(R.id.tv_integrals);
        flMyIntegral = (FrameLayout) findViewById(R.id.fl_myIntegral);
        tvCzjl = (TextView) findViewById(R.id.tv_czjl);
        tvZsjl = (TextView) findViewById(R.id.tv_zsjl);
        tvXfjl = (TextView) findViewById(R.id.tv_xfjl);
        txt_title = (TextView) findViewById(com.calvono.publicframework.R.id.txt_title);
        findViewById(com.calvono.publicframework.R.id.img_left).setVisibility(View.VISIBLE);
        findViewById(com.calvono.publicframework.R.id.img_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_myintegral);
        findViews();
        txt_title.setText("我的积分");
        Intent intent = getIntent();

        String points = intent.getStringExtra("points");
        // This value is shown only until updateJiFen, called from onResume, gets a result.
        tvIntegrals.setText(StringUtil.getString(points));

        tvCzjl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(0);
            }
        });
        tvZsjl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(1);
            }
        });
        tvXfjl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(2);
            }
        });
        // After recreation the fragment manager has already restored the tagged fragments. Looking
        // them up here keeps showFragment from adding a second copy under the same tag.
        if (savedInstanceState != null) {
            czMyIntegralFragment = (MyIntegralFragment) getSupportFragmentManager().findFragmentByTag("cz");
            zsMyIntegralFragment = (MyIntegralFragment) getSupportFragmentManager().findFragmentByTag("zs");
            xfMyIntegralFragment = (MyIntegralFragment) getSupportFragmentManager().findFragmentByTag("xf");
        }
        //用户名以zj开头时默认显示充值记录，否则显示赠送记录
        boolean zj = StringUtils.startsWithIgnoreCase(UserManager.INSTANCE.getUsername(), "zj");
        showFragment(zj ? 0 : 1);
        if (zj) {
            //用户名以zj开头时显示充值入口
            TextView txtRight = (TextView) findViewById(R.id.txt_right);
            txtRight.setVisibility(View.VISIBLE);
            txtRight.setText("充值");
            txtRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RechargeIntegralActivity.start(MyIntegralActivity.this);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and again on each return, for example from
        // RechargeIntegralActivity, so the balance is fetched each time the screen comes back.
        updateJiFen();
    }

    /**
     * Accepts 0, 1 or 2; any other value shows nothing, although the transaction still hides every
     * existing fragment and commits.
     */
    private void showFragment(int i) {
        transaction = getSupportFragmentManager().beginTransaction();
        // Hiding the fragment that is about to be shown does no harm, because show is queued after
        // it in the same transaction.
        hideFragment();
        switch (i) {
            case 0:
                // Only case 0 makes the recharge-record label visible; the other cases leave its
                // visibility as it was.
                tvCzjl.setVisibility(View.VISIBLE);
                if (czMyIntegralFragment == null) {
                    czMyIntegralFragment = new MyIntegralFragment();
                    Bundle args = new Bundle();
                    args.putInt("type", 6);
                    czMyIntegralFragment.setArguments(args);
                    transaction.add(R.id.fl_myIntegral, czMyIntegralFragment, "cz");
                }
                transaction.show(czMyIntegralFragment);
                // The selected label gets color_00b192 with white text, and the other two get
                // colordae6e3 with color606665.
                tvCzjl.setBackgroundColor(getResources().getColor(R.color.color_00b192));
                tvCzjl.setTextColor(getResources().getColor(R.color.white));
                tvZsjl.setBackgroundColor(getResources().getColor(R.color.colordae6e3));
                tvZsjl.setTextColor(getResources().getColor(R.color.color606665));
                tvXfjl.setBackgroundColor(getResources().getColor(R.color.colordae6e3));
                tvXfjl.setTextColor(getResources().getColor(R.color.color606665));
                break;
            case 1:
                if (zsMyIntegralFragment == null) {
                    zsMyIntegralFragment = new MyIntegralFragment();
                    Bundle args = new Bundle();
                    args.putInt("type", 1);
                    zsMyIntegralFragment.setArguments(args);
                    transaction.add(R.id.fl_myIntegral, zsMyIntegralFragment, "zs");
                }
                transaction.show(zsMyIntegralFragment);
                tvCzjl.setBackgroundColor(getResources().getColor(R.color.colordae6e3));
                tvCzjl.setTextColor(getResources().getColor(R.color.color606665));
                tvZsjl.setBackgroundColor(getResources().getColor(R.color.color_00b192));
                tvZsjl.setTextColor(getResources().getColor(R.color.white));
                tvXfjl.setBackgroundColor(getResources().getColor(R.color.colordae6e3));
                tvXfjl.setTextColor(getResources().getColor(R.color.color606665));
                break;
            case 2:
                if (xfMyIntegralFragment == null) {
                    xfMyIntegralFragment = new MyIntegralFragment();
                    Bundle args = new Bundle();
                    args.putInt("type", 2);
                    xfMyIntegralFragment.setArguments(args);
                    transaction.add(R.id.fl_myIntegral, xfMyIntegralFragment, "xf");
                }
                transaction.show(xfMyIntegralFragment);
                tvCzjl.setBackgroundColor(getResources().getColor(R.color.colordae6e3));
                tvCzjl.setTextColor(getResources().getColor(R.color.color606665));
                tvZsjl.setBackgroundColor(getResources().getColor(R.color.colordae6e3));
                tvZsjl.setTextColor(getResources().getColor(R.color.color606665));
                tvXfjl.setBackgroundColor(getResources().getColor(R.color.color_00b192));
                tvXfjl.setTextColor(getResources().getColor(R.color.white));
                break;
        }
        // A single commit applies the hides, the possible add and the show together.
        transaction.commit();
    }

    /**
     * Must be called only while `transaction` holds an uncommitted transaction, as it does inside
     * showFragment.
     */
    private void hideFragment() {

        if (zsMyIntegralFragment != null) transaction.hide(zsMyIntegralFragment);
        if (xfMyIntegralFragment != null) transaction.hide(xfMyIntegralFragment);
        if (czMyIntegralFragment != null) transaction.hide(czMyIntegralFragment);
    }

    private void updateJiFen() {
        final IntegralHelper helper = new IntegralHelper();
        // Only onSuccess is overridden, so the text changes only when a value arrives; for
        // example, 1500 is displayed as "1500".
        helper.obtain(new OkSimpleCallback<Integer>() {
            @Override
            public void onSuccess(@NonNull Integer s) {
                String integer = Integer.toString(s);
                tvIntegrals.setText(integer);
            }
        });
    }
}
