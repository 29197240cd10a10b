/*
 * Covers the delivery form, which sends boxes of a drug's batch to a client. Client and drug are
 * picked through pick(). Boxes are added in a batch dialog with one add-button tap per box, and
 * submitting the form lowers the stored stock and the start screen's total. The second test checks
 * the form's guards: the batch dialog is refused before a drug is chosen, confirming with no boxes
 * is refused, and adding stops at the boxes left.
 */
package com.elrivia.ui.drugapp;

import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static com.elrivia.ui.drugapp.Pharmacy.batch;
import static com.elrivia.ui.drugapp.Pharmacy.choice;
import static com.elrivia.ui.drugapp.Pharmacy.clickInRow;
import static com.elrivia.ui.drugapp.Pharmacy.drug;
import static com.elrivia.ui.drugapp.Pharmacy.input;
import static com.elrivia.ui.drugapp.Pharmacy.insert;
import static com.elrivia.ui.drugapp.Pharmacy.pick;
import static com.elrivia.ui.drugapp.Pharmacy.radio;
import static com.elrivia.ui.drugapp.Pharmacy.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;
import com.elrivia.ui.drugapp.activity.DrugAssMembersActivity;
import com.elrivia.ui.drugapp.activity.DrugDeliveryActivity;
import com.elrivia.ui.drugapp.activity.DrugDeliveryRecordsActivity;
import com.elrivia.ui.drugapp.activity.DrugManagedListActivity;
import com.elrivia.ui.drugapp.activity.DrugStartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import com.elrivia.testsupport.doctor.DoctorScreens;

/** Stock-out: boxes of a drug's batch are delivered to a client, and the start screen's stock falls by them. */
@RunWith(ChatProgramRunner.class)
public class DrugStockOutTest {

    @Before
    public void setUp() {
        DoctorApi.reset();
    }

    @Test
    public void deliveryToAClientLowersTheBatchesStock() {
        String amoxicillin = drug("阿莫西林胶囊", "1");
        batch(amoxicillin, "A1", 40, 400);
        // Two batches, so the drug's row shows 40 + 12 = 52.
        batch(amoxicillin, "A2", 12, 200);
        // A client (type "2"), listed by the client picker the form opens.
        insert("my_dealer", "name", "张先生", "tel", "13700000000", "dw", "", "type", "2");
        DrugStartActivity start = Robolectric.buildActivity(DrugStartActivity.class).setup().get();
        View list = start.findViewById(R.id.inner_recycler_view);
        waitFor(() -> texts(list).contains("52盒"));

        start.findViewById(R.id.drug_start_tab_delivery_btn).performClick();
        // The delivery screen is built from the intent started by the delivery tab.
        DrugDeliveryActivity delivery = Robolectric.buildActivity(DrugDeliveryActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        // The form rows live under drug_delivery_list, so choice, input and radio search from
        // there.
        View form = delivery.findViewById(R.id.drug_delivery_list);
        choice(form, "客户");
        pick(delivery, DrugAssMembersActivity.class, clients -> clickInRow(clients.findViewById(R.id.inner_recycler_view), "张先生", R.id.drug_dealer_item_checker));
        // The first drug row of the form carries the drug's number in its label.
        choice(form, "药品1");
        pick(delivery, DrugManagedListActivity.class, drugs -> clickInRow(drugs.findViewById(R.id.inner_recycler_view), "阿莫西林胶囊", R.id.drug_List_item_checker));
        // Retail price 25 per box, which the total below multiplies.
        input(form, "零售价格", "25");
        // 3 boxes of the second batch
        choice(form, "出库批次");
        // The batch dialog shows only after the batches load, so it is waited for.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog batches = ShadowDialog.getLatestDialog();
        View rows = batches.findViewById(R.id.dialog_list_view);
        // Each tap adds one box to batch A2: three taps make 3 boxes.
        for (int i = 0; i < 3; i++) clickInRow(rows, "生产批号：A2", R.id.drug_batch_number_item_count_add);
        batches.findViewById(R.id.dialog_confirm_btn).performClick();
        // 1 drug, 3 boxes, 3 × 25 = 75; the text on this screen is matched exactly, spaces
        // included.
        waitFor(() -> DoctorScreens.text(delivery, R.id.drug_delivery_price_info_text).equals("1个药品，共3盒   合计：￥75"));
        radio(form, "货款", 0);
        delivery.findViewById(R.id.drug_delivery_submit_btn).performClick();

        waitFor(delivery::isFinishing);
        assertEquals("出库成功", ShadowToast.getTextOfLatestToast());
        // After a delivery, the form starts the delivery records screen.
        assertEquals(DrugDeliveryRecordsActivity.class.getName(), shadowOf(delivery).getNextStartedActivity().getComponent().getClassName());
        List<Map<String, Object>> stock = DoctorApi.records("drugs_storage");
        assertEquals("40", stock.get(0).get("s_num"));
        // A1 is untouched at 40, and A2 drops to 12 − 3 = 9.
        assertEquals("9", stock.get(1).get("s_num"));
        // 52 − 3 = 49 on the start screen's list.
        waitFor(() -> texts(list).contains("49盒"));
    }

    @Test
    public void batchesArePickedOnlyForAChosenDrugAndWithinWhatIsLeft() {
        // A batch with only 2 boxes left, to test the cap on adding.
        batch(drug("阿莫西林胶囊", "1"), "A1", 2, 400);
        // Built without an intent, since no start screen is needed here.
        DrugDeliveryActivity delivery = Robolectric.buildActivity(DrugDeliveryActivity.class).setup().get();
        View form = delivery.findViewById(R.id.drug_delivery_list);
        // No drug has been chosen yet.
        choice(form, "出库批次");
        assertEquals("请先选择药品", ShadowToast.getTextOfLatestToast());
        // The toast comes without any dialog being opened.
        assertEquals(null, ShadowDialog.getLatestDialog());

        choice(form, "药品1");
        pick(delivery, DrugManagedListActivity.class, drugs -> clickInRow(drugs.findViewById(R.id.inner_recycler_view), "阿莫西林胶囊", R.id.drug_List_item_checker));
        choice(form, "出库批次");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog batches = ShadowDialog.getLatestDialog();
        // Confirming with no boxes added is refused with a toast.
        batches.findViewById(R.id.dialog_confirm_btn).performClick();
        assertEquals("请添加要出库的数量", ShadowToast.getTextOfLatestToast());
        View rows = batches.findViewById(R.id.dialog_list_view);
        // Three taps on a batch with 2 boxes left.
        for (int i = 0; i < 3; i++) clickInRow(rows, "生产批号：A1", R.id.drug_batch_number_item_count_add);
        // The count stops at 2, the boxes left; with one batch, the dialog has a single count
        // view.
        assertEquals("2", DoctorScreens.text(batches.findViewById(R.id.drug_batch_number_item_count)));
    }
}
