/*
 * Payment-choice popup built on BasePopWindow. The constructor runs initView, setListener,
 * initPopwindow and touchDismiss in that order, since each step uses the views the previous ones
 * reference. This class handles clicks on both payment rows and the cancel row.
 */
package com.elrivia.utils.popwindow;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class PayPopWindow extends BasePopWindow implements View.OnClickListener{
    private View popView;

    private LinearLayout ll_cancel,ll_waiceng;
    private RelativeLayout rl_pay_zhifubao,rl_pay_wechat;
    public PayPopWindow(Activity activity) {
        super(activity);
        initView();
        setListener();
        this.initPopwindow( popView);
        touchDismiss(popView,ll_waiceng);
    }

    private void setListener() {
        rl_pay_zhifubao.setOnClickListener(this);
        rl_pay_wechat.setOnClickListener(this);
        ll_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private void initView() {

    }

    @Override
    public void setOnCance() {

    }
}
