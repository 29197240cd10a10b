/*
 * Checks the start screen's stock summary and drug list, and the screens its counts, rows,
 * look-all button and scan button open. Drugs come from Pharmacy.drug, which warns below 5 boxes
 * and within 30 days of expiry. Batches come from Pharmacy.batch, given boxes left and days until
 * expiry, so every asserted count follows from those two thresholds. Each screen the start screen
 * opens is built from the intent it started, and list() does this for a count text. Screens that
 * load data are always read after a waitFor on a text that only the loaded data shows.
 */
package com.elrivia.ui.drugapp;

import static com.elrivia.testsupport.doctor.DoctorScreens.text;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static com.elrivia.ui.drugapp.Pharmacy.batch;
import static com.elrivia.ui.drugapp.Pharmacy.drug;
import static com.elrivia.ui.drugapp.Pharmacy.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.support.v7.widget.RecyclerView;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;
import com.elrivia.ui.drugapp.activity.CodeScannerActivity;
import com.elrivia.ui.drugapp.activity.DrugDetailActivity;
import com.elrivia.ui.drugapp.activity.DrugListActivity;
import com.elrivia.ui.drugapp.activity.DrugMoreRecordsActivity;
import com.elrivia.ui.drugapp.activity.DrugStartActivity;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The pharmacy's start screen: all drugs in stock, and its counts open the lists of each kind. */
@RunWith(ChatProgramRunner.class)
public class DrugStartTest {

    @Before
    public void setUp() {
        DoctorApi.reset();
    }

    @Test
    public void countsOpenTheUnderStockAboutToExpireAndExpiredLists() {
        // 40 boxes expiring in 400 days is neither under stock nor near expiry, so it only adds to
        // the total.
        batch(drug("阿莫西林胶囊", "1"), "A1", 40, 400);
        // 3 boxes is below the 5-box warning, so this is the one under-stock drug.
        batch(drug("布洛芬缓释胶囊", "1"), "B1", 3, 400);
        // Expiry in 10 days is within the 30-day warning, so this batch is about to expire.
        batch(drug("头孢克肟片", "1"), "C1", 8, 10);
        // This drug has a fresh batch of 9 and an expired batch of 6; 15 boxes keeps it out of the
        // under-stock count, and it counts once as expired.
        String expired = drug("维生素C片", "1");
        batch(expired, "D1", 9, 400);
        batch(expired, "D2", 6, -2);

        DrugStartActivity start = Robolectric.buildActivity(DrugStartActivity.class).setup().get();
        // The expired count is waited on because it needs the batches loaded; the other counts are
        // then read at once.
        waitFor(() -> text(start, R.id.drug_list_statistics_tv4).equals("已过期 1 个"));
        // 4 drugs, one per drug() call, even though one of them has two batches.
        assertEquals("共入库 4 个药品，", text(start, R.id.drug_list_statistics_tv1));
        assertEquals(" 其中库存不足 1 个，", text(start, R.id.drug_list_statistics_tv2));
        assertEquals("即将过期 1 个，", text(start, R.id.drug_list_statistics_tv3));
        List<String> all = texts(start.findViewById(R.id.drug_list_layout));
        // The 15 shown is 9 + 6, so the expired batch still counts in its drug's stock on this
        // list.
        assertTrue(all.toString(), all.contains("维生素C片") && all.contains("15盒") && all.contains("3盒"));

        // An under-stock row shows drug fields from drug(): name, size, dosage, price 20 per box,
        // the 3 boxes left and the manufacturer.
        assertEquals("[布洛芬缓释胶囊, 0.25g*24粒, 胶囊, 20元/盒, 3盒, 华北制药]", list(start, R.id.drug_list_statistics_tv2, "3盒"));
        // the batches to expire soon and those expired, under their drug
        assertEquals("[头孢克肟片(国药准字H1), 2026-01-05 10:00:00, 8盒, 12元/盒, C1, " + Pharmacy.day(10) + ", 无]",
                list(start, R.id.drug_list_statistics_tv3, "C1"));
        // Only D2 is listed, because D1 of the same drug is fresh: the expiry lists hold batches,
        // each with its add time, boxes left, the purchase price 12 from batch(), batch number,
        // expiry date and a final value under the dealer column.
        assertEquals("[维生素C片(国药准字H1), 2026-01-05 10:00:00, 6盒, 12元/盒, D2, " + Pharmacy.day(-2) + ", 无]",
                list(start, R.id.drug_list_statistics_tv4, "D2"));
    }

