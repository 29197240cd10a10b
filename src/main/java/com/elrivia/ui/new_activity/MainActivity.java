/*
 * Sets up a four-entry bottom navigation bar and, on every creation, runs a fixed series of
 * DbOperator and GreenDaoHelper calls before any tap can arrive. Each tap goes through onClick.
 * For the last three entries onClick first requires a network connection, and for all four it
 * drops taps that NoDoubleClickUtils reports as repeated. It then calls the matching xLinner
 * method, which recolors the four captions and swaps the four icons so only the tapped entry shows
 * its highlight; no content view is switched here.
 */
package com.elrivia.ui.new_activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.database.DbOperator;
import com.elrivia.net.NetUtil;
import com.elrivia.ui.R;
import com.elrivia.utils.network.NetBaseActivity;
import com.elrivia.utils.sys.NoDoubleClickUtils;
import com.elrivia.utils.sys.ToastUtils;

import dao.help.GreenDaoHelper;

public class MainActivity extends NetBaseActivity implements View.OnClickListener {


    /**
     * Container of the four entries; the buttons are looked up inside it rather than in the whole
     * layout.
     */
    private View rg_group;
    private View btnWater;
    private View btnLocation;
    private View btnCar;
    private View btnMy;
    /**
     * Icons and captions of the four entries, in order. Every xLinner method writes all eight of
     * these views.
     */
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
        setContentView(R.layout.activity_main);
        // initView runs first, so the listeners exist before the database calls below. Those calls
        // run on every creation, in the order written.
        initView();
        //执行自定义数据库的修改和增加
        DbOperator.getInstance().addPatient_file();
        DbOperator.getInstance().addPatient_Zhiye();
        DbOperator.getInstance().addPatient_isNew();
        DbOperator.getInstance().addPatient_jkb_patient_id();
        DbOperator.getInstance().addPatient_Number();
        DbOperator.getInstance().addPatientT();
        DbOperator.getInstance().addPatientBid();
        DbOperator.getInstance().Add_Article_initial();
        DbOperator.getInstance().Add_Article_hx_account();
        GreenDaoHelper.addXYField(this);
        GreenDaoHelper.addZYField(this);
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
    }


    @Override
    public void onClick(View v) {
        // Ids other than the four entry ids fall through the switch with no effect.
        switch (v.getId()) {
            case R.id.rb_shuiyuan:
                // The first entry needs no network; only a tap reported as repeated is ignored.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    //第一个按钮
                    oneLinner();

                }

                break;
            case R.id.rb_weizhi:
                // With no network, a toast is shown and break leaves the switch, so the highlight
                // stays on the previous entry.
                if (!NetUtil.hasNetwork(this)) {
                    ToastUtils.showToast(this, "请连接网络！");
                    break;
                }
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    //第二个按钮
                    twoLinner();
                }

                break;

            case R.id.rb_car:
                // Same network gate as the second entry: no connection means a toast and no
                // highlight change.
                if (!NetUtil.hasNetwork(this)) {
                    ToastUtils.showToast(this, "请连接网络！");
                    break;
                }
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    //第三个按钮
                    threeLinner();
                }

                break;
            case R.id.rb_wode:
                if (!NetUtil.hasNetwork(this)) {
                    ToastUtils.showToast(this, "请连接网络！");
                    break;
                }

                if (!NoDoubleClickUtils.isDoubleClick()) {
                    //第四个按钮
                    fourLinner();
                }

                break;
        }
    }

    /**
     * Highlights entry one: its caption gets #00b192 and its icon the selector drawable. The other
     * three entries get the beijing1 color and their plain icons.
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

    /**
     * Same pattern as oneLinner, with entry two highlighted.
     */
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

    /**
     * Same pattern, with entry three highlighted.
     */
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

    /**
     * Same pattern, with entry four highlighted.
     */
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


}
