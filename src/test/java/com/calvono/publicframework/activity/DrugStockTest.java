/*
 * Robolectric tests of stock bookkeeping in the pharmacy screens. The first test follows one drug
 * from entry through use to the list, building each started intent into a new activity. The second
 * seeds a drug with too little stock and checks that its use is refused. setUp resets the
 * DoctorApi server and the static category cache, so no test sees another test's data.
 */
package com.calvono.publicframework.activity;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorApi.requests;
import static com.elrivia.testsupport.doctor.DoctorScreens.type;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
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
        // Robolectric records the started intent instead of launching it, so the test builds the
        // entry screen from it.
        Intent entry = shadowOf(manager).getNextStartedActivity();
        DrugPurchaseActivity purchase = Robolectric.buildActivity(DrugPurchaseActivity.class, entry).setup().get();
        type(purchase, R.id.et_drug_barcode, "6901234567890");
        type(purchase, R.id.et_drug_name, "阿莫西林胶囊");
        type(purchase, R.id.et_drug_standard, "0.25g*24粒");
        type(purchase, R.id.et_drug_price, "12.5");
        // 10 units are entered; the use and list checks below depend on this count.
        type(purchase, R.id.et_drug_number, "10");
        type(purchase, R.id.et_drug_purchase_price, "8");
        purchase.findViewById(R.id.btn_drug_commit).performClick();
        // The screen finishing marks a successful save, and the toast then confirms it as saved.
        waitFor(purchase::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // using 3 of them: the barcode loads the drug and its stock
        manager.findViewById(R.id.tv_drupmanager_use).performClick();
        DrugUserActivity use = Robolectric.buildActivity(DrugUserActivity.class, shadowOf(manager).getNextStartedActivity()).setup().get();
        EditText barcode = use.findViewById(R.id.et_drug_use_barcode);
        barcode.setText("6901234567890");
        // The done action on the barcode field triggers the drug lookup that fills in the name and
        // the stock.
        barcode.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TextView stock = use.findViewById(R.id.tv_drug_use_kuchun);
        // The stock shows 10, the units entered above.
        waitFor(() -> "10".equals(stock.getText().toString()));
        assertEquals("阿莫西林胶囊", ((TextView) use.findViewById(R.id.tv_drug_use_name)).getText().toString());
        type(use, R.id.et_drug_use_number, "3");
        type(use, R.id.et_drug_use_price, "15");
        use.findViewById(R.id.btn_drug_use_commit).performClick();
        waitFor(use::isFinishing);

        // Exactly one use request, carrying use_number 3, must have gone out.
        List<Map<String, String>> uses = requests("addDrugUse");
        assertEquals(1, uses.size());
        assertTrue(uses.get(0).get("data").contains("\"use_number\":\"3\""));

        // the pharmacy list, searched by name, shows 7 left
        ActivityController<DrugManagerActivity> again = Robolectric.buildActivity(DrugManagerActivity.class).setup();
        type(again.get(), R.id.et_drug_search_content, "阿莫西林");
        again.get().findViewById(R.id.tv_drug_search_btn).performClick();
        ListView list = again.get().findViewById(R.id.wlv_drug_manager);
        waitFor(() -> list.getAdapter().getCount() > 1);
        View row = list.getAdapter().getView(0, null, list);
        // 10 entered minus 3 used leaves 7.
        assertEquals("7", ((TextView) row.findViewById(R.id.tv_drup_item_number)).getText().toString());
        assertEquals("阿莫西林胶囊", ((TextView) row.findViewById(R.id.tv_drup_item_name)).getText().toString());
    }

    @Test
    public void useOfMoreThanTheStockIsRefused() {
        // The drug gets a single purchase of 2 units, so its stock is 2.
        DoctorApi.call("insert", "drug", map("barcode", "111", "name", "维生素C"));
        DoctorApi.call("insert", "drug_purchase", map("barcode", "111", "purchase_number", "2"));
        DrugUserActivity use = Robolectric.buildActivity(DrugUserActivity.class).setup().get();
        EditText barcode = use.findViewById(R.id.et_drug_use_barcode);
        barcode.setText("111");
        barcode.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> "2".equals(((TextView) use.findViewById(R.id.tv_drug_use_kuchun)).getText().toString()));
        // 3 is more than the stock of 2, so the commit is refused without any request.
        type(use, R.id.et_drug_use_number, "3");
        type(use, R.id.et_drug_use_price, "1");
        use.findViewById(R.id.btn_drug_use_commit).performClick();
        // Runs the posted work on the main looper, so the toast is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The insufficient-stock toast appears and no use request is sent.
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertTrue(requests("addDrugUse").isEmpty());
    }
}
