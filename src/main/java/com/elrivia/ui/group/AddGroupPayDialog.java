/*
 * Shows a dialog with the payee's name, a price and a payment QR code image that Glide loads from
 * the server URL plus a code path held in the PayPhoto data. The constructor sets the layout and
 * then calls initView, which binds the views and fills in the text. initView also checks which of
 * the two codes are non-empty to decide whether to offer both tabs or show one code alone. The
 * isPay and isWx flags it sets are read later by onClick to decide whether the WeChat tab may
 * switch the image. Pressing the confirm text calls the listener, if one is set, and then
 * dismisses the dialog.
 */
package com.elrivia.ui.group;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrivia.bean.PayPhoto;
import com.elrivia.ui.R;
import com.elrivia.utils.StringUtil;
import com.calvono.publicframework.globalvariable.Constant;

/**
 * 创建群组支付Dialog
 */
public class AddGroupPayDialog extends Dialog implements View.OnClickListener {
    private TextView tvTitle;
    private View viewLine;
    private LinearLayout llLayout;
    private LinearLayout llWx;
    private TextView tvWx;
    private View viewWx;
    private LinearLayout llZfb;
    private TextView tvZfb;
    private View viewZfb;
    private TextView tvName;
    private TextView tvPrice;
    private ImageView imgPay;
    private TextView tvClick;
    private ImageView imgClose;

    private Context context;
    private PayPhoto payPhoto;
    private AddGroupPayListener addGroupPayListener;
    /**
     * Every initView branch overwrites both flags, so these defaults never apply. Both are true
     * only when both codes exist, and that is the only case where tapping the WeChat tab reloads
     * its image.
     */
    private boolean isPay = true;
    private boolean isWx = true;

    public AddGroupPayDialog(@NonNull Context context, PayPhoto payPhoto, String price, AddGroupPayListener listener) {
        super(context, R.style.dialogStyle);
        // The layout must be set before initView, because findViews looks up children in it and
        // would otherwise get null.
        setContentView(R.layout.dialog_add_group_pay);
        initView(context, payPhoto, price, listener);
    }

    private void findViews() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        viewLine = (View) findViewById(R.id.view_line);
        llLayout = (LinearLayout) findViewById(R.id.ll_layout);

        llWx = (LinearLayout) findViewById(R.id.ll_wx);
        tvWx = (TextView) findViewById(R.id.tv_wx);
        viewWx = (View) findViewById(R.id.view_wx);

        llZfb = (LinearLayout) findViewById(R.id.ll_zfb);
        tvZfb = (TextView) findViewById(R.id.tv_zfb);
        viewZfb = (View) findViewById(R.id.view_zfb);

        tvName = (TextView) findViewById(R.id.tv_name);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        imgPay = (ImageView) findViewById(R.id.img_pay);

        tvClick = (TextView) findViewById(R.id.tv_click);
        imgClose = (ImageView) findViewById(R.id.img_close);
    }

    /**
     * 初始化view
     *
     * @param context             上下文
     * @param payPhoto            二维码对象
     * @param price               支付的价格
     * @param addGroupPayListener 监听事件
     */
    private void initView(@NonNull Context context, PayPhoto payPhoto, String price, AddGroupPayListener addGroupPayListener) {
        this.context = context;
        this.payPhoto = payPhoto;
        this.addGroupPayListener = addGroupPayListener;
        findViews();
        // A local icon shows until Glide finishes. If the load fails, the defaultimage resource
        // replaces it.
        imgPay.setImageResource(R.mipmap.ico_wx);
        imgClose.setOnClickListener(this);
        tvClick.setOnClickListener(this);
        llWx.setOnClickListener(this);
        llZfb.setOnClickListener(this);
        // payPhoto and its getDataList() result are both dereferenced here, so a null for either
        // throws before the dialog is shown.
        tvName.setText(payPhoto.getDataList().getRealname());//收款人姓名
        tvPrice.setText(price);//支付的价格
        // The WeChat code is always loaded first. The Alipay-only branch below then starts a
        // second load into the same view, and the else branch repeats this same load.
        Glide.with(context)
                .load(Constant.server_url + payPhoto.getDataList().getWechat_code())
                .error(R.mipmap.defaultimage).into(imgPay);//支付二维码
        //判断是否支持微信和支付宝支付
        if (!StringUtil.isEmpty(payPhoto.getDataList().getAlipay_code()) && !StringUtil.isEmpty(payPhoto.getDataList().getWechat_code())) {
            isPay = true;
            isWx = true;
            llZfb.setVisibility(View.VISIBLE);
            viewWx.setVisibility(View.VISIBLE);
        } else if (!StringUtil.isEmpty(payPhoto.getDataList().getAlipay_code())) {
            Glide.with(context)
                    .load(Constant.server_url + payPhoto.getDataList().getAlipay_code())
                    .error(R.mipmap.defaultimage).into(imgPay);//支付二维码
            tvWx.setText("支付宝支付");
            isPay = true;
            isWx = false;
        } else {
            Glide.with(context)
                    .load(Constant.server_url + payPhoto.getDataList().getWechat_code())
                    .error(R.mipmap.defaultimage).into(imgPay);//支付二维码
            tvWx.setText("微信支付");
            isPay = false;
            isWx = true;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_close) {//关闭
            dismiss();
        } else if (v.getId() == R.id.tv_click) {//点击
            if (null != addGroupPayListener) {
                addGroupPayListener.addGroupPay();
            }
            dismiss();
        } else if (v.getId() == R.id.ll_wx) {//微信支付
            // This has an effect only when both codes exist. With isWx false, this tab is the
            // relabelled Alipay tab, and tapping it leaves the image unchanged.
            if (isPay && isWx) {
                tvWx.setTextColor(context.getResources().getColor(R.color.color00b192));
                tvZfb.setTextColor(context.getResources().getColor(R.color.color606665));
                viewWx.setVisibility(View.VISIBLE);
                viewZfb.setVisibility(View.INVISIBLE);
                imgPay.setImageResource(R.mipmap.ico_wx);
                Glide.with(context)
                        .load(Constant.server_url + payPhoto.getDataList().getWechat_code())
                        .error(R.mipmap.defaultimage).into(imgPay);
            }
        } else if (v.getId() == R.id.ll_zfb) {//支付宝支付
            // Moves the highlight colour and underline to the Alipay tab, then reloads imgPay with
            // the Alipay code after the local icon.
            tvWx.setTextColor(context.getResources().getColor(R.color.color606665));
            tvZfb.setTextColor(context.getResources().getColor(R.color.color00b192));
            viewWx.setVisibility(View.INVISIBLE);
            viewZfb.setVisibility(View.VISIBLE);
            imgPay.setImageResource(R.mipmap.ico_zfb);
            Glide.with(context)
                    .load(Constant.server_url + payPhoto.getDataList().getAlipay_code())
                    .error(R.mipmap.defaultimage).into(imgPay);
        }
    }

    /**
     * Callback fired when the confirm text is pressed, just before the dialog dismisses itself.
     */
    public interface AddGroupPayListener {
        void addGroupPay();
    }
}
