/*
 * Robolectric tests that drive the pharmacy screens against the server behind DoctorApi. Each test
 * builds an activity, clicks or types as a user would, and waits for the asynchronous reply to
 * reach the views. It then checks the screen, the toast, the shared category cache or the requests
 * the screen sent. setUp resets the server and the static cache before every test and seeds one
 * drug with a single purchase entry, which the detail and entry-list tests read.
 */
package com.calvono.publicframework.activity;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorApi.requests;
import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The pharmacy's categories, a drug's detail with its stock alarm and entries, and the list of
 * entries.
 */
@RunWith(ChatProgramRunner.class)
public class DrugRecordsTest {

    @Before
    public void setUp() {
        DoctorApi.reset();
        // CacheData.drugTypeList is static and outlives a test, so it is cleared here to keep
        // categories from an earlier test out of the assertions.
        CacheData.drugTypeList.clear();
        // An alarm quantity of 5 against the 4 units purchased below puts this drug under its
        // alarm level, which the detail test relies on.
        DoctorApi.call("insert", "drug", map("barcode", "222", "name", "布洛芬缓释胶囊", "category", "解热镇痛",
                "alarm_quantity", "5", "price", "18", "company", "华北制药"));
        DoctorApi.call("insert", "drug_purchase", map("barcode", "222", "purchase_number", "4", "batch_number", "B20240101",
                "purchase_price", "9", "closing_date", "2030-01-31 00:00:00", "dealer", "国药控股", "purchase_date", "2024-01-02 10:00:00"));
    }

    @Test
    public void addedCategoryIsListedAndCachedForThePharmacy() {
        DrugTypeActivity types = Robolectric.buildActivity(DrugTypeActivity.class).setup().get();
        ((EditText) types.findViewById(R.id.et_drug_type_name)).setText("抗生素");
        types.findViewById(R.id.btn_drug_type_commit).performClick();
        ListView list = types.findViewById(R.id.wlv_drug_type);
        waitFor(() -> list.getAdapter().getCount() > 1);
        // The new category is expected at index 0 of both the list adapter and the static cache
        // the pharmacy screens share.
        assertEquals("抗生素", list.getAdapter().getItem(0));
        assertEquals("抗生素", CacheData.drugTypeList.get(0));
        // the same name again is refused by the server and shown
        types.findViewById(R.id.btn_drug_type_commit).performClick();
        waitFor(() -> "该分类已存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void drugBelowItsAlarmQuantityShowsTheAlarmAndItsEntry() {
        DrugManagerActivity manager = Robolectric.buildActivity(DrugManagerActivity.class).setup().get();
        manager.findViewById(R.id.tv_drug_search_btn).performClick();
        ListView list = manager.findViewById(R.id.wlv_drug_manager);
        waitFor(() -> list.getAdapter().getCount() > 1);
        // Clicking the first row must start the detail screen with the drug's barcode in the
        // "barcode" extra.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent intent = shadowOf(manager).getNextStartedActivity();
        assertEquals("222", intent.getStringExtra("barcode"));

        // Robolectric only records a started intent and does not launch it, so the detail screen
        // is built from that intent here.
        DrugDetailActivity detail = Robolectric.buildActivity(DrugDetailActivity.class, intent).setup().get();
        TextView alarm = detail.findViewById(R.id.tv_drug_detail_gaojingshu);
        // Waits until tv_drug_detail_youxiaoqi and tv_drug_detail_name have text and the purchase
        // layout is visible, so the assertions below do not run ahead of the replies.
        waitFor(() -> text(detail, R.id.tv_drug_detail_youxiaoqi).length() > 0
                && text(detail, R.id.tv_drug_detail_name).length() > 0
                && detail.findViewById(R.id.ll_detail_purchase_layout).getVisibility() == View.VISIBLE);
        assertEquals("布洛芬缓释胶囊", text(detail, R.id.tv_drug_detail_name));
        // The stock count is the 4 units of the only purchase, since no use has been recorded.
        assertEquals("库存数：4", text(detail, R.id.tv_drug_detail_kucunshu));
        // 4 is below the alarm quantity of 5, so the alarm text turns red.
        assertEquals(Color.RED, alarm.getCurrentTextColor());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_detail_purchase_layout).getVisibility());
        assertEquals("B20240101", text(detail, R.id.tv_drug_detail_pichi));
        // The stored closing_date carries a time of day, but only its date part is expected on
        // screen.
        assertEquals("2030-01-31", text(detail, R.id.tv_drug_detail_youxiaoqi));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_drug_detail_use_nodata).getVisibility());
    }

    @Test
    public void entryListShowsTheEntriesOfTheSearchedDrug() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrugUsePurchaseListActivity.class);
        intent.putExtra("type", "purchase");
        DrugUsePurchaseListActivity records = Robolectric.buildActivity(DrugUsePurchaseListActivity.class, intent).setup().get();
        ((EditText) records.findViewById(R.id.et_drug_list_content)).setText("布洛芬");
        records.findViewById(R.id.tv_drug_list_btn).performClick();
        ListView list = records.findViewById(R.id.wlv_drug_list);
        waitFor(() -> list.getAdapter().getCount() > 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("布洛芬缓释胶囊", ((TextView) row.findViewById(R.id.tv_drug_list_name)).getText().toString());
        assertEquals("国药控股", ((TextView) row.findViewById(R.id.tv_drug_list_purchaseCompany)).getText().toString());
        // The first request's JSON data must carry the typed text as keywords.
        assertTrue(requests("queryDrugPurchaseList").get(0).get("data").contains("\"keywords\":\"布洛芬\""));
    }

    @Test
    public void unknownBarcodeLeavesNoDrugToUse() {
        DrugUserActivity use = Robolectric.buildActivity(DrugUserActivity.class).setup().get();
        EditText barcode = use.findViewById(R.id.et_drug_use_barcode);
        barcode.setText("999");
        barcode.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Waits for the lookup request to go out, so the commit below runs after the barcode check
        // and not before it.
        waitFor(() -> !requests("queryDrug").isEmpty());
        ((TextView) use.findViewById(R.id.et_drug_use_number)).setText("1");
        ((TextView) use.findViewById(R.id.et_drug_use_price)).setText("1");
        use.findViewById(R.id.btn_drug_use_commit).performClick();
        // Idling the main looper runs the posted work, so the toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The toast asks for a valid drug QR code number, and no use is sent to the server.
        assertEquals("请输入有效的药品二维码编号", ShadowToast.getTextOfLatestToast());
        assertTrue(requests("addDrugUse").isEmpty());
    }
}