    @Test
    @Config(qualifiers = "h2400dp")
    public void drugRowOpensItsDetailWithItsBatches() {
        String amoxicillin = drug("阿莫西林胶囊", "1");
        // Two batches of one drug: its row shows their sum, 40 + 12 = 52.
        batch(amoxicillin, "A1", 40, 400);
        batch(amoxicillin, "A2", 12, 200);
        DrugStartActivity start = Robolectric.buildActivity(DrugStartActivity.class).setup().get();
        RecyclerView rows = start.findViewById(R.id.inner_recycler_view);
        waitFor(() -> texts(rows).contains("52盒"));
        // withText returns the text view; the loop below climbs to the list's direct child so the
        // click lands on the row's item view.
        View row = Pharmacy.withText(rows, "阿莫西林胶囊");
        while (row.getParent() != rows) row = (View) row.getParent();
        row.performClick();

        DrugDetailActivity detail = Robolectric.buildActivity(DrugDetailActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        waitFor(() -> text(detail, R.id.drug_detail_stock_count).equals("库存数：52盒"));
        // batch() sets in_num equal to s_num, so the total purchased is also 52.
        assertEquals("总进货数：52盒", text(detail, R.id.drug_detail_total_count));
        // The retail price is the 20 set by drug().
        assertEquals("零售价：20元/盒", text(detail, R.id.drug_detail_price));
        // its batches on hand, under the counts of those near and past expiry
        List<String> shown = texts(detail.findViewById(R.id.drug_detail_list));
        // Both batches expire in 200 or 400 days, beyond the 30-day warning, so the header counts
        // 0 and 0; stock > 0 also requires texts before it.
        int stock = shown.indexOf("库存明细（近效期0批，已过期0批）");
        // The subList between the stock header and the stock-in header confines the batch check to
        // the stock section.
        assertTrue(shown.toString(), stock > 0 && shown.subList(stock, shown.indexOf("入库记录")).containsAll(Arrays.asList("A1", "40盒", "A2", "12盒")));
    }

    @Test
    @Config(qualifiers = "h2400dp")
    public void detailsLookAllOpensEveryStockEntry() {
        String amoxicillin = drug("阿莫西林胶囊", "1");
        // Four batches A1 to A4 with 10, 20, 30 and 40 boxes, expiring in 100 to 400 days.
        for (int i = 1; i <= 4; i++) batch(amoxicillin, "A" + i, 10 * i, 100 * i);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DrugDetailActivity.class);
        // The detail screen is opened directly with drugId as a long extra, without going through
        // the start screen.
        intent.putExtra("drugId", Long.parseLong(amoxicillin));
        DrugDetailActivity detail = Robolectric.buildActivity(DrugDetailActivity.class, intent).setup().get();
        RecyclerView rows = detail.findViewById(R.id.drug_detail_list);
        // Waits for the stock-in group header, which shows once the entries are loaded.
        waitFor(() -> texts(rows).contains("入库记录"));
        // the stock-in group shows the first entries; its look-all button opens them all
        View header = Pharmacy.withText(rows, "入库记录");
        while (header.getParent() != rows) header = (View) header.getParent();
        // The look-all button is looked up inside the header's item view, because other groups'
        // headers may carry a view with the same id.
        header.findViewById(R.id.look_all_btn).performClick();
        Intent all = shadowOf(detail).getNextStartedActivity();
        DrugMoreRecordsActivity more = Robolectric.buildActivity(DrugMoreRecordsActivity.class, all).setup().get();
        // Waits for A4, then checks that the other entries and A4's 40 boxes are listed on the
        // full screen.
        waitFor(() -> texts(more).contains("A4"));
        assertTrue(texts(more).toString(), texts(more).containsAll(Arrays.asList("入库记录", "A1", "A2", "A3", "40盒")));
    }

    @Test
    public void scannedBarcodeSearchesTheDrugList() {
        batch(drug("阿莫西林胶囊", "1"), "A1", 40, 400);
        // This drug is stored with a barcode; drug() sets none, so the other drug can't match the
        // code.
        batch(Pharmacy.insert("drugs", "name", "布洛芬缓释胶囊", "barcord", "6901234567892", "price", "18"), "B1", 7, 400);
        DrugStartActivity start = Robolectric.buildActivity(DrugStartActivity.class).setup().get();
        RecyclerView rows = start.findViewById(R.id.inner_recycler_view);
        waitFor(() -> texts(rows).contains("阿莫西林胶囊") && texts(rows).contains("布洛芬缓释胶囊"));

        // the search box's scan button opens the scanner, which reads the code held before its camera
        QRCodeView.holdBeforeCamera("6901234567892");
        View scan = start.findViewById(R.id.search_action_btn);
        // The scan button must be visible in the search box, not only present in the layout.
        assertTrue(scan.isShown());
        scan.performClick();
        // pick builds the scanner from the start screen's for-result request, waits for it to
        // finish and hands its result back; the action is empty because the scanner reads the held
        // code by itself.
        Pharmacy.pick(start, CodeScannerActivity.class, scanner -> { });
        // The scanned code arrives as the search keyword.
        assertEquals("6901234567892", text(start, R.id.keyword_edit));
        // The search filters the list, so the drug without the barcode drops out.
        waitFor(() -> !texts(rows).contains("阿莫西林胶囊"));
        assertTrue(texts(rows).contains("布洛芬缓释胶囊"));
    }

    /** Opens the list behind the count: the texts of its rows once it shows the text. */
    private static String list(Activity start, int count, String shows) {
        // Clicking a count text starts a DrugListActivity, which is built below from the intent it
        // started.
        start.findViewById(count).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        DrugListActivity list = Robolectric.buildActivity(DrugListActivity.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.inner_recycler_view);
        waitFor(() -> texts(rows).contains(shows));
        List<String> texts = texts(rows);
        // removeAll drops every occurrence of the column labels, so only the row values remain for
        // the exact comparisons above.
        texts.removeAll(Arrays.asList("查看全部", "入库时间", "剩余数量", "进货价格", "生产批号", "有效期", "经销商"));
        // List.toString gives the "[a, b, ...]" form that the callers compare against.
        return texts.toString();
    }
}
