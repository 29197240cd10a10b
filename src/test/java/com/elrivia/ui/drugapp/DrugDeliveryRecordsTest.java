/*
 * Checks that a delivery shows on the delivery records screen and that undoing it returns its
 * boxes. The batch, the client and the delivery are written straight through DoctorApi.call, with
 * the batch first because the delivery's drug entry names the batch id it took boxes from. The
 * screen is then built with Robolectric, and its rows are read as a flat list of texts. The test
 * presses the row's undo button and confirms the dialog, then checks the list, the toast and the
 * stored records.
 */
package com.elrivia.ui.drugapp;

import static com.elrivia.testsupport.doctor.DoctorApi.map;
import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static com.elrivia.ui.drugapp.Pharmacy.clickInRow;
import static com.elrivia.ui.drugapp.Pharmacy.drug;
import static com.elrivia.ui.drugapp.Pharmacy.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;
import com.elrivia.ui.drugapp.activity.DrugDeliveryRecordsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The delivery records: a delivery shows with its client, drugs and sum, and undoing it returns its boxes. */
@RunWith(ChatProgramRunner.class)
public class DrugDeliveryRecordsTest {

    @Before
    public void setUp() {
        // The reads by index at the end, records(...).get(0), rely on this reset running before
        // each test.
        DoctorApi.reset();
    }

    @Test
    @Config(qualifiers = "h2400dp")
    public void undoneDeliveryReturnsItsBoxesToTheBatch() {
        String amoxicillin = drug("阿莫西林胶囊", "1");
        // 12 boxes entered, 3 of them delivered
        String batch = Pharmacy.insert("drugs_storage", "did", amoxicillin, "iprice", "12", "in_num", "12", "s_num", "9",
                "batch_num", "A2", "endtime", Pharmacy.day(200), "is_pay", "1", "addtime", "2026-01-05 10:00:00");
        // Clients and dealers share the my_dealer table; type "2" is the value a client added
        // through the client form gets, and dealers are stored with "1".
        String client = Pharmacy.insert("my_dealer", "name", "张先生", "tel", "13700000000", "dw", "", "type", "2");
        // The per-batch part of a delivery: kid is the batch id, p_num its batch number and o_num
        // the boxes taken, which the row shows as the batch number followed by "(3盒)".
        Map<String, Object> taken = map("kid", batch, "p_num", "A2", "o_num", 3);
        // The retail price oprice 25 times the 3 boxes gives the total of 75 that the footer text
        // must show.
        Map<String, Object> row = map("did", amoxicillin, "oprice", "25", "drugs", Collections.singletonList(taken));
        Map<String, Object> delivery = map("kh_id", client, "is_pay", "0", "remark", "", "addtime", "2026-03-02 09:30:00",
                "son", Collections.singletonList(row));
        // The delivery is stored directly, so the batch keeps s_num 9 as inserted; only the undo
        // below can bring it back to 12.
        DoctorApi.call("insert", "out_storage", delivery);

        DrugDeliveryRecordsActivity records = Robolectric.buildActivity(DrugDeliveryRecordsActivity.class).setup().get();
        RecyclerView list = records.findViewById(R.id.inner_recycler_view);
        // waitFor polls until the loaded list shows the footer: 1 drug, 3 boxes, 3 × 25 = 75.
        waitFor(() -> texts(list).contains("1个药品，共3盒  合计：￥75"));
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("张先生", "阿莫西林胶囊", "出库数量：3盒", "生产批号：A2(3盒)")));

        // clickInRow climbs from the matching text to the list's direct child, so the undo button
        // has to sit in the same item view as the footer text.
        clickInRow(list, "1个药品，共3盒", R.id.drug_delivery_record_backout_btn);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms the undo; cancelling would leave both the list and the
        // records as they were.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the delivery leaves the list: its header, drugs and footer
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("撤销成功", ShadowToast.getTextOfLatestToast());
        // Undoing adds the taken boxes back: 9 + 3 = 12.
        assertEquals("12", DoctorApi.records("drugs_storage").get(0).get("s_num"));
        assertTrue(DoctorApi.records("out_storage").isEmpty());
    }
}
