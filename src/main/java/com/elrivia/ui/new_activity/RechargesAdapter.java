/*
 * Backs the recharge option grid. Each list entry shows an integral amount and a price, and one
 * extra footer cell lets the user type a custom amount in InputIntegralPopWindow. A tap on either
 * kind selects that cell, stores the chosen RechargeType for getSelected, and passes its price to
 * the activity through a weak reference so the adapter does not keep the screen alive. The
 * highlight is tracked by mSelected and mSelectedPosition and redrawn by partial binds that carry
 * a Boolean payload.
 */
package com.elrivia.ui.new_activity;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrivia.base.better.adapter.BaseRecyclerAdapter;
import com.elrivia.base.better.adapter.BaseViewHolder;
import com.elrivia.bean.IntegralRechargeBean;
import com.elrivia.ui.R;
import com.elrivia.utils.byme.BigDecimalUtils;
import com.elrivia.utils.popwindow.InputIntegralPopWindow;

import java.lang.ref.WeakReference;
import java.util.List;

final class RechargesAdapter extends BaseRecyclerAdapter<IntegralRechargeBean.RechargeType> {
  private static final int TYPE_NORMAL = 1;
  private static final int TYPE_FOOTER = 2;

  private final WeakReference<RechargeIntegralActivity> mActivity;
  /**
   * The option paid for on submit: either an item from the list or, when editable is true, a
   * custom object filled in from the footer popup.
   */
  private IntegralRechargeBean.RechargeType mSelected;
  private String mIntegralRatio;
  /**
   * Layout position of the highlighted cell, or -1 before the first pick; only setSelected changes
   * it, and nothing resets it to -1.
   */
  private int mSelectedPosition = -1;

  /**
   * Held only while the adapter is attached, because the popup needs a view to anchor to.
   */
  private RecyclerView mRecyclerView;

  RechargesAdapter(RechargeIntegralActivity activity) {
    super(activity);
    mActivity = new WeakReference<>(activity);
  }

  public void setIntegralRatio(String integralRatio) {
    mIntegralRatio = integralRatio;
  }

  public IntegralRechargeBean.RechargeType getSelected() {
    return mSelected;
  }

  @Override
  public int getItemViewType(int position) {
    // The footer sits one past the last item: with 4 items the count is 5 and position 4 is the
    // footer.
    if (position == getActualItemCount()) return TYPE_FOOTER;
    return TYPE_NORMAL;
  }

  @Override
  public int getItemCount() {
    return getActualItemCount() + 1;
  }

  @Override
  public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    mRecyclerView = recyclerView;
  }

  @Override
  public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
    super.onDetachedFromRecyclerView(recyclerView);
    mRecyclerView = null;
  }

  @Override
  public View onCreateItemView(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, int viewType) {
    return inflater.inflate(viewType == TYPE_FOOTER
        ? R.layout.item_czjf_layout_footer : R.layout.item_czjf_layout, parent, false);
  }

  @Override
  protected boolean onItemClick(BaseViewHolder holder) {
    if (holder.getItemViewType() == TYPE_FOOTER) {
      // footer 点击事件
      showInputIntegralPopup(holder);
    } else {
      // 取消上一次选中状态
      if (mSelectedPosition != -1) updateItem(mSelectedPosition, false);
      // Clearing editable makes the next footer input build a fresh object instead of overwriting
      // this list item.
      mSelected = requireItem(holder.getLayoutPosition());
      mSelected.setEditable(false);
      // 更新本次选中状态
      setSelected(holder, true);

      // 通知界面更新价格
      setPrice(mSelected.getMoneyDesc());
    }
    return true;
  }

  @SuppressWarnings("ConstantConditions")
  private void showInputIntegralPopup(BaseViewHolder holder) {
    // Without an attached list there is no anchor, so tapping the footer does nothing.
    if (mRecyclerView == null) return;
    InputIntegralPopWindow window = new InputIntegralPopWindow(mRecyclerView);
    window.setOnPopListener(integralValue -> {
      // 取消上一次选中状态
      if (mSelectedPosition != -1) updateItem(mSelectedPosition, false);
      // 列表项不可被自定义数值覆盖
      if (mSelected == null || !mSelected.isEditable()) {
        mSelected = new IntegralRechargeBean.RechargeType();
      }
      // 设置编辑模式为true, bind的时候刷出最新值
      mSelected.setEditable(true);
      // 重新更新item数值
      mSelected.setIntegral(integralValue);
      // The price is the typed integral multiplied by the ratio from the server, stored as a
      // double's string form.
      mSelected.setMoney(Double.toString(BigDecimalUtils.mul(integralValue, mIntegralRatio)));
      // 更新Item显示效果
      holder.setText(R.id.tvJiFen, mSelected.getIntegralDesc());
      holder.setText(R.id.tvPrice, mSelected.getMoneyDesc());
      // 更新本次选中状态
      setSelected(holder, true);

      // 通知界面更新价格
      setPrice(mSelected.getMoneyDesc());
    });
    window.show();
  }

  private void setPrice(String moneyDesc) {
    RechargeIntegralActivity activity = mActivity.get();
    if (activity != null) activity.setPrice(moneyDesc);
  }

  @Override
  public boolean onInterceptBindViewHolder(@NonNull BaseViewHolder holder,
      @NonNull List<Object> payloads) {
    // A partial bind only toggles the highlight, using the first payload as the new selected flag,
    // and skips rebinding the text.
    if (!payloads.isEmpty()) {
      //noinspection ConstantConditions
      setSelected(holder, (Boolean) payloads.get(0));
      return true;
    }
    // Full binds derive the highlight from mSelectedPosition; only list items return false,
    // because the footer has no item to pass to onBindViewHolder.
    setSelected(holder, holder.getLayoutPosition() == mSelectedPosition);
    if (holder.getItemViewType() != TYPE_FOOTER) return false;
    // 特殊处理footer的内容
    if (mSelected != null && mSelected.isEditable()) {
      holder.setText(R.id.tvJiFen, mSelected.getIntegralDesc());
      holder.setText(R.id.tvPrice, mSelected.getMoneyDesc());
    }
    return true;
  }

  private void setSelected(BaseViewHolder holder, boolean selected) {
    holder.itemView.setSelected(selected);
    // Selected cells get white text, and all others get the theme colour.
    int textColor = holder.itemView.isSelected()
        ? Color.WHITE : ContextCompat.getColor(getContext(), R.color.them_color);
    holder.setTextColor(R.id.tvJiFen, textColor);
    holder.setTextColor(R.id.tvPrice, textColor);

    // Deselecting leaves mSelectedPosition alone, so after a new pick it points to the new cell.
    if (selected) {
      mSelectedPosition = holder.getLayoutPosition();
    }
  }

  @Override
  public void onBindViewHolder(@NonNull BaseViewHolder holder,
      @NonNull IntegralRechargeBean.RechargeType item, @NonNull List<Object> payloads) {
    holder.setText(R.id.tvJiFen, item.getIntegralDesc());
    holder.setText(R.id.tvPrice, item.getMoneyDesc());
  }

}
