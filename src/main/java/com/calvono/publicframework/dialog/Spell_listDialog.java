/*
 * Lists group orders for a product in a dialog. Each row comes from ShopGroupOrderAdapter, which
 * is built with the order list, the goods and mode value 2. The close icon and the adapter's
 * buy-button callback both dismiss the dialog, so picking an order also closes the list.
 */
package com.calvono.publicframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ListView;

import com.calvono.publicframework.R;
import com.calvono.publicframework.adapter.ShopGroupOrderAdapter;
import com.calvono.publicframework.beans.ShopGoods;
import com.calvono.publicframework.beans.ShopGroupOrder;

import java.util.List;

/**
 * Describe:点击拼团的时候弹出的选择列表
 */
public class Spell_listDialog extends Dialog {

    private ListView lv_list;
    private ShopGroupOrderAdapter adapter;

    public Spell_listDialog(@NonNull Context context, int themeResId, List<ShopGroupOrder> arrayList, ShopGoods shopGoods) {
        super(context, themeResId);
        setContentView(R.layout.dialog_spell_list);
        lv_list = (ListView) findViewById(R.id.lv_list);
        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Spell_listDialog.this.dismiss();
            }
        });
        // The adapter receives the list as given, and the rows shown are whatever arrayList holds
        // at this point.
        adapter = new ShopGroupOrderAdapter(context, arrayList, shopGoods, 2);
        // Whatever the buy button does inside the adapter, this callback also closes the dialog.
        adapter.setBuyBtnClickListener(new ShopGroupOrderAdapter.BuyBtnClickListener() {
            @Override
            public void click() {
                Spell_listDialog.this.dismiss();
            }
        });
        lv_list.setAdapter(adapter);
    }

}
