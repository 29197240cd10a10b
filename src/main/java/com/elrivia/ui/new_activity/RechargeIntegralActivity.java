/*
 * Shows a screen for buying integral: it loads the balance, intro text and recharge options
 * through RechargeIntegralModel, shows the options in RechargesAdapter, and starts a payment with
 * the chosen option and payment method. When an option is picked, the adapter calls back into
 * setPrice, which shows the price and enables the submit button. Payment outcomes come back as
 * PayResult events on EventBus. The activity registers for them in onBindData and unregisters in
 * onDestroy, and it reloads the data after a success so the balance refreshes. Pay type 1 means
 * WeChat and 2 means Alipay throughout.
 */
package com.elrivia.ui.new_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.base.better.mvp.BaseModel;
import com.elrivia.bean.IntegralRechargeBean;
import com.elrivia.bean.PayResult;
import com.elrivia.ui.R;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.view.RecycleView.GridDividerItemDecoration;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class RechargeIntegralActivity extends com.elrivia.base.better.BaseActivity {
  private final RechargeIntegralModel mModel = new RechargeIntegralModel();

  private TextView mTvIntegralBalance;
  private TextView mTvRechargePriceLabel;
  private TextView mTvRechargePrice;
  private TextView mTvIntroTitle;
  private TextView mTvIntroContent;

  private ImageView mBtnAlipay;
  private ImageView mBtnWechat;

  private RechargesAdapter mAdapter;
  private TextView mBtnSubmit;

  /**
   * A null context is ignored rather than failing, so callers need no check of their own.
   */
  public static void start(Context context) {
    if (context == null) return;
    context.startActivity(new Intent(context, RechargeIntegralActivity.class));
  }

  @Override
  protected int layoutID() {
    return R.layout.activity_recharge_integral;
  }

  @Override
  protected void onBindView(@Nullable Bundle savedInstanceState) {
    mTvIntegralBalance = findViewById(R.id.tv_integral_balance);
    mTvRechargePriceLabel = findViewById(R.id.tv_integral_recharge_price_label);
    mTvRechargePrice = findViewById(R.id.tv_integral_recharge_price);
    mTvIntroTitle = findViewById(R.id.tv_integral_recharge_intro_title);
    mTvIntroContent = findViewById(R.id.tv_integral_recharge_intro);

    mBtnAlipay = findViewById(R.id.btn_alipay_pay);
    mBtnWechat = findViewById(R.id.btn_wechat_pay);

    // Nested scrolling is off so the grid moves with its scrolling parent instead of scrolling on
    // its own.
    RecyclerView recyclerView = findViewById(R.id.recycler_integral_list_view);
    recyclerView.setHasFixedSize(true);
    recyclerView.addItemDecoration(new GridDividerItemDecoration(30, 0));
    recyclerView.setNestedScrollingEnabled(false);
    mAdapter = new RechargesAdapter(this);
    recyclerView.setAdapter(mAdapter);

    mBtnSubmit = findViewById(R.id.btn_pay_confirm);

    // Alipay starts preselected, so the pay type is 2 unless the user taps the WeChat button.
    switchPay(2);
  }

  @Override
  protected void onBindEvent(@Nullable Bundle savedInstanceState) {
    mBtnSubmit.setOnClickListener(v -> {
      IntegralRechargeBean.RechargeType type = mAdapter.getSelected();

      // Nothing is sent until an option has been picked in the adapter, either a list entry or a
      // custom amount from the footer.
      if (type == null) return;

      // The method comes from the WeChat button's selected state, which switchPay keeps exclusive
      // with Alipay: a selected WeChat button gives 1 and anything else gives 2.
      mModel.pay(this, mBtnWechat.isSelected() ? 1 : 2, type.getIntegral());
    });
    mBtnAlipay.setOnClickListener(v -> switchPay(2));
    mBtnWechat.setOnClickListener(v -> switchPay(1));
  }

  @Override
  protected void onBindData(@Nullable Bundle savedInstanceState) {
    registerReceiver();
    loadData();
  }

  private void loadData() {
    showProgress();
    // Both callbacks hide the progress indicator shown above, so it is dismissed whatever the
    // outcome.
    mModel.loadRechargeInfo(new BaseModel.Callback<IntegralRechargeBean>() {
      @Override
      public void onSuccess(@NonNull IntegralRechargeBean bean) {
        dismissProgress();

        showData(bean);
      }

      @Override
      public void onError(Throwable e) {
        dismissProgress();

        toast("加载失败");
      }
    });
  }

  private void showData(IntegralRechargeBean bean) {
    setIntegralBalance(bean.getIntegralBalance());

    mTvIntroTitle.setText(bean.getTitle());
    mTvIntroContent.setText(bean.getContent());

    // The adapter keeps this ratio to price custom amounts typed into the footer cell.
    mAdapter.setIntegralRatio(bean.getIntegralRatio());
    mAdapter.setItems(bean.getRechargeTypes());
  }

  /**
   * Any value other than 1 selects Alipay.
   */
  private void switchPay(int payType) {
    if (payType == 1) {
      mBtnWechat.setSelected(true);
      mBtnAlipay.setSelected(false);
    } else {
      mBtnWechat.setSelected(false);
      mBtnAlipay.setSelected(true);
    }
  }

  private void registerReceiver() {
    // Checked first because greenrobot EventBus rejects registering the same subscriber twice.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  private void unregisterReceiver() {
    EventBus.getDefault().unregister(this);
  }

  /**
   * 设置积分余额值
   *
   * @param integralBalance 积分余额
   */
  void setIntegralBalance(String integralBalance) {
    mTvIntegralBalance.setText(integralBalance);
  }

  /**
   * 设置充值所需现金
   *
   * @param rechargePrice 需要充值的现金
   */
  void setPrice(String rechargePrice) {
    // Called by RechargesAdapter on each selection, and it is the only place in this class that
    // enables the submit button.
    mTvRechargePriceLabel.setVisibility(View.VISIBLE);
    mTvRechargePrice.setText(rechargePrice);

    mBtnSubmit.setEnabled(true);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    unregisterReceiver();
  }

  // Event回调
  @Subscribe(threadMode = ThreadMode.MainThread)
  public void onPayEvent(PayResult result) {
    // The MainThread mode delivers here on the UI thread, so the toast and reload are allowed even
    // though the Alipay path posts its result from a background thread.
    if (StringUtils.isNotNullOrBlank(result.getDescription())) {
      toast(result.getDescription());
    }
    // 支付成功后重新请求接口刷新余额
    if (result.getCode() == 1) {
      loadData();
    }
  }
}
