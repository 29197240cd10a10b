package com.calvono.publicframework.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvono.publicframework.R;
import com.calvono.publicframework.requestdata.CacheData;
import com.elrivia.testsupport.doctor.DoctorApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The pharmacy of the shop: drugs are entered into stock, used, and the pharmacy list shows what
 * is left.
 */
@RunWith(ChatProgramRunner.class)
public class DrugStockTest {

    @Before
    public void setUp() {
        DoctorApi.reset();
        CacheData.drugTypeList.clear();
    }

    @Test
    public void drugEnteredAndUsedShowsItsRemainingStock() {
        // the pharmacy screen opens the entry screen from its tab
        DrugManagerActivity manager = Robolectric.buildActivity(DrugManagerActivity.class).setup().get();
        manager.findViewById(R.id.tv_drupmanager_purchase).performClick();
        Intent entry = shadowOf(manager).getNextStartedActivity();
        DrugPurchaseActivity purchase = Robolectric.buildActivity(DrugPurchaseActivity.class, entry).setup().get();
        text(purchase, R.id.et_drug_barcode, "6901234567890");
        text(purchase, R.id.et_drug_name, "阿莫西林胶囊");
        text(purchase, R.id.et_drug_standard, "0.25g*24粒");
        text(purchase, R.id.et_drug_price, "12.5");
        text(purchase, R.id.et_drug_number, "10");
        text(purchase, R.id.et_drug_purchase_price, "8");
        purchase.findViewById(R.id.btn_drug_commit).performClick();
        waitFor(purchase::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // using 3 of them: the barcode loads the drug and its stock
        manager.findViewById(R.id.tv_drupmanager_use).performClick();
        DrugUserActivity use = Robolectric.buildActivity(DrugUserActivity.class, shadowOf(manager).getNextStartedActivity()).setup().get();
        EditText barcode = use.findViewById(R.id.et_drug_use_barcode);
        barcode.setText("6901234567890");
        barcode.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TextView stock = use.findViewById(R.id.tv_drug_use_kuchun);
        waitFor(() -> "10".equals(stock.getText().toString()));
        assertEquals("阿莫西林胶囊", ((TextView) use.findViewById(R.id.tv_drug_use_name)).getText().toString());
        text(use, R.id.et_drug_use_number, "3");
        text(use, R.id.et_drug_use_price, "15");
        use.findViewById(R.id.btn_drug_use_commit).performClick();
        waitFor(use::isFinishing);

        List<Map<String, String>> uses = requests("addDrugUse");
        assertEquals(1, uses.size());
        assertTrue(uses.get(0).get("data").contains("\"use_number\":\"3\""));

        // the pharmacy list, searched by name, shows 7 left
        ActivityController<DrugManagerActivity> again = Robolectric.buildActivity(DrugManagerActivity.class).setup();
        text(again.get(), R.id.et_drug_search_content, "阿莫西林");
        again.get().findViewById(R.id.tv_drug_search_btn).performClick();
        ListView list = again.get().findViewById(R.id.wlv_drug_manager);
        waitFor(() -> list.getAdapter().getCount() > 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("7", ((TextView) row.findViewById(R.id.tv_drup_item_number)).getText().toString());
        assertEquals("阿莫西林胶囊", ((TextView) row.findViewById(R.id.tv_drup_item_name)).getText().toString());
    }

    @Test
    public void useOfMoreThanTheStockIsRefused() {
        DoctorApi.call("insert", "drug", map("barcode", "111", "name", "维生素C"));
        DoctorApi.call("insert", "drug_purchase", map("barcode", "111", "purchase_number", "2"));
        DrugUserActivity use = Robolectric.buildActivity(DrugUserActivity.class).setup().get();
        EditText barcode = use.findViewById(R.id.et_drug_use_barcode);
        barcode.setText("111");
        barcode.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> "2".equals(((TextView) use.findViewById(R.id.tv_drug_use_kuchun)).getText().toString()));
        text(use, R.id.et_drug_use_number, "3");
        text(use, R.id.et_drug_use_price, "1");
        use.findViewById(R.id.btn_drug_use_commit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertTrue(requests("addDrugUse").isEmpty());
    }

    private static void text(android.app.Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    static Map<String, Object> map(String... keysAndValues) {
        Map<String, Object> map = new java.util.LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put(keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, String>> requests(String action) {
        return (List<Map<String, String>>) DoctorApi.call("requests", action);
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
