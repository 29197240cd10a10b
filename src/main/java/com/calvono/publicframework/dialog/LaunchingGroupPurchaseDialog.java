/*
 * Shows the result screen after a payment and fills one shared layout according to the order in
 * PaySuccessEvent. Three cases are handled: a group purchase that is already full, a group
 * purchase still short of members (with a running countdown), and a single purchase. initView sets
 * every label before any listener is attached. onClick then reads the label texts again to decide
 * what each button does, so the strings set in initView and the ones matched in onClick must stay
 * identical.
 */
package com.calvono.publicframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvono.publicframework.R;
import com.calvono.publicframework.View.RichTextView;
import com.calvono.publicframework.View.TimerTextView;
import com.calvono.publicframework.activity.ShopOrderDetailActivityV2;
import com.calvono.publicframework.beans.entity.PaySuccessEvent;
import com.calvono.publicframework.tool.ShareUtils;
import com.calvono.publicframework.tool.TimeClass;

/**
 * Describe: 发起拼团的对话框
 */
public class LaunchingGroupPurchaseDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept from initView so that onClick can build the order-detail Intent or share the order
     * after construction.
     */
    private Context context;
    private TextView tvTitle, tvText1, tvText2, tvJxgg;
    private RichTextView tvCkxq;
    private ImageView imgClose;
    private TimerTextView tvTime;
    private View viewLine;
    private PaySuccessEvent paySuccessEvent;

    private void findViews() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        viewLine = findViewById(R.id.view_line);
        tvTime = (TimerTextView) findViewById(R.id.tv_time);
        tvText1 = (TextView) findViewById(R.id.tv_text1);
        tvText2 = (TextView) findViewById(R.id.tv_text2);
        tvJxgg = (TextView) findViewById(R.id.tv_jxgg);
        tvCkxq = (RichTextView) findViewById(R.id.tv_ckxq);
        imgClose = (ImageView) findViewById(R.id.img_close);
    }

    /**
     * Passes needGroupNum 0 and a null TimeClass, so only the full-group and single-purchase
     * branches of initView work with this constructor.
     */
    public LaunchingGroupPurchaseDialog(@NonNull Context context, PaySuccessEvent paySuccessEvent) {
        super(context, R.style.dialogStyle);
        setContentView(R.layout.dialog_launching_group_purchase);
        this.initView(context, paySuccessEvent,0,null);
    }

    public LaunchingGroupPurchaseDialog(@NonNull Context context, PaySuccessEvent paySuccessEvent,int needGroupNum,TimeClass timeClass) {
        super(context, R.style.dialogStyle);
        setContentView(R.layout.dialog_launching_group_purchase);
        this.initView(context, paySuccessEvent,needGroupNum,timeClass);
    }

    /**
     * findViews must run before any setText call, and setContentView has already run in the
     * constructors, so the ids resolve against the inflated layout.
     */
    private void initView( @NonNull Context context,  PaySuccessEvent paySuccessEvent,int needGroupNum,TimeClass timeClass) {

        this.context = context;
        this.paySuccessEvent = paySuccessEvent;
        this.findViews();

        // The literal is the receiver of equals, so a null buy type does not throw and is handled
        // as a single purchase in the else branch.
        if ("团购".equals(paySuccessEvent.getBuy_type())) {//拼团

	        if (paySuccessEvent.isManTuan()) {//已满团

		        tvTitle.setText("团购成功");
		        tvTime.setVisibility(View.INVISIBLE);
		        tvText1.setText("团购数量已满");
		        tvText2.setText("预计48小时内发货");
		        tvJxgg.setText("继续逛逛");
		        tvCkxq.setVisibility(View.VISIBLE);
		        tvCkxq.setText("查看订单详情");
		        tvText2.setVisibility(View.VISIBLE);

	        } else {//未满团

                // An isJoinGroup value of 1 means the user joined an existing group. Any other
                // value means the user started one; only the title differs between the two.
                if (paySuccessEvent.getIsJoinGroup() == 1) {
		            tvTitle.setText("团购参加成功");
                } else {
		            tvTitle.setText("团购发起成功");
                }
                // Example: needGroupNum 2 produces "还差2盒，快邀请好友来拼单吧~".
                tvText1.setText("还差" + needGroupNum + "盒，快邀请好友来拼单吧~");
                tvJxgg.setText("邀请好友团购");
		        tvCkxq.setText("查看订单详情");

                // timeClass is dereferenced here without a null check. The first slot of the array
                // is fixed at 0, and the hour, minute and second values follow it.
                long[] times = {0, timeClass.getHour(), timeClass.getMinute(), timeClass.getSecond()};
		        tvTime.setFlag(4);
		        tvTime.setTimes(times, new TimerTextView.StopListener() {
			        @Override
			        public void stop() {
                        // When the countdown reaches its end, the dialog closes on its own.
                        dismiss();
	    		        //拼团结束
			        }
		        });
		        // The guard keeps beginRun from being called again on a timer that is already
		        // running.
		        if (!tvTime.isRun()) {
			        tvTime.beginRun();
		        }
	        }

        } else {//单买

            // An is_sell value of 1 shows the paid text. Any other value shows the order as placed
            // and waiting for the merchant.
            if (paySuccessEvent.getIs_sell() == 1) {

                tvTitle.setText("支付成功");
                tvTime.setVisibility(View.INVISIBLE);
                tvText1.setText("预计48小时发货");
                tvJxgg.setText("查看订单详情");
                tvCkxq.setVisibility(View.INVISIBLE);
                tvText2.setVisibility(View.INVISIBLE);

            } else {
                tvTitle.setText("下单成功");
                tvTime.setVisibility(View.INVISIBLE);
                tvText1.setText("等待商家处理");
                tvJxgg.setText("查看订单详情");
                tvCkxq.setVisibility(View.INVISIBLE);
            }
        }

        imgClose.setOnClickListener(this);
        tvJxgg.setOnClickListener(this);
        tvCkxq.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Checks the clicked view id, then, for the main button, the label that initView chose.
        if (v.getId() == R.id.img_close) {
            this.dismiss();
        } else if (v.getId() == R.id.tv_jxgg) {
            // The action follows the button text. "查看订单详情" opens the order detail, "继续逛逛" closes
            // the dialog, and "邀请好友团购" shares the order.
            switch (tvJxgg.getText().toString()) {
                case "查看订单详情":
                    if (context != null && paySuccessEvent != null) {
                        Intent intent = new Intent(context, ShopOrderDetailActivityV2.class);
                        intent.putExtra("order_id", paySuccessEvent.getOrder_id());
                        intent.putExtra("order_group_id", paySuccessEvent.getOrder_group_id());
                        intent.putExtra("supplier_id", paySuccessEvent.getSupplier_id());
			            intent.putExtra("goods_id", paySuccessEvent.getGoods_id());
                        context.startActivity(intent);
                    }
                    break;
                case "继续逛逛":
                    this.dismiss();
                    break;
                case "邀请好友团购":
		            ShareUtils.share(context, paySuccessEvent);
                    break;
            }
            // Runs after every case, including a label that matches no case, so this button always
            // closes the dialog.
            this.dismiss();
        } else if (v.getId() == R.id.tv_ckxq) {
            // This link opens the order detail only while its text matches. The dialog is
            // dismissed either way.
            if ("查看订单详情".equals(tvCkxq.getText().toString())) {
                if (context != null && paySuccessEvent != null) {
                    Intent intent = new Intent(context, ShopOrderDetailActivityV2.class);
                    intent.putExtra("order_id", paySuccessEvent.getOrder_id());
                    intent.putExtra("order_group_id", paySuccessEvent.getOrder_group_id());
                    intent.putExtra("supplier_id", paySuccessEvent.getSupplier_id());
                    intent.putExtra("goods_id", paySuccessEvent.getGoods_id());
                    context.startActivity(intent);
                }
            }
            dismiss();
        }
    }
}
