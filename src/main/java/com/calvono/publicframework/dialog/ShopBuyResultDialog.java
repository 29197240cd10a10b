/*
 * Shows how a group order stands. A fixed message reports how many items are still missing or that
 * the group is full. A time label is built from the order's end time and the current clock, and
 * the button only closes the dialog.
 */
package com.calvono.publicframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvono.publicframework.R;
import com.calvono.publicframework.beans.ShopGroupOrder;
import com.calvono.publicframework.tool.DateUtils;

/**
 * Describe:购买结果dialog
 */
public class ShopBuyResultDialog extends Dialog {
    private TextView title, time, content, remark;
    private Button commit;
    private ShopGroupOrder groupOrder;

    public ShopBuyResultDialog(@NonNull Context context, int themeResId, ShopGroupOrder groupOrder) {
        super(context, themeResId);
        setContentView(R.layout.dialog_shop_buy_reslut);
        title = (TextView) findViewById(R.id.tv_buy_result_title);
        time = (TextView) findViewById(R.id.tv_buy_result_time);
        content = (TextView) findViewById(R.id.tv_buy_result_content);
        remark = (TextView) findViewById(R.id.tv_buy_result_remark);
        commit = (Button) findViewById(R.id.tv_buy_result_commit);
        this.groupOrder = groupOrder;


        // All three values are read once when the dialog is built; the dialog does not refresh
        // later.
        int total_number = this.groupOrder.getTotal_number();//成团人数
        int curr_number = this.groupOrder.getCurr_number();//已购数
        String end_time = this.groupOrder.getEnd_time();//拼团结束时间
        // Example: total 5 and current 3 give "还差2件". Zero or a negative value shows the full-group
        // text.
        int i = total_number - curr_number;

        if (i <= 0) {
            content.setText("拼团已满员,赶快邀请好友来拼单吧");
        } else {
            content.setText("还差" + (total_number - curr_number) + "件，赶快邀请好友来拼单吧");
        }


        // end_time is converted with DataToLong and compared with System.currentTimeMillis(). The
        // text shown is whatever timeDifference returns for those two values.
        time.setText(DateUtils.timeDifference(DateUtils.DataToLong(end_time), System.currentTimeMillis()));
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
